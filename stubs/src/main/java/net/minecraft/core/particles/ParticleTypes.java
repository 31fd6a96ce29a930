// Stand-in for Minecraft's particle types: the two the mod uses.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleOptions f_123810_ = new ParticleOptions("f_123810_");
    public static final ParticleOptions f_175830_ = new ParticleOptions("f_175830_");

    private ParticleTypes() {
    }
}
