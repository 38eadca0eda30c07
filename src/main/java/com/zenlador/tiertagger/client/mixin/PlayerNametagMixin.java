/*
 * Adds the tier to a player's display name by rewriting the value getDisplayName returns. When the
 * mod is enabled and NametagRenderCoordinator allows changes for this player, the tier display is
 * resolved. Depending on the configured position, the inline suffix is appended or the inline
 * prefix is prepended, and the original text is returned whenever the needed affix is missing.
 */
package com.zenlador.tiertagger.client.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.zenlador.tiertagger.client.render.NametagRenderCoordinator;
import com.zenlador.tiertagger.client.render.TierDisplayResolver;
import com.zenlador.tiertagger.config.ModConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_2561;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Core interception point for vanilla player nametag integration.
 * Modifies the return value of the player's getDisplayName() to add the tier dynamically.
 */
@Mixin(class_1657.class)
@Environment(EnvType.CLIENT)
public abstract class PlayerNametagMixin {

    @ModifyReturnValue(method = "getDisplayName()Lnet/minecraft/text/Text;", at = @At("RETURN"))
    private class_2561 modifyDisplayName(class_2561 original) throws NumberFormatException {
        // Mixin code runs inside the target class, so this instance is the player whose name is
        // being asked for.
        class_1657 player = (class_1657) (Object) this;
        
        // Avoid processing unnecessary players or if disabled
        if (!ModConfig.isEnabled() || !NametagRenderCoordinator.shouldMutateDisplayName(player)) {
            return original;
        }

        TierDisplayResolver.Result display = TierDisplayResolver.resolve(player);
        // This only writes a rate-limited debug line; it sets no render marker, so this path never
        // counts as vanilla evidence for the coordinator.
        NametagRenderCoordinator.markDisplayNamePathFired(player, display);

        if (!display.hasRenderableContent()) {
            return original;
        }

        // With the right-hand position a null suffix leaves the name unchanged, even if a prefix
        // exists.
        if (ModConfig.isTierPositionRight()) {
            return display.inlineSuffix() == null ? original : class_2561.method_43473().method_10852(original).method_10852(display.inlineSuffix());
        }

        return display.inlinePrefix() == null ? original : class_2561.method_43473().method_10852(display.inlinePrefix()).method_10852(original);
    }
}
