// Stand-in for Minecraft's creative tab keys: the one the mod uses.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTabs> f_256791_ = new ResourceKey<>(new ResourceLocation("minecraft", "f_256791_"));

    private CreativeModeTabs() {
    }
}
