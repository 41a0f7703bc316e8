package net.minecraft;

/**
 * Stand-in for Minecraft's HandSwingC2SPacket (class_2879).
 */
public class class_2879 {
	private final class_1268 hand;

	public class_2879(class_1268 hand) {
		this.hand = hand;
	}

	public class_1268 method_12512() {
		return hand;
	}
}
