// Stand-in for Minecraft's EntityRenderDispatcher (intermediary class_898), not Minecraft's code: the
// camera is at the local player.
package net.minecraft;

import org.joml.Quaternionf;

public class class_898 {
    /** getSquaredDistanceToCamera */
    public double method_23168(class_1297 entity) {
        class_243 camera = class_310.method_1551().field_1724.method_19538();
        class_243 pos = entity.method_19538();
        double dx = pos.field_1352 - camera.field_1352;
        double dy = pos.field_1351 - camera.field_1351;
        double dz = pos.field_1350 - camera.field_1350;
        return dx * dx + dy * dy + dz * dz;
    }

    /** getRotation */
    public Quaternionf method_24197() {
        return new Quaternionf();
    }
}
