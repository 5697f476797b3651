package net.minecraft;

/**
 * Stand-in for Minecraft's ServerWorld: only its key, written as the world's id.
 */
public class class_3218 {
    private final String key;

    public class_3218(String key) {
        this.key = key;
    }

    /** The world's key. */
    public String method_27983() {
        return key;
    }
}
