package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Stand-in for Minecraft's World (class_1937): the entities in it and the sounds played in it.
 */
public class class_1937 {
	protected final List<class_1297> entities = new ArrayList<>();
	public final List<Object> playedSounds = new ArrayList<>();
	private final boolean client;

	public class_1937(boolean client) {
		this.client = client;
	}

	public <T extends class_1297> T spawn(T entity) {
		entities.add(entity);
		return entity;
	}

	public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
		return entities.stream().filter(entity -> entity != except && entity.method_5829().method_994(box) && predicate.test(entity)).toList();
	}

	public boolean method_8608() {
		return client;
	}

	/**
	 * Only records the sound and ignores source, position and category, unlike Minecraft, which
	 * plays it to nearby players.
	 */
	public void method_54762(class_1297 source, double x, double y, double z, Object sound, Object category) {
		playedSounds.add(sound);
	}
}
