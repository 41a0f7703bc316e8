package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Small working replacement for Fabric API's PayloadTypeRegistry: keeps the codec of each server-to-client payload.
 */
public final class PayloadTypeRegistry {
	private static final PayloadTypeRegistry PLAY_S2C = new PayloadTypeRegistry();

	private final Map<class_8710.class_9154<?>, class_9139<class_9129, ?>> codecs = new HashMap<>();

	public static PayloadTypeRegistry playS2C() {
		return PLAY_S2C;
	}

	public <T extends class_8710> class_8710.class_9155<class_9129, T> register(class_8710.class_9154<T> id, class_9139<class_9129, T> codec) {
		// A second register for the same id silently replaces the codec here; Fabric API throws
		// IllegalArgumentException instead.
		codecs.put(id, codec);
		return new class_8710.class_9155<>(id, codec);
	}

	@SuppressWarnings("unchecked")
	<T extends class_8710> class_9139<class_9129, T> codec(class_8710.class_9154<T> id) {
		return (class_9139<class_9129, T>) codecs.get(id);
	}
}
