/*
 * Adds the tier to the lines of a text display entity when method_5854 yields a player. This works
 * on the line list the display produces after splitting its text. The first line whose plain text
 * contains the player's name gets the configured suffix or prefix, and its width and the block's
 * maximum width are raised by the affix width. The hook then marks the text-display path as fired
 * in NametagRenderCoordinator. That mark counts as vanilla-path evidence when the coordinator next
 * observes the player.
 */
package com.zenlador.tiertagger.client.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.zenlador.tiertagger.client.render.NametagRenderCoordinator;
import com.zenlador.tiertagger.client.render.TierDisplayResolver;
import com.zenlador.tiertagger.config.ModConfig;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_5481;
import net.minecraft.class_8113;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Adds the tier text to text display (hologram) lines mounted on players
 * that contain the player's name.
 */
@Mixin(class_8113.class_8123.class)
@Environment(EnvType.CLIENT)
public abstract class TextDisplayRendererMixin {

    @ModifyReturnValue(
            method = "splitLines(Lnet/minecraft/entity/decoration/DisplayEntity$TextDisplayEntity$LineSplitter;)Lnet/minecraft/entity/decoration/DisplayEntity$TextDisplayEntity$TextLines;",
            at = @At("RETURN"),
            require = 0
    )
    private class_8113.class_8123.class_8125 pak_addTierToMountedTextDisplays(class_8113.class_8123.class_8125 original) throws NumberFormatException {
        // A null split result is passed through untouched.
        if (original == null) return null;
        
        class_8113.class_8123 self = (class_8113.class_8123) (Object) this;

        if (!(self.method_5854() instanceof class_1657 player)) {
            return original;
        }

        class_310 client = class_310.method_1551();
        // Only the own-nametag setting is checked here; unlike the display-name path, fallback
        // mode does not stop this rewrite.
        if (!ModConfig.shouldShowOwnNametag() && client.field_1724 != null && player == client.field_1724) {
            return original;
        }

        TierDisplayResolver.Result display = TierDisplayResolver.resolve(player);
        if (!display.hasRenderableContent()) {
            return original;
        }

        String playerName = player.method_5820();
        List<class_8113.class_8123.class_8126> lines = original.comp_1247();
        boolean appendRight = ModConfig.isTierPositionRight();
        
        class_2561 affix = appendRight ? display.inlineSuffix() : display.inlinePrefix();
        if (affix == null) return original;
        
        // The width is measured once, outside the loop, and added to the original line width.
        int affixWidth = client.field_1772.method_27525(affix);
        
        // The line list is copied only when a line actually changes, so an unchanged result
        // returns the original object.
        List<class_8113.class_8123.class_8126> newLines = null;
        int newMaxWidth = original.comp_1248();
        
        // Only the first line containing the player's name is modified
        for (int i = 0; i < lines.size(); i++) {
            class_8113.class_8123.class_8126 line = lines.get(i);
            class_5481 orderedText = line.comp_1249();
            
            // This is a case-sensitive substring test, so a player named "Steve" also matches a
            // line reading "Steve2".
            String rawLine = orderedTextToString(orderedText);
            if (!rawLine.contains(playerName)) {
                continue;
            }

            class_5481 newText = appendRight 
                    ? class_5481.method_30742(line.comp_1249(), affix.method_30937())
                    : class_5481.method_30742(affix.method_30937(), line.comp_1249());
                    
            int newWidth = affixWidth + line.comp_1250();
            
            if (newLines == null) {
                newLines = new ArrayList<>(lines);
            }
            newLines.set(i, new class_8113.class_8123.class_8126(newText, newWidth));
            if (newWidth > newMaxWidth) {
                newMaxWidth = newWidth;
            }
            
            // This stamps the player in the coordinator, so an observation within its 150 ms
            // window counts as the vanilla path having fired.
            NametagRenderCoordinator.markTextDisplayPathFired(player);
            break;
        }

        return newLines == null ? original : new class_8113.class_8123.class_8125(newLines, newMaxWidth);
    }

    /**
     * The visitor returns true on every character so the whole text is walked; styles are dropped
     * and only code points are kept.
     */
    private static String orderedTextToString(class_5481 orderedText) {
        StringBuilder sb = new StringBuilder();
        orderedText.accept((index, style, codePoint) -> {
            sb.appendCodePoint(codePoint);
            return true;
        });
        return sb.toString();
    }
}
