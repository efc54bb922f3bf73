// Stand-in for the host (Minecraft 1.21.1): writes and reads an NBT compound in the game's binary layout.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Writes a compound as an unnamed root: type byte, empty name, then entries. Reads it back,
 * returning null for a missing file. readPayload recurses through lists and compounds but knows
 * only byte, int, string, int-array, list and compound ids, throwing on any other.
 */
public final class NbtIo {
    private NbtIo() {
    }

    public static void write(CompoundTag tag, Path path) throws IOException {
        try (OutputStream stream = Files.newOutputStream(path); DataOutputStream output = new DataOutputStream(stream)) {
            output.writeByte(Tag.TAG_COMPOUND);
            output.writeUTF("");
            tag.write(output);
        }
    }

    public static CompoundTag read(Path path) throws IOException {
        if (!Files.exists(path)) {
            return null;
        }
        try (InputStream stream = Files.newInputStream(path); DataInputStream input = new DataInputStream(stream)) {
            if (input.readByte() != Tag.TAG_COMPOUND) {
                throw new IOException("Root tag must be a compound");
            }
            input.readUTF();
            return (CompoundTag) readPayload(input, Tag.TAG_COMPOUND);
        }
    }

    private static Object readPayload(DataInput input, byte type) throws IOException {
        switch (type) {
            case Tag.TAG_BYTE:
                return input.readByte();
            case Tag.TAG_INT:
                return input.readInt();
            case Tag.TAG_STRING:
                return StringTag.valueOf(input.readUTF());
            case Tag.TAG_INT_ARRAY:
                int[] array = new int[input.readInt()];
                for (int i = 0; i < array.length; i++) {
                    array[i] = input.readInt();
                }
                return array;
            case Tag.TAG_LIST:
                byte elementType = input.readByte();
                ListTag list = new ListTag();
                for (int i = input.readInt(); i > 0; i--) {
                    list.add((Tag) readPayload(input, elementType));
                }
                return list;
            case Tag.TAG_COMPOUND:
                CompoundTag compound = new CompoundTag();
                for (byte next = input.readByte(); next != 0; next = input.readByte()) {
                    String key = input.readUTF();
                    compound.values.put(key, readPayload(input, next));
                }
                return compound;
            default:
                throw new IOException("Unknown tag type " + type);
        }
    }
}
