// Stand-in for Minecraft's DrawContext (intermediary class_332), not Minecraft's code: prints each text drawn.
package net.minecraft;

public class class_332 {
    /** drawText: returns the drawn width */
    public int method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        int width = textRenderer.method_27525(text);
        class_310.method_1551().show("text \"" + text.getString() + "\" at " + x + "," + y);
        return width;
    }
}
