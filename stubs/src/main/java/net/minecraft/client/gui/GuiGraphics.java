// Stand-in for the host (Minecraft 1.21.1): keeps the strings drawn on the screen, in order.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public final List<String> strings = new ArrayList<>();

    public int drawString(Font font, Component text, int x, int y, int colour, boolean dropShadow) {
        strings.add(text.getString());
        return x + font.width(text);
    }

    public void fill(int minX, int minY, int maxX, int maxY, int colour) {
    }
}
