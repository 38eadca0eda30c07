// Stand-in for Minecraft's OrderedRenderCommandQueue (intermediary class_11659, 1.21.9 and later), not
// Minecraft's code: prints each label submitted.
package net.minecraft;

public class class_11659 {
    public void submitLabel(class_4587 matrices, class_243 nameLabelPos, int yOffset, class_2561 label, boolean notSneaking,
                            int light, double squaredDistanceToCamera, class_12075 cameraState) {
        class_310.method_1551().show("submitLabel \"" + label.getString() + "\" at " + nameLabelPos + " y " + yOffset
                + " notSneaking " + notSneaking + " light " + Integer.toHexString(light)
                + " distance " + squaredDistanceToCamera);
    }
}
