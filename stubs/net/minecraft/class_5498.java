// Stand-in for Minecraft's Perspective (intermediary class_5498), not Minecraft's code.
package net.minecraft;

public enum class_5498 {
    FIRST_PERSON,
    THIRD_PERSON_BACK;

    /** isFirstPerson */
    public boolean method_31034() {
        return this == FIRST_PERSON;
    }
}
