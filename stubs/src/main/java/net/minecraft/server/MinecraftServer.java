package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Stand-in for Minecraft's server: it starts (the main entrypoints), holds worlds and players, ticks and stops,
 * firing Fabric API's events as the real host does.
 */
public class MinecraftServer {
	private final List<class_3218> worlds = new ArrayList<>();
	private final PlayerManager playerManager = new PlayerManager();

	public void start() {
		FabricLoader.getInstance().invokeEntrypoints("main", ModInitializer.class, ModInitializer::onInitialize);
	}

	public class_3218 createWorld() {
		class_3218 world = new class_3218();
		worlds.add(world);
		return world;
	}

	public class_3222 join(class_3218 world) {
		class_3222 player = world.spawn(new class_3222(world));
		playerManager.players.add(player);
		return player;
	}

	/**
	 * Each world moves its entities, then END_WORLD_TICK fires for it; after all worlds, END_SERVER_TICK.
	 */
	public void tick() {
		for (class_3218 world : worlds) {
			world.tick();
			ServerTickEvents.END_WORLD_TICK.handlers().forEach(handler -> handler.onEndTick(world));
		}
		ServerTickEvents.END_SERVER_TICK.handlers().forEach(handler -> handler.onEndTick(this));
	}

	public void stop() {
		// Only SERVER_STOPPED fires here; Fabric API fires SERVER_STOPPING before it on a real
		// stop.
		ServerLifecycleEvents.SERVER_STOPPED.handlers().forEach(handler -> handler.onServerStopped(this));
	}

	public PlayerManager method_3760() {
		return playerManager;
	}

	public static final class PlayerManager {
		private final List<class_3222> players = new ArrayList<>();

		public List<class_3222> method_14571() {
			return players;
		}
	}
}
