// Stand-in for Fabric Loader's launcher, not Fabric's code: a -javaagent that boots Mixin with the mixin
// configs that fabric.mod.json lists, and weaves them into the stand-in Minecraft classes as they load.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class StandInLauncher {
    private StandInLauncher() {
    }

    public static void premain(String arguments, Instrumentation instrumentation) {
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (JsonElement config : FabricLoaderImpl.modMetadata().getAsJsonArray("mixins")) {
            Mixins.addConfiguration(config.getAsString());
        }
        StandInMixinService service = (StandInMixinService) MixinService.getService();
        service.gotoPhase(MixinEnvironment.Phase.INIT);
        service.gotoPhase(MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = service.createTransformer();
        MixinExtrasBootstrap.init();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                // Only classes under net/minecraft/ are woven here, whereas Fabric's own loader
                // applies Mixin to the classes its Knot class loader loads, mod classes included.
                if (name == null || !name.startsWith("net/minecraft/")) {
                    return null;
                }
                String className = name.replace('/', '.');
                try {
                    return transformer.transformClassBytes(className, className, bytes);
                } catch (Throwable failure) {
                    // The JVM drops a transformer's exceptions and loads the class unwoven.
                    System.err.println("[StandInLauncher] Failed to weave " + className);
                    failure.printStackTrace();
                    return null;
                }
            }
        });
    }
}
