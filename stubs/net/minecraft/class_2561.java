// Stand-in for Minecraft's Text (intermediary class_2561), not Minecraft's code: only what the mod calls.
package net.minecraft;

public interface class_2561 {
    String getString();

    /** copy */
    class_5250 method_27661();

    /** asOrderedText */
    class_5481 method_30937();

    /** literal */
    static class_5250 method_43470(String text) {
        return new class_5250(text);
    }

    /** empty */
    static class_5250 method_43473() {
        return new class_5250("");
    }
}
