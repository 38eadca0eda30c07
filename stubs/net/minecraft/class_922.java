// Stand-in for Minecraft's LivingEntityRenderer (intermediary class_922), not Minecraft's code: it fills
// a render state, names it only when hasLabel allows, and renders the label when the state is named.
// No model is drawn.
package net.minecraft;

public class class_922 extends class_897 {
    /** updateRenderState */
    public void method_62354(class_1297 entity, class_10017 state, float tickDelta) {
        state.field_53332 = class_310.method_1551().method_1561().method_23168(entity);
        state.field_53334 = entity.method_21751();
        state.field_53338 = entity.method_56072().method_55675(class_9064.field_47745, 0, entity.method_5705(tickDelta));
        state.field_53337 = entity instanceof class_1309 living && method_3921(living, state.field_53332)
                ? entity.method_5476()
                : null;
        if (state instanceof class_10055 playerState) {
            playerState.field_53528 = entity.method_5628();
            playerState.field_53529 = entity.method_5820();
        }
    }

    /** hasLabel: not for the local player, nor under a team that never shows nametags */
    protected boolean method_3921(class_1309 entity, double squaredDistanceToCamera) {
        class_270 team = entity.method_5781();
        return entity != class_310.method_1551().field_1724
                && (team == null || team.method_1201() != class_270.class_272.field_1443);
    }

    /** render, 1.21.2 to 1.21.8 */
    public void method_3936(class_10042 state, class_4587 matrices, class_4597 vertexConsumers, int light) {
        if (state.field_53337 != null) {
            method_3926(state, state.field_53337, matrices, vertexConsumers, light);
        }
    }

    /** render, 1.21.9 and later */
    public void method_3936(class_10042 state, class_4587 matrices, class_11659 queue, class_12075 cameraState) {
        if (state.field_53337 != null) {
            method_3926(state, matrices, queue, cameraState);
        }
    }
}
