package net.minecraft;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Stand-in for Minecraft's MinecraftClient (class_310): one client, started on a player, whose frames are drawn
 * into an image by the HUD callbacks.
 */
public class class_310 {
	/**
	 * The colour of the frame before the HUD draws on it.
	 */
	public static final int BACKGROUND = 0xFF3A5F8A;
	private static final class_310 INSTANCE = new class_310();

	public class_1657 field_1724;
	public final Options field_1690 = new Options();
	private final List<Runnable> tasks = new ArrayList<>();

	public static class_310 method_1551() {
		return INSTANCE;
	}

	public void start(class_1657 player) {
		field_1724 = player;
		FabricLoader.getInstance().invokeEntrypoints("client", ClientModInitializer.class, ClientModInitializer::onInitializeClient);
	}

	/**
	 * Queues the task for the client thread, which runs it before the next frame.
	 */
	public void execute(Runnable task) {
		// Always queued here; Minecraft's client runs a task at once when called on its own
		// thread.
		tasks.add(task);
	}

	public BufferedImage render(int width, int height) {
		tasks.forEach(Runnable::run);
		tasks.clear();

		BufferedImage frame = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		class_332 context = new class_332(frame);
		context.method_25294(0, 0, width, height, BACKGROUND);
		HudRenderCallback.EVENT.handlers().forEach(handler -> handler.onHudRender(context, null));
		return frame;
	}

	public static final class Options {
		public Perspective perspective = Perspective.FIRST_PERSON;

		public Perspective method_31044() {
			return perspective;
		}
	}

	public enum Perspective {
		FIRST_PERSON,
		THIRD_PERSON;

		public boolean method_31034() {
			return this == FIRST_PERSON;
		}
	}
}
