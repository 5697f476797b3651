package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_2168;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3327;

/**
 * Stand-in for a Fabric server's console, doing the host's part and no more: it loads the mods
 * that fabric.mod.json names, starts the stand-in server on a run directory (the first argument,
 * or run), then reads lines from standard input until it ends:
 * <pre>
 * /warplist                     runs the command from the console
 * Alice /sethome base           runs it as player Alice, who joins at 0 64 0 in the overworld
 * Alice at 10 70 -5 [90 0 [minecraft:the_nether]]   puts Alice there
 * op Alice                      makes Alice an operator
 * Alice /home b?                prints what Tab offers there
 * </pre>
 */
public class Console {
    private final PrintStream out;
    private final MinecraftServer server;
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final Map<String, class_3222> players = new HashMap<>();

    public static void main(String[] args) throws Exception {
        Console console = new Console(Path.of(args.length > 0 ? args[0] : "run"), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                console.run(line.trim());
            } catch (IllegalArgumentException e) {
                console.out.println("Error: " + e.getMessage());
            }
        }
    }

    public Console(Path runDirectory, PrintStream out) throws Exception {
        this.out = out;
        try (Reader reader = new InputStreamReader(Console.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            for (JsonElement entrypoint : JsonParser.parseReader(reader).getAsJsonObject()
                    .getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                ((ModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitialize();
            }
        }
        server = new MinecraftServer(runDirectory);
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null);
    }

    public void run(String line) {
        String[] words = line.split(" +");
        if (line.startsWith("/")) {
            command(null, line);
        } else if (words.length == 2 && words[0].equals("op")) {
            server.method_3760().method_14603().add(new class_3327(player(words[1]).method_5667()));
            out.println(words[1] + " is an operator");
        } else if (words.length >= 5 && words[1].equals("at")) {
            class_3222 player = player(words[0]);
            player.method_48105(words.length > 7 ? world(words[7]) : player.method_51469(),
                    Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), Set.of(),
                    words.length > 6 ? Float.parseFloat(words[5]) : player.method_36454(),
                    words.length > 6 ? Float.parseFloat(words[6]) : player.method_36455(), false);
            out.println(words[0] + " is at " + player);
        } else if (words.length >= 2 && words[1].startsWith("/")) {
            command(player(words[0]), line.substring(line.indexOf('/')));
        } else if (!line.isEmpty()) {
            throw new IllegalArgumentException("Unknown line: " + line);
        }
    }

    /**
     * Runs the command, or prints what Tab offers where it ends in ?; a teleport prints where the
     * player now is.
     */
    private void command(class_3222 player, String command) {
        class_2168 source = new class_2168(server, player, out);
        String input = command.substring(1);
        try {
            if (input.endsWith("?")) {
                out.println("Tab: " + dispatcher.getCompletionSuggestions(input.substring(0, input.length() - 1), source).getList());
                return;
            }
            String before = String.valueOf(player);
            dispatcher.execute(input, source);
            if (!before.equals(String.valueOf(player))) {
                out.println(player.getName() + " is at " + player);
            }
        } catch (CommandSyntaxException e) {
            out.println("Error: " + e.getMessage());
        }
    }

    /** The player of that name; one who joins gets the offline-mode UUID made from the name. */
    private class_3222 player(String name) {
        return players.computeIfAbsent(name, key -> new class_3222(key,
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + key).getBytes(StandardCharsets.UTF_8)),
                world("minecraft:overworld"), 0, 64, 0));
    }

    private class_3218 world(String key) {
        for (class_3218 world : server.method_3738()) {
            if (world.method_27983().equals(key)) {
                return world;
            }
        }
        throw new IllegalArgumentException("No world " + key);
    }
}
