// Stand-in for Minecraft's map colours: the three the mod uses.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor f_283779_ = new MapColor();
    public static final MapColor f_283772_ = new MapColor();
    public static final MapColor f_283757_ = new MapColor();
}
