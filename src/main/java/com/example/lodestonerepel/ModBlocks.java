/*
 * Registers three repel block tiers through deferred registers, each with a matching block item;
 * the mod constructor attaches these registers to the mod event bus. The tiers differ only in
 * their two numeric block properties, map colour and the light value passed to RepelBlock, while
 * their radii come from the server config. A mod-bus listener then adds all three to one creative
 * tab.
 */
package com.example.lodestonerepel;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {
    /**
     * Items are registered under the same names as their blocks, so each block and its item share
     * an id in the mod's namespace.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, LodestoneRepelMod.MOD_ID);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, LodestoneRepelMod.MOD_ID);

    /**
     * The tiers rise in both numeric property arguments (1.0/1.5, 1.2/1.8, 1.4/2.0) and in the
     * activeLight passed last (10, 12, 14).
     */
    public static final RegistryObject<Block> REPEL_SMALL = register(
        "repel_small",
        BlockBehaviour.Properties.m_284310_()
            .m_60913_(1.0F, 1.5F)
            .m_60918_(SoundType.f_56743_)
            .m_284180_(MapColor.f_283779_),
        10
    );

    public static final RegistryObject<Block> REPEL_MEDIUM = register(
        "repel_medium",
        BlockBehaviour.Properties.m_284310_()
            .m_60913_(1.2F, 1.8F)
            .m_60918_(SoundType.f_56743_)
            .m_284180_(MapColor.f_283772_),
        12
    );

    public static final RegistryObject<Block> REPEL_LARGE = register(
        "repel_large",
        BlockBehaviour.Properties.m_284310_()
            .m_60913_(1.4F, 2.0F)
            .m_60918_(SoundType.f_56743_)
            .m_284180_(MapColor.f_283757_),
        14
    );

    private ModBlocks() {
    }

    /**
     * The item supplier calls block.get() only when item registration runs, which comes after
     * block registration, so the block exists by then.
     */
    private static RegistryObject<Block> register(String name, BlockBehaviour.Properties properties, int activeLight) {
        RegistryObject<Block> block = BLOCKS.register(name, () -> new RepelBlock(properties, activeLight));
        ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties()));
        return block;
    }

    @Mod.EventBusSubscriber(modid = LodestoneRepelMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ModBusEvents {
        @SubscribeEvent
        public static void addToCreativeTab(BuildCreativeModeTabContentsEvent event) {
            // Only the tab with this key receives the items, added in small, medium, large order.
            if (event.getTabKey() == CreativeModeTabs.f_256791_) {
                event.accept(REPEL_SMALL);
                event.accept(REPEL_MEDIUM);
                event.accept(REPEL_LARGE);
            }
        }
    }
}
