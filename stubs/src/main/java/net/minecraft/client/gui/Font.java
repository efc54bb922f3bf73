// Stand-in for the host (Minecraft 1.21.1): measures text at a fixed 6 pixels a character.
package net.minecraft.client.gui;

import net.minecraft.network.chat.FormattedText;

public class Font {
    public int width(FormattedText text) {
        return text.getString().length() * 6;
    }
}
