// Stand-in for Minecraft's OrderedText (intermediary class_5481), not Minecraft's code.
package net.minecraft;

@FunctionalInterface
public interface class_5481 {
    boolean accept(class_5224 visitor);

    /** concat */
    static class_5481 method_30742(class_5481 first, class_5481 second) {
        return visitor -> first.accept(visitor) && second.accept(visitor);
    }
}
