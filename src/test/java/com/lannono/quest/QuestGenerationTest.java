/*
 * Checks how QuestGenerator picks a template by trade level, reputation rank, profession and
 * biome. It does this by drawing many quests and collecting the templates they came from. It also
 * checks that BiomeProvider sorts vanilla biome names into categories, and that an unknown
 * profession is normalised and falls back to every profession's templates.
 */
package com.lannono.quest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.lannono.common.ModCommon;
import com.lannono.generation.QuestGenerator;
import com.lannono.generation.QuestGenerator.UnifiedTemplate;
import com.lannono.providers.BiomeProvider;
import com.lannono.providers.BiomeProvider.BiomeCategory;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

class QuestGenerationTest {
    /** The templates that many draws came from; every quest keeps the profession asked for. */
    private static Set<UnifiedTemplate> draw(String profession, int tradeLevel, int rank, BiomeCategory biome) {
        // 300 draws make it very likely that each allowed template appears at least once; the
        // exact sets compared below depend on that.
        Set<UnifiedTemplate> drawn = new HashSet<>();
        for (int i = 0; i < 300; i++) {
            QuestDefinition q = QuestGenerator.generateQuest(profession, tradeLevel, rank, biome);
            assertEquals(profession, q.getProfession());
            // Maps the drawn quest back to its template by id; get fails the test if no template
            // has that id.
            drawn.add(QuestGenerator.getTemplates().stream().filter(t -> t.id().equals(q.getId())).findFirst().get());
        }
        return drawn;
    }

    private static Set<String> ids(Set<UnifiedTemplate> templates) {
        return templates.stream().map(UnifiedTemplate::id).collect(Collectors.toSet());
    }

    /**
     * getAsInt would throw on an empty set, but draw adds one template on every pass.
     */
    private static int maxDifficulty(Set<UnifiedTemplate> templates) {
        return templates.stream().mapToInt(UnifiedTemplate::difficulty).max().getAsInt();
    }

    @Test
    void offersStayWithinTheTradeLevelAndTheReputationRank() {
        // a trade level below 1 counts as 1, where the farmer has one biome-free template
        assertEquals(Set.of("gen_farmer_gather_1_1"), ids(draw("farmer", 0, 5, null)));
        // Trade level 2 allows templates up to difficulty 2.
        assertEquals(2, maxDifficulty(draw("weaponsmith", 2, 5, null)));
        // rank 1 allows two difficulties above it, whatever the trade level
        assertEquals(3, maxDifficulty(draw("weaponsmith", 5, 1, null)));
        // a rank no template fits is dropped rather than offering nothing
        assertEquals(Set.of("gen_farmer_gather_1_1"), ids(draw("farmer", 1, -5, null)));
    }

    @Test
    void biomeTemplatesAreOfferedOnlyInTheirBiome() {
        // With no biome given, no biome-bound template is ever drawn.
        assertTrue(draw("farmer", 5, 5, null).stream().allMatch(t -> t.biomeCategory() == null));
        Set<UnifiedTemplate> forest = draw("farmer", 1, 1, BiomeCategory.FOREST);
        // At trade level 1 in a forest, one biome-free template and one forest template are drawn.
        assertEquals(2, forest.size());
        assertEquals(Set.of(BiomeCategory.FOREST), forest.stream().filter(t -> t.biomeCategory() != null)
                .map(UnifiedTemplate::biomeCategory).collect(Collectors.toSet()));

        // An anonymous Level whose biome is set directly before each lookup.
        Level level = new Level(false) { };
        String[][] biomes = {{"plains", "OTHER"}, {"frozen_river", "WATER"}, {"snowy_taiga", "SNOWY"},
                {"crimson_forest", "NETHER"}, {"dripstone_caves", "UNDERGROUND"}, {"badlands", "ARID"},
                {"jagged_peaks", "MOUNTAIN"}, {"dark_forest", "FOREST"}};
        for (String[] b : biomes) {
            level.setBiome(new ResourceLocation("minecraft", b[0]));
            // The biome name is used as the failure message, so a failing entry names itself.
            assertEquals(b[1], BiomeProvider.getBiomeCategory(level, new BlockPos(0, 64, 0)).name(), b[0]);
        }
    }

    @Test
    void aProfessionWithoutTemplatesDrawsFromAllOfThem() {
        // The namespace is dropped and the name lowercased.
        assertEquals("stranger", ModCommon.normalizeProfession("othermod:Stranger"));
        Set<UnifiedTemplate> drawn = draw("stranger", 1, 1, null);
        // More than five distinct source professions show that the fallback pool is not tied to
        // one profession, while draw still checks that each quest carries stranger.
        assertTrue(drawn.stream().map(UnifiedTemplate::profession).distinct().count() > 5, drawn.toString());
        assertTrue(drawn.stream().allMatch(t -> t.difficulty() == 1 && t.biomeCategory() == null));
    }
}
