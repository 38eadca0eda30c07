package com.zenlador.tiertagger.cache;

import com.zenlador.tiertagger.api.TierListAPI;

/**
 * Per-player lookups in the overall tier list; case is ignored.
 */
public final class TierCache {
    private TierCache() {
    }

    public static TierListAPI.PlayerTierData getTierData(String playerName) {
        return OverallCache.getPlayer(playerName);
    }

    public static boolean hasPlayer(String playerName) {
        return getTierData(playerName) != null;
    }
}
