/*
 * Holds server-wide named warps in memory and keeps them in one pretty-printed JSON file. init
 * sets the file path and loads it. After that, setWarp and deleteWarp rewrite the whole file from
 * the in-memory map, while getWarp and listWarps read only memory. Names are lower-cased on every
 * access, so lookups are case-insensitive, and WarpLocation itself is written to JSON with no
 * separate storage record.
 */
package com.zendazo.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zendazo.ZendaZo;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;

/**
 * Manages warp data storage.
 * Warps are stored in a single JSON file.
 */
public class WarpDataManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Map from lower-cased warp name to location, filled by loadWarps and written back in full on
     * every save.
     */
    private static final Map<String, WarpLocation> warps = new ConcurrentHashMap<>();
    /**
     * Null until init; saveWarps does nothing until then, so warps set earlier stay in memory
     * only.
     */
    private static Path warpFile;

    public record WarpLocation(
            double x,
            double y,
            double z,
            float yaw,
            float pitch,
            String dimension
    ) {}

    public static void init(MinecraftServer server) {
        // warps.json sits in the zendazo directory, next to the homes folder.
        Path dataDirectory = server.method_3831().resolve("zendazo");
        try {
            Files.createDirectories(dataDirectory);
        } catch (IOException e) {
            ZendaZo.LOGGER.error("Failed to create zendazo directory", e);
        }
        // The path is set even when creating the directory failed, in which case later writes fail
        // and are logged.
        warpFile = dataDirectory.resolve("warps.json");
        // Runs after warpFile is set, since loadWarps returns early while it is null.
        loadWarps();
    }

    public static void setWarp(String name, WarpLocation location) {
        warps.put(name.toLowerCase(), location);
        saveWarps();
    }

    public static WarpLocation getWarp(String name) {
        return warps.get(name.toLowerCase());
    }

    public static boolean deleteWarp(String name) {
        if (warps.remove(name.toLowerCase()) != null) {
            saveWarps();
            return true;
        }
        return false;
    }

    public static Set<String> listWarps() {
        return new HashSet<>(warps.keySet());
    }

    private static void loadWarps() {
        // With no file yet, the current map is kept, and it starts empty.
        if (warpFile == null || !Files.exists(warpFile)) {
            return;
        }

        try (Reader reader = Files.newBufferedReader(warpFile)) {
            Type type = new TypeToken<Map<String, WarpLocation>>(){}.getType();
            Map<String, WarpLocation> data = GSON.fromJson(reader, type);
            // Clearing follows parsing, so the file's warps replace the map as a whole rather than
            // being merged. Stored keys are used as they are, already lower-cased when saved.
            warps.clear();
            if (data != null) {
                warps.putAll(data);
            }
            ZendaZo.LOGGER.info("Loaded {} warps", warps.size());
        } catch (IOException e) {
            ZendaZo.LOGGER.error("Failed to load warps", e);
        }
    }

    private static void saveWarps() {
        if (warpFile == null) return;

        try (Writer writer = Files.newBufferedWriter(warpFile)) {
            // The writer truncates warps.json first, so each successful write leaves exactly the
            // current set of warps.
            GSON.toJson(warps, writer);
        } catch (IOException e) {
            ZendaZo.LOGGER.error("Failed to save warps", e);
        }
    }
}
