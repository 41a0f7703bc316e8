package net.minecraft;

/**
 * Stand-in for Minecraft's Vec3d (class_243): an immutable vector with the math the mod calls.
 */
public record class_243(double x, double y, double z) {
	public class_243 method_1019(class_243 other) {
		return new class_243(x + other.x, y + other.y, z + other.z);
	}

	public class_243 method_1020(class_243 other) {
		return new class_243(x - other.x, y - other.y, z - other.z);
	}

	public class_243 method_1021(double factor) {
		return new class_243(x * factor, y * factor, z * factor);
	}

	public double method_1025(class_243 other) {
		return method_1020(other).method_1027();
	}

	public double method_1022(class_243 other) {
		return Math.sqrt(method_1025(other));
	}

	public double method_1026(class_243 other) {
		return x * other.x + y * other.y + z * other.z;
	}

	public double method_1027() {
		return method_1026(this);
	}

	public double method_1033() {
		return Math.sqrt(method_1027());
	}

	/**
	 * A vector too short to have a direction normalises to zero.
	 */
	public class_243 method_1029() {
		double length = method_1033();
		return length < 1.0E-5D ? new class_243(0.0D, 0.0D, 0.0D) : method_1021(1.0D / length);
	}
}
