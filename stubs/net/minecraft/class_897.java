// Stand-in for Minecraft's EntityRenderer (intermediary class_897), not Minecraft's code: the name label
// in its two forms, drawn directly (1.21.2 to 1.21.8) or submitted to the command queue (1.21.9 and later).
package net.minecraft;

public class class_897 {
    private static final int FULL_BRIGHT = 0x00F000F0;

    /** renderLabelIfPresent, 1.21.2 to 1.21.8 */
    protected void method_3926(class_10017 state, class_2561 text, class_4587 matrices, class_4597 vertexConsumers, int light) {
        class_327 textRenderer = class_310.method_1551().field_1772;
        textRenderer.method_30882(text, -textRenderer.method_27525(text) / 2f, 0, -1, false,
                matrices.method_23760().method_23761(), vertexConsumers, class_327.class_6415.field_33993, 0, light);
    }

    /** renderLabelIfPresent, 1.21.9 and later */
    protected void method_3926(class_10017 state, class_4587 matrices, class_11659 queue, class_12075 cameraState) {
        queue.submitLabel(matrices, state.field_53338, 0, state.field_53337, !state.field_53334, FULL_BRIGHT,
                state.field_53332, cameraState);
    }
}
