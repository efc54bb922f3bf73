// Stand-in for the host (Minecraft 1.21.1): something the narrator can read; the stand-in narrates nothing.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
