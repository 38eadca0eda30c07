package com.zenlador.tiertagger.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlador.tiertagger.config.ModConfig;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * Fetches the overall tier list from the tier-list web API.
 */
public final class TierListAPI {
    private static final String OVERALL_PATH = "/api/overall";
    private static final Duration TIMEOUT = Duration.ofSeconds(10);
    /**
     * Best first: HT1 > LT1 > HT2 > ... > LT5.
     */
    private static final List<String> TIER_ORDER = List.of("HT1", "LT1", "HT2", "LT2", "HT3", "LT3", "HT4", "LT4", "HT5", "LT5");
    private static final Type PLAYER_LIST = new TypeToken<List<PlayerTierData>>() { }.getType();

    private static final Gson GSON = new Gson();
    private static final HttpClient HTTP_CLIENT = HttpClient.newBuilder().connectTimeout(TIMEOUT).build();

    private TierListAPI() {
    }

    /**
     * GETs {base URL}/api/overall: a JSON list of players, each with its name, its tier per
     * gamemode and its retired gamemodes.
     */
    public static List<PlayerTierData> fetchOverall() throws IOException, InterruptedException {
        HttpRequest request = HttpRequest.newBuilder(URI.create(ModConfig.getApiBaseUrl() + OVERALL_PATH))
                .timeout(TIMEOUT)
                .GET()
                .build();
        HttpResponse<String> response = HTTP_CLIENT.send(request, HttpResponse.BodyHandlers.ofString());
        if (response.statusCode() != 200) {
            throw new IOException("Tier list request failed with HTTP " + response.statusCode());
        }

        List<PlayerTierData> players = GSON.fromJson(response.body(), PLAYER_LIST);
        return players == null ? List.of() : players;
    }

    /**
     * One player's entry; gamemode keys are matched exactly.
     */
    public static final class PlayerTierData {
        private String name;
        private Map<String, String> tiers = Map.of();
        private List<String> retired = List.of();

        public String getName() {
            return name;
        }

        /**
         * "Unranked" when no gamemode holds a known tier.
         */
        public String getHighestTier() {
            String gamemode = getHighestTierGamemode();
            return gamemode == null ? "Unranked" : tiers.get(gamemode);
        }

        /**
         * On a tie the gamemode listed first wins; null when the player has no known tier.
         */
        public String getHighestTierGamemode() {
            String highestGamemode = null;
            int highestRank = TIER_ORDER.size();
            for (Map.Entry<String, String> entry : tiers.entrySet()) {
                int rank = TIER_ORDER.indexOf(entry.getValue());
                if (rank >= 0 && rank < highestRank) {
                    highestGamemode = entry.getKey();
                    highestRank = rank;
                }
            }
            return highestGamemode;
        }

        public boolean isRetired(String gamemode) {
            return retired.contains(gamemode);
        }

        public boolean hasTierForGamemode(String gamemode) {
            return tiers.containsKey(gamemode);
        }

        public String getTierForGamemode(String gamemode) {
            return tiers.get(gamemode);
        }
    }
}
