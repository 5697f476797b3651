/*
 * Keeps each player's named homes in memory and mirrors them to one pretty-printed JSON file per
 * player. init must run first to set the data directory. Until then nothing is read from or
 * written to disk, and only homes set in memory are seen. Each public accessor reads a player's
 * file the first time that player is touched. After that the cache is the source of truth, and
 * each set or delete rewrites the whole file from it through the private HomeLocationData record.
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
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;

/**
 * Manages home data storage for all players.
 * Homes are stored as JSON files, one per player.
 */
public class HomeDataManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Cache keyed by player UUID, whose inner map is keyed by lower-cased home name. An empty
     * inner map marks a player with no file or a failed read, so the file is not read again on
     * later calls.
     */
    private static final Map<UUID, Map<String, HomeLocation>> playerHomes = new ConcurrentHashMap<>();
    /**
     * Null until init; loadPlayerData and savePlayerData return early while it is null.
     */
    private static Path dataDirectory;

    /**
     * Public position of a home: coordinates, facing angles and the dimension identifier as a
     * string.
     */
    public record HomeLocation(
            double x,
            double y,
            double z,
            float yaw,
            float pitch,
            String dimension
    ) {}

    public static void init(MinecraftServer server) {
        // Homes are kept under zendazo/homes, one file per player named by the UUID.
        dataDirectory = server.method_3831().resolve("zendazo").resolve("homes");
        try {
            Files.createDirectories(dataDirectory);
        } catch (IOException e) {
            ZendaZo.LOGGER.error("Failed to create homes directory", e);
        }
    }

    public static void setHome(UUID playerId, String name, HomeLocation location) {
        // The name is lower-cased so lookups are case-insensitive. Every change rewrites the
        // player's whole file at once, so the file is read first when nothing of theirs is cached.
        if (!playerHomes.containsKey(playerId)) loadPlayerData(playerId);
        playerHomes.computeIfAbsent(playerId, k -> new ConcurrentHashMap<>()).put(name.toLowerCase(), location);
        savePlayerData(playerId);
    }

    public static HomeLocation getHome(UUID playerId, String name) {
        Map<String, HomeLocation> homes = playerHomes.get(playerId);
        // A null inner map means the player has not been loaded yet. After loading it can still be
        // null only when init has not run.
        if (homes == null) {
            loadPlayerData(playerId);
            homes = playerHomes.get(playerId);
        }
        // Names are lower-cased, so getHome(id, "Base") finds a home set as "base".
        return homes != null ? homes.get(name.toLowerCase()) : null;
    }

    public static boolean deleteHome(UUID playerId, String name) {
        // As in getHome, the player's file is read first when nothing of theirs is cached.
        if (!playerHomes.containsKey(playerId)) loadPlayerData(playerId);
        Map<String, HomeLocation> homes = playerHomes.get(playerId);
        // remove returns null when no such name exists. In that case the file is left untouched
        // and false is returned.
        if (homes != null && homes.remove(name.toLowerCase()) != null) {
            savePlayerData(playerId);
            return true;
        }
        return false;
    }

    public static Set<String> listHomes(UUID playerId) {
        Map<String, HomeLocation> homes = playerHomes.get(playerId);
        if (homes == null) {
            loadPlayerData(playerId);
            homes = playerHomes.get(playerId);
        }
        // A copy of the key set is returned, so callers can iterate while homes change, and
        // editing it does not touch the cache.
        return homes != null ? new HashSet<>(homes.keySet()) : Collections.emptySet();
    }

    /**
     * Replaces any cached homes for the player with what is on disk. Once init has run, the player
     * always ends with a non-null map, which is empty for a missing file or a read error.
     */
    public static void loadPlayerData(UUID playerId) {
        if (dataDirectory == null) return;

        Path playerFile = dataDirectory.resolve(playerId.toString() + ".json");
        if (!Files.exists(playerFile)) {
            playerHomes.put(playerId, new ConcurrentHashMap<>());
            return;
        }

        try (Reader reader = Files.newBufferedReader(playerFile)) {
            Type type = new TypeToken<Map<String, HomeLocationData>>(){}.getType();
            // Gson returns null for an empty file, which leaves the player with an empty map.
            Map<String, HomeLocationData> data = GSON.fromJson(reader, type);
            Map<String, HomeLocation> homes = new ConcurrentHashMap<>();

            if (data != null) {
                for (Map.Entry<String, HomeLocationData> entry : data.entrySet()) {
                    HomeLocationData locData = entry.getValue();
                    // Keys are used as stored, since they were already lower-cased when saved.
                    homes.put(entry.getKey(), new HomeLocation(
                            locData.x, locData.y, locData.z,
                            locData.yaw, locData.pitch, locData.dimension
                    ));
                }
            }
            // The map is put into the cache only after every entry is converted, so readers never
            // see a partly filled map.
            playerHomes.put(playerId, homes);
        } catch (IOException e) {
            ZendaZo.LOGGER.error("Failed to load homes for player " + playerId, e);
            playerHomes.put(playerId, new ConcurrentHashMap<>());
        }
    }

    /**
     * Nothing is written when init has not run or the player has no cached map.
     */
    private static void savePlayerData(UUID playerId) {
        if (dataDirectory == null) return;

        Map<String, HomeLocation> homes = playerHomes.get(playerId);
        if (homes == null) return;

        Path playerFile = dataDirectory.resolve(playerId.toString() + ".json");
        Map<String, HomeLocationData> data = new HashMap<>();

        for (Map.Entry<String, HomeLocation> entry : homes.entrySet()) {
            HomeLocation loc = entry.getValue();
            // Each entry is converted to HomeLocationData, the same shape loadPlayerData reads
            // back.
            data.put(entry.getKey(), new HomeLocationData(
                    loc.x(), loc.y(), loc.z(), loc.yaw(), loc.pitch(), loc.dimension()
            ));
        }

        // newBufferedWriter truncates the existing file, so the full set of homes is rewritten on
        // each save. A failure is only logged, and the cache keeps the change.
        try (Writer writer = Files.newBufferedWriter(playerFile)) {
            GSON.toJson(data, writer);
        } catch (IOException e) {
            ZendaZo.LOGGER.error("Failed to save homes for player " + playerId, e);
        }
    }

    /**
     * The component names become the JSON keys, so renaming them changes the file format.
     */
    private record HomeLocationData(
            double x,
            double y,
            double z,
            float yaw,
            float pitch,
            String dimension
    ) {}
}
