/*
 * Wraps the return value of the living-entity renderer's hasLabel check. A label the game already
 * shows is kept; otherwise SelfNametagVisibility decides, so this can add a label but never remove
 * one.
 */
package com.zenlador.tiertagger.client.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.zenlador.tiertagger.client.render.SelfNametagVisibility;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Lets the game label the local player's own entity where SelfNametagVisibility allows it.
 */
@Mixin(class_922.class)
@Environment(EnvType.CLIENT)
public abstract class SelfNametagMixin {

    @ModifyReturnValue(method = "hasLabel(Lnet/minecraft/entity/LivingEntity;D)Z", at = @At("RETURN"))
    private boolean pak_revealOwnNametag(boolean original, class_1309 entity, double squaredDistanceToCamera) {
        // Because of the short-circuit, the visibility check runs only when the game itself says
        // there is no label.
        return original || SelfNametagVisibility.shouldRevealOwnNametag(entity);
    }
}
