package net.minecraft;

import java.util.UUID;

/**
 * Stand-in for Minecraft's Entity (class_1297): a position, a velocity, a look vector and the movement state the
 * mod reads, each set by the host (the example or a test) through its public field.
 */
public class class_1297 {
	private static int nextId;

	private final class_1299<?> type;
	private final class_1937 world;
	private final int id = ++nextId;
	private final UUID uuid = UUID.randomUUID();
	public class_243 position = new class_243(0.0D, 0.0D, 0.0D);
	public class_243 velocity = new class_243(0.0D, 0.0D, 0.0D);
	public class_243 look = new class_243(0.0D, 0.0D, 1.0D);
	public double field_6017;
	public boolean onGround;
	public boolean riding;
	public boolean touchingWater;
	public boolean sprinting;

	public class_1297(class_1299<?> type, class_1937 world) {
		this.type = type;
		this.world = world;
	}

	/**
	 * The box stands on the position, for example 0.6 wide and 1.8 high.
	 */
	public class_238 method_5829() {
		double half = type.width / 2.0D;
		return new class_238(position.x() - half, position.y(), position.z() - half, position.x() + half, position.y() + type.height, position.z() + half);
	}

	public UUID method_5667() {
		return uuid;
	}

	public int method_5628() {
		return id;
	}

	public class_1299<?> method_5864() {
		return type;
	}

	public class_243 method_18798() {
		return velocity;
	}

	public void method_18799(class_243 velocity) {
		this.velocity = velocity;
	}

	public class_243 method_73189() {
		return position;
	}

	public void method_33574(class_243 position) {
		this.position = position;
	}

	/**
	 * The eye sits at 0.9 of the height, for example 1.62 above the feet of an entity 1.8 high.
	 */
	public class_243 method_33571() {
		return position.method_1019(new class_243(0.0D, type.height * 0.9D, 0.0D));
	}

	public class_243 method_5720() {
		return look;
	}

	public double method_17681() {
		return type.width;
	}

	public double method_23317() {
		return position.x();
	}

	public double method_23318() {
		return position.y();
	}

	public double method_23321() {
		return position.z();
	}

	public boolean method_24828() {
		return onGround;
	}

	public boolean method_5765() {
		return riding;
	}

	public boolean method_5799() {
		return touchingWater;
	}

	public boolean method_5624() {
		return sprinting;
	}

	public Object method_5634() {
		// A fixed string here, where Minecraft's Entity gives the NEUTRAL sound category.
		return "neutral";
	}

	public class_1937 method_73183() {
		return world;
	}
}
