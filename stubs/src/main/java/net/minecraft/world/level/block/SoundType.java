// Stand-in for Minecraft's block sounds: the one the mod uses.
package net.minecraft.world.level.block;

public final class SoundType {
    public static final SoundType f_56743_ = new SoundType();
}
