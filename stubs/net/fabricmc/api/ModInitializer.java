package net.fabricmc.api;

/**
 * Stand-in for Fabric Loader's "main" entrypoint type: the loader creates the class that
 * fabric.mod.json names and calls onInitialize.
 */
public interface ModInitializer {
    void onInitialize();
}
