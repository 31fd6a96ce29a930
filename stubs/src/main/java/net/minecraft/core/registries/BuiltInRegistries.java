// Stand-in for Minecraft's built-in registries: only the entity type registry.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;

public final class BuiltInRegistries {
    public static final Registry<EntityType> f_256780_ = new Registry<>();

    private BuiltInRegistries() {
    }
}
