package net.minecraft;

/**
 * Stand-in for Minecraft's EntityTypeTags (class_3483): field_51503 is the tag of redirectable projectiles, which the mod only passes along.
 */
public final class class_3483 {
	public static final Object field_51503 = new Object();

	private class_3483() {
	}
}
