/*
 * Holds the fixed village progression: for levels 1 to 10 it gives the cumulative reputation each
 * needs and two building ids, and for building ids it gives display text and build time. All
 * members are static; the tables are filled once at class load and then only read here.
 */
package com.lannono.village.building;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;

public class VillageLevelConfig {

    /**
     * Upper bound used to clamp and range-check levels; REPUTATION_THRESHOLDS and LEVEL_BUILDINGS
     * each hold exactly this many levels.
     */
    public static final int MAX_LEVEL = 10;

    /** Репутация, необходимая для каждого уровня (кумулятивно) */
    private static final int[] REPUTATION_THRESHOLDS = {
            0,      // L1
            50,     // L2
            150,    // L3
            350,    // L4
            650,    // L5
            1050,   // L6
            1550,   // L7
            2150,   // L8
            2850,   // L9
            3650    // L10
    };

    /**
     * Insertion-ordered map from level to its two building ids; the lists come from List.of, so
     * callers cannot modify them.
     */
    private static final Map<Integer, List<String>> LEVEL_BUILDINGS = new LinkedHashMap<>();

    static {
        LEVEL_BUILDINGS.put(1, List.of("wooden_house", "well"));
        LEVEL_BUILDINGS.put(2, List.of("blacksmith", "farm"));
        LEVEL_BUILDINGS.put(3, List.of("market_stall", "library"));
        LEVEL_BUILDINGS.put(4, List.of("stone_walls", "watchtower"));
        LEVEL_BUILDINGS.put(5, List.of("armory", "enchant_room"));
        LEVEL_BUILDINGS.put(6, List.of("temple", "bell_tower"));
        LEVEL_BUILDINGS.put(7, List.of("grand_market", "warehouse"));
        LEVEL_BUILDINGS.put(8, List.of("academy", "knowledge_tower"));
        LEVEL_BUILDINGS.put(9, List.of("barracks", "arsenal"));
        LEVEL_BUILDINGS.put(10, List.of("castle", "monument"));
    }

    public static List<String> getBuildingsForLevel(int level) {
        // A level with no entry, such as 0 or 11, gives an empty unmodifiable list.
        return LEVEL_BUILDINGS.getOrDefault(level, Collections.emptyList());
    }

    public static List<String> getAllBuildingsUpToLevel(int level) {
        List<String> all = new ArrayList<>();
        // Levels run from 1 and are capped at MAX_LEVEL: level 2 yields the four ids of levels 1
        // and 2, level 15 yields all twenty, and 0 or less yields an empty list.
        for (int i = 1; i <= Math.min(level, MAX_LEVEL); i++) {
            all.addAll(getBuildingsForLevel(i));
        }
        return all;
    }

    public static int getRequiredReputation(int level) {
        // Out-of-range levels get Integer.MAX_VALUE, which no int reputation exceeds; level 3 maps
        // to index 2, which is 150.
        if (level < 1 || level > MAX_LEVEL) return Integer.MAX_VALUE;
        return REPUTATION_THRESHOLDS[level - 1];
    }

    public static int getReputationForNextLevel(int currentLevel) {
        // Returns the threshold of level currentLevel + 1 by indexing with currentLevel itself:
        // currentLevel 2 gives 150; at MAX_LEVEL or above there is no next level, and currentLevel
        // must not be negative.
        if (currentLevel >= MAX_LEVEL) return Integer.MAX_VALUE;
        return REPUTATION_THRESHOLDS[currentLevel];
    }

    public static String getLevelName(int level) {
        return switch (level) {
            case 1 -> Component.m_237115_("lannono.village.level.1").getString();
            case 2 -> Component.m_237115_("lannono.village.level.2").getString();
            case 3 -> Component.m_237115_("lannono.village.level.3").getString();
            case 4 -> Component.m_237115_("lannono.village.level.4").getString();
            case 5 -> Component.m_237115_("lannono.village.level.5").getString();
            case 6 -> Component.m_237115_("lannono.village.level.6").getString();
            case 7 -> Component.m_237115_("lannono.village.level.7").getString();
            case 8 -> Component.m_237115_("lannono.village.level.8").getString();
            case 9 -> Component.m_237115_("lannono.village.level.9").getString();
            case 10 -> Component.m_237115_("lannono.village.level.10").getString();
            // Any level outside 1 to 10 falls back to the key ending in .0.
            default -> Component.m_237115_("lannono.village.level.0").getString();
        };
    }

    public static String getBuildingName(String buildingId) {
        // The id is appended unchanged to the prefix, so each id in LEVEL_BUILDINGS has its own
        // key.
        return Component.m_237115_("lannono.building." + buildingId).getString();
    }

    /** Время строительства в секундах */
    public static int getBuildTimeSeconds(String buildingId) {
        // Every id in LEVEL_BUILDINGS has its own case; any other id gets 30, and a null id throws
        // NullPointerException from the string switch.
        return switch (buildingId) {
            case "wooden_house" -> 20;
            case "well" -> 15;
            case "blacksmith" -> 25;
            case "farm" -> 20;
            case "market_stall" -> 20;
            case "library" -> 25;
            case "stone_walls" -> 35;
            case "watchtower" -> 35;
            case "armory" -> 30;
            case "enchant_room" -> 30;
            case "temple" -> 40;
            case "bell_tower" -> 40;
            case "grand_market" -> 35;
            case "warehouse" -> 35;
            case "academy" -> 45;
            case "knowledge_tower" -> 45;
            case "barracks" -> 40;
            case "arsenal" -> 40;
            case "castle" -> 60;
            case "monument" -> 50;
            default -> 30;
        };
    }
}
