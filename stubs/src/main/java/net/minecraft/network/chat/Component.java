// Stand-in for the host (Minecraft 1.21.1): a piece of chat or screen text.
package net.minecraft.network.chat;

public interface Component extends FormattedText {
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, args, null);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(null, new Object[0], text);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
