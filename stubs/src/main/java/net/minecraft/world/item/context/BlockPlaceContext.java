// Stand-in for Minecraft's block placement context, handed in by the host.
package net.minecraft.world.item.context;

public class BlockPlaceContext {
}
