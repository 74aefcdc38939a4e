package com.lannono.village;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * The upgrades a village can buy once it reaches their level. The cost is paid from the buyer's
 * inventory, as costText says.
 */
public enum VillageUpgrade {
    LANTERNS("lanterns", "Street Lanterns", "Lanterns light the paths at night", 1, Items.f_42616_, 8, "emeralds"),
    MARKET_STALLS("market_stalls", "Market Stalls", "Traders set out more goods", 2, Items.f_42616_, 16, "emeralds"),
    GUARD_POST("guard_post", "Guard Post", "A lookout watches the roads", 3, Items.f_42616_, 24, "emeralds"),
    PAVED_ROADS("paved_roads", "Paved Roads", "Stone roads join the houses", 5, Items.f_42616_, 32, "emeralds"),
    TOWN_HALL("town_hall", "Town Hall", "The elders meet under one roof", 7, Items.f_42415_, 5, "diamonds"),
    HARVEST_FESTIVAL("harvest_festival", "Harvest Festival", "The whole village celebrates each year", 10, Items.f_42415_, 10, "diamonds");

    public final String id;
    public final String name;
    public final String description;
    public final int requiredLevel;
    public final Item costItem;
    public final int costCount;
    public final String costText;

    VillageUpgrade(String id, String name, String description, int requiredLevel, Item costItem, int costCount, String costName) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.requiredLevel = requiredLevel;
        this.costItem = costItem;
        this.costCount = costCount;
        this.costText = costCount + " " + costName;
    }

    public static VillageUpgrade getById(String id) {
        for (VillageUpgrade up : values()) if (up.id.equals(id)) return up;
        return null;
    }

    /** Green up to level 2, yellow for 3 and 4, red from 5: the tiers of VillageScreen's levelColor. */
    public int getLevelColor() {
        return requiredLevel >= 5 ? 0xFF5555 : requiredLevel >= 3 ? 0xFFDD55 : 0x55FF55;
    }
}
