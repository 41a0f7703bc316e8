package net.minecraft;

/**
 * Stand-in for Minecraft's SoundEvents (class_3417): field_14914 is a sound event, which the mod only passes along.
 */
public final class class_3417 {
	public static final Object field_14914 = new Object();

	private class_3417() {
	}
}
