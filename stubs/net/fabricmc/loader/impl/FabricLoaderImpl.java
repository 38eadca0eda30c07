// Stand-in for Fabric Loader, not Fabric's code: the config dir is the run folder's config/, the mods
// present are "minecraft" and "modmenu" with versions that a run sets, and startClient() calls each
// "client" entrypoint of the mod's fabric.mod.json as the game does when it starts.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private final Map<String, String> modVersions = new ConcurrentHashMap<>(Map.of("minecraft", "1.21.8", "modmenu", "15.0.1"));

    private FabricLoaderImpl() {
    }

    @Override
    public Path getConfigDir() {
        return Path.of("config").toAbsolutePath();
    }

    @Override
    public Optional<ModContainer> getModContainer(String id) {
        String version = modVersions.get(id);
        return version == null ? Optional.empty() : Optional.of(() -> () -> () -> version);
    }

    /** A null version removes the mod. */
    public void setModVersion(String id, String version) {
        if (version == null) {
            modVersions.remove(id);
        } else {
            modVersions.put(id, version);
        }
    }

    public void startClient() throws ReflectiveOperationException {
        for (JsonElement entrypoint : modMetadata().getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            Class<?> initializer = Class.forName(entrypoint.getAsString());
            ((ClientModInitializer) initializer.getConstructor().newInstance()).onInitializeClient();
        }
    }

    static JsonObject modMetadata() {
        try (Reader reader = new InputStreamReader(
                ClassLoader.getSystemResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
