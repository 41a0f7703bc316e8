package net.minecraft;

/**
 * Stand-in for Minecraft's ProjectileEntity (class_1676): its owner, deflection and canHit.
 */
public class class_1676 extends class_1297 {
	public class_1297 owner;

	public class_1676(class_1299<? extends class_1676> type, class_1937 world) {
		super(type, world);
	}

	public class_1297 method_24921() {
		return owner;
	}

	/**
	 * Deflects the projectile and hands it to the new owner; true when deflected.
	 */
	public boolean method_59859(class_9109 deflection, class_1297 deflector, class_10583<class_1297> newOwner, boolean fromAttack) {
		deflection.deflect(this, deflector);
		if (newOwner != null) {
			owner = newOwner.entity();
		}
		return true;
	}

	public boolean method_26958(class_1297 entity) {
		// Excludes only itself; Minecraft's canHit also checks the entity and the owner.
		return entity != this;
	}
}
