// Stand-in for the host (Minecraft 1.21.1): an NBT list of one element type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Element type comes from the first element; unlike the game's ListTag, adding a tag of another
 * type is not refused.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    public byte getElementType() {
        return isEmpty() ? 0 : get(0).getId();
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    @Override
    public String getAsString() {
        return super.toString();
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeByte(getElementType());
        output.writeInt(size());
        for (Tag tag : this) {
            tag.write(output);
        }
    }
}
