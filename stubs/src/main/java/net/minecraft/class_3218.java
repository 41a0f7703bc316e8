package net.minecraft;

/**
 * Stand-in for Minecraft's ServerWorld (class_3218): each tick moves its entities by their velocity.
 */
public class class_3218 extends class_1937 {
	public class_3218() {
		super(false);
	}

	public Iterable<class_1297> method_27909() {
		return entities;
	}

	public class_1297 getEntityById(int id) {
		return entities.stream().filter(entity -> entity.method_5628() == id).findFirst().orElse(null);
	}

	public void tick() {
		for (class_1297 entity : entities) {
			entity.method_33574(entity.method_73189().method_1019(entity.method_18798()));
		}
	}
}
