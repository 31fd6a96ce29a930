// Stand-in for Minecraft's entity type, identified through BuiltInRegistries.f_256780_.
package net.minecraft.world.entity;

public final class EntityType {
}
