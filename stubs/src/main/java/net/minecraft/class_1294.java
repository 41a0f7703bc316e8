package net.minecraft;

/**
 * Stand-in for Minecraft's StatusEffects (class_1294): field_5919 is blindness, which the mod only passes along.
 */
public final class class_1294 {
	public static final Object field_5919 = new Object();

	private class_1294() {
	}
}
