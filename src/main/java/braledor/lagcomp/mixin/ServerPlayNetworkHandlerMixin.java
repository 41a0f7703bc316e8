/*
 * Adjusts interaction and swing handling on the server network handler. The first class_238 stored
 * in method_12062 is swapped for a LagCompState box when the packet's entity resolves in the
 * player's world, and after method_12052 finishes, the swing packet's method_12512 value is passed
 * on for a reflection attempt.
 */
package braledor.lagcomp.mixin;

import braledor.lagcomp.LagCompState;

import net.minecraft.class_1297;
import net.minecraft.class_238;
import net.minecraft.class_2824;
import net.minecraft.class_2879;
import net.minecraft.class_3222;
import net.minecraft.class_3244;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3244.class)
public abstract class ServerPlayNetworkHandlerMixin {
	@Shadow
	public class_3222 field_14140;

	@ModifyVariable(
		method = "method_12062",
		at = @At("STORE"),
		ordinal = 0
	)
	private class_238 lagcomp$expandPveInteractionBox(
		class_238 original,
		class_2824 packet
	) {
		class_1297 entity = packet.method_12248(this.field_14140.method_51469());
		// An unresolved entity keeps the original box; a resolved one replaces it entirely, and
		// the original value is not used.
		if (entity == null) {
			return original;
		}

		return LagCompState.compensateInteractionBox(this.field_14140, entity);
	}

	@Inject(method = "method_12052", at = @At("TAIL"))
	private void lagcomp$reflectProjectileOnSwing(class_2879 packet, CallbackInfo ci) {
		LagCompState.tryReflectProjectileOnSwing(this.field_14140, packet.method_12512());
	}
}
