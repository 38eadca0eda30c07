/*
 * Follows the CacheState that TierDisplayResolver reports for a name through four stages: before
 * the start, during a start whose first refresh fails, after a refresh that succeeds, and after
 * one that cannot reach the server. The class starts the mod itself, so its first check runs
 * before this class triggers any refresh.
 */
package com.zenlador.tiertagger;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlador.tiertagger.cache.OverallCache;
import com.zenlador.tiertagger.client.render.TierDisplayResolver;
import com.zenlador.tiertagger.client.render.TierDisplayResolver.CacheState;

import net.fabricmc.loader.impl.FabricLoaderImpl;

import org.junit.jupiter.api.Test;

class TierDataTest {
    private static CacheState state(String playerName) {
        return TierDisplayResolver.resolve(playerName).cacheState();
    }

    private static boolean refreshThreadWaits() {
        // True once a thread with the refresh thread's name is in TIMED_WAITING. The loop below
        // polls this at most 100 times, 50 ms apart.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(thread ->
                thread.getName().equals("Pak TierTagger tier refresh") && thread.getState() == Thread.State.TIMED_WAITING);
    }

    @Test
    void theCacheStatesFollowTheStartAndTheRefreshes() throws Exception {
        assertEquals(CacheState.COLD, state("Steve"));

        // Nothing answers at the address the settings give.
        TestGame.serve();
        // Stopped at once, so the settings point at a port where nothing answers.
        TestGame.server.stop(0);
        TestGame.writeSettings("{\"showGamemode\": false}");
        FabricLoaderImpl.INSTANCE.startClient();
        assertEquals(CacheState.WARMING, state("Steve"));
        // The start's refresh fails before the server is back, and the thread waits for the next one.
        for (int i = 0; i < 100 && !refreshThreadWaits(); i++) {
            Thread.sleep(50);
        }

        TestGame.serve();
        // serve starts a new server on a new free port, and settings rewrites apiBaseUrl to that
        // port and reloads.
        TestGame.settings("{\"showGamemode\": false}");
        OverallCache.refresh();
        // All four TIERS entries are cached. "steve" hits even though the list says Steve, Carl
        // with no tiers is UNRANKED, and a name that is not listed is a MISS.
        assertEquals(4, OverallCache.getCacheSize());
        assertEquals(CacheState.HIT, state("steve"));
        assertEquals("RLT2", TierDisplayResolver.resolve("Steve").labelText().getString());
        assertEquals(CacheState.UNRANKED, state("Carl"));
        assertEquals(CacheState.MISS, state("Nobody"));

        // A refresh that cannot reach the server keeps what the cache held.
        long lastRefreshTime = OverallCache.getLastRefreshTime();
        TestGame.server.stop(0);
        OverallCache.refresh();
        assertEquals(4, OverallCache.getCacheSize());
        assertEquals(lastRefreshTime, OverallCache.getLastRefreshTime());
        assertEquals(CacheState.HIT, state("Steve"));
    }
}
