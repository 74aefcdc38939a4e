// Stand-in for the host class net.minecraft.client.KeyMapping: a named key that counts its presses.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name;
    private final int key;
    private int clickCount;

    public KeyMapping(String name, int key, String category) { this.name = name; this.key = key; }

    public static void register(KeyMapping mapping) { ALL.add(mapping); }

    /** The key code of a mapping name, or -1. */
    public static int keyOf(String name) {
        for (KeyMapping k : ALL) if (k.name.equals(name)) return k.key;
        return -1;
    }

    public static void click(int key) {
        for (KeyMapping k : ALL) if (k.key == key) k.clickCount++;
    }

    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
