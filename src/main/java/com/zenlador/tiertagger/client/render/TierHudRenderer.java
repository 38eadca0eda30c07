/*
 * Draws the tier label above a player's nametag along two render paths. The overloads taking a
 * player and vertex consumers draw at once with the text renderer. The overloads taking untyped
 * context, queue and camera objects read entity data through the CompatBridgeFactory client bridge
 * and submit the label to the queue by reflection. Every entry point first checks that the mod is
 * enabled and asks NametagRenderCoordinator whether its vanilla or fallback role applies. Both
 * paths then skip the local player under the same own-nametag conditions and take their text from
 * TierDisplayResolver.
 */
package com.zenlador.tiertagger.client.render;

import com.zenlador.tiertagger.client.util.PlayerNameResolver;
import com.zenlador.tiertagger.config.ModConfig;
import com.zenlador.tiertagger.version.compat.CompatBridgeFactory;

import java.lang.reflect.Method;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_9064;

import org.joml.Matrix4f;

@Environment(EnvType.CLIENT)
public final class TierHudRenderer {
    /**
     * Fallback background, used when the computed background colour has a zero alpha byte.
     */
    private static final int TEXT_BACKGROUND_COLOR = 0x3F000000;
    /**
     * Negative values move the label up. The queued path always lifts by at least this amount,
     * while the direct path uses it only for the name deadmau5.
     */
    private static final int ABOVE_NAMEPLATE_Y_OFFSET = -10;
    private static final int DEADMAU5_Y_OFFSET = -20;

    /**
     * Captured once at class initialization and reused by every render call.
     */
    private static final class_310 CLIENT = class_310.method_1551();

    private TierHudRenderer() {
    }

    /**
     * The vanilla and fallback variants differ only in which coordinator flag they check.
     */
    public static void renderVanillaTierLabel(
        class_1657 player,
        class_4587 matrices,
        class_4597 vertexConsumers,
        int light,
        float tickDelta
    ) throws NumberFormatException {
        if (!ModConfig.isEnabled() || !NametagRenderCoordinator.shouldRenderVanillaTierLabel()) {
            return;
        }

        renderTierLabel(player, matrices, vertexConsumers, light, tickDelta);
    }

    public static void renderFallbackTierLabel(
        class_1657 player,
        class_4587 matrices,
        class_4597 vertexConsumers,
        int light,
        float tickDelta
    ) throws NumberFormatException {
        if (!ModConfig.isEnabled() || !NametagRenderCoordinator.shouldRenderFallbackLabel()) {
            return;
        }

        renderTierLabel(player, matrices, vertexConsumers, light, tickDelta);
    }

    public static void renderVanillaTierLabel(
        Object renderLabelContext,
        class_4587 matrices,
        Object renderQueue,
        Object cameraState
    ) {
        if (!ModConfig.isEnabled() || !NametagRenderCoordinator.shouldRenderVanillaTierLabel()) {
            return;
        }

        renderQueuedTierLabel(renderLabelContext, matrices, renderQueue, cameraState);
    }

    public static void renderFallbackTierLabel(
        Object renderLabelContext,
        class_4587 matrices,
        Object renderQueue,
        Object cameraState
    ) {
        if (!ModConfig.isEnabled() || !NametagRenderCoordinator.shouldRenderFallbackLabel()) {
            return;
        }

        renderQueuedTierLabel(renderLabelContext, matrices, renderQueue, cameraState);
    }

    private static void renderTierLabel(
        class_1657 player,
        class_4587 matrices,
        class_4597 vertexConsumers,
        int light,
        float tickDelta
    ) throws NumberFormatException {
        if (player == null || vertexConsumers == null) {
            return;
        }

        // Skips the local player when method_31034 is true or the own-nametag setting is off,
        // which are the conditions SelfNametagVisibility inverts.
        if (
            CLIENT.field_1724 != null
                && CLIENT.field_1724 == player
                && (CLIENT.field_1690.method_31044().method_31034() || !ModConfig.shouldShowOwnNametag())
        ) {
            return;
        }

        TierDisplayResolver.Result display = TierDisplayResolver.resolve(player);
        if (!display.hasRenderableContent() || display.labelText() == null) {
            return;
        }

        class_327 textRenderer = CLIENT.field_1772;
        if (textRenderer == null) {
            return;
        }

        class_243 nameTagPoint = player.method_56072().method_55675(class_9064.field_47745, 0, player.method_5705(tickDelta));
        if (nameTagPoint == null) {
            return;
        }

        // This name match is case-sensitive, while the queued path ignores case.
        int verticalOffset = "deadmau5".equals(player.method_5477().getString()) ? ABOVE_NAMEPLATE_Y_OFFSET : 0;
        // The push pairs with the pop in the finally block, so the matrix stack stays balanced
        // even if drawing throws.
        matrices.method_22903();

        try {
            // The label is anchored half a unit above the nametag point, rotated by the value of
            // method_1561().method_24197(), and scaled by 0.025 with Y negated.
            matrices.method_22904(nameTagPoint.field_1352, nameTagPoint.field_1351 + 0.5, nameTagPoint.field_1350);
            matrices.method_22907(CLIENT.method_1561().method_24197());
            matrices.method_22905(0.025F, -0.025F, 0.025F);

            Matrix4f positionMatrix = matrices.method_23760().method_23761();
            // Negative half the label width centres the text on the anchor.
            float x = -textRenderer.method_27525(display.labelText()) / 2.0F;
            // Opacity defaults to 0.25 and becomes the alpha byte: 0.25 * 255 = 63.75, truncated
            // to 63, gives 0x3F000000. A result of 0 falls back to TEXT_BACKGROUND_COLOR.
            float backgroundOpacity = CLIENT.field_1690.method_19343(0.25F);
            int backgroundColor = (int) (backgroundOpacity * 255.0F) << 24;
            // When method_21751 is false, the label is drawn twice: first with colour 553648127
            // and the background in field_33994 mode, then with colour -1 and no background in
            // field_33993 mode. Otherwise only the first draw runs, using field_33993.
            boolean showSeeThrough = !player.method_21751();
            textRenderer.method_30882(
                display.labelText(),
                x,
                verticalOffset,
                553648127,
                false,
                positionMatrix,
                vertexConsumers,
                showSeeThrough ? class_327.class_6415.field_33994 : class_327.class_6415.field_33993,
                backgroundColor == 0 ? TEXT_BACKGROUND_COLOR : backgroundColor,
                light
            );

            if (showSeeThrough) {
                textRenderer.method_30882(
                    display.labelText(),
                    x,
                    verticalOffset,
                    -1,
                    false,
                    positionMatrix,
                    vertexConsumers,
                    class_327.class_6415.field_33993,
                    0,
                    light
                );
            }
        } finally {
            matrices.method_22909();
        }
    }

    private static void renderQueuedTierLabel(
        Object renderLabelContext,
        class_4587 matrices,
        Object renderQueue,
        Object cameraState
    ) {
        // If any render object is missing, nothing is drawn.
        if (renderLabelContext == null || matrices == null || renderQueue == null || cameraState == null) {
            return;
        }

        String resolvedPlayerName = CompatBridgeFactory.client().resolvePlayerName(renderLabelContext);
        if (resolvedPlayerName == null || shouldSkipLocalQueuedLabel(renderLabelContext, resolvedPlayerName)) {
            return;
        }

        TierDisplayResolver.Result display = TierDisplayResolver.resolve(resolvedPlayerName);
        if (!display.hasRenderableContent() || display.labelText() == null) {
            return;
        }

        // Each bridge lookup takes a default for values it cannot read: a null position, light
        // 0x00F000F0, not sneaking, and distance 0.
        class_243 nameLabelPos = CompatBridgeFactory.client().resolveNameLabelPos(renderLabelContext, null);
        int light = CompatBridgeFactory.client().resolvePackedLight(renderLabelContext, 0x00F000F0);
        boolean notSneaking = !CompatBridgeFactory.client().resolveSneaking(renderLabelContext, false);
        double squaredDistanceToCamera =
            CompatBridgeFactory.client().resolveSquaredDistanceToCamera(renderLabelContext, 0.0D);
        // deadmau5, in any case, is lifted 20 units and everyone else 10.
        int yOffset = "deadmau5".equalsIgnoreCase(resolvedPlayerName) ? DEADMAU5_Y_OFFSET : ABOVE_NAMEPLATE_Y_OFFSET;

        submitQueuedLabel(
            renderQueue,
            matrices,
            nameLabelPos,
            yOffset,
            display.labelText(),
            notSneaking,
            light,
            squaredDistanceToCamera,
            cameraState
        );
    }

    /**
     * Entity ids are compared first, where Integer.MIN_VALUE is the bridge's default when no id is
     * read. If the ids differ, the check falls through to a case-insensitive match on the local
     * player's resolved name. A match on either skips the label under the same conditions as the
     * direct path.
     */
    private static boolean shouldSkipLocalQueuedLabel(Object renderLabelContext, String resolvedPlayerName) {
        if (CLIENT.field_1724 == null) {
            return false;
        }

        int localPlayerId = CLIENT.field_1724.method_5628();
        int renderEntityId = CompatBridgeFactory.client().resolveEntityId(renderLabelContext, Integer.MIN_VALUE);
        if (renderEntityId == localPlayerId) {
            return CLIENT.field_1690.method_31044().method_31034() || !ModConfig.shouldShowOwnNametag();
        }

        String localPlayerName = PlayerNameResolver.resolvePlayerName(CLIENT.field_1724);
        return localPlayerName != null
            && localPlayerName.equalsIgnoreCase(resolvedPlayerName)
            && (CLIENT.field_1690.method_31044().method_31034() || !ModConfig.shouldShowOwnNametag());
    }

    // Finds the queue's submitLabel method by its signature and invokes it reflectively.
    private static void submitQueuedLabel(
        Object renderQueue,
        class_4587 matrices,
        class_243 nameLabelPos,
        int yOffset,
        class_2561 label,
        boolean notSneaking,
        int light,
        double squaredDistanceToCamera,
        Object cameraState
    ) {
        // Looks for a public method named submitLabel with eight parameters whose types match the
        // arguments. Parameter 1, the position, is not checked, and the last parameter must accept
        // the camera object. Only the first match is invoked, and the method returns right after
        // it whether or not the call succeeded.
        for (Method method : renderQueue.getClass().getMethods()) {
            Class<?>[] params = method.getParameterTypes();
            if (!method.getName().equals("submitLabel")
                || params.length != 8
                || params[0] != class_4587.class
                || params[2] != int.class
                || params[3] != class_2561.class
                || params[4] != boolean.class
                || params[5] != int.class
                || params[6] != double.class
                || !params[7].isInstance(cameraState)) {
                continue;
            }

            // A ReflectiveOperationException from the call is ignored, so a failed submit leaves
            // this label undrawn for that call.
            try {
                method.invoke(
                    renderQueue,
                    matrices,
                    nameLabelPos,
                    yOffset,
                    label,
                    notSneaking,
                    light,
                    squaredDistanceToCamera,
                    cameraState
                );
            } catch (ReflectiveOperationException ignored) {
            }
            return;
        }
    }
}
