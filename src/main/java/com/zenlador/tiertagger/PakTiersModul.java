package com.zenlador.tiertagger;

import com.zenlador.tiertagger.cache.OverallCache;
import com.zenlador.tiertagger.client.render.NametagRenderCoordinator;
import com.zenlador.tiertagger.config.ModConfig;
import com.zenlador.tiertagger.config.SpecialRoles;
import com.zenlador.tiertagger.version.ModMenuSupport;

import java.nio.file.Path;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The client entrypoint that Fabric calls at startup.
 */
@Environment(EnvType.CLIENT)
public class PakTiersModul implements ClientModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("Pak TierTagger");

    @Override
    public void onInitializeClient() {
        Path configDir = FabricLoader.getInstance().getConfigDir();
        ModConfig.init(configDir);
        SpecialRoles.init(configDir);
        // Throws, and so stops startup, when Mod Menu is missing or too old for this Minecraft.
        ModMenuSupport.requireCompatibleOrThrow();
        OverallCache.start();
        NametagRenderCoordinator.logStartupMode();
    }
}
