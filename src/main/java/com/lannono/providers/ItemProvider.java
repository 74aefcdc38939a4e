/*
 * Lists every key in Forge's item registry as an ItemInfo with the full id, the m_135815_ value, a
 * category and a modded flag. ItemCategory.of picks the category from the end of that value alone,
 * so no item instance or tag is needed.
 */
package com.lannono.providers;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** The registered items, vanilla and modded, in registry order, each with a category. */
public class ItemProvider {
    /** Checked in this order against the end of an item's path; an item no ending fits is UTILITY. */
    public enum ItemCategory {
        SPAWN_EGG("spawn_egg"),
        ARMOR("helmet", "chestplate", "leggings", "boots"),
        WEAPON("sword", "bow", "trident", "dagger", "spear"),
        TOOL("axe", "shovel", "hoe", "shears", "hammer", "fishing_rod"),
        MAGIC("wand", "staff", "scroll", "rune", "potion", "orb", "tome"),
        FOOD("apple", "bread", "stew", "soup", "pie", "cookie", "berries", "cake", "meat", "steak", "beef",
                "porkchop", "mutton", "chicken", "carrot", "potato"),
        BUILDING("block", "planks", "log", "stairs", "slab", "wall", "bricks", "glass", "_ore", "stone"),
        MATERIAL("ingot", "nugget", "gem", "dust", "shard", "scrap", "crystal"),
        UTILITY;

        private final String[] endings;

        ItemCategory(String... endings) {
            this.endings = endings;
        }

        /**
         * Walks the constants in declaration order and returns the first whose ending fits, so
         * order settles overlaps: "stone_sword" is WEAPON before BUILDING can claim "stone", and
         * "golden_pickaxe" is TOOL by its "axe" ending. UTILITY has no endings, so it is only
         * reached through the fallback below.
         */
        static ItemCategory of(String path) {
            for (ItemCategory category : values()) {
                for (String ending : category.endings) {
                    if (path.endsWith(ending))
                        return category;
                }
            }
            return UTILITY;
        }
    }

    public record ItemInfo(String id, String path, ItemCategory category, boolean isModded) {
    }

    public static List<ItemInfo> getAllItems() {
        List<ItemInfo> items = new ArrayList<>();
        for (ResourceLocation key : ForgeRegistries.ITEMS.getKeys()) {
            // Modded means any id whose m_135827_ differs from "minecraft".
            items.add(new ItemInfo(key.toString(), key.m_135815_(), ItemCategory.of(key.m_135815_()),
                    !key.m_135827_().equals("minecraft")));
        }
        return items;
    }
}
