// Stand-in for the host (NeoForge 21.1): FML's part of the boot. Finds the mod by its mods.toml, constructs its
// @Mod class with a mod bus and a container, registers each @EventBusSubscriber class on the bus it names, fills
// the registries, loads the configs and posts the mod-bus events the game would post during start-up.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Only the client dist is covered: a subscriber class must list Dist.CLIENT to be registered, and
 * setup events such as FMLCommonSetupEvent and FMLClientSetupEvent are never posted.
 */
public final class ModLoader {
    /** What each creative tab holds once built. */
    public static final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> CREATIVE_TABS = new LinkedHashMap<>();
    private static ModContainer container;
    private static IEventBus modBus;

    private ModLoader() {
    }

    /**
     * Loads the mod on the client (which runs the single-player server too), once; a later call only points the
     * game folder elsewhere and loads the configs from there again.
     */
    public static synchronized ModContainer boot(Path gameDir) {
        FMLPaths.loadAbsolutePaths(gameDir);
        if (container == null) {
            load();
        } else {
            loadConfigs();
        }
        return container;
    }

    private static void load() {
        URL modsToml = ModLoader.class.getResource("/META-INF/neoforge.mods.toml");
        String modId;
        Path root;
        try (Reader reader = new InputStreamReader(modsToml.openStream(), StandardCharsets.UTF_8)) {
            List<Config> mods = new TomlParser().parse(reader).get("mods");
            // Only the first mods entry is read, so a second mod declared in the same file is
            // never constructed, unlike in FML.
            modId = mods.get(0).get("modId");
            root = Path.of(modsToml.toURI()).getParent().getParent();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (URISyntaxException exception) {
            throw new IllegalStateException(exception);
        }
        Language.getInstance().load(modId);
        modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        container = new ModContainer(modId);

        List<Class<?>> found = scan(root);
        for (Class<?> type : found) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) {
                construct(type);
            }
        }
        for (Class<?> type : found) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && (subscriber.modid().isEmpty() || subscriber.modid().equals(modId))
                    && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
            }
        }

        // RegisterEvent is posted for these five registries alone, in this order, so a listener
        // for any other registry never runs; the host posts one for every registry.
        for (var registry : List.of(Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE, Registries.MENU,
                Registries.TRIGGER_TYPE)) {
            modBus.post(new RegisterEvent(registry));
        }
        loadConfigs();
        modBus.post(new RegisterPayloadHandlersEvent());
        for (ResourceKey<CreativeModeTab> tab : CreativeModeTabs.ALL) {
            CREATIVE_TABS.put(tab, modBus.post(new BuildCreativeModeTabContentsEvent(tab)).getEntries());
        }
        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new RegisterColorHandlersEvent.Block(Minecraft.getInstance().getBlockColors()));
        modBus.post(new RegisterColorHandlersEvent.Item(Minecraft.getInstance().getItemColors()));
    }

    /** The classes FML would look at: those whose bytecode names one of its annotations. */
    private static List<Class<?>> scan(Path root) {
        String mod = "L" + Mod.class.getName().replace('.', '/') + ";";
        String subscriber = "L" + EventBusSubscriber.class.getName().replace('.', '/') + ";";
        List<Class<?>> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).sorted().toList()) {
                String bytes = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
                if (bytes.contains(mod) || bytes.contains(subscriber)) {
                    String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                    found.add(Class.forName(name.substring(0, name.length() - ".class".length()), false,
                            ModLoader.class.getClassLoader()));
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (ClassNotFoundException exception) {
            throw new IllegalStateException(exception);
        }
        return found;
    }

    private static void construct(Class<?> type) {
        try {
            // Only the first public constructor is tried, and any parameter that is neither the
            // bus nor the container gets Dist.CLIENT.
            Constructor<?> constructor = type.getConstructors()[0];
            Object[] args = new Object[constructor.getParameterCount()];
            for (int i = 0; i < args.length; i++) {
                Class<?> wanted = constructor.getParameterTypes()[i];
                args[i] = wanted == IEventBus.class ? modBus : wanted == ModContainer.class ? container : Dist.CLIENT;
            }
            constructor.newInstance(args);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Failed to construct mod " + type, exception);
        }
    }

    /** Reads every config file there is (a missing one leaves the defaults), then posts ModConfigEvent.Loading. */
    public static void loadConfigs() {
        for (ModConfig config : container.getConfigs()) {
            read(config);
            modBus.post(new ModConfigEvent.Loading(config));
        }
    }

    /** Reads one config file again, as the file watcher does, then posts ModConfigEvent.Reloading. */
    public static void reloadConfig(ModConfig.Type type) {
        for (ModConfig config : container.getConfigs()) {
            if (config.getType() == type) {
                read(config);
                modBus.post(new ModConfigEvent.Reloading(config));
            }
        }
    }

    private static void read(ModConfig config) {
        Path file = FMLPaths.CONFIGDIR.get().resolve(config.getFileName());
        // A missing file gives the spec an empty config and nothing is written to disk, where FML
        // writes the file with the defaults.
        if (!Files.exists(file)) {
            config.getSpec().acceptConfig(Config.inMemory());
            return;
        }
        try (Reader reader = Files.newBufferedReader(file)) {
            CommentedConfig values = new TomlParser().parse(reader);
            config.getSpec().acceptConfig(values);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
