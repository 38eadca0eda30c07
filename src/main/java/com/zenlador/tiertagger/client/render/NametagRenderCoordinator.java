/*
 * Holds global static state that chooses between the vanilla path, which puts tier text into
 * display names and text displays, and a fallback label drawn by the state-render hooks. Supported
 * vanilla-style paths stamp the player with a timestamp through markSupportedRenderPath. Each
 * state render then calls observeRenderedPlayer, which consumes that stamp and runs a hysteresis.
 * Six consecutive eligible samples with no fresh stamp, together with a corroborating signal, turn
 * fallback on. Once fallback is on, three consecutive samples where vanilla fired or the signal is
 * absent turn it off. A configured mode can force either result, and the should* queries read the
 * outcome.
 */
package com.zenlador.tiertagger.client.render;

import com.zenlador.tiertagger.PakTiersModul;
import com.zenlador.tiertagger.config.ModConfig;
import com.zenlador.tiertagger.version.compat.CompatBridgeFactory;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_270;
import net.minecraft.class_310;
import net.minecraft.class_742;
import net.minecraft.class_9064;

/**
 * Coordinates dual-path tier label rendering.
 */
@Environment(EnvType.CLIENT)
public final class NametagRenderCoordinator {

    private static final int FALLBACK_ENTRY_STREAK = 6; // Start fallback after 6 consecutive missing marker samples
    // Once fallback is active, 3 consecutive samples without fallback evidence return to vanilla
    private static final int FALLBACK_EXIT_STREAK = 3;

    /**
     * A stamp older than this counts as absent: a stamp made at t=1000 ms and read at 1140 counts
     * as fired, but read at 1200 it does not.
     */
    private static final long VANILLA_MARKER_WINDOW_MS = 150L;
    private static final long DEBUG_LOG_INTERVAL_MS = 2000L;

    /**
     * Keyed by player UUID; the entry is removed when read, so each stamp counts toward at most
     * one observation.
     */
    private static final Map<UUID, Long> SUPPORTED_RENDER_MARKERS = new ConcurrentHashMap<>();
    /**
     * Holds the last time each debug key was written, used by debugLog to space out repeated
     * lines.
     */
    private static final Map<String, Long> DEBUG_LOG_MARKERS = new ConcurrentHashMap<>();

    /**
     * The mode and both streaks are shared by all players, so samples from different players add
     * to the same counters.
     */
    private static volatile boolean fallbackActive = false;
    private static volatile int noVanillaStreak = 0;
    private static volatile int fallbackExitStreak = 0;

    private NametagRenderCoordinator() {
    }

    public static void logStartupMode() {
        if (!ModConfig.isDebugMode()) {
            return;
        }
        PakTiersModul.LOGGER.info(
                "[Nametag] Startup mode={} entryStreak={} exitStreak={}",
                getConfiguredMode().name(),
                FALLBACK_ENTRY_STREAK,
                FALLBACK_EXIT_STREAK
        );
    }

    /**
     * Logs only and sets no marker, and it also skips players whose result has nothing to render.
     */
    public static void markDisplayNamePathFired(class_1657 player, TierDisplayResolver.Result result) {
        if (!ModConfig.isDebugMode() || player == null || !result.hasRenderableContent()) return;
        debugLog("display-name-" + player.method_5667(), "DISPLAY_NAME_PATH_FIRED", player, result, null);
    }

    /**
     * Stamps the marker first so that the observation counts it even when debug logging is off.
     */
    public static void markLegacyRenderLabelFired(class_1657 player) {
        if (player == null) return;
        markSupportedRenderPath(player);
        if (ModConfig.isDebugMode()) {
            debugLog("legacy-label-" + player.method_5667(), "LEGACY_RENDER_LABEL_FIRED", player, null, null);
        }
    }

    public static void markTextDisplayPathFired(class_1657 player) {
        if (player == null) return;
        markSupportedRenderPath(player);
        if (ModConfig.isDebugMode()) {
            debugLog("text-display-path-" + player.method_5667(), "TEXT_DISPLAY_PATH_FIRED", player, null, null);
        }
    }

    /**
     * The own-nametag setting is checked first; after that, any player may be changed outside
     * fallback, and during fallback only the local player accepted by isLocalThirdPersonPlayer.
     */
    public static boolean shouldMutateDisplayName(class_1657 player) {
        if (isLocalPlayer(player) && !ModConfig.shouldShowOwnNametag()) {
            return false;
        }
        return !isFallbackRenderingActive() || isLocalThirdPersonPlayer(player);
    }

    public static boolean shouldRenderVanillaTierLabel() {
        return !isFallbackRenderingActive();
    }

    public static boolean shouldRenderFallbackLabel() {
        return isFallbackRenderingActive();
    }

    public static String getActiveModeLabel() {
        return isFallbackRenderingActive() ? "fallback" : "vanilla";
    }

    /**
     * Integer.MIN_VALUE is the bridge's "no id" default, so a real entity with that id could not
     * be resolved; a null world also gives null.
     */
    public static class_742 resolvePlayerFromRenderContext(Object renderContext) {
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null) {
            return null;
        }

        int entityId = CompatBridgeFactory.client().resolveEntityId(renderContext, Integer.MIN_VALUE);
        if (entityId == Integer.MIN_VALUE) {
            return null;
        }

        class_1297 entity = client.field_1687.method_8469(entityId);
        return entity instanceof class_742 resolvedPlayer ? resolvedPlayer : null;
    }

    /**
     * The cache-state lines are only debug output; the mode decision starts below and uses the
     * result again in the eligibility check.
     */
    public static void observeRenderedPlayer(class_742 player, TierDisplayResolver.Result result, float tickDelta) {
        if (!ModConfig.isEnabled() || player == null) {
            return;
        }

        if (ModConfig.isDebugMode() && isPotentialVisibleRemotePlayer(player)) {
            if (result.cacheState().isTransitional()) {
                debugLog("cache-transitional-" + player.method_5667(), "CACHE_COLD_OR_WARMING", player, result, null);
            } else if (result.cacheState() == TierDisplayResolver.CacheState.HIT) {
                debugLog("cache-hit-" + player.method_5667(), "CACHE_HIT", player, result, null);
            } else if (result.cacheState() == TierDisplayResolver.CacheState.MISS) {
                debugLog("cache-miss-" + player.method_5667(), "CACHE_MISS", player, result, null);
            }
        }

        RenderMode configuredMode = getConfiguredMode();
        // Forcing fallback sets the flag but keeps both streaks, so if the mode later returns to
        // AUTO, fallback stays on until the exit rule clears it.
        if (configuredMode == RenderMode.FORCE_FALLBACK) {
            fallbackActive = true;
            return;
        }
        if (configuredMode == RenderMode.FORCE_VANILLA) {
            fallbackActive = false;
            noVanillaStreak = 0;
            fallbackExitStreak = 0;
            return;
        }

        // Ineligible samples leave both streaks and any pending stamp unchanged.
        if (!isEligibleVisibleSample(player, result)) {
            return;
        }

        // The stamp is removed on every eligible sample, so a path must fire again before each
        // observation to keep counting as vanilla.
        boolean vanillaPathFired = consumeSupportedRenderMarker(player);
        boolean corroboratingSignal = hasCorroboratingSignal(player, tickDelta);

        if (!fallbackActive) {
            if (vanillaPathFired) {
                noVanillaStreak = 0;
                fallbackExitStreak = 0;
                return;
            }

            noVanillaStreak++;
            if (ModConfig.isDebugMode()) {
                debugLog("no-fire-streak", "NO_FIRE_STREAK=" + noVanillaStreak, player, result, null);
            }

            // Both conditions must hold on the same sample: with no signal the streak keeps
            // growing past 6, and fallback turns on at the first later sample that has a signal.
            if (noVanillaStreak >= FALLBACK_ENTRY_STREAK && corroboratingSignal) {
                fallbackActive = true;
                fallbackExitStreak = 0;
                if (ModConfig.isDebugMode()) {
                    debugLog("fallback-enter", "FALLBACK_MODE_ENTERED", player, result, corroboratingReason(player, tickDelta));
                }
            }
            return;
        }

        // For example, samples of vanilla fired, no signal, then vanilla fired again reach 3 and
        // exit; a sample with no stamp but a signal in between resets the count at the end of the
        // method.
        if (vanillaPathFired || !corroboratingSignal) {
            fallbackExitStreak++;
            if (fallbackExitStreak >= FALLBACK_EXIT_STREAK) {
                fallbackActive = false;
                noVanillaStreak = 0;
                fallbackExitStreak = 0;
                if (ModConfig.isDebugMode()) {
                    String reason = vanillaPathFired ? "VANILLA_PATH_RESUMED" : "CORROBORATING_SIGNAL_MISSING";
                    debugLog("fallback-exit", "FALLBACK_MODE_EXITED", player, result, reason);
                    debugLog("returned-to-vanilla", "RETURNED_TO_VANILLA", player, result, reason);
                }
            }
            return;
        }

        fallbackExitStreak = 0;
    }

    /**
     * A forced mode overrides the fallbackActive flag, which only AUTO mode reads.
     */
    private static boolean isFallbackRenderingActive() {
        RenderMode mode = getConfiguredMode();
        if (mode == RenderMode.FORCE_FALLBACK) {
            return true;
        }
        if (mode == RenderMode.FORCE_VANILLA) {
            return false;
        }
        return fallbackActive;
    }

    /**
     * Trimmed and matched case-insensitively, so " force_vanilla " gives FORCE_VANILLA; null or
     * any unknown text falls back to AUTO.
     */
    private static RenderMode getConfiguredMode() {
        String configured = ModConfig.getNametagRenderMode();
        if (configured == null) {
            return RenderMode.AUTO;
        }
        try {
            return RenderMode.valueOf(configured.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return RenderMode.AUTO;
        }
    }

    /**
     * Players whose tier is still loading, or who have nothing to render, never move the streaks.
     */
    private static boolean isEligibleVisibleSample(class_742 player, TierDisplayResolver.Result result) {
        if (!isPotentialVisibleRemotePlayer(player)) {
            return false;
        }
        return result != null
                && result.resolvedPlayerName() != null
                && result.hasRenderableContent()
                && !result.cacheState().isTransitional();
    }

    /**
     * The local player is excluded, along with players for whom method_7325 is true or method_5756
     * reports them for the local player.
     */
    private static boolean isPotentialVisibleRemotePlayer(class_742 player) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || player == client.field_1724 || player.method_7325()) {
            return false;
        }
        if (player.method_5756(client.field_1724)) {
            return false;
        }
        // Squared distance limits; sneaking players use the shorter range
        double maxDistance = player.method_21751() ? 1024.0D : 4096.0D;
        return client.method_1561().method_23168(player) < maxDistance;
    }

    private static boolean isLocalThirdPersonPlayer(class_1657 player) {
        if (!isLocalPlayer(player)) {
            return false;
        }
        class_310 client = class_310.method_1551();
        return !client.field_1690.method_31044().method_31034();
    }

    private static boolean isLocalPlayer(class_1657 player) {
        if (player == null) {
            return false;
        }
        class_310 client = class_310.method_1551();
        return client.field_1724 != null && player == client.field_1724;
    }

    /**
     * A newer stamp replaces any stamp not yet read for that player.
     */
    private static void markSupportedRenderPath(class_1657 player) {
        SUPPORTED_RENDER_MARKERS.put(player.method_5667(), System.currentTimeMillis());
    }

    private static boolean consumeSupportedRenderMarker(class_1657 player) {
        Long markerTime = SUPPORTED_RENDER_MARKERS.remove(player.method_5667());
        return markerTime != null
                && System.currentTimeMillis() - markerTime <= VANILLA_MARKER_WINDOW_MS;
    }

    /**
     * Both checks always run, even when the first is true, so each can write its own debug line.
     */
    private static boolean hasCorroboratingSignal(class_742 player, float tickDelta) {
        boolean suppressedTeamVisibility = hasSuppressedTeamVisibility(player);
        boolean nearbyTextDisplay = hasNearbyTextDisplay(player, tickDelta);
        if (ModConfig.isDebugMode()) {
            if (suppressedTeamVisibility) {
                debugLog("team-visibility-" + player.method_5667(), "TEAM_VISIBILITY_SUPPRESSED", player, null, null);
            }
            if (nearbyTextDisplay) {
                debugLog("text-display-" + player.method_5667(), "TEXT_DISPLAY_TRACKED", player, null, null);
            }
        }
        return suppressedTeamVisibility || nearbyTextDisplay;
    }

    /**
     * Repeats both checks only to build the text for the debug line when fallback turns on.
     */
    private static String corroboratingReason(class_742 player, float tickDelta) {
        boolean suppressedTeamVisibility = hasSuppressedTeamVisibility(player);
        boolean nearbyTextDisplay = hasNearbyTextDisplay(player, tickDelta);
        if (suppressedTeamVisibility && nearbyTextDisplay) {
            return "TEAM_VISIBILITY_SUPPRESSED+TEXT_DISPLAY_TRACKED";
        }
        if (suppressedTeamVisibility) {
            return "TEAM_VISIBILITY_SUPPRESSED";
        }
        if (nearbyTextDisplay) {
            return "TEXT_DISPLAY_TRACKED";
        }
        return "NO_CORROBORATING_SIGNAL";
    }

    /**
     * Counts as a signal only when the player's team visibility rule equals
     * class_270.class_272.field_1443; players with no team never match.
     */
    private static boolean hasSuppressedTeamVisibility(class_742 player) {
        class_270 team = player.method_5781();
        return team != null && team.method_1201() == class_270.class_272.field_1443;
    }

    private static boolean hasNearbyTextDisplay(class_742 player, float tickDelta) {
        if (player.method_37908() == null) {
            return false;
        }

        // Uses the attachment point from method_56072 if there is one; otherwise it uses the
        // position plus height plus 0.5, so a player at y=64 with height 1.8 gives y=66.3.
        class_243 relativeNameTagPoint = player.method_56072()
                .method_55675(class_9064.field_47745, 0, player.method_5705(tickDelta));
        class_243 worldNameTagPoint = relativeNameTagPoint == null
                ? player.method_19538().method_1031(0.0D, player.method_17682() + 0.5D, 0.0D)
                : player.method_19538().method_1019(relativeNameTagPoint);

        // Searches a 1.5-sized box around that point for entities of type class_1299.field_42457,
        // leaving out the player itself.
        class_238 searchBox = class_238.method_30048(worldNameTagPoint, 1.5D, 1.5D, 1.5D);
        return !player.method_37908()
                .method_8333(player, searchBox, entity -> entity.method_5864() == class_1299.field_42457)
                .isEmpty();
    }

    /**
     * Throttled per key, so a key logged at 1000 ms is skipped at 2500 and logged again at 3000;
     * different keys do not block each other.
     */
    private static void debugLog(String key, String marker, class_1657 player, TierDisplayResolver.Result result, String extra) {
        long now = System.currentTimeMillis();
        Long lastLogged = DEBUG_LOG_MARKERS.get(key);
        if (lastLogged != null && now - lastLogged < DEBUG_LOG_INTERVAL_MS) {
            return;
        }
        DEBUG_LOG_MARKERS.put(key, now);

        StringBuilder message = new StringBuilder("[Nametag] ").append(marker);
        if (player != null) {
            message.append(" player=").append(player.method_5477().getString());
        }
        if (result != null) {
            message.append(" cache=").append(result.cacheState().name())
                    .append(" reason=").append(result.debugReason());
        }
        if (extra != null && !extra.isBlank()) {
            message.append(" extra=").append(extra);
        }
        // The label shows the effective mode after forced modes are applied, not just the
        // fallbackActive flag.
        message.append(" mode=").append(getActiveModeLabel());
        PakTiersModul.LOGGER.info(message.toString());
    }

    @Environment(EnvType.CLIENT)
    public enum RenderMode {
        AUTO,
        FORCE_VANILLA,
        FORCE_FALLBACK
    }
}
