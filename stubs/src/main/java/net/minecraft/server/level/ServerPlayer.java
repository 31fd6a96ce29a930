// Stand-in for Minecraft's server-side player: records the particles sent to it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.Level;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final List<Level.Particle> particles = new ArrayList<>();

    public ServerPlayer(ServerLevel level) {
        super(level);
    }
}
