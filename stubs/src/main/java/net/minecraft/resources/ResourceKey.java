// Stand-in for Minecraft's typed key, such as a dimension or a creative tab.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
}
