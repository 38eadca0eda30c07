// Stand-in for Fabric Loader's ModContainer, not Fabric's code.
package net.fabricmc.loader.api;

@FunctionalInterface
public interface ModContainer {
    ModMetadata getMetadata();
}
