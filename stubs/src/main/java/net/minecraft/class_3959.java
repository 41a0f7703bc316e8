package net.minecraft;

/**
 * Stand-in for Minecraft's RaycastContext (class_3959); the stand-in world has no blocks to raycast.
 */
public class class_3959 {
	public enum class_3960 {
		COLLIDER
	}
}
