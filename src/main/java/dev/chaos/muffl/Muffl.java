/*
 * Entry point that NeoForge constructs with the mod event bus, wiring up every piece of the mod
 * before the game starts. The constructor attaches the block, item, block entity, menu and trigger
 * registers to the bus and adds listeners for creative tabs, network payloads and config events.
 * Two payloads are registered: settings sent from client to server, and "heard" data sent from
 * server to client.
 */
package dev.chaos.muffl;

import dev.chaos.muffl.client.MufflHeardList;
import dev.chaos.muffl.common.MufflConfig;
import dev.chaos.muffl.common.MufflServerConfig;
import dev.chaos.muffl.network.MufflerHeardPayload;
import dev.chaos.muffl.network.MufflerSettingsPayload;
import dev.chaos.muffl.registry.ModBlockEntities;
import dev.chaos.muffl.registry.ModBlocks;
import dev.chaos.muffl.registry.ModItems;
import dev.chaos.muffl.registry.ModMenus;
import dev.chaos.muffl.registry.ModTriggers;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@Mod(Muffl.MOD_ID)
public class Muffl {
    public static final String MOD_ID = "muffl";

    /**
     * The registers must be attached here, during construction, so the bus can fire their
     * registration events later.
     */
    public Muffl(IEventBus modBus, ModContainer container) {
        ModBlocks.register(modBus);
        ModItems.register(modBus);
        ModBlockEntities.register(modBus);
        ModMenus.register(modBus);
        ModTriggers.register(modBus);

        modBus.addListener(Muffl::onBuildCreativeTabs);
        modBus.addListener(Muffl::onRegisterPayloads);
        // Drop cached config values whenever a config is loaded or reloaded
        modBus.addListener((ModConfigEvent.Loading event) -> MufflConfig.invalidate());
        modBus.addListener((ModConfigEvent.Reloading event) -> MufflConfig.invalidate());

        // CLIENT config stays local to each player, while SERVER config is loaded per world on the
        // server.
        container.registerConfig(ModConfig.Type.CLIENT, MufflConfig.SPEC);
        container.registerConfig(ModConfig.Type.SERVER, MufflServerConfig.SPEC);
    }

    /**
     * Builds a location in this mod's namespace, e.g. id("muffler") gives muffl:muffler.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }

    private static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // "1" is the network protocol version; client and server must register matching versions
        // to exchange these payloads.
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToServer(
                MufflerSettingsPayload.TYPE,
                MufflerSettingsPayload.STREAM_CODEC,
                (payload, context) -> MufflerSettingsPayload.handle(payload, context)
        );
        // enqueueWork moves the update onto the main client thread, so MufflHeardList is not
        // touched from the network thread.
        registrar.playToClient(
                MufflerHeardPayload.TYPE,
                MufflerHeardPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> MufflHeardList.accept(payload))
        );
    }

    private static void onBuildCreativeTabs(BuildCreativeModeTabContentsEvent event) {
        // The muffler item is added only to the functional blocks tab; every other tab is left
        // unchanged.
        if (event.getTabKey() == CreativeModeTabs.FUNCTIONAL_BLOCKS) {
            event.accept(ModItems.MUFFLER);
        }
    }
}
