// Stand-in for Minecraft's GameOptions (intermediary class_315), not Minecraft's code.
package net.minecraft;

public class class_315 {
    public class_5498 perspective = class_5498.FIRST_PERSON;

    /** getPerspective */
    public class_5498 method_31044() {
        return perspective;
    }

    /** getTextBackgroundOpacity: the text background is for chat only, as the game's default is */
    public float method_19343(float fallback) {
        return fallback;
    }
}
