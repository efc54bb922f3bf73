// Stand-in for the host (Minecraft 1.21.1): an NBT string.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * An immutable string, written as one modified-UTF-8 string.
 */
public final class StringTag implements Tag {
    private final String value;

    private StringTag(String value) {
        this.value = value;
    }

    public static StringTag valueOf(String value) {
        return new StringTag(value);
    }

    @Override
    public byte getId() {
        return TAG_STRING;
    }

    @Override
    public String getAsString() {
        return value;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeUTF(value);
    }
}
