// Stand-in for Minecraft's Vec3d (intermediary class_243), not Minecraft's code.
package net.minecraft;

public class class_243 {
    /** x */
    public final double field_1352;
    /** y */
    public final double field_1351;
    /** z */
    public final double field_1350;

    public class_243(double x, double y, double z) {
        field_1352 = x;
        field_1351 = y;
        field_1350 = z;
    }

    /** add */
    public class_243 method_1031(double x, double y, double z) {
        return new class_243(field_1352 + x, field_1351 + y, field_1350 + z);
    }

    /** add */
    public class_243 method_1019(class_243 vec) {
        return method_1031(vec.field_1352, vec.field_1351, vec.field_1350);
    }

    @Override
    public String toString() {
        return "(" + field_1352 + ", " + field_1351 + ", " + field_1350 + ")";
    }
}
