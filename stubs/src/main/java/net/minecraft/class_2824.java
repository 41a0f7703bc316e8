package net.minecraft;

/**
 * Stand-in for Minecraft's PlayerInteractEntityC2SPacket (class_2824): an attack on the entity with this id.
 */
public class class_2824 {
	private final int entityId;

	public class_2824(int entityId) {
		this.entityId = entityId;
	}

	public class_1297 method_12248(class_3218 world) {
		return world.getEntityById(entityId);
	}
}
