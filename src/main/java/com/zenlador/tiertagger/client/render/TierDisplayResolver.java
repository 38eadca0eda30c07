/*
 * Builds the label shown beside a player's name from a special role and cached tier data. A player
 * or a raw name is first normalized through PlayerNameResolver. The role and the tier data are
 * then looked up for that name, and the tier data is narrowed to one tier and gamemode pair chosen
 * by config. Role tag, tier text and an optional gamemode icon are joined into one text. The
 * Result also carries a cache state that explains the lookup outcome, plus prefix and suffix
 * copies of the label joined by a grey " | " separator.
 */
package com.zenlador.tiertagger.client.render;

import com.zenlador.tiertagger.api.TierListAPI;
import com.zenlador.tiertagger.cache.OverallCache;
import com.zenlador.tiertagger.cache.TierCache;
import com.zenlador.tiertagger.client.util.PlayerNameResolver;
import com.zenlador.tiertagger.config.ModConfig;
import com.zenlador.tiertagger.config.SpecialRoles;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

@Environment(EnvType.CLIENT)
public final class TierDisplayResolver {
    /**
     * Plain RGB grey with no alpha byte, used only for the separator.
     */
    private static final int SEPARATOR_COLOR = 0x808080;

    private TierDisplayResolver() {
    }

    /**
     * A null player returns the NAME_UNRESOLVED result. Otherwise the name is resolved here and
     * resolved again by the string overload.
     */
    public static Result resolve(class_1657 player) throws NumberFormatException {
        if (player == null) {
            return Result.unresolved();
        }

        return resolve(PlayerNameResolver.resolvePlayerName(player));
    }

    /**
     * Role and tier are looked up independently, so a player can get a role tag, a tier, both, or
     * neither. Neither returns an empty result that still keeps the name and cache state.
     */
    public static Result resolve(String rawPlayerName) throws NumberFormatException {
        String resolvedPlayerName = PlayerNameResolver.resolvePlayerName(rawPlayerName);
        if (resolvedPlayerName == null) {
            return Result.unresolved();
        }

        String role = SpecialRoles.getRole(resolvedPlayerName);
        TierListAPI.PlayerTierData tierData = TierCache.getTierData(resolvedPlayerName);
        DisplaySelection selection = resolveSelection(tierData);
        CacheState cacheState = resolveCacheState(tierData, selection);

        // A role adds its coloured tag plus a trailing space, which keeps it apart from any tier
        // text appended next.
        class_5250 labelText = class_2561.method_43473();
        boolean hasRole = false;
        boolean hasTier = false;

        if (role != null) {
            hasRole = true;
            labelText = labelText
                .method_27661()
                .method_10852(
                    class_2561.method_43470(SpecialRoles.getRoleTag(role))
                        .method_27694(style -> style.method_36139(SpecialRoles.getRoleColor(role)))
                )
                .method_27661()
                .method_10852(class_2561.method_43470(" "));
        }

        if (selection != null) {
            hasTier = true;
            labelText = appendTierDisplay(labelText, selection);
        }

        if (!hasRole && !hasTier) {
            return Result.empty(resolvedPlayerName, cacheState);
        }

        // For label "X" the prefix reads "X | " and the suffix " | X"; both reuse the same
        // separator.
        class_2561 separator = class_2561.method_43470(" | ").method_27694(style -> style.method_36139(SEPARATOR_COLOR));
        class_2561 inlinePrefix = class_2561.method_43473()
            .method_10852(labelText)
            .method_10852(separator);
        class_2561 inlineSuffix = class_2561.method_43473()
            .method_10852(separator)
            .method_10852(labelText);

        return new Result(
            resolvedPlayerName,
            cacheState,
            labelText,
            inlinePrefix,
            inlineSuffix,
            hasRole,
            hasTier,
            debugReason(cacheState, hasRole, hasTier)
        );
    }

    /**
     * Present tier data gives HIT, or UNRANKED when no selection came from it. Without data: COLD
     * if OverallCache is uninitialized, WARMING if it is initialized with size 0 and last refresh
     * 0, and MISS otherwise. For example, size 0 with a nonzero refresh time gives MISS.
     */
    private static CacheState resolveCacheState(TierListAPI.PlayerTierData tierData, DisplaySelection selection) {
        if (tierData != null) {
            return selection == null ? CacheState.UNRANKED : CacheState.HIT;
        }

        if (!OverallCache.isInitialized()) {
            return CacheState.COLD;
        }

        if (OverallCache.getCacheSize() == 0 && OverallCache.getLastRefreshTime() == 0L) {
            return CacheState.WARMING;
        }

        return CacheState.MISS;
    }

    /**
     * With show-highest-tier, the highest tier is used unless it is "Unranked" or has no gamemode.
     * Otherwise only the configured gamemode counts. A retired gamemode prepends "R", so "T2"
     * becomes "RT2".
     */
    private static DisplaySelection resolveSelection(TierListAPI.PlayerTierData tierData) throws NumberFormatException {
        if (tierData == null) {
            return null;
        }

        if (ModConfig.shouldShowHighestTier()) {
            String tier = tierData.getHighestTier();
            String gamemode = tierData.getHighestTierGamemode();
            if (tier.equals("Unranked") || gamemode == null) {
                return null;
            }

            if (tierData.isRetired(gamemode)) {
                tier = "R" + tier;
            }
            return new DisplaySelection(tier, gamemode);
        }

        String selectedGamemode = ModConfig.getSelectedGamemode();
        if (!tierData.hasTierForGamemode(selectedGamemode)) {
            return null;
        }

        String tier = tierData.getTierForGamemode(selectedGamemode);
        if (tierData.isRetired(selectedGamemode)) {
            tier = "R" + tier;
        }
        return new DisplaySelection(tier, selectedGamemode);
    }

    /**
     * Colours are keyed by the final tier string, including any "R" prefix.
     */
    private static class_2561 createTierText(String tier) {
        if (ModConfig.isGradientEnabled(tier)) {
            return createGradientText(tier, ModConfig.getTierColor(tier), ModConfig.getGradientColor(tier));
        }

        int tierColor = ModConfig.getTierColor(tier);
        return class_2561.method_43470(tier).method_27694(style -> style.method_36139(tierColor));
    }

    /**
     * The icon is skipped when show-gamemode is off or the gamemode has no icon. Otherwise it goes
     * after the tier with a leading space when the tier position is right, and before it with a
     * trailing space when it is not.
     */
    private static class_5250 appendTierDisplay(class_5250 labelText, DisplaySelection selection) {
        class_2561 tierText = createTierText(selection.tier());
        if (!ModConfig.shouldShowGamemode()) {
            return labelText.method_27661().method_10852(tierText);
        }

        String icon = getGamemodeIcon(selection.gamemode());
        if (icon.isEmpty()) {
            return labelText.method_27661().method_10852(tierText);
        }

        if (ModConfig.isTierPositionRight()) {
            return labelText.method_27661().method_10852(tierText).method_10852(class_2561.method_43470(" " + icon));
        }

        return labelText.method_27661()
            .method_10852(class_2561.method_43470(icon + " "))
            .method_10852(tierText);
    }

    /**
     * Only role-only reasons carry the cache state, which shows why no tier came with the role.
     */
    private static String debugReason(CacheState cacheState, boolean hasRole, boolean hasTier) {
        if (hasRole && hasTier) {
            return "ROLE_AND_TIER";
        }
        if (hasRole) {
            return "ROLE_ONLY_" + cacheState.name();
        }
        if (hasTier) {
            return "TIER_ONLY";
        }
        return "NO_CONTENT_" + cacheState.name();
    }

    // Icons are private-use glyphs supplied by the mod's font.
    private static String getGamemodeIcon(String gamemode) {
        // Locale.ROOT lower-casing makes "UHC" and "uhc" match the same case. Unknown modes return
        // an empty string, which appendTierDisplay treats as no icon.
        return switch (gamemode.toLowerCase(Locale.ROOT)) {
            case "crystal", "cpvp" -> "\ue800";
            case "pot", "potion" -> "\ue802";
            case "nethpot", "netherite" -> "\ue803";
            case "uhc" -> "\ue804";
            case "axepvp", "axe" -> "\ue805";
            case "smpkit", "smp" -> "\ue806";
            case "macepvp", "mace" -> "\ue807";
            case "sword" -> "\ue801";
            case "diasmp" -> "\ue808";
            default -> "";
        };
    }

    /**
     * Text of length 0 or 1 takes startColor directly, which also avoids dividing by length - 1 =
     * 0.
     */
    private static class_2561 createGradientText(String text, int startColor, int endColor) {
        if (text.length() <= 1) {
            return class_2561.method_43470(text).method_27694(style -> style.method_36139(startColor));
        }

        class_5250 gradientText = class_2561.method_43473();
        int length = text.length();

        for (int i = 0; i < length; i++) {
            // The factor runs from 0 at the first character to exactly 1 at the last. For "ABC"
            // from 0xFF0000 to 0x0000FF, the middle factor 0.5 gives red 127.5 and blue 127.5,
            // both truncated to 127, so 0x7F007F.
            float factor = (float) i / (length - 1);

            int r1 = (startColor >> 16) & 0xFF;
            int g1 = (startColor >> 8) & 0xFF;
            int b1 = startColor & 0xFF;

            int r2 = (endColor >> 16) & 0xFF;
            int g2 = (endColor >> 8) & 0xFF;
            int b2 = endColor & 0xFF;

            int r = (int) (r1 + (r2 - r1) * factor);
            int g = (int) (g1 + (g2 - g1) * factor);
            int b = (int) (b1 + (b2 - b1) * factor);

            // Only 24 bits are rebuilt, so any alpha byte in the input colours is dropped.
            int interpolatedColor = (r << 16) | (g << 8) | b;

            gradientText = gradientText.method_27661()
                .method_10852(class_2561.method_43470(String.valueOf(text.charAt(i)))
                    .method_27694(style -> style.method_36139(interpolatedColor)));
        }

        return gradientText;
    }

    /**
     * Holds the tier, possibly "R"-prefixed, and the gamemode used to pick the icon.
     */
    @Environment(EnvType.CLIENT)
    private record DisplaySelection(String tier, String gamemode) {
    }

    @Environment(EnvType.CLIENT)
    public enum CacheState {
        NAME_UNRESOLVED,
        COLD,
        WARMING,
        HIT,
        MISS,
        UNRANKED;

        /**
         * True only for COLD and WARMING, which are the states resolveCacheState reaches when no
         * tier data was found and OverallCache is uninitialized, or initialized with no entries
         * and no refresh recorded.
         */
        public boolean isTransitional() {
            return this == COLD || this == WARMING;
        }
    }

    @Environment(EnvType.CLIENT)
    public static final class Result {
        private final String resolvedPlayerName;
        private final CacheState cacheState;
        private final class_2561 labelText;
        private final class_2561 inlinePrefix;
        private final class_2561 inlineSuffix;
        private final boolean hasRole;
        private final boolean hasTier;
        private final String debugReason;

        private Result(
            String resolvedPlayerName,
            CacheState cacheState,
            class_2561 labelText,
            class_2561 inlinePrefix,
            class_2561 inlineSuffix,
            boolean hasRole,
            boolean hasTier,
            String debugReason
        ) {
            this.resolvedPlayerName = resolvedPlayerName;
            this.cacheState = cacheState;
            this.labelText = labelText;
            this.inlinePrefix = inlinePrefix;
            this.inlineSuffix = inlineSuffix;
            this.hasRole = hasRole;
            this.hasTier = hasTier;
            this.debugReason = debugReason;
        }

        private static Result unresolved() {
            return new Result(null, CacheState.NAME_UNRESOLVED, null, null, null, false, false, "NAME_UNRESOLVED");
        }

        /**
         * Keeps the name and cache state so callers can tell why nothing is shown.
         */
        private static Result empty(String resolvedPlayerName, CacheState cacheState) {
            return new Result(resolvedPlayerName, cacheState, null, null, null, false, false, "NO_CONTENT_" + cacheState.name());
        }

        public String resolvedPlayerName() {
            return resolvedPlayerName;
        }

        public CacheState cacheState() {
            return cacheState;
        }

        public class_2561 labelText() {
            return labelText;
        }

        public class_2561 inlinePrefix() {
            return inlinePrefix;
        }

        public class_2561 inlineSuffix() {
            return inlineSuffix;
        }

        public boolean hasRenderableContent() {
            return labelText != null;
        }

        public boolean hasRole() {
            return hasRole;
        }

        public boolean hasTier() {
            return hasTier;
        }

        public String debugReason() {
            return debugReason;
        }
    }
}
