package com.zenlador.tiertagger;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.zenlador.tiertagger.cache.OverallCache;
import com.zenlador.tiertagger.config.ModConfig;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_310;
import tierlist.TierListServer;

/**
 * Starts the stand-in game with the mod as Fabric would, against a tier-list stand-in server on a free
 * port, with settings and roles of a test's own.
 */
public final class TestGame {
    public static final class_310 CLIENT = class_310.method_1551();
    public static final Path CONFIG = FabricLoader.getInstance().getConfigDir();
    public static final Path TIER_LIST = CONFIG.resolveSibling("tiers.json");
    public static final String TIERS = """
            [{"name": "Steve", "tiers": {"sword": "HT3", "crystal": "LT2"}, "retired": ["crystal"]},
             {"name": "Bob", "tiers": {"sword": "LT1", "uhc": "LT1"}},
             {"name": "Alex", "tiers": {"sword": "HT5"}},
             {"name": "Carl", "tiers": {}}]
            """;
    public static HttpServer server;

    private TestGame() {
    }

    /** Empties the config dir and serves the tier list on a free port. */
    public static void serve() throws Exception {
        File[] files = CONFIG.toFile().listFiles();
        for (File file : files == null ? new File[0] : files) {
            Files.delete(file.toPath());
        }
        Files.createDirectories(CONFIG);
        Files.writeString(TIER_LIST, TIERS);
        server = TierListServer.start(TIER_LIST, 0);
    }

    /** Starts the mod and waits for its first tier refresh; then the local player Alex joins a world. */
    public static void start(String settings, String roles) throws Exception {
        serve();
        writeSettings(settings);
        if (roles != null) {
            Files.writeString(CONFIG.resolve("paktiersmodtag-roles.json"), roles);
        }
        FabricLoaderImpl.INSTANCE.startClient();
        for (int i = 0; i < 100 && OverallCache.getLastRefreshTime() == 0L; i++) {
            Thread.sleep(50);
        }
        CLIENT.joinWorld("Alex");
    }

    /** Rewrites the settings file and has the mod load it again. */
    public static void settings(String settings) throws Exception {
        writeSettings(settings);
        ModConfig.load();
    }

    public static void writeSettings(String settings) throws Exception {
        JsonObject json = JsonParser.parseString(settings).getAsJsonObject();
        json.addProperty("apiBaseUrl", "http://localhost:" + server.getAddress().getPort());
        Files.writeString(CONFIG.resolve("paktiersmodtag.json"), json.toString());
    }

    /** Renders the frames and gives what the last one showed. */
    public static List<String> frames(int count) {
        for (int i = 0; i < count; i++) {
            CLIENT.shown().clear();
            CLIENT.renderFrame();
        }
        return List.copyOf(CLIENT.shown());
    }
}
