// Stand-in for Minecraft's TextRenderer (intermediary class_327), not Minecraft's code: every glyph is
// 6 wide, and each draw call is printed.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

public class class_327 {
    private static final int GLYPH_WIDTH = 6;

    /** TextLayerType */
    public enum class_6415 {
        /** NORMAL */
        field_33993,
        /** SEE_THROUGH */
        field_33994
    }

    /** getWidth */
    public int method_27525(class_2561 text) {
        return getWidth(text.method_30937());
    }

    public int getWidth(class_5481 text) {
        int[] width = {0};
        text.accept((index, style, codePoint) -> {
            width[0] += GLYPH_WIDTH;
            return true;
        });
        return width[0];
    }

    /** draw */
    public void method_30882(class_2561 text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                             class_4597 vertexConsumers, class_6415 layerType, int backgroundColor, int light) {
        String layer = layerType == class_6415.field_33994 ? "see-through" : "normal";
        class_310.method_1551().show("label \"" + text.getString() + "\" " + layer + " at " + x + "," + y);
    }

    /** wrapLines: the stand-in breaks lines at line breaks only */
    public List<class_5481> wrapLines(class_2561 text, int width) {
        List<class_5481> lines = new ArrayList<>();
        for (String line : text.getString().split("\n", -1)) {
            lines.add(class_2561.method_43470(line).method_30937());
        }
        return lines;
    }
}
