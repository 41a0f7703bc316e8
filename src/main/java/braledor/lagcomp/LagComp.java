/*
 * Mod entry point. On initialization it registers the reflection-hitbox payload codec for sending,
 * loads the config, and hooks LagCompState into the end-of-world-tick, end-of-server-tick and
 * server-stopped events. Other classes read the loaded config through the static accessor.
 */
package braledor.lagcomp;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LagComp implements ModInitializer {
	public static final String MOD_ID = "lagcomp";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	private static LagCompConfig config;

	@Override
	public void onInitialize() {
		PayloadTypeRegistry.playS2C().register(ReflectionHitboxPayload.ID, ReflectionHitboxPayload.CODEC);
		config = LagCompConfig.load();
		ServerTickEvents.END_WORLD_TICK.register(LagCompState::tickWorld);
		ServerTickEvents.END_SERVER_TICK.register(LagCompState::tickServer);
		ServerLifecycleEvents.SERVER_STOPPED.register(server -> LagCompState.clear());
		LOGGER.info("Initialized {} with config at {}", MOD_ID, LagCompConfig.getConfigPath());
	}

	/**
	 * Returns null until onInitialize has run. The tick handlers call this every tick, so load
	 * must happen before they first fire.
	 */
	public static LagCompConfig config() {
		return config;
	}

	public static net.minecraft.class_2960 id(String path) {
		return net.minecraft.class_2960.method_60655(MOD_ID, path);
	}
}
