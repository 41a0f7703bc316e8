package net.minecraft;

/**
 * Stand-in for Minecraft's Hand (class_1268), which the mod only passes along.
 */
public enum class_1268 {
	MAIN_HAND
}
