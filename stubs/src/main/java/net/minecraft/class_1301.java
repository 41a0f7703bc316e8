package net.minecraft;

import java.util.function.Predicate;

/**
 * Stand-in for Minecraft's EntityPredicates (class_1301).
 */
public final class class_1301 {
	/**
	 * EXCEPT_SPECTATOR: the stand-in has no spectators, so every entity passes.
	 */
	public static final Predicate<class_1297> field_6155 = entity -> true;

	private class_1301() {
	}
}
