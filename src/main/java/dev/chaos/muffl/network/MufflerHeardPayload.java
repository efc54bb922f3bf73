/*
 * Carries the muffler's heard sounds and their counts from server to client as a list of entries,
 * encoded by the stream codecs here and tagged with the muffler_heard payload type.
 */
package dev.chaos.muffl.network;

import dev.chaos.muffl.Muffl;
import dev.chaos.muffl.block.MufflerBlockEntity;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * The muffler's heard list, pushed periodically while its screen is open.
 */
public record MufflerHeardPayload(List<Entry> entries) implements CustomPacketPayload {
    /** One heard sound and its count. */
    public record Entry(ResourceLocation sound, int count) {
        /**
         * Writes the sound id and then the count as a varint, and decoding reads them back in that
         * order.
         */
        public static final StreamCodec<ByteBuf, Entry> STREAM_CODEC = StreamCodec.composite(
                ResourceLocation.STREAM_CODEC, Entry::sound,
                ByteBufCodecs.VAR_INT, Entry::count,
                Entry::new);
    }

    public static final Type<MufflerHeardPayload> TYPE = new Type<>(Muffl.id("muffler_heard"));

    /**
     * The list codec refuses lists longer than MAX_HEARD, so the heard map sent must stay within
     * the block entity's own limit.
     */
    public static final StreamCodec<ByteBuf, MufflerHeardPayload> STREAM_CODEC = StreamCodec.composite(
            Entry.STREAM_CODEC.apply(ByteBufCodecs.list(MufflerBlockEntity.MAX_HEARD)), MufflerHeardPayload::entries,
            MufflerHeardPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
