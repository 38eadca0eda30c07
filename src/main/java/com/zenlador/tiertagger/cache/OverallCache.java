package com.zenlador.tiertagger.cache;

import com.zenlador.tiertagger.PakTiersModul;
import com.zenlador.tiertagger.api.TierListAPI;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Holds the overall tier list, refreshed in the background from the tier-list API.
 */
public final class OverallCache {
    private static final long REFRESH_INTERVAL_MINUTES = 5L;

    /**
     * Keys are lower-cased names. Replaced whole on each successful refresh.
     */
    private static volatile Map<String, TierListAPI.PlayerTierData> players = Map.of();
    private static volatile long lastRefreshTime = 0L;
    private static volatile ScheduledExecutorService scheduler;

    private OverallCache() {
    }

    /**
     * Refreshes at once in the background, then every five minutes.
     */
    public static synchronized void start() {
        if (scheduler != null) {
            return;
        }

        scheduler = Executors.newSingleThreadScheduledExecutor(task -> {
            Thread thread = new Thread(task, "Pak TierTagger tier refresh");
            thread.setDaemon(true);
            return thread;
        });
        scheduler.scheduleWithFixedDelay(OverallCache::refresh, 0L, REFRESH_INTERVAL_MINUTES, TimeUnit.MINUTES);
    }

    /**
     * A failed fetch is logged and the players already held stay.
     */
    public static void refresh() {
        try {
            Map<String, TierListAPI.PlayerTierData> fetched = new HashMap<>();
            for (TierListAPI.PlayerTierData player : TierListAPI.fetchOverall()) {
                if (player.getName() != null) {
                    fetched.put(player.getName().toLowerCase(Locale.ROOT), player);
                }
            }
            players = Map.copyOf(fetched);
            lastRefreshTime = System.currentTimeMillis();
            PakTiersModul.LOGGER.info("Refreshed tier list: {} players", fetched.size());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            PakTiersModul.LOGGER.warn("Failed to refresh tier list: {}", e.toString());
        }
    }

    public static TierListAPI.PlayerTierData getPlayer(String playerName) {
        return playerName == null ? null : players.get(playerName.toLowerCase(Locale.ROOT));
    }

    public static boolean isInitialized() {
        return scheduler != null;
    }

    public static int getCacheSize() {
        return players.size();
    }

    /**
     * Epoch milliseconds of the last successful refresh, 0 before any.
     */
    public static long getLastRefreshTime() {
        return lastRefreshTime;
    }
}
