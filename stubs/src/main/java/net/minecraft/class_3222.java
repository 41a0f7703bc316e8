package net.minecraft;

/**
 * Stand-in for Minecraft's ServerPlayerEntity (class_3222): a player in a server world, with its network handler.
 */
public class class_3222 extends class_1657 {
	private static final class_1299<class_3222> TYPE = new class_1299<>(0.6D, 1.8D);

	public final class_3244 field_13987 = new class_3244(this);

	public class_3222(class_3218 world) {
		super(TYPE, world);
	}

	public class_3218 method_51469() {
		return (class_3218) method_73183();
	}
}
