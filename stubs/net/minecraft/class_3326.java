package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for Minecraft's OperatorList.
 */
public class class_3326 {
    private final List<class_3327> entries = new ArrayList<>();

    public void add(class_3327 entry) {
        // Keeps duplicates and saves nothing; Minecraft's list replaces an entry with the same
        // key.
        entries.add(entry);
    }

    /** The entries. */
    public Collection<class_3327> method_14632() {
        return entries;
    }
}
