package com.mojang.brigadier.exceptions;

/**
 * Stand-in for Brigadier's exception for a command that cannot be parsed or run by its source.
 */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
