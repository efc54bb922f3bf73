// Stand-in for the host (Minecraft 1.21.1): the server's player; opens menus on the client and keeps what triggers fired for it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * openMenu builds the client screen at once and links the server menu's data slots straight into
 * the client player's menu with the same id; tick then pushes changed slots, where Minecraft sends
 * packets.
 */
public class ServerPlayer extends Player {
    /** The triggers fired for this player, in order: what its advancements would be awarded by. */
    public final List<CriterionTrigger<?>> triggered = new ArrayList<>();
    private int containerCounter;

    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (containerMenu != null) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        RegistryFriendlyByteBuf extraData = new RegistryFriendlyByteBuf();
        extraDataWriter.accept(extraData);
        MenuScreens.create(menu.getType(), Minecraft.getInstance(), menu.containerId, provider.getDisplayName(), extraData);
        containerMenu = menu;
        menu.setSynchronizer((changed, slot, value) -> {
            AbstractContainerMenu client = Minecraft.getInstance().player.containerMenu;
            if (client != null && client.containerId == changed.containerId) {
                client.setData(slot, value);
            }
        });
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void tick() {
        super.tick();
        if (containerMenu != null) {
            containerMenu.broadcastChanges();
        }
    }
}
