/*
 * Keeps a map of player names to role labels and three role colors in static state, mirrored in a
 * pretty-printed JSON file in the config directory. init must run first: it fixes the file path
 * and loads, and every other call to load or save throws IllegalStateException until then. A
 * missing file is created from the current values. Each mutating method (setRole, removeRole, the
 * color setters) changes memory and then rewrites the whole file, all under the class lock.
 * Lookups are not synchronized and read the concurrent map and color fields directly.
 */
package com.zenlador.tiertagger.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenlador.tiertagger.PakTiersModul;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads explicit player roles and role colors from disk.
 */
public final class SpecialRoles {
    /**
     * These exact, case-sensitive strings are the only roles with their own colors in
     * getRoleColor, and any other stored role text falls to the gray default.
     */
    public static final String ROLE_OWNER = "Owner";
    public static final String ROLE_STAFF = "Staff";
    public static final String ROLE_TESTER = "Tester";

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static final String FILE_NAME = "paktiersmodtag-roles.json";

    private static final String COLOR_OWNER_KEY = "colorOwner";
    private static final String COLOR_STAFF_KEY = "colorStaff";
    private static final String COLOR_TESTER_KEY = "colorTester";
    private static final String PLAYERS_KEY = "players";

    /**
     * Packed hex colors used until a loaded file supplies its own values, and written into a newly
     * created file.
     */
    private static final int DEFAULT_OWNER_COLOR = 0xFF5555;
    private static final int DEFAULT_STAFF_COLOR = 0x5555FF;
    private static final int DEFAULT_TESTER_COLOR = 0x55FF55;

    /**
     * Keys are always normalized (trimmed, lower-case) names, and a concurrent map lets
     * unsynchronized getRole calls read while a synchronized writer changes it.
     */
    private static final Map<String, String> PLAYER_ROLES = new ConcurrentHashMap<>();

    /**
     * Null until init, and ensureInitialized rejects load and save while it is unset.
     */
    private static Path rolesPath;
    private static int colorOwner = DEFAULT_OWNER_COLOR;
    private static int colorStaff = DEFAULT_STAFF_COLOR;
    private static int colorTester = DEFAULT_TESTER_COLOR;

    private SpecialRoles() {
    }

    public static synchronized void init(Path configDir) {
        rolesPath = configDir.resolve(FILE_NAME);
        load();
    }

    /**
     * Parsing finishes in readConfig before apply touches state, so a malformed file or a
     * non-numeric color only logs and leaves the current roles and colors unchanged.
     */
    public static synchronized void load() {
        ensureInitialized();
        if (!Files.exists(rolesPath)) {
            save();
            return;
        }

        try (Reader reader = Files.newBufferedReader(rolesPath)) {
            apply(readConfig(reader));
            PakTiersModul.LOGGER.info("Loaded {} special roles from config", PLAYER_ROLES.size());
        } catch (Exception e) {
            PakTiersModul.LOGGER.error("Failed to load special roles", e);
        }
    }

    public static synchronized void save() {
        ensureInitialized();
        try {
            // Creating parent directories lets the first save succeed even when the config
            // directory does not exist yet.
            Files.createDirectories(rolesPath.getParent());
            try (Writer writer = Files.newBufferedWriter(rolesPath)) {
                GSON.toJson(writeConfig(snapshot()), writer);
            }
            PakTiersModul.LOGGER.info("Special roles config saved");
        } catch (IOException e) {
            PakTiersModul.LOGGER.error("Failed to save special roles", e);
        }
    }

    /**
     * Lookup ignores case and surrounding spaces, so " Steve " and "steve" find the same entry,
     * and a null or blank name returns null.
     */
    public static String getRole(String playerName) {
        String normalized = normalizePlayerName(playerName);
        return normalized == null ? null : PLAYER_ROLES.get(normalized);
    }

    public static boolean hasRole(String playerName) {
        return getRole(playerName) != null;
    }

    /**
     * A null or blank role removes the entry instead of storing it, and each call rewrites the
     * file.
     */
    public static synchronized void setRole(String playerName, String role) {
        String normalized = normalizePlayerName(playerName);

        if (normalized == null) {
            return;
        }

        if (role == null || role.isBlank()) {
            PLAYER_ROLES.remove(normalized);
        } else {
            PLAYER_ROLES.put(normalized, role);
        }

        save();
    }

    public static synchronized void removeRole(String playerName) {
        String normalized = normalizePlayerName(playerName);
        if (normalized == null) {
            return;
        }

        PLAYER_ROLES.remove(normalized);
        save();
    }

    /**
     * Null yields white (0xFFFFFF) and any unlisted role yields gray (0xAAAAAA); for example
     * "owner" in lower case gets gray, not colorOwner.
     */
    public static int getRoleColor(String role) {
        if (role == null) {
            return 0xFFFFFF;
        }

        return switch (role) {
            case ROLE_OWNER -> colorOwner;
            case ROLE_STAFF -> colorStaff;
            case ROLE_TESTER -> colorTester;
            default -> 0xAAAAAA;
        };
    }

    public static String getRoleTag(String role) {
        return role == null ? "" : "[" + role + "]";
    }

    public static int getColorOwner() {
        return colorOwner;
    }

    public static int getColorStaff() {
        return colorStaff;
    }

    public static int getColorTester() {
        return colorTester;
    }

    public static synchronized void setColorOwner(int color) {
        colorOwner = color;
        save();
    }

    public static synchronized void setColorStaff(int color) {
        colorStaff = color;
        save();
    }

    public static synchronized void setColorTester(int color) {
        colorTester = color;
        save();
    }

    /**
     * Returns an immutable copy, so later role changes do not show up in a map already returned.
     */
    public static Map<String, String> getAllRoles() {
        return Map.copyOf(snapshot().players());
    }

    private static void ensureInitialized() {
        if (rolesPath == null) {
            throw new IllegalStateException("SpecialRoles.init must be called before use");
        }
    }

    private static int readColor(JsonObject root, String key, int fallback) {
        return root.has(key) ? root.get(key).getAsInt() : fallback;
    }

    /**
     * Locale.ROOT keeps lower-casing independent of the system locale, so names with letters like
     * "I" normalize the same everywhere.
     */
    private static String normalizePlayerName(String playerName) {
        if (playerName == null) {
            return null;
        }

        String normalized = playerName.trim();
        if (normalized.isEmpty()) {
            return null;
        }

        return normalized.toLowerCase(Locale.ROOT);
    }

    /**
     * An empty file makes Gson return null, which keeps the current colors but gives an empty
     * player map, so apply clears all roles; a missing color key likewise keeps that color's
     * current value.
     */
    private static RoleConfig readConfig(Reader reader) {
        JsonObject root = GSON.fromJson(reader, JsonObject.class);
        if (root == null) {
            return new RoleConfig(colorOwner, colorStaff, colorTester, Map.of());
        }

        return new RoleConfig(
                readColor(root, COLOR_OWNER_KEY, colorOwner),
                readColor(root, COLOR_STAFF_KEY, colorStaff),
                readColor(root, COLOR_TESTER_KEY, colorTester),
                readPlayers(root)
        );
    }

    private static JsonObject writeConfig(RoleConfig config) {
        JsonObject root = new JsonObject();
        root.addProperty(COLOR_OWNER_KEY, config.ownerColor());
        root.addProperty(COLOR_STAFF_KEY, config.staffColor());
        root.addProperty(COLOR_TESTER_KEY, config.testerColor());

        JsonObject players = new JsonObject();
        config.players().forEach(players::addProperty);
        root.add(PLAYERS_KEY, players);
        return root;
    }

    /**
     * Names differing only in case or spacing collapse to one key, with the later entry winning;
     * object, array and null values are skipped, while numbers and booleans are stored as their
     * string form.
     */
    private static Map<String, String> readPlayers(JsonObject root) {
        Map<String, String> players = new TreeMap<>();
        if (!root.has(PLAYERS_KEY) || !root.get(PLAYERS_KEY).isJsonObject()) {
            return players;
        }

        for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject(PLAYERS_KEY).entrySet()) {
            String playerName = normalizePlayerName(entry.getKey());
            if (playerName == null || entry.getValue() == null || !entry.getValue().isJsonPrimitive()) {
                continue;
            }

            players.put(playerName, entry.getValue().getAsString());
        }

        return players;
    }

    /**
     * The TreeMap copy sorts players by name, so the saved file lists them alphabetically and is
     * not affected by concurrent map changes during writing.
     */
    private static RoleConfig snapshot() {
        return new RoleConfig(colorOwner, colorStaff, colorTester, new TreeMap<>(PLAYER_ROLES));
    }

    private static void apply(RoleConfig config) {
        colorOwner = config.ownerColor();
        colorStaff = config.staffColor();
        colorTester = config.testerColor();
        PLAYER_ROLES.clear();
        PLAYER_ROLES.putAll(config.players());
    }

    private record RoleConfig(int ownerColor, int staffColor, int testerColor, Map<String, String> players) {
    }
}
