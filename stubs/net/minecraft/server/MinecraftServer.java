package net.minecraft.server;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_3218;
import net.minecraft.class_3324;

/**
 * Stand-in for Minecraft's server: its run directory, its three worlds and its player manager.
 */
public class MinecraftServer {
    private final Path runDirectory;
    private final class_3324 playerManager = new class_3324();
    private final List<class_3218> worlds = List.of(
            new class_3218("minecraft:overworld"),
            new class_3218("minecraft:the_nether"),
            new class_3218("minecraft:the_end"));

    public MinecraftServer(Path runDirectory) {
        this.runDirectory = runDirectory;
    }

    /** The run directory. */
    public Path method_3831() {
        return runDirectory;
    }

    /** The player manager. */
    public class_3324 method_3760() {
        return playerManager;
    }

    /** The loaded worlds. */
    public Iterable<class_3218> method_3738() {
        return worlds;
    }
}
