package com.zendazo;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Each console call is a new start of the stand-in server on the same run directory, which loads
 * the mod through fabric.mod.json as a Fabric server does.
 */
class ZendaZoTest {
    @TempDir
    Path run;

    /** Starts the console on the run directory, types the lines and returns what it printed. */
    private String console(String... lines) throws Exception {
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.minecraft.server.Console", run.toString())
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        try (Writer input = process.outputWriter(UTF_8)) {
            input.write(String.join("\n", lines));
        }
        String output = new String(process.getInputStream().readAllBytes(), UTF_8);
        process.waitFor();
        return output;
    }

    private Path data(String file) {
        return run.resolve("zendazo").resolve(file);
    }

    private JsonElement json(String file) throws IOException {
        return JsonParser.parseString(Files.readString(data(file)));
    }

    private static String homes(String player) {
        return "homes/" + UUID.nameUUIDFromBytes(("OfflinePlayer:" + player).getBytes(UTF_8)) + ".json";
    }

    @Test
    void sethomeSavesPlaceRotationAndWorld() throws Exception {
        assertEquals("""
                Alice is at 10.0 70.0 -5.0 facing 90.0 15.0 in minecraft:the_nether
                [Alice] Home 'base' set!
                """, console("Alice at 10 70 -5 90 15 minecraft:the_nether", "Alice /sethome base"));
        assertEquals(JsonParser.parseString("""
                {"base": {"x": 10, "y": 70, "z": -5, "yaw": 90, "pitch": 15, "dimension": "minecraft:the_nether"}}
                """), json(homes("Alice")));
    }

    @Test
    void delhomeReadsThePlayersFileFirst() throws Exception {
        console("Alice /sethome base");
        assertEquals("[Alice] Home 'base' deleted!\n", console("Alice /delhome base"));
        assertEquals(JsonParser.parseString("{}"), json(homes("Alice")));
    }
}
