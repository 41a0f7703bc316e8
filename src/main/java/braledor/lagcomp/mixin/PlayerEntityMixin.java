/*
 * Replaces a check inside the player's method_7324 so that LagCompState can override it for
 * server-side players, while any other player keeps an equivalent result computed here.
 */
package braledor.lagcomp.mixin;

import braledor.lagcomp.LagCompState;

import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_1657.class)
public abstract class PlayerEntityMixin extends class_1309 {
	protected PlayerEntityMixin(final class_1299<? extends class_1309> entityType, final class_1937 world) {
		super(entityType, world);
	}

	@Redirect(
		method = "method_7324",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/class_1657;method_75197(Lnet/minecraft/class_1297;)Z"
		)
	)
	private boolean lagcomp$allowCompensatedCrit(class_1657 instance, class_1297 target) {
		// The redirected method is never called; its outcome is rebuilt from the entity's own
		// state, so every term must hold, including that the target is a class_1309.
		boolean vanillaResult = (this.field_6017 > 0.0F && !this.method_24828() && !this.method_6101() && !this.method_5799() && !this.method_6059(class_1294.field_5919) && !method_5765() && target instanceof class_1309 && !this.method_5624());

		// Only class_3222 instances reach the compensated decision, which receives the rebuilt
		// result as its input.
		if ((Object) this instanceof class_3222 player) {
			return LagCompState.shouldAllowCompensatedCrit(player, target, vanillaResult);
		}

		return vanillaResult;
	}
}
