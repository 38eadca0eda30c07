// Stand-in for Fabric Loader's ModMetadata, not Fabric's code.
package net.fabricmc.loader.api;

@FunctionalInterface
public interface ModMetadata {
    Version getVersion();
}
