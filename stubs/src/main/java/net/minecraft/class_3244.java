package net.minecraft;

/**
 * Stand-in for Minecraft's ServerPlayNetworkHandler (class_3244): the player's latency, set by the host, and the
 * two packets the mod hooks.
 */
public class class_3244 {
	public class_3222 field_14140;
	public int latency;

	public class_3244(class_3222 player) {
		this.field_14140 = player;
	}

	public int method_52405() {
		return latency;
	}

	/**
	 * The attack goes on only while the target's box is nearer the eye than the interaction range plus 3.0, for
	 * example 6.0 blocks.
	 */
	public void method_12062(class_2824 packet) {
		class_1297 target = packet.method_12248(field_14140.method_51469());
		if (target == null) {
			return;
		}

		class_238 box = target.method_5829();
		double range = field_14140.method_55755() + 3.0D;
		if (box.method_49271(field_14140.method_33571()) < range * range) {
			field_14140.method_7324(target);
		}
	}

	public void method_12052(class_2879 packet) {
		// The swing itself only animates the arm, which the stand-in has none of.
	}
}
