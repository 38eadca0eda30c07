// Stand-in for Minecraft's AbstractTeam (intermediary class_270), not Minecraft's code: a team with its
// nametag rule.
package net.minecraft;

public class class_270 {
    private final class_272 nameTagVisibilityRule;

    public class_270(class_272 nameTagVisibilityRule) {
        this.nameTagVisibilityRule = nameTagVisibilityRule;
    }

    /** getNameTagVisibilityRule */
    public class_272 method_1201() {
        return nameTagVisibilityRule;
    }

    /** VisibilityRule */
    public enum class_272 {
        /** NEVER */
        field_1443
    }
}
