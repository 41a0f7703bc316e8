package net.minecraft;

/**
 * Stand-in for Minecraft's PlayerEntity (class_1657): its attack, with the crit check, and its reach.
 */
public class class_1657 extends class_1309 {
	public float attackDamage = 2.0F;
	public boolean mobilityRestricted;

	public class_1657(class_1299<? extends class_1657> type, class_1937 world) {
		super(type, world);
	}

	/**
	 * A crit deals 1.5x damage, for example 3.0 in place of 2.0, to a living target's health.
	 */
	public void method_7324(class_1297 target) {
		float damage = this.method_75197(target) ? attackDamage * 1.5F : attackDamage;
		if (target instanceof class_1309 living) {
			living.health -= damage;
		}
	}

	public boolean method_75197(class_1297 target) {
		return field_6017 > 0.0D && !method_24828() && !method_6101() && !method_5799() && !method_6059(class_1294.field_5919) && !method_5765()
			&& target instanceof class_1309 && !method_5624();
	}

	public double method_55755() {
		// Fixed here; Minecraft reads the interaction range attribute, which defaults to 3.0.
		return 3.0D;
	}

	public boolean method_74025() {
		return mobilityRestricted;
	}
}
