/*
 * Hooks the end of the game's label-drawing method in either of its two signatures. For each
 * render state that resolves to a player, it first tells NametagRenderCoordinator that the vanilla
 * label path ran for that player, then has TierHudRenderer draw the tier label beside it. The
 * render state and the other game types are taken as Object through @Coerce, so the hook never
 * depends on their classes.
 */
package com.zenlador.tiertagger.client.mixin;

import com.zenlador.tiertagger.client.render.NametagRenderCoordinator;
import com.zenlador.tiertagger.client.render.TierHudRenderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_897;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hook on the game's own label path: tells the coordinator that the vanilla label was drawn for a
 * player, and draws the vanilla tier label beside it.
 */
@Mixin(class_897.class)
@Environment(EnvType.CLIENT)
public abstract class EntityLabelRendererMixin {

    /**
     * Two label signatures are targeted, each with require = 0, so whichever exists in the running
     * game gets the hook.
     */
    @Inject(
            method = "renderLabelIfPresent(Lnet/minecraft/client/render/entity/state/EntityRenderState;Lnet/minecraft/text/Text;Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V",
            at = @At("TAIL"),
            require = 0
    )
    private void pak_renderVanillaTierLabel(
            @Coerce Object renderState,
            class_2561 text,
            class_4587 matrices,
            class_4597 vertexConsumers,
            int light,
            CallbackInfo ci
    ) {
        // A render state that does not resolve to a player gives null and is skipped, so neither
        // the mark nor the tier label happens for other entities.
        class_742 player = NametagRenderCoordinator.resolvePlayerFromRenderContext(renderState);
        if (player == null) {
            return;
        }

        NametagRenderCoordinator.markLegacyRenderLabelFired(player);
        // The light comes straight from the hooked method's own argument.
        TierHudRenderer.renderVanillaTierLabel(player, matrices, vertexConsumers, light, 0f);
    }

    /**
     * This signature passes a render queue and a camera state instead of text and light, so the
     * tier label is handed those objects as they are.
     */
    @Inject(
            method = "renderLabelIfPresent(Lnet/minecraft/client/render/entity/state/EntityRenderState;Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/command/OrderedRenderCommandQueue;Lnet/minecraft/client/render/state/CameraRenderState;)V",
            at = @At("TAIL"),
            require = 0
    )
    private void pak_renderQueuedVanillaTierLabel(
            @Coerce Object renderState,
            class_4587 matrices,
            @Coerce Object renderQueue,
            @Coerce Object cameraState,
            CallbackInfo ci
    ) {
        // The same resolution and skip as the first hook keep both paths marking only players.
        class_742 player = NametagRenderCoordinator.resolvePlayerFromRenderContext(renderState);
        if (player == null) {
            return;
        }

        NametagRenderCoordinator.markLegacyRenderLabelFired(player);
        TierHudRenderer.renderVanillaTierLabel(renderState, matrices, renderQueue, cameraState);
    }
}
