// Stand-in for the host (Minecraft 1.21.1): the basic stream codecs.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.VarInt;

/**
 * VarInt ints, UTF-8 strings prefixed by a VarInt byte count, and bounded lists. STRING_UTF8 sets
 * no length limit here, unlike the game's, which refuses strings over 32767 characters.
 */
public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(VarInt::write, VarInt::read);

    StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of((buffer, text) -> {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        VarInt.write(buffer, bytes.length);
        buffer.writeBytes(bytes);
    }, buffer -> {
        byte[] bytes = new byte[VarInt.read(buffer)];
        buffer.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    });

    /** A list of at most maxSize elements; a longer one is refused both ways. */
    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) {
        return element -> StreamCodec.of((buffer, list) -> {
            checkSize(list.size(), maxSize);
            VarInt.write(buffer, list.size());
            for (V value : list) {
                element.encode(buffer, value);
            }
        }, buffer -> {
            int size = checkSize(VarInt.read(buffer), maxSize);
            List<V> list = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                list.add(element.decode(buffer));
            }
            return list;
        });
    }

    private static int checkSize(int size, int maxSize) {
        if (size > maxSize) {
            throw new IllegalArgumentException(size + " elements exceeded max size of: " + maxSize);
        }
        return size;
    }
}
