// Stand-in for Minecraft's EntityAttachments (intermediary class_9066), not Minecraft's code: one name
// tag point, half a block above the entity.
package net.minecraft;

public class class_9066 {
    private final float height;

    class_9066(float height) {
        this.height = height;
    }

    /** getPointNullable */
    public class_243 method_55675(class_9064 type, int index, float yaw) {
        return type == class_9064.field_47745 && index == 0 ? new class_243(0, height + 0.5, 0) : null;
    }
}
