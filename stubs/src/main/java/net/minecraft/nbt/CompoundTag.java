// Stand-in for the host (Minecraft 1.21.1): an NBT compound; bytes, ints and int arrays are kept as plain values.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps entries in insertion order, and getters give 0, "", an empty array or a new compound or
 * list when a key is missing or holds another kind. write emits each entry as type byte, UTF key
 * and payload, then a closing 0 byte; NbtIo.readPayload reads that back.
 */
public class CompoundTag implements Tag {
    final Map<String, Object> values = new LinkedHashMap<>();

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    public void putString(String key, String value) {
        values.put(key, StringTag.valueOf(value));
    }

    public void putIntArray(String key, int[] value) {
        values.put(key, value.clone());
    }

    public Tag put(String key, Tag value) {
        values.put(key, value);
        return value;
    }

    public int getInt(String key) {
        return values.get(key) instanceof Number number ? number.intValue() : 0;
    }

    public boolean getBoolean(String key) {
        return getInt(key) != 0;
    }

    public String getString(String key) {
        return values.get(key) instanceof StringTag tag ? tag.getAsString() : "";
    }

    public int[] getIntArray(String key) {
        return values.get(key) instanceof int[] array ? array.clone() : new int[0];
    }

    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public ListTag getList(String key, int type) {
        return values.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == type)
                ? list : new ListTag();
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    @Override
    public String getAsString() {
        return values.toString();
    }

    @Override
    public void write(DataOutput output) throws IOException {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            byte type = value instanceof Tag tag ? tag.getId()
                    : value instanceof Byte ? TAG_BYTE : value instanceof Integer ? TAG_INT : TAG_INT_ARRAY;
            output.writeByte(type);
            output.writeUTF(entry.getKey());
            if (value instanceof Tag tag) {
                tag.write(output);
            } else if (value instanceof Byte b) {
                output.writeByte(b);
            } else if (value instanceof Integer i) {
                output.writeInt(i);
            } else {
                int[] array = (int[]) value;
                output.writeInt(array.length);
                for (int element : array) {
                    output.writeInt(element);
                }
            }
        }
        output.writeByte(0);
    }
}
