/*
 * Carries a full set of muffler settings from the client in one packet, and on the server hands it
 * to the sender's open muffler menu. The packet names no block, so it acts on whichever muffler
 * menu the sending player has open. MufflerMenu.applySettings checks every value before anything
 * changes.
 */
package dev.chaos.muffl.network;

import dev.chaos.muffl.Muffl;
import dev.chaos.muffl.common.MufflCategories;
import dev.chaos.muffl.menu.MufflerMenu;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * The whole menu state in one packet.
 */
public record MufflerSettingsPayload(int radius, int volume, int direction, int shape,
                                     BoxSize box, List<Integer> categories)
        implements CustomPacketPayload {
    /** The three extents, in blocks. */
    public record BoxSize(int x, int y, int z) {
        /**
         * Encoded as three varints in x, y, z order.
         */
        public static final StreamCodec<ByteBuf, BoxSize> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, BoxSize::x,
                ByteBufCodecs.VAR_INT, BoxSize::y,
                ByteBufCodecs.VAR_INT, BoxSize::z,
                BoxSize::new);
    }

    public static final Type<MufflerSettingsPayload> TYPE = new Type<>(Muffl.id("muffler_settings"));

    /**
     * Fields are written in declaration order, and the category list may hold at most COUNT
     * varints.
     */
    public static final StreamCodec<ByteBuf, MufflerSettingsPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, MufflerSettingsPayload::radius,
            ByteBufCodecs.VAR_INT, MufflerSettingsPayload::volume,
            ByteBufCodecs.VAR_INT, MufflerSettingsPayload::direction,
            ByteBufCodecs.VAR_INT, MufflerSettingsPayload::shape,
            BoxSize.STREAM_CODEC, MufflerSettingsPayload::box,
            ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list(MufflCategories.COUNT)),
            MufflerSettingsPayload::categories,
            MufflerSettingsPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(MufflerSettingsPayload payload, IPayloadContext context) {
        // Deferred to the main thread because it touches the player's open menu and the level.
        context.enqueueWork(() -> {
            Player player = context.player();
            // Ignored if the player has since closed the menu, opened another one or moved out of
            // range.
            if (player.containerMenu instanceof MufflerMenu menu && menu.stillValid(player)) {
                menu.applySettings(payload);
            }
        });
    }
}
