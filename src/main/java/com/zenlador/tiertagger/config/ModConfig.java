package com.zenlador.tiertagger.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenlador.tiertagger.PakTiersModul;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads the mod's settings from disk.
 */
public final class ModConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static final String FILE_NAME = "paktiersmodtag.json";

    /**
     * Colors are 0xRRGGBB; a tier with no color of its own, such as a retired "RHT1", is gray.
     */
    private static final int DEFAULT_TIER_COLOR = 0xAAAAAA;

    private static Path configPath;
    private static volatile Settings settings = new Settings();

    private ModConfig() {
    }

    public static synchronized void init(Path configDir) {
        configPath = configDir.resolve(FILE_NAME);
        load();
    }

    public static synchronized void load() {
        ensureInitialized();
        // A missing file is created with the current settings, so the first run leaves an editable
        // template.
        if (!Files.exists(configPath)) {
            save();
            return;
        }

        // If reading or parsing throws, the settings in memory stay as they were. Keys missing from
        // the file keep their defaults.
        try (Reader reader = Files.newBufferedReader(configPath)) {
            Settings loaded = GSON.fromJson(reader, Settings.class);
            if (loaded != null) {
                settings = loaded;
            }
            PakTiersModul.LOGGER.info("Loaded config");
        } catch (Exception e) {
            PakTiersModul.LOGGER.error("Failed to load config", e);
        }
    }

    public static synchronized void save() {
        ensureInitialized();
        try {
            Files.createDirectories(configPath.getParent());
            try (Writer writer = Files.newBufferedWriter(configPath)) {
                GSON.toJson(settings, writer);
            }
            PakTiersModul.LOGGER.info("Config saved");
        } catch (IOException e) {
            PakTiersModul.LOGGER.error("Failed to save config", e);
        }
    }

    public static boolean isEnabled() {
        return settings.enabled;
    }

    public static boolean isTierPositionRight() {
        return settings.tierPositionRight;
    }

    public static boolean shouldShowOwnNametag() {
        return settings.showOwnNametag;
    }

    public static boolean isDebugMode() {
        return settings.debugMode;
    }

    public static boolean shouldShowHighestTier() {
        return settings.showHighestTier;
    }

    public static boolean shouldShowGamemode() {
        return settings.showGamemode;
    }

    /**
     * AUTO, FORCE_VANILLA or FORCE_FALLBACK.
     */
    public static String getNametagRenderMode() {
        return settings.nametagRenderMode;
    }

    public static String getSelectedGamemode() {
        return settings.selectedGamemode;
    }

    public static String getApiBaseUrl() {
        return settings.apiBaseUrl;
    }

    /**
     * Looked up by the whole tier string, so "RHT1" is a key of its own.
     */
    public static int getTierColor(String tier) {
        return settings.tierColors.getOrDefault(tier, DEFAULT_TIER_COLOR);
    }

    /**
     * A tier has a gradient when it has a gradient end color; the gradient runs from its tier color
     * to that end color.
     */
    public static boolean isGradientEnabled(String tier) {
        return settings.gradientColors.containsKey(tier);
    }

    public static int getGradientColor(String tier) {
        return settings.gradientColors.getOrDefault(tier, getTierColor(tier));
    }

    private static void ensureInitialized() {
        if (configPath == null) {
            throw new IllegalStateException("ModConfig.init must be called before use");
        }
    }

    private static Map<String, Integer> defaultTierColors() {
        Map<String, Integer> colors = new LinkedHashMap<>();
        colors.put("HT1", 0xFF5555);
        colors.put("LT1", 0xFF8080);
        colors.put("HT2", 0xFFAA00);
        colors.put("LT2", 0xFFCC66);
        colors.put("HT3", 0xFFFF55);
        colors.put("LT3", 0xFFFFAA);
        colors.put("HT4", 0x55FF55);
        colors.put("LT4", 0xAAFFAA);
        colors.put("HT5", 0x55FFFF);
        colors.put("LT5", 0xAAFFFF);
        return colors;
    }

    /**
     * The file's fields; Gson fills them over these defaults.
     */
    private static final class Settings {
        private boolean enabled = true;
        private boolean tierPositionRight = false;
        private boolean showOwnNametag = false;
        private boolean debugMode = false;
        private boolean showHighestTier = true;
        private boolean showGamemode = true;
        private String nametagRenderMode = "AUTO";
        private String selectedGamemode = "sword";
        private String apiBaseUrl = "http://localhost:8080";
        private Map<String, Integer> tierColors = defaultTierColors();
        private Map<String, Integer> gradientColors = new LinkedHashMap<>();
    }
}
