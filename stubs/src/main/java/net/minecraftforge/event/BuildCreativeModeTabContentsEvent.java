// Stand-in for Forge's event that fills a creative tab: records what it is given.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.eventbus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
    public final List<Object> accepted = new ArrayList<>();
    private final ResourceKey<CreativeModeTabs> tabKey;

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTabs> tabKey) {
        this.tabKey = tabKey;
    }

    public ResourceKey<CreativeModeTabs> getTabKey() {
        return tabKey;
    }

    /**
     * Only records the supplied object, where Forge turns it into an item stack in the tab.
     */
    public void accept(Supplier<?> item) {
        accepted.add(item.get());
    }
}
