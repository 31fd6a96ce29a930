// Stand-in for Minecraft's player: records the messages it is shown.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Player extends Entity {
    public final List<Component> messages = new ArrayList<>();

    public Player(Level level) {
        super(new EntityType(), level, new BlockPos(0, 0, 0));
    }

    /**
     * Keeps every message in order and ignores the action-bar flag.
     */
    public void m_5661_(Component message, boolean actionBar) {
        messages.add(message);
    }
}
