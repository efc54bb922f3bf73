// Stand-in for the host (Minecraft 1.21.1): the client's actions, carried out on the server as its packet handlers would.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ServerPlayer player = minecraft.getSingleplayerServer().player;
        AbstractContainerMenu menu = player.containerMenu;
        if (menu != null && menu.containerId == containerId && menu.stillValid(player)
                && menu.clickMenuButton(player, buttonId)) {
            menu.broadcastChanges();
        }
    }

    /** A right-click on a block: the block's own use first, then the held item's. */
    public InteractionResult useItemOn(LocalPlayer localPlayer, InteractionHand hand, BlockHitResult hit) {
        ServerPlayer player = minecraft.getSingleplayerServer().player;
        InteractionResult result = player.level().getBlockState(hit.getBlockPos()).useWithoutItem(player.level(), player, hit);
        return result.consumesAction() ? result : player.getItemInHand(hand).useOn(new UseOnContext(player, hand, hit));
    }
}
