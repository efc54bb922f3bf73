/*
 * Queues the muffl:muffler item, a MufflerBlockItem bound to the muffler block, and registers it
 * on the mod event bus through register.
 */
package dev.chaos.muffl.registry;

import dev.chaos.muffl.item.MufflerBlockItem;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("muffl");

    /**
     * The factory calls ModBlocks.MUFFLER.get() lazily, only when items are being registered.
     */
    public static final DeferredItem<MufflerBlockItem> MUFFLER =
            ITEMS.registerItem("muffler", properties -> new MufflerBlockItem(ModBlocks.MUFFLER.get(), properties));

    private ModItems() {
    }

    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
    }
}
