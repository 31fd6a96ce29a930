// Stand-in for Minecraft's block hit result, handed in by the host.
package net.minecraft.world.phys;

public class BlockHitResult {
}
