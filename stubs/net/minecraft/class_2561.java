package net.minecraft;

/**
 * Stand-in for Minecraft's Text: only literal text, whose plain string can be read.
 */
public interface class_2561 {
    /** A literal text. */
    static class_5250 method_43470(String text) {
        return new class_5250(text);
    }

    String getString();
}
