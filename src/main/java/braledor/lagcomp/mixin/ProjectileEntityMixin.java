/*
 * Hooks two projectile methods into LagCompState. A successful deflection caused by a class_3222
 * attack is handed over to be stabilized, and each collision check first asks whether the given
 * entity should be ignored.
 */
package braledor.lagcomp.mixin;

import braledor.lagcomp.LagCompState;

import net.minecraft.class_10583;
import net.minecraft.class_1297;
import net.minecraft.class_1676;
import net.minecraft.class_3222;
import net.minecraft.class_9109;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1676.class)
public abstract class ProjectileEntityMixin {
    @Inject(method = "method_59859", at = @At("RETURN"))
    private void lagcomp$stabilizeReflectedProjectile(class_9109 deflection, @Nullable class_1297 deflector, @Nullable class_10583<class_1297> lazyEntityReference, boolean fromAttack, CallbackInfoReturnable<Boolean> cir) {
        // At RETURN the outcome is already set, so this reacts only when the deflection came from
        // an attack and succeeded; the primitive boolean is read through getReturnValueZ.
        if (fromAttack && cir.getReturnValueZ()) {
            if (deflector instanceof class_3222 player) {
                LagCompState.stabilizeReflectedProjectile(player, (class_1676) (Object) this);
            }
        }
    }

    @Inject(method = "method_26958", at = @At("HEAD"), cancellable = true)
    private void lagcomp$ignoreDeflectorDuringReflectionGrace(class_1297 entity, CallbackInfoReturnable<Boolean> cir) {
        // Setting false at HEAD cancels the original check, so no collision with that entity is
        // reported; otherwise the original body runs unchanged.
        if (LagCompState.shouldIgnoreReflectedProjectileCollision((class_1676) (Object) this, entity)) {
            cir.setReturnValue(false);
        }
    }
}
