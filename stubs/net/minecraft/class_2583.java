// Stand-in for Minecraft's Style (intermediary class_2583), not Minecraft's code: a colour or none.
package net.minecraft;

public record class_2583(Integer color) {
    public static final class_2583 EMPTY = new class_2583(null);

    /** withColor */
    public class_2583 method_36139(int rgb) {
        return new class_2583(rgb);
    }

    class_2583 inherit(class_2583 parent) {
        return color != null ? this : parent;
    }
}
