package com.lannono.providers;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/** Sorts the biome at a position into the groups the quest templates are filtered by. */
public class BiomeProvider {
    public enum BiomeCategory {
        WATER, FOREST, ARID, SNOWY, MOUNTAIN, UNDERGROUND, NETHER, OTHER
    }

    /**
     * By the words of the biome's id, so modded biomes sort too; the first group that matches wins
     * ("frozen_river" is WATER, "snowy_taiga" SNOWY, "crimson_forest" NETHER).
     */
    public static BiomeCategory getBiomeCategory(Level level, BlockPos pos) {
        String biome = level.m_204166_(pos).m_203543_().map(k -> k.m_135782_().m_135815_()).orElse("");
        if (has(biome, "nether", "crimson", "warped", "soul_sand", "basalt"))
            return BiomeCategory.NETHER;
        if (has(biome, "cave", "deep_dark"))
            return BiomeCategory.UNDERGROUND;
        if (has(biome, "ocean", "river", "beach", "swamp"))
            return BiomeCategory.WATER;
        if (has(biome, "snow", "frozen", "ice", "grove"))
            return BiomeCategory.SNOWY;
        if (has(biome, "peaks", "slopes", "hills", "mountain", "windswept", "stony"))
            return BiomeCategory.MOUNTAIN;
        if (has(biome, "desert", "badlands", "savanna"))
            return BiomeCategory.ARID;
        if (has(biome, "forest", "taiga", "jungle", "wood"))
            return BiomeCategory.FOREST;
        return BiomeCategory.OTHER;
    }

    private static boolean has(String biome, String... words) {
        for (String word : words) {
            if (biome.contains(word))
                return true;
        }
        return false;
    }
}
