/*
 * Client side: it receives lists of reflection boxes from the server and, while that data is
 * fresh, draws a pulsing orange crosshair on the HUD when any box lies within the player's reach
 * of the eye position. The network receiver copies each payload and passes it to the client
 * thread, which swaps the shared list and stamps the update time. The HUD callback reads both on
 * that same thread. Boxes older than 300 ms are ignored, and a highlight lingers for
 * CROSSHAIR_HOLD_MILLIS after the last in-reach match.
 */
package braledor.lagcomp;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

public final class LagCompClient implements ClientModInitializer {
	private static final long CROSSHAIR_HOLD_MILLIS = 150L;
	/**
	 * The list is replaced as a whole and never mutated, so the HUD loop can iterate it directly.
	 * It starts empty, so nothing is highlighted before the first payload.
	 */
	private static List<ReflectionHitboxPayload.ReflectionBox> reflectionBoxes = List.of();
	private static long lastUpdateMillis;
	private static long lastHighlightMillis;

	@Override
	public void onInitializeClient() {
		ClientPlayNetworking.registerGlobalReceiver(ReflectionHitboxPayload.ID, (payload, context) -> {
			// The copy is made on the network thread, before the hand-off, so the list the HUD
			// reads is separate from the payload object.
			List<ReflectionHitboxPayload.ReflectionBox> copy = new ArrayList<>(payload.boxes());
			// Both writes run on the client thread that also renders the HUD, so the list and the
			// timestamp are always seen together.
			context.client().execute(() -> {
				reflectionBoxes = copy;
				lastUpdateMillis = System.currentTimeMillis();
			});
		});

		HudRenderCallback.EVENT.register((drawContext, tickCounter) -> {
			net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
			if (shouldHighlightCrosshair(client)) {
				drawOrangeCrosshair(drawContext);
			}
		});

	}

	private static boolean shouldHighlightCrosshair(net.minecraft.class_310 client) {
		if (client.field_1724 == null || client.field_1690 == null || !client.field_1690.method_31044().method_31034()) {
			return false;
		}

		long now = System.currentTimeMillis();
		// The server syncs every second tick (about 100 ms at 50 ms per tick), so 300 ms without
		// an update means several syncs were missed.
		if (reflectionBoxes.isEmpty() || now - lastUpdateMillis > 300L) {
			return false;
		}

		net.minecraft.class_243 eyePos = client.field_1724.method_33571();
		double reach = client.field_1724.method_55755();
		for (ReflectionHitboxPayload.ReflectionBox reflectionBox : reflectionBoxes) {
			net.minecraft.class_238 box = new net.minecraft.class_238(reflectionBox.minX(), reflectionBox.minY(), reflectionBox.minZ(), reflectionBox.maxX(), reflectionBox.maxY(), reflectionBox.maxZ());
			// The result is compared against reach squared, so for example a reach of 3 accepts
			// values up to 9.
			if (box.method_49271(eyePos) <= reach * reach) {
				lastHighlightMillis = now;
				return true;
			}
		}

		// With no box in reach right now, the highlight stays on if the last match was at most 150
		// ms ago, which bridges gaps between syncs.
		return now - lastHighlightMillis <= CROSSHAIR_HOLD_MILLIS;
	}

	private static void drawOrangeCrosshair(net.minecraft.class_332 context) {
		int centerX = context.method_51421() / 2;
		int centerY = context.method_51443() / 2;
		long time = System.currentTimeMillis();
		// The pulse ranges over 0 to 2 px in practice, because the cast truncates and a value of 3
		// needs |sin| to be exactly 1. |sin(t/110)| repeats about every 346 ms.
		int pulse = (int) (Math.abs(Math.sin(time / 110.0D)) * 3.0D);
		int armLength = 12 + pulse;
		int armThickness = 3;
		int gap = 3;
		int glow = 0xA0FF7A00;
		int core = 0xFFFFA500;
		int highlight = 0xFFFFFF66;

		// Draw order matters: the wider glow goes first, then a translucent 10x10 centre square,
		// then the core cross, then a 2x2 highlight. Each later fill covers the earlier ones.
		fillCrosshair(context, centerX, centerY, armLength + 2, armThickness + 4, gap - 1, glow);
		context.method_25294(centerX - 5, centerY - 5, centerX + 5, centerY + 5, 0x60FFB000);
		fillCrosshair(context, centerX, centerY, armLength, armThickness, gap, core);
		context.method_25294(centerX - 1, centerY - 1, centerX + 1, centerY + 1, highlight);
	}

	/**
	 * Draws one rectangle per arm, each 2*armThickness wide and running from gap to armLength away
	 * from the centre. For example, gap 3 and armLength 12 give arms spanning 3 to 12 on each
	 * side, which leaves an empty centre.
	 */
	private static void fillCrosshair(net.minecraft.class_332 context, int centerX, int centerY, int armLength, int armThickness, int gap, int color) {
		context.method_25294(centerX - armThickness, centerY - armLength, centerX + armThickness, centerY - gap, color);
		context.method_25294(centerX - armThickness, centerY + gap, centerX + armThickness, centerY + armLength, color);
		context.method_25294(centerX - armLength, centerY - armThickness, centerX - gap, centerY + armThickness, color);
		context.method_25294(centerX + gap, centerY - armThickness, centerX + armLength, centerY + armThickness, color);
	}
}
