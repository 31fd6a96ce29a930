// Stand-in for Minecraft's server level: entity queries, its players and particles sent to them.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class ServerLevel extends Level {
    public final List<ServerPlayer> players = new ArrayList<>();

    public ServerLevel(ResourceKey<Level> dimension) {
        super(dimension, false);
    }

    public Entity m_8791_(UUID id) {
        return entities.get(id);
    }

    /**
     * Tests the entity's block position against the box; Minecraft overlaps the entity's bounding
     * box.
     */
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity != except && entity.m_6084_() && box.contains(entity.m_20183_()) && filter.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    public List<ServerPlayer> m_6907_() {
        return players;
    }

    /**
     * Records every call whatever the distance; Minecraft sends only to a player in range.
     */
    public int m_8624_(ServerPlayer player, ParticleOptions type, boolean force, double x, double y, double z,
            int count, double dx, double dy, double dz, double speed) {
        player.particles.add(new Particle(type, x, y, z));
        return 1;
    }
}
