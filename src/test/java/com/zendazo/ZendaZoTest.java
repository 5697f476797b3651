/*
 * Checks the home and warp commands end to end by typing lines into a console run as a child JVM
 * and comparing what it prints, plus the JSON files left under zendazo in the run directory. The
 * run directory is one @TempDir per test method, so all console calls in a test share files, and a
 * later call checks what an earlier one saved. The expected outputs show the console's input
 * forms. "Name at x y z yaw pitch world" places a player, "op Name" makes one an operator, a bare
 * "/command" runs as the server, and a trailing "?" asks for completions.
 */
package com.zendazo;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Each console call is a new start of the stand-in server on the same run directory, which loads
 * the mod through fabric.mod.json as a Fabric server does.
 */
class ZendaZoTest {
    /**
     * JUnit injects a fresh directory for each test method, so no test sees another's homes, warps
     * or operators.
     */
    @TempDir
    Path run;

    /** Starts the console on the run directory, types the lines and returns what it printed. */
    private String console(String... lines) throws Exception {
        // The child uses the same java binary and class path as the test, so it finds the console,
        // the stubs and the mod. Standard error is dropped, so only standard output takes part in
        // the comparisons.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.minecraft.server.Console", run.toString())
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Try-with-resources closes the child's input once all lines are written, before any
        // output is read.
        try (Writer input = process.outputWriter(UTF_8)) {
            // Lines are joined with "\n" and carry no trailing newline.
            input.write(String.join("\n", lines));
        }
        // readAllBytes returns only when the child closes its output. The exit code from waitFor
        // is not checked.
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

    /**
     * A type-3 UUID of "OfflinePlayer:" plus the name is how Minecraft derives offline-mode player
     * UUIDs. The test expects the mod to name each player's home file by it, for example
     * homes/<uuid>.json for Alice.
     */
    private static String homes(String player) {
        return "homes/" + UUID.nameUUIDFromBytes(("OfflinePlayer:" + player).getBytes(UTF_8)) + ".json";
    }

    @Test
    void sethomeSavesPlaceRotationAndWorld() throws Exception {
        assertEquals("""
                Alice is at 10.0 70.0 -5.0 facing 90.0 15.0 in minecraft:the_nether
                [Alice] Home 'base' set!
                """, console("Alice at 10 70 -5 90 15 minecraft:the_nether", "Alice /sethome base"));
        // Comparing parsed JsonElements ignores whitespace and key order. Gson compares parsed
        // numbers by double value, so 10 here matches 10.0 in the file.
        assertEquals(JsonParser.parseString("""
                {"base": {"x": 10, "y": 70, "z": -5, "yaw": 90, "pitch": 15, "dimension": "minecraft:the_nether"}}
                """), json(homes("Alice")));
        console("Alice /sethome beach");
        // The second sethome runs in a new process, so both keys being present means it added to
        // the saved file rather than replacing it.
        assertEquals(Set.of("base", "beach"), json(homes("Alice")).getAsJsonObject().keySet());
    }

    @Test
    void homeTakesThePlayerThere() throws Exception {
        assertTrue(console("Alice at 10 70 -5 90 15 minecraft:the_nether", "Alice /sethome base",
                "Alice at 1 2 3 0 0 minecraft:overworld", "Alice /home base").endsWith("""
                [Alice] Teleported to home 'base'!
                Alice is at 10.0 70.0 -5.0 facing 90.0 15.0 in minecraft:the_nether
                """));
    }

    @Test
    void delhomeRemovesTheHome() throws Exception {
        // No "at" line comes first, so both homes are at the console's starting position. endsWith
        // skips the two "set" replies.
        assertTrue(console("Alice /sethome base", "Alice /sethome other", "Alice /delhome base", "Alice /home base")
                .endsWith("""
                [Alice] Home 'base' deleted!
                [Alice] error: Home 'base' not found!
                """));
        assertEquals(List.of("other"), List.copyOf(json(homes("Alice")).getAsJsonObject().keySet()));
    }

    @Test
    void delhomeReadsThePlayersFileFirst() throws Exception {
        // Setting and deleting run in separate processes, so the delete must load the saved file
        // before it can find 'base'. The file then holds {} rather than being removed.
        console("Alice /sethome base");
        assertEquals("[Alice] Home 'base' deleted!\n", console("Alice /delhome base"));
        assertEquals(JsonParser.parseString("{}"), json(homes("Alice")));
    }

    @Test
    void homelistListsOnlyThePlayersOwnHomes() throws Exception {
        // Bob cannot reach Alice's home 'a', so each player's homes live apart.
        assertEquals("""
                [Alice] You have no saved homes. Use /sethome <name> to create one!
                [Alice] Home 'a' set!
                [Alice] Home 'b' set!
                [Bob] Home 'c' set!
                [Alice] Your homes: a, b
                [Bob] Your homes: c
                [Bob] error: Home 'a' not found!
                """, console("Alice /homelist", "Alice /sethome a", "Alice /sethome b", "Bob /sethome c",
                "Alice /homelist", "Bob /homelist", "Bob /home a"));
    }

    @Test
    void setwarpByAnOperatorSavesTheWarp() throws Exception {
        // Alice becomes an operator first; endsWith skips the "op" and placement lines.
        assertTrue(console("op Alice", "Alice at 5 6 7 45 10 minecraft:the_end", "Alice /setwarp spawn")
                .endsWith("[Alice] Warp 'spawn' set!\n"));
        assertEquals(JsonParser.parseString("""
                {"spawn": {"x": 5, "y": 6, "z": 7, "yaw": 45, "pitch": 10, "dimension": "minecraft:the_end"}}
                """), json("warps.json"));
    }

    @Test
    void warpTakesAnyPlayerThere() throws Exception {
        assertTrue(console("op Alice", "Alice at 5 6 7 45 10 minecraft:the_end", "Alice /setwarp spawn", "Bob /warp spawn")
                .endsWith("""
                [Bob] Teleported to warp 'spawn'!
                Bob is at 5.0 6.0 7.0 facing 45.0 10.0 in minecraft:the_end
                """));
    }

    @Test
    void delwarpByAnOperatorRemovesTheWarp() throws Exception {
        // Bob is no operator, yet /warp still answers him.
        assertTrue(console("op Alice", "Alice /setwarp spawn", "Alice /delwarp spawn", "Bob /warp spawn").endsWith("""
                [Alice] Warp 'spawn' deleted!
                [Bob] error: Warp 'spawn' not found!
                """));
        assertEquals(JsonParser.parseString("{}"), json("warps.json"));
    }

    @Test
    void warplistListsTheWarps() throws Exception {
        // The first line has no player name, so it runs as the server and prints as [Server].
        String output = console("/warplist", "op Alice", "Alice /setwarp a", "Alice /setwarp b", "Bob /warplist");
        assertTrue(output.startsWith("[Server] No warps have been set. Operators can use /setwarp <name> to create one!\n"));
        assertTrue(output.endsWith("[Bob] Available warps: a, b\n"));
    }

    @Test
    void backReturnsToWhereTheTeleportStartedAndSwapsBack() throws Exception {
        // "at 1 2 3" leaves rotation 0 0 in the overworld. /home moves Alice from 4 5 6 to 1 2 3
        // and records 4 5 6. The first /back goes there and records 1 2 3, so the second /back
        // swaps back.
        assertTrue(console("Alice at 1 2 3", "Alice /sethome h", "Alice at 4 5 6", "Alice /home h", "Alice /back",
                "Alice /back").endsWith("""
                Alice is at 1.0 2.0 3.0 facing 0.0 0.0 in minecraft:overworld
                [Alice] Returned to your previous location!
                Alice is at 4.0 5.0 6.0 facing 0.0 0.0 in minecraft:overworld
                [Alice] Returned to your previous location!
                Alice is at 1.0 2.0 3.0 facing 0.0 0.0 in minecraft:overworld
                """));
    }

    @Test
    void tabOffersOwnHomesAndWarpsStartingWithWhatIsTyped() throws Exception {
        // Homes were set as base, Beach and home, yet "b?" offers base and beach. The stored name
        // is lower-cased, and "home" fails the prefix. "B?" matches regardless of case, and Bob
        // sees only his own home. Warps shop, spawn and mine give [shop, spawn] for "s?" and
        // [spawn] for "SP?". Only the "Tab" lines are kept and rejoined.
        assertEquals("""
                Tab: [base, beach]
                Tab: [base, beach]
                Tab: [bob]
                Tab: [shop, spawn]
                Tab: [spawn]
                """, console("Alice /sethome base", "Alice /sethome Beach", "Alice /sethome home",
                "Bob /sethome bob", "op Alice", "Alice /setwarp shop", "Alice /setwarp spawn", "Alice /setwarp mine",
                "Alice /home b?", "Alice /delhome B?", "Bob /home ?", "Bob /warp s?", "Alice /delwarp SP?")
                .lines().filter(line -> line.startsWith("Tab")).map(line -> line + "\n").reduce("", String::concat));
    }

    @Test
    void newStartFindsTheWarpsAndTheHomes() throws Exception {
        console("op Alice", "Alice at 1 2 3", "Alice /sethome base", "Alice /setwarp spawn");
        assertEquals("""
                [Server] Available warps: spawn
                [Alice] Teleported to home 'base'!
                Alice is at 1.0 2.0 3.0 facing 0.0 0.0 in minecraft:overworld
                """, console("/warplist", "Alice /home base"));
    }

    @Test
    void namesAreCaseInsensitive() throws Exception {
        // Lookups ignore case, but each reply repeats the name as typed, such as 'bASE'.
        assertTrue(console("op Alice", "Alice /sethome Base", "Alice /setwarp Spawn", "Alice /home bASE",
                "Alice /warp SPAWN", "Alice /delhome BASE", "Alice /delwarp spawn").endsWith("""
                [Alice] Teleported to home 'bASE'!
                [Alice] Teleported to warp 'SPAWN'!
                [Alice] Home 'BASE' deleted!
                [Alice] Warp 'spawn' deleted!
                """));
    }

    @Test
    void unknownHomeOrWarpIsNotFoundAndLeavesBackAsItWas() throws Exception {
        // Warp w is set at 1 2 3. Then /warp w from 4 5 6 records 4 5 6. The failed /home and
        // /warp leave that record, so /back returns to 4 5 6.
        assertTrue(console("Alice at 1 2 3", "op Alice", "Alice /setwarp w", "Alice at 4 5 6", "Alice /warp w",
                "Alice /home nope", "Alice /warp nope", "Alice /back").endsWith("""
                [Alice] error: Home 'nope' not found!
                [Alice] error: Warp 'nope' not found!
                [Alice] Returned to your previous location!
                Alice is at 4.0 5.0 6.0 facing 0.0 0.0 in minecraft:overworld
                """));
    }

    @Test
    void homeOrWarpInAWorldThatIsGoneAnswersSoAndBackHasNothing() throws Exception {
        // Both are saved in minecraft:overworld, the starting world, which the replace below
        // depends on.
        console("op Alice", "Alice /sethome base", "Alice /setwarp spawn");
        for (Path file : List.of(data(homes("Alice")), data("warps.json"))) {
            // The edited files are read by the next console start, which has no world with that
            // id.
            Files.writeString(file, Files.readString(file).replace("minecraft:overworld", "minecraft:gone"));
        }
        // Neither teleport happened, so /back has no earlier place to return to.
        assertEquals("""
                [Alice] error: The dimension for this home no longer exists!
                [Alice] error: The dimension for this warp no longer exists!
                [Alice] error: No previous location to return to!
                """, console("Alice /home base", "Alice /warp spawn", "Alice /back"));
    }

    @Test
    void onlyOperatorsAndTheConsoleReachSetwarpAndDelwarp() throws Exception {
        // Bob fails the operator requirement, so the dispatcher treats the command as unknown. The
        // server passes it, but setwarp needs a player's position while delwarp does not.
        assertEquals("""
                Error: Unknown or incomplete command: setwarp spawn
                [Server] error: Failed to set warp: A player is required to run this command here
                Alice is an operator
                [Alice] Warp 'spawn' set!
                Error: Unknown or incomplete command: delwarp spawn
                [Server] Warp 'spawn' deleted!
                """, console("Bob /setwarp spawn", "/setwarp spawn", "op Alice", "Alice /setwarp spawn",
                "Bob /delwarp spawn", "/delwarp spawn"));
    }

    @Test
    void playerCommandsFromTheConsoleAnswerWithAnError() throws Exception {
        // Each command names its own failed action, and /warp shares "Failed to teleport" with
        // /home.
        assertEquals("""
                [Server] error: Failed to set home: A player is required to run this command here
                [Server] error: Failed to teleport: A player is required to run this command here
                [Server] error: Failed to delete home: A player is required to run this command here
                [Server] error: Failed to list homes: A player is required to run this command here
                [Server] error: Failed to teleport: A player is required to run this command here
                [Server] error: Failed to go back: A player is required to run this command here
                """, console("/sethome a", "/home a", "/delhome a", "/homelist", "/warp a", "/back"));
    }
}
