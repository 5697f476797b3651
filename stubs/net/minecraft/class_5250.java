package net.minecraft;

/**
 * Stand-in for Minecraft's MutableText. A console shows no colour, so formatting is taken and
 * left out of the plain string.
 */
public class class_5250 implements class_2561 {
    private final StringBuilder text;

    class_5250(String text) {
        this.text = new StringBuilder(text);
    }

    /** Sets the formatting. */
    public class_5250 method_27692(class_124 formatting) {
        return this;
    }

    /** Appends a text. */
    public class_5250 method_10852(class_2561 text) {
        this.text.append(text.getString());
        return this;
    }

    @Override
    public String getString() {
        return text.toString();
    }
}
