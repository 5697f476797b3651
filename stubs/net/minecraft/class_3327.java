package net.minecraft;

import java.util.UUID;

/**
 * Stand-in for Minecraft's OperatorEntry, keyed by the operator.
 */
public class class_3327 {
    private final Key key;

    public class_3327(UUID operator) {
        key = new Key(operator);
    }

    /** The key. */
    public Key method_14626() {
        return key;
    }

    /** The operator's profile; comp_4422 is the UUID. */
    public record Key(UUID comp_4422) {}
}
