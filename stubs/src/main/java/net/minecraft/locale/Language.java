// Stand-in for the host (Minecraft 1.21.1): the translations read from each mod's assets/<modid>/lang/en_us.json.
package net.minecraft.locale;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> texts = new HashMap<>();

    public static Language getInstance() {
        return INSTANCE;
    }

    /** The host reads a mod's English texts when it loads the mod. */
    @SuppressWarnings("unchecked")
    public void load(String namespace) {
        InputStream stream = Language.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json");
        if (stream == null) {
            return;
        }
        try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            texts.putAll(new Gson().fromJson(reader, Map.class));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public String getOrDefault(String key) {
        return texts.getOrDefault(key, key);
    }
}
