package net.minecraft;

/**
 * Stand-in for Minecraft's PlayerManager: only its operator list.
 */
public class class_3324 {
    private final class_3326 operators = new class_3326();

    /** The operator list. */
    public class_3326 method_14603() {
        return operators;
    }
}
