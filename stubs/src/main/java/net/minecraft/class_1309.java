package net.minecraft;

/**
 * Stand-in for Minecraft's LivingEntity (class_1309): health and climbing.
 */
public class class_1309 extends class_1297 {
	public float health = 20.0F;
	public boolean climbing;

	public class_1309(class_1299<? extends class_1309> type, class_1937 world) {
		super(type, world);
	}

	public boolean method_6101() {
		return climbing;
	}

	/**
	 * The stand-in has no status effects.
	 */
	public boolean method_6059(Object effect) {
		return false;
	}
}
