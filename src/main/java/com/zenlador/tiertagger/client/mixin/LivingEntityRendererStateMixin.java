/*
 * Hooks the end of two alternative render signatures of the living-entity renderer: one takes
 * vertex consumers and light, the other takes a render-command queue and a camera state. Each hook
 * maps the render state to a client player, resolves its tier display and reports the sample to
 * NametagRenderCoordinator, which may switch between vanilla and fallback mode. Only while
 * fallback mode is active does the hook draw a label through TierHudRenderer. Both hooks share one
 * static error counter, and once it reaches the limit they return immediately.
 */
package com.zenlador.tiertagger.client.mixin;

import com.zenlador.tiertagger.PakTiersModul;
import com.zenlador.tiertagger.client.render.NametagRenderCoordinator;
import com.zenlador.tiertagger.client.render.TierDisplayResolver;
import com.zenlador.tiertagger.client.render.TierHudRenderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * State-based rendering hook.
 * Serves as a secondary fallback for players already being rendered in the world.
 */
@Mixin(class_922.class)
@Environment(EnvType.CLIENT)
public abstract class LivingEntityRendererStateMixin {

    /**
     * Makes only the first failure across both hooks get logged with its stack trace; later
     * failures are only counted.
     */
    private static boolean renderErrorLogged = false;
    private static int renderErrorCount = 0;
    /**
     * Once renderErrorCount reaches this value, both hooks stop doing any work for the rest of the
     * session.
     */
    private static final int MAX_RENDER_ERRORS = 50;

    /**
     * The target may not exist in the running game, and require = 0 lets that pass without an
     * error; whichever signature is present is the one that fires.
     */
    @Inject(
            method = "render(Lnet/minecraft/client/render/entity/state/LivingEntityRenderState;Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V",
            at = @At("TAIL"),
            require = 0
    )
    private void pak_renderStateFallbackLabel(
            @Coerce Object renderState,
            class_4587 matrices,
            class_4597 vertexConsumers,
            int light,
            CallbackInfo ci
    ) {
        if (renderErrorCount >= MAX_RENDER_ERRORS) {
            return;
        }

        // Returns null when no world is loaded, the state carries no resolvable entity id, or the
        // entity is not a client player.
        class_742 player = NametagRenderCoordinator.resolvePlayerFromRenderContext(renderState);
        if (player == null) {
            return; // Guard against early state-based calls without a player context
        }

        try {
            TierDisplayResolver.Result display = TierDisplayResolver.resolve(player);
            // Report state-based observation (fallback path for already-rendered entities)
            NametagRenderCoordinator.observeRenderedPlayer(player, display, 0f);
            // The observation comes first, so a sample that switches fallback on already draws its
            // label in the same call; the 0f tick delta feeds the coordinator's search near the
            // nametag point.
            if (NametagRenderCoordinator.shouldRenderFallbackLabel()) {
                TierHudRenderer.renderFallbackTierLabel(player, matrices, vertexConsumers, light, 0f);
            }
        } catch (Exception | LinkageError exception) {
            logRenderError(exception);
        }
    }

    @Inject(
            method = "render(Lnet/minecraft/client/render/entity/state/LivingEntityRenderState;Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/command/OrderedRenderCommandQueue;Lnet/minecraft/client/render/state/CameraRenderState;)V",
            at = @At("TAIL"),
            require = 0
    )
    private void pak_renderQueuedStateFallbackLabel(
            @Coerce Object renderState,
            class_4587 matrices,
            @Coerce Object renderQueue,
            @Coerce Object cameraState,
            CallbackInfo ci
    ) {
        if (renderErrorCount >= MAX_RENDER_ERRORS) {
            return;
        }

        class_742 player = NametagRenderCoordinator.resolvePlayerFromRenderContext(renderState);
        if (player == null) {
            return;
        }

        try {
            TierDisplayResolver.Result display = TierDisplayResolver.resolve(player);
            // Report state-based observation (fallback path for already-rendered entities)
            NametagRenderCoordinator.observeRenderedPlayer(player, display, 0f);
            if (NametagRenderCoordinator.shouldRenderFallbackLabel()) {
                // This signature has no light value, so the raw state, queue and camera objects go
                // to the other renderFallbackTierLabel overload.
                TierHudRenderer.renderFallbackTierLabel(renderState, matrices, renderQueue, cameraState);
            }
        } catch (Exception | LinkageError exception) {
            logRenderError(exception);
        }
    }

    /**
     * Increments the shared count on every call; the flag limits logging to one message.
     */
    private static void logRenderError(Throwable throwable) {
        renderErrorCount++;
        if (!renderErrorLogged) {
            renderErrorLogged = true;
            PakTiersModul.LOGGER.error("Error rendering state-based tier label (further errors suppressed after {} occurrences): {}",
                    MAX_RENDER_ERRORS,
                    throwable.getMessage(),
                    throwable);
        }
    }
}
