// Stand-in for Minecraft's PlayerEntity (intermediary class_1657), not Minecraft's code.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_1657 extends class_1309 {
    private final GameProfile profile;

    public class_1657(class_1937 world, GameProfile profile) {
        super(class_1299.PLAYER, world, 1.8f);
        this.profile = profile;
        this.name = class_2561.method_43470(profile.getName());
    }

    /** getGameProfile */
    public GameProfile method_7334() {
        return profile;
    }

    /** getDisplayName */
    @Override
    public class_2561 method_5476() {
        // A copy of the name; Minecraft adds team decoration.
        return method_5477().method_27661();
    }
}
