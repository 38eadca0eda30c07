// Stand-in for Minecraft's EntityType (intermediary class_1299), not Minecraft's code.
package net.minecraft;

public final class class_1299 {
    /** TEXT_DISPLAY */
    public static final class_1299 field_42457 = new class_1299();
    /** The stand-in's player type. */
    public static final class_1299 PLAYER = new class_1299();

    private class_1299() {
    }
}
