// Stand-in for Minecraft's Box (intermediary class_238), not Minecraft's code.
package net.minecraft;

public class class_238 {
    private final class_243 min;
    private final class_243 max;

    public class_238(class_243 min, class_243 max) {
        this.min = min;
        this.max = max;
    }

    /** of: a box of those sizes centred on the point */
    public static class_238 method_30048(class_243 center, double dx, double dy, double dz) {
        return new class_238(center.method_1031(-dx / 2, -dy / 2, -dz / 2), center.method_1031(dx / 2, dy / 2, dz / 2));
    }

    public boolean intersects(class_238 other) {
        return min.field_1352 <= other.max.field_1352 && max.field_1352 >= other.min.field_1352
                && min.field_1351 <= other.max.field_1351 && max.field_1351 >= other.min.field_1351
                && min.field_1350 <= other.max.field_1350 && max.field_1350 >= other.min.field_1350;
    }
}
