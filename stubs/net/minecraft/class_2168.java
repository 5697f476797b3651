package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.PrintStream;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Minecraft's ServerCommandSource: the console, or a player. What a command tells the
 * source is printed with the source's name.
 */
public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final PrintStream out;

    /** The player is null for the console. */
    public class_2168(MinecraftServer server, class_3222 player, PrintStream out) {
        this.server = server;
        this.player = player;
        this.out = out;
    }

    /** The player, or an exception for the console. */
    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    /** The entity, or null for the console. */
    public Object method_9228() {
        return player;
    }

    /** The server. */
    public MinecraftServer method_9211() {
        return server;
    }

    /** Feedback; the stand-in does not repeat it to the other operators. */
    public void method_9226(Supplier<class_2561> message, boolean broadcastToOps) {
        out.println("[" + getName() + "] " + message.get().getString());
    }

    /** An error. */
    public void method_9213(class_2561 message) {
        out.println("[" + getName() + "] error: " + message.getString());
    }

    private String getName() {
        return player == null ? "Server" : player.getName();
    }
}
