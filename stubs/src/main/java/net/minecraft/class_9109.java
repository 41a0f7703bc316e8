package net.minecraft;

/**
 * Stand-in for Minecraft's ProjectileDeflection (class_9109).
 */
public interface class_9109 {
	/**
	 * REDIRECTED: the projectile keeps its speed and flies along the deflector's look.
	 */
	class_9109 field_51509 = (projectile, deflector) -> projectile.method_18799(deflector.method_5720().method_1029().method_1021(projectile.method_18798().method_1033()));

	void deflect(class_1676 projectile, class_1297 deflector);
}
