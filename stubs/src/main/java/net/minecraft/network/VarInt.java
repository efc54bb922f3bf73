// Stand-in for the host (Minecraft 1.21.1): variable-length ints, seven bits a byte.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/**
 * Seven bits a byte, low bits first, high bit set when more follow; read refuses a sixth byte.
 */
public final class VarInt {
    private VarInt() {
    }

    public static int read(ByteBuf buffer) {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) {
                throw new IllegalStateException("VarInt too big");
            }
            byte next = buffer.readByte();
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) {
                return value;
            }
        }
    }

    public static ByteBuf write(ByteBuf buffer, int value) {
        while ((value & ~0x7F) != 0) {
            buffer.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        return buffer.writeByte(value);
    }
}
