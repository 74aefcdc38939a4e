// Stand-in for the host class net.minecraft.world.item.MapItem.
package net.minecraft.world.item;

public class MapItem {
    /** makeKey: the name of a map's saved data. */
    public static String m_42848_(int id) { return "map_" + id; }
}
