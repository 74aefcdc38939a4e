// Stand-in for the host class net.minecraft.world.item.Item: an item type known by its id.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

import java.util.LinkedHashMap;
import java.util.Map;

public class Item {
    public static final Map<String, Item> REGISTRY = new LinkedHashMap<>();
    private final String id;

    private Item(String id) { this.id = id; }

    /** The registered item of this id (namespace "minecraft" when none is given), made on first use. */
    public static Item byId(String id) {
        String full = id.contains(":") ? id : "minecraft:" + id;
        return REGISTRY.computeIfAbsent(full, Item::new);
    }

    public String getId() { return id; }

    /** getDescription: the item's name key. */
    public Component m_41466_() { return Component.m_237115_("item." + id.replace(':', '.')); }

    @Override public String toString() { return id; }
}
