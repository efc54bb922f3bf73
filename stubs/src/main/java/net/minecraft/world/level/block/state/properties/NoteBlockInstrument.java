// Stand-in for the host (Minecraft 1.21.1): the note block sound a block gives.
package net.minecraft.world.level.block.state.properties;

public enum NoteBlockInstrument {
    GUITAR
}
