/*
 * Queues the muffl:muffler menu type in a deferred register that register attaches to the mod
 * event bus; MUFFLER resolves only after that.
 */
package dev.chaos.muffl.registry;

import dev.chaos.muffl.menu.MufflerMenu;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMenus {
    private static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "muffl");

    /**
     * IMenuTypeExtension.create builds the type from a factory that also receives a network
     * buffer, letting MufflerMenu::new read extra data sent when the menu opens.
     */
    public static final Supplier<MenuType<MufflerMenu>> MUFFLER =
            MENUS.register("muffler", () -> IMenuTypeExtension.create(MufflerMenu::new));

    private ModMenus() {
    }

    public static void register(IEventBus modBus) {
        MENUS.register(modBus);
    }
}
