// Stand-in for the host (Minecraft 1.21.1): the client's player; its moves and hands reach its server copy,
// as the game's packets would carry them.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class LocalPlayer extends Player {
    private final ServerPlayer serverPlayer;

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level);
        this.serverPlayer = serverPlayer;
    }

    @Override
    public void setPos(double x, double y, double z) {
        super.setPos(x, y, z);
        serverPlayer.setPos(x, y, z);
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        super.setItemInHand(hand, stack);
        serverPlayer.setItemInHand(hand, stack);
    }

    @Override
    public void closeContainer() {
        serverPlayer.closeContainer();
        super.closeContainer();
    }
}
