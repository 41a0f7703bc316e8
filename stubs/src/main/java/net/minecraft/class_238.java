package net.minecraft;

import java.util.Optional;

/**
 * Stand-in for Minecraft's Box (class_238): an immutable axis-aligned box with the math the mod calls.
 */
public final class class_238 {
	public final double field_1323;
	public final double field_1322;
	public final double field_1321;
	public final double field_1320;
	public final double field_1325;
	public final double field_1324;

	public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {
		field_1323 = Math.min(x1, x2);
		field_1322 = Math.min(y1, y2);
		field_1321 = Math.min(z1, z2);
		field_1320 = Math.max(x1, x2);
		field_1325 = Math.max(y1, y2);
		field_1324 = Math.max(z1, z2);
	}

	/**
	 * The box centred on center with full sizes dx, dy and dz.
	 */
	public static class_238 method_30048(class_243 center, double dx, double dy, double dz) {
		return new class_238(center.x() - dx / 2.0D, center.y() - dy / 2.0D, center.z() - dz / 2.0D, center.x() + dx / 2.0D, center.y() + dy / 2.0D, center.z() + dz / 2.0D);
	}

	public class_238 method_1014(double value) {
		return new class_238(field_1323 - value, field_1322 - value, field_1321 - value, field_1320 + value, field_1325 + value, field_1324 + value);
	}

	public class_238 method_991(class_238 other) {
		return new class_238(Math.min(field_1323, other.field_1323), Math.min(field_1322, other.field_1322), Math.min(field_1321, other.field_1321),
			Math.max(field_1320, other.field_1320), Math.max(field_1325, other.field_1325), Math.max(field_1324, other.field_1324));
	}

	public boolean method_994(class_238 other) {
		return field_1323 < other.field_1320 && field_1320 > other.field_1323 && field_1322 < other.field_1325 && field_1325 > other.field_1322
			&& field_1321 < other.field_1324 && field_1324 > other.field_1321;
	}

	public double method_995() {
		return ((field_1320 - field_1323) + (field_1325 - field_1322) + (field_1324 - field_1321)) / 3.0D;
	}

	public class_238 method_997(class_243 offset) {
		return new class_238(field_1323 + offset.x(), field_1322 + offset.y(), field_1321 + offset.z(), field_1320 + offset.x(), field_1325 + offset.y(), field_1324 + offset.z());
	}

	public class_243 method_1005() {
		return new class_243((field_1323 + field_1320) / 2.0D, (field_1322 + field_1325) / 2.0D, (field_1321 + field_1324) / 2.0D);
	}

	/**
	 * Squared distance from point to the nearest point of the box; 0 inside it.
	 */
	public double method_49271(class_243 point) {
		double dx = Math.max(0.0D, Math.max(field_1323 - point.x(), point.x() - field_1320));
		double dy = Math.max(0.0D, Math.max(field_1322 - point.y(), point.y() - field_1325));
		double dz = Math.max(0.0D, Math.max(field_1321 - point.z(), point.z() - field_1324));
		return dx * dx + dy * dy + dz * dz;
	}

	/**
	 * Extends the box toward the vector, for example stretching by (0, 0, -2) lowers minZ by 2.
	 */
	public class_238 method_18804(class_243 vector) {
		return method_991(method_997(vector));
	}

	/**
	 * The point where the segment from start to end enters the box (start itself when it begins inside), or empty.
	 */
	public Optional<class_243> method_992(class_243 start, class_243 end) {
		double[] from = {start.x(), start.y(), start.z()};
		double[] delta = {end.x() - start.x(), end.y() - start.y(), end.z() - start.z()};
		double[] min = {field_1323, field_1322, field_1321};
		double[] max = {field_1320, field_1325, field_1324};
		// Starting at 0 makes a start inside the box a hit at start; Minecraft's Box.raycast gives
		// empty there, as it reports only entry through a face.
		double enter = 0.0D;
		double exit = 1.0D;
		for (int axis = 0; axis < 3; axis++) {
			if (delta[axis] == 0.0D) {
				if (from[axis] < min[axis] || from[axis] > max[axis]) {
					return Optional.empty();
				}
				continue;
			}
			double first = (min[axis] - from[axis]) / delta[axis];
			double second = (max[axis] - from[axis]) / delta[axis];
			enter = Math.max(enter, Math.min(first, second));
			exit = Math.min(exit, Math.max(first, second));
		}
		return enter <= exit ? Optional.of(start.method_1019(end.method_1020(start).method_1021(enter))) : Optional.empty();
	}
}
