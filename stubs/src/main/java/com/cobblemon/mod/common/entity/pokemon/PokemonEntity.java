// Stand-in for Cobblemon's Pokémon entity: wild while it has no owner.
package com.cobblemon.mod.common.entity.pokemon;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class PokemonEntity extends Entity {
    private UUID owner;

    public PokemonEntity(EntityType type, Level level, BlockPos pos) {
        super(type, level, pos);
    }

    public UUID getOwnerUUID() {
        return owner;
    }

    public void setOwnerUUID(UUID owner) {
        this.owner = owner;
    }
}
