/*
 * Adds server-side compensated hits to two projectile collision searches. The single-hit search
 * turns to LagCompState only when its own search found nothing, while the piercing search always
 * has its result collection passed through LagCompState, which returns the collection to use. Both
 * hand over the search box grown by method_1014(2.0) instead of the original box.
 */
package braledor.lagcomp.mixin;

import java.util.Collection;
import java.util.function.Predicate;

import braledor.lagcomp.LagCompState;

import net.minecraft.class_1297;
import net.minecraft.class_1675;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3959;
import net.minecraft.class_3966;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1675.class)
public final class ProjectileUtilMixin {
	@Inject(
		method = "method_37226",
		at = @At("RETURN"),
		cancellable = true
	)
	private static void lagcomp$compensateProjectileCollision(
		class_1937 world,
		class_1297 entity,
		class_243 from,
		class_243 to,
		class_238 box,
		Predicate<class_1297> predicate,
		float margin,
		CallbackInfoReturnable<class_3966> cir
	) {
		// A non-null vanilla hit is kept as it is, and nothing changes when world.method_8608() is
		// true.
		if (cir.getReturnValue() != null || world.method_8608()) {
			return;
		}

		class_3966 compensatedHit = LagCompState.findCompensatedProjectileHit(entity, from, to, box.method_1014(2.0));
		// The compensated target must still pass the caller's predicate, so entities the caller
		// would reject are never returned through this path.
		if (compensatedHit != null && predicate.test(compensatedHit.method_17782())) {
			cir.setReturnValue(compensatedHit);
		}
	}

	@Inject(
		method = "method_75215",
		at = @At("RETURN"),
		cancellable = true
	)
	private static void lagcomp$appendCompensatedPiercingHits(
		class_1937 world,
		class_1297 entity,
		class_243 from,
		class_243 to,
		class_238 box,
		Predicate<class_1297> hitPredicate,
		float hitboxMargin,
		class_3959.class_3960 shapeType,
		boolean skipRaycast,
		CallbackInfoReturnable<Collection<class_3966>> cir
	) {
		if (world.method_8608()) {
			return;
		}

		// The original collection goes to LagCompState and the collection it returns replaces the
		// result, whether or not vanilla found any hits.
		cir.setReturnValue(
			LagCompState.appendCompensatedPiercingHits(
				entity,
				from,
				to,
				box.method_1014(2.0),
				cir.getReturnValue()
			)
		);
	}
}
