/*
 * Adds a tier badge to the front of incoming chat messages. Each message passed to the chat HUD's
 * addMessage is flattened to a plain string, and the first "<name>" token is taken as the sender.
 * That name is looked up through TierDisplayResolver, and the resolved inline prefix is prepended.
 * The message is returned unchanged when the mod is disabled, no sender token is found, the
 * resolver gives no usable prefix, or the prefix text already appears in the message.
 */
package com.zenlador.tiertagger.client.mixin;

import com.zenlador.tiertagger.client.render.TierDisplayResolver;
import com.zenlador.tiertagger.config.ModConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Prepends tier badges to vanilla chat messages.
 *
 * <p>The injector is optional so minor mapping drift cannot crash startup.
 *
 * <p>Messages that already contain the badge text are left unchanged.
 */
@Mixin(class_338.class)
@Environment(EnvType.CLIENT)
public final class ChatHudMixin {

    /**
     * Matches 1 to 16 letters, digits or underscores inside angle brackets; find() takes the first
     * match anywhere, so "<Steve> hi <Alex>" yields "Steve".
     */
    @Unique
    private static final Pattern VANILLA_CHAT_SENDER =
            Pattern.compile("<([A-Za-z0-9_]{1,16})>");

    @ModifyVariable(method = "addMessage(Lnet/minecraft/text/Text;)V", at = @At("HEAD"), argsOnly = true, ordinal = 0, require = 0)
    private class_2561 pak_addTierPrefix(class_2561 originalMessage) {
        if (!ModConfig.isEnabled()) {
            return originalMessage;
        }

        String senderName = extractSender(originalMessage);
        if (senderName == null) {
            return originalMessage;
        }

        TierDisplayResolver.Result result = TierDisplayResolver.resolve(senderName);
        if (result == null || !result.hasRenderableContent() || result.inlinePrefix() == null) {
            return originalMessage;
        }

        String renderedMessage = originalMessage.getString();
        String prefix = result.inlinePrefix().getString();
        // The comparison is on plain strings, so a badge with the same characters but different
        // styling counts as present; a blank prefix is rejected because it would add no visible
        // text.
        if (prefix.isBlank() || renderedMessage.startsWith(prefix) || renderedMessage.contains(prefix)) {
            return originalMessage;
        }

        // Chains the prefix and then the original message onto a fresh root text, so the original
        // styling stays as it was.
        return class_2561.method_43473().method_10852(result.inlinePrefix()).method_10852(originalMessage);
    }

    @Unique
    private static String extractSender(class_2561 message) {
        // Scans the whole flattened text, not just its start, so a bracketed name later in the
        // line can also be taken as the sender.
        Matcher matcher = VANILLA_CHAT_SENDER.matcher(message.getString());
        return matcher.find() ? matcher.group(1) : null;
    }
}
