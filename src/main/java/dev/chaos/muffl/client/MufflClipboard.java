/*
 * Holds copied muffler settings in memory and mirrors them to an NBT file in the config directory.
 * get reads the file on its first call and caches the result, even null, so the file is read at
 * most once; set replaces the cache and rewrites the file at once. Read and write failures are
 * logged rather than thrown, so the in-memory value stays in use.
 */
package dev.chaos.muffl.client;

import com.mojang.logging.LogUtils;

import dev.chaos.muffl.common.MufflCategories;
import dev.chaos.muffl.network.MufflerSettingsPayload;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;

/**
 * The muffler-settings clipboard: copied settings persist as an NBT file in
 * the config directory, so they survive restarts.
 */
public final class MufflClipboard {
	private static final Logger LOGGER = LogUtils.getLogger();
	private static final String FILE_NAME = "muffl-clipboard.nbt";

	private static MufflerSettingsPayload settings;
	/**
	 * Set before reading so a missing or unreadable file is not retried, and set by set so get
	 * never replaces freshly copied settings with the file's contents.
	 */
	private static boolean loaded;

	private MufflClipboard() {
	}

	/** The clipboard's current contents; null when empty. */
	@Nullable
	public static MufflerSettingsPayload get() {
		if (!loaded) {
			loaded = true;
			settings = read();
		}
		return settings;
	}

	public static void set(MufflerSettingsPayload copied) {
		settings = copied;
		loaded = true;
		write(copied);
	}

	private static Path file() {
		return FMLPaths.CONFIGDIR.get().resolve(FILE_NAME);
	}

	@Nullable
	private static MufflerSettingsPayload read() {
		Path file = file();
		if (!Files.isRegularFile(file)) {
			return null;
		}
		try {
			CompoundTag tag = NbtIo.read(file);
			if (tag == null) {
				return null;
			}
			// Categories are padded or cut to exactly COUNT entries: with COUNT 5, a stored array
			// of 3 gives those 3 values then two zeros, and a missing tag reads as an empty array,
			// so all zeros.
			int[] cats = tag.getIntArray("Categories");
			List<Integer> categories = new ArrayList<>(MufflCategories.COUNT);
			for (int i = 0; i < MufflCategories.COUNT; i++) {
				categories.add(i < cats.length ? cats[i] : 0);
			}
			int[] dims = tag.getIntArray("Box");
			// Any Box array not exactly three long falls back to an 8 by 4 by 8 box, while the
			// missing int fields below read as 0.
			MufflerSettingsPayload.BoxSize box = dims.length == 3
					? new MufflerSettingsPayload.BoxSize(dims[0], dims[1], dims[2])
					: new MufflerSettingsPayload.BoxSize(8, 4, 8);
			return new MufflerSettingsPayload(tag.getInt("Radius"), tag.getInt("Volume"),
					tag.getInt("Direction"), tag.getInt("Shape"), box, categories);
		} catch (IOException | RuntimeException exception) {
			// RuntimeException: malformed file contents.
			LOGGER.warn("Could not read {}", file, exception);
			return null;
		}
	}

	private static void write(MufflerSettingsPayload copied) {
		CompoundTag tag = new CompoundTag();
		tag.putInt("Radius", copied.radius());
		tag.putInt("Volume", copied.volume());
		tag.putInt("Direction", copied.direction());
		tag.putInt("Shape", copied.shape());
		tag.putIntArray("Box", new int[] { copied.box().x(), copied.box().y(), copied.box().z() });
		int[] categories = new int[copied.categories().size()];
		for (int i = 0; i < categories.length; i++) {
			categories[i] = copied.categories().get(i);
		}
		tag.putIntArray("Categories", categories);
		try {
			NbtIo.write(tag, file());
		} catch (IOException exception) {
			LOGGER.warn("Could not save the muffler clipboard", exception);
		}
	}
}
