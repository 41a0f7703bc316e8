package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Stand-in for Minecraft's ProjectileUtil (class_1675): the two entity collision searches of a projectile.
 */
public final class class_1675 {
	private class_1675() {
	}

	/**
	 * The nearest entity in the search box, passing the predicate, whose box expanded by margin the segment crosses.
	 */
	public static class_3966 method_37226(class_1937 world, class_1297 projectile, class_243 from, class_243 to, class_238 box, Predicate<class_1297> predicate, float margin) {
		return hits(world, projectile, from, to, box, predicate, margin).stream().min(Comparator.comparingDouble(hit -> from.method_1025(hit.method_17784()))).orElse(null);
	}

	/**
	 * Every such hit, for piercing projectiles; with no blocks the shape type and the raycast flag change nothing.
	 */
	public static Collection<class_3966> method_75215(class_1937 world, class_1297 projectile, class_243 from, class_243 to, class_238 box, Predicate<class_1297> predicate, float margin, class_3959.class_3960 shapeType, boolean skipRaycast) {
		return hits(world, projectile, from, to, box, predicate, margin);
	}

	private static List<class_3966> hits(class_1937 world, class_1297 projectile, class_243 from, class_243 to, class_238 box, Predicate<class_1297> predicate, float margin) {
		List<class_3966> hits = new ArrayList<>();
		for (class_1297 entity : world.method_8333(projectile, box, predicate)) {
			entity.method_5829().method_1014(margin).method_992(from, to).ifPresent(point -> hits.add(new class_3966(entity, point)));
		}
		return hits;
	}
}
