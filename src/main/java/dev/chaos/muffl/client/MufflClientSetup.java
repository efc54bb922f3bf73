/*
 * Registers, on the client mod bus, the muffler menu's screen and the tint handlers that colour
 * the muffler block from its block entity and the muffler item from its dye.
 */
package dev.chaos.muffl.client;

import dev.chaos.muffl.block.MufflerBlockEntity;
import dev.chaos.muffl.registry.ModBlocks;
import dev.chaos.muffl.registry.ModItems;
import dev.chaos.muffl.registry.ModMenus;

import net.minecraft.world.item.component.DyedItemColor;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/** Client-side wiring: screen factory and block and item tints. */
@EventBusSubscriber(modid = "muffl", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class MufflClientSetup {
	/**
	 * White is a neutral tint multiplier that leaves texture colours unchanged, so every untinted
	 * case falls back to it.
	 */
	private static final int NO_TINT = 0xFFFFFF;

	private MufflClientSetup() {
	}

	@SubscribeEvent
	public static void onRegisterScreens(RegisterMenuScreensEvent event) {
		event.register(ModMenus.MUFFLER.get(), MufflerScreen::new);
	}

	@SubscribeEvent
	public static void onRegisterBlockColours(RegisterColorHandlersEvent.Block event) {
		event.register((state, level, pos, tintIndex) -> {
			// Only tint index 0 is coloured; without a level or position the block entity cannot
			// be looked up.
			if (tintIndex != 0 || level == null || pos == null) {
				return NO_TINT;
			}
			return level.getBlockEntity(pos) instanceof MufflerBlockEntity muffler ? muffler.getTint() : NO_TINT;
		}, ModBlocks.MUFFLER.get());
	}

	@SubscribeEvent
	public static void onRegisterItemColours(RegisterColorHandlersEvent.Item event) {
		// Tint index 0 takes the stack's dye colour, or white when the stack has none.
		event.register((stack, tintIndex) -> tintIndex == 0
				? DyedItemColor.getOrDefault(stack, NO_TINT) : NO_TINT, ModItems.MUFFLER.get());
	}
}
