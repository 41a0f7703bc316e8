package net.minecraft;

import java.util.Set;

/**
 * Stand-in for Minecraft's EntityType (class_1299): the size of its entities and the tags it is in.
 */
public final class class_1299<T extends class_1297> {
	public final double width;
	public final double height;
	private final Set<Object> tags;

	public class_1299(double width, double height, Object... tags) {
		this.width = width;
		this.height = height;
		this.tags = Set.of(tags);
	}

	public boolean method_20210(Object tag) {
		return tags.contains(tag);
	}
}
