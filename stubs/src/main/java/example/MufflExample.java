// The host's part, and no more: boots the mod on the stand-in, places a muffler with its item, turns its volume
// down in its menu, plays one sound inside its field and one outside, and prints what the player hears of each.
package example;

import dev.chaos.muffl.registry.ModItems;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;

public final class MufflExample {
    private MufflExample() {
    }

    public static void main(String[] args) {
        ModLoader.boot(Path.of("run"));
        MinecraftServer server = MinecraftServer.start();
        Minecraft client = Minecraft.getInstance();

        BlockPos floor = new BlockPos(0, 63, 0);
        server.overworld.setBlock(floor, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        client.player.setPos(0.5, 64, 30.5);
        client.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.MUFFLER.get()));
        client.gameMode.useItemOn(client.player, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(0.5, 64, 0.5), Direction.UP, floor, false));
        BlockPos placed = floor.relative(Direction.UP);
        System.out.println("Placed " + server.overworld.getBlockState(placed).getBlock().getName().getString()
                + " at " + placed + ", light " + server.overworld.getBlockState(placed).getLightEmission());
        // A new muffler lets everything through at full volume: walk up, open it and turn its volume to 0.
        client.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        client.player.setPos(2.5, 64, 0.5);
        client.gameMode.useItemOn(client.player, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(0.5, 65, 0.5), Direction.UP, placed, false));
        client.gameMode.handleInventoryButtonClick(client.player.containerMenu.containerId, 200);
        client.player.closeContainer();
        client.player.setPos(0.5, 64, 30.5);
        for (int i = 0; i < 5; i++) {
            server.tickServer();
            client.tick();
        }

        SoundEvent note = SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("block.note_block.harp"));
        play(server, client, note, "inside the field, 2 blocks from the muffler", 2.5, 64.5, 0.5);
        play(server, client, note, "outside the field, 20 blocks away", 20.5, 64.5, 20.5);
    }

    private static void play(MinecraftServer server, Minecraft client, SoundEvent sound, String where,
            double x, double y, double z) {
        client.getSoundManager().playing.clear();
        server.overworld.playSound(null, x, y, z, sound, SoundSource.BLOCKS, 1.0F, 1.0F);
        String heard = client.getSoundManager().playing.stream().map(SoundInstance::getVolume)
                .map(volume -> String.format("heard at volume %.2f", volume)).findFirst().orElse("not heard");
        System.out.println("A note " + where + ": " + heard);
    }
}
