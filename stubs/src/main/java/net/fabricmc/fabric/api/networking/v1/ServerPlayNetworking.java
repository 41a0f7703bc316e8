package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Small working replacement for Fabric API's ServerPlayNetworking, over an in-process connection to the stand-in
 * client: a payload is encoded with its registered codec, decoded, and handed to the client's receiver.
 */
public final class ServerPlayNetworking {
	private ServerPlayNetworking() {
	}

	/**
	 * True when the client runs as this player and has a receiver for the id.
	 */
	public static boolean canSend(class_3222 player, class_8710.class_9154<?> id) {
		return class_310.method_1551().field_1724 == player && ClientPlayNetworking.hasReceiver(id);
	}

	@SuppressWarnings("unchecked")
	public static void send(class_3222 player, class_8710 payload) {
		class_8710.class_9154<class_8710> id = (class_8710.class_9154<class_8710>) payload.method_56479();
		class_9139<class_9129, class_8710> codec = PayloadTypeRegistry.playS2C().codec(id);
		class_9129 buf = new class_9129();
		codec.encode(buf, payload);
		class_8710 received = codec.decode(buf);
		// Fabric API sends regardless of this check; here a payload the client cannot take is
		// dropped.
		if (canSend(player, id)) {
			ClientPlayNetworking.receive(id, received);
		}
	}
}
