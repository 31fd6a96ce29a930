// Stand-in for Minecraft's entity: type, level, block position, UUID, alive and crouching.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class Entity {
    private final EntityType type;
    private final Level level;
    /**
     * Fixed at construction, unlike Minecraft, where entities move; nothing here changes it.
     */
    private final BlockPos pos;
    private final UUID uuid = UUID.randomUUID();
    private boolean alive = true;
    private boolean crouching;

    public Entity(EntityType type, Level level, BlockPos pos) {
        this.type = type;
        this.level = level;
        this.pos = pos;
    }

    public Level level() {
        return level;
    }

    public BlockPos m_20183_() {
        return pos;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public EntityType m_6095_() {
        return type;
    }

    public boolean m_6084_() {
        return alive;
    }

    public void m_146870_() {
        alive = false;
        level.entities.remove(uuid);
    }

    public boolean m_6144_() {
        return crouching;
    }

    public void setCrouching(boolean crouching) {
        this.crouching = crouching;
    }
}
