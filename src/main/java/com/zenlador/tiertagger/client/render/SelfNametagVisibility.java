/*
 * Decides whether an entity's own nametag is revealed: the mod and its show-own-nametag setting
 * must both be on, and the entity must be the same object as client.field_1724.
 */
package com.zenlador.tiertagger.client.render;

import com.zenlador.tiertagger.config.ModConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class SelfNametagVisibility {
    private SelfNametagVisibility() {
    }

    public static boolean shouldRevealOwnNametag(class_1297 entity) {
        if (!ModConfig.isEnabled() || !ModConfig.shouldShowOwnNametag()) {
            return false;
        }

        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || entity != client.field_1724) {
            return false;
        }

        // Last gate: the tag is revealed only when method_31034 returns false.
        return !client.field_1690.method_31044().method_31034();
    }
}
