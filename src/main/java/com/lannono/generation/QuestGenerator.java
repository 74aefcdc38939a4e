/*
 * Builds a static catalogue of quest templates and turns a randomly chosen eligible one into a
 * QuestDefinition. On first use, init fills TEMPLATES and the per-profession index BY_PROFESSION
 * through reg. It registers the hand-written vanilla entries first, then entries derived from the
 * modded professions, items and mobs that the provider classes report. generateQuest narrows a
 * profession's templates by trade level, reputation and biome, and relaxes those filters in steps
 * when nothing matches; buildFromTemplate then rolls a target and a count and fills the text
 * patterns. Reward text is computed once per template at registration by generateReward, and both
 * public entry points call init first, so callers need no setup order.
 */
package com.lannono.generation;

import com.lannono.providers.BiomeProvider;
import com.lannono.providers.ItemProvider;
import com.lannono.providers.MobProvider;
import com.lannono.providers.ProfessionProvider;
import com.lannono.quest.QuestDefinition;
import com.lannono.quest.QuestRarity;
import com.lannono.quest.QuestType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

/**
 * Quest generator built from vanilla and modded templates. Picks a random
 * template matching the profession, trade level, reputation and biome.
 */
public class QuestGenerator {

    /**
     * Guards init so the catalogue is built once per class load. Nothing in this class resets it.
     * Templates derived from the providers therefore reflect whatever those providers return at
     * the first call to generateQuest or getTemplates, and anything they report later is never
     * registered.
     */
    private static boolean initialized = false;

    /**
     * Every registered template in registration order, vanilla first and modded after. reg derives
     * each id's numeric suffix from this list's size, so the suffix equals the template's 1-based
     * position. generateQuest falls back to the whole list when a profession has no entry in
     * BY_PROFESSION, and getTemplates exposes it read-only.
     */
    private static final List<UnifiedTemplate> TEMPLATES = new ArrayList<>();
    /**
     * Maps a profession key to that profession's templates, holding the same record instances as
     * TEMPLATES in the same relative order. Keys are the exact strings handed to reg: the
     * lowercase vanilla names below and, for modded professions, the path part of the profession
     * id. A modded profession whose path equals a vanilla name therefore shares that vanilla list.
     * Lookups are exact, case-sensitive HashMap lookups.
     */
    private static final Map<String, List<UnifiedTemplate>> BY_PROFESSION = new HashMap<>();

    /**
     * Lazily builds the catalogue. generateQuest and getTemplates both call it first, so an
     * explicit call is optional, and every call after the first returns at once.
     */
    public static void init() {
        if (initialized)
            return;
        // The flag is raised before registration starts, so a nested init reached while templates
        // are being registered returns immediately instead of registering everything a second
        // time.
        initialized = true;

        // Vanilla templates go first, so they take the lowest positions and id suffixes, and the
        // modded pass appends after them.
        registerVanillaTemplates();
        // The modded pass reads the provider registries at this moment only. If they are still
        // empty then, no modded templates are ever added, because init never runs its body again.
        registerModTemplates();
    }

    /**
     * One quest blueprint. minCount and maxCount are already clamped by reg, so 1 <= minCount <=
     * maxCount. rewardText holds finished text from generateReward. A null biomeCategory makes
     * the template usable in any biome; a set one makes it eligible only when the request names
     * that same category.
     */
    public record UnifiedTemplate(
            String id, String profession, QuestType type, int difficulty,
            List<String> targets, int minCount, int maxCount,
            String titlePattern, String descPattern, String rewardText,
            String timeText, BiomeProvider.BiomeCategory biomeCategory) {
    }

    /**
     * Registers the built-in templates under plain profession names. The first group passes no
     * biome, so it goes through the ten-argument reg and is valid in every biome. The group after
     * the ecosystem marker passes a BiomeProvider.BiomeCategory and is offered only for that
     * category until generateQuest's last fallback. In each call here the tier argument equals the
     * difficulty, so rewards depend on difficulty alone.
     */
    private static void registerVanillaTemplates() {
        // Фермер
        reg("farmer", QuestType.GATHER, 1, List.of("wheat", "potato", "carrot", "beetroot"), 8, 24,
                "\u0420\u040e\u0420\u00b1\u0420\u0455\u0421\u0402 %s",
                "\u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0405\u0420\u00b5\u0421\u0403\u0420\u0451 %s \u0420\u0491\u0420\u00bb\u0421\u040f \u0420\u0491\u0420\u00b5\u0421\u0402\u0420\u00b5\u0420\u0406\u0420\u0405\u0420\u0451.",
                1, "\u0420\u201d\u0420\u00b5\u0420\u0405\u0421\u040a");
        // Difficulty 2 is offered once tradeLevel reaches 2 and, in the first pass, only when
        // reputationRank is at least 0, since 2 ≤ reputationRank + 2. Counts roll uniformly from
        // 16 to 48, and with tier 2 the reward base is 6 + 2 = 8.
        reg("farmer", QuestType.GATHER, 2, List.of("wheat", "pumpkin", "melon_slice", "sugar_cane"), 16, 48,
                "\u0420\u2014\u0420\u00b0\u0420\u0456\u0420\u0455\u0421\u201a\u0420\u0455\u0420\u0406\u0420\u0454\u0420\u00b0 %s",
                "\u0420\u045c\u0421\u0453\u0420\u00b6\u0420\u0405\u0420\u0455 \u0420\u00b1\u0420\u0455\u0420\u00bb\u0421\u040a\u0421\u20ac\u0420\u00b5 %s \u0420\u0491\u0420\u00bb\u0421\u040f \u0421\u201a\u0420\u0455\u0421\u0402\u0420\u0456\u0420\u0455\u0420\u0406\u0420\u00bb\u0420\u0451.",
                2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f");
        // Difficulty 3 is the first level whose reward has a second part: base 10 + 3 = 13, plus 3
        // − 2 = 1 of the second unit appended by generateReward.
        reg("farmer", QuestType.GATHER, 3, List.of("baked_potato", "bread", "cookie", "mushroom_stew"), 8, 32,
                "\u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0456\u0420\u0455\u0421\u201a\u0420\u0455\u0420\u0406\u0420\u00bb\u0420\u00b5\u0420\u0405\u0420\u0451\u0420\u00b5 %s",
                "\u0420\u201d\u0420\u00b5\u0421\u0402\u0420\u00b5\u0420\u0406\u0420\u0405\u0420\u00b5 \u0420\u0405\u0421\u0453\u0420\u00b6\u0420\u0405\u0420\u00b0 \u0420\u00b5\u0420\u0491\u0420\u00b0: %s.",
                3, "2-3 \u0420\u0491\u0420\u0405\u0421\u040f");
        // This KILL title pattern has no %s, so buildFromTemplate keeps the title as written. The
        // description still receives the name of whichever of the two mobs is drawn, and the count
        // ranges from 5 to 16.
        reg("farmer", QuestType.KILL, 2, List.of("zombie", "husk"), 5, 16,
                "\u0420\u2014\u0420\u00b0\u0421\u2030\u0420\u0451\u0421\u201a\u0420\u00b0 \u0420\u0457\u0420\u0455\u0421\u0403\u0420\u00b5\u0420\u0406\u0420\u0455\u0420\u0406",
                "\u0420\u0408\u0420\u00b1\u0420\u00b5\u0420\u2116 %s, \u0420\u0457\u0420\u0455\u0421\u0402\u0421\u201a\u0421\u040f\u0421\u2030\u0420\u0451\u0421\u2026 \u0421\u0453\u0421\u0402\u0420\u0455\u0420\u00b6\u0420\u00b0\u0420\u2116.",
                2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f");
        // Difficulty 4 needs tradeLevel 4 or more and, in the first pass, reputationRank 2 or
        // more. Its reward is base 15 + 4 = 19 plus 4 − 2 = 2 of the second unit.
        reg("farmer", QuestType.GATHER, 4, List.of("golden_apple", "golden_carrot"), 2, 8,
                "\u0420\u201d\u0420\u00b5\u0420\u00bb\u0420\u0451\u0420\u0454\u0420\u00b0\u0421\u201a\u0420\u00b5\u0421\u0403 %s",
                "\u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0405\u0420\u00b5\u0421\u0403\u0420\u0451 \u0421\u0402\u0420\u00b5\u0420\u0491\u0420\u0454\u0420\u0455\u0420\u00b5 %s \u0420\u0491\u0420\u00bb\u0421\u040f \u0420\u00b6\u0420\u0451\u0421\u201a\u0420\u00b5\u0420\u00bb\u0420\u00b5\u0420\u2116.",
                4, "3-5 \u0420\u0491\u0420\u0405\u0420\u00b5\u0420\u2116");

        // Библиотекарь
        reg("librarian", QuestType.GATHER, 1, List.of("paper", "book"), 8, 32,
                "\u0420\u040e\u0420\u00b1\u0420\u0455\u0421\u0402 %s",
                "\u0420\u045c\u0421\u0453\u0420\u00b6\u0420\u0405\u0421\u2039 %s \u0420\u0491\u0420\u00bb\u0421\u040f \u0420\u00b1\u0420\u0451\u0420\u00b1\u0420\u00bb\u0420\u0451\u0420\u0455\u0421\u201a\u0420\u00b5\u0420\u0454\u0420\u0451.",
                1, "\u0420\u201d\u0420\u00b5\u0420\u0405\u0421\u040a");
        // 'book' and 'paper' also appear in the difficulty-1 librarian template. Targets may
        // repeat across templates, and each template is drawn and rolled independently of the
        // others.
        reg("librarian", QuestType.GATHER, 2, List.of("bookshelf", "book", "paper"), 4, 16,
                "\u0420\u045f\u0420\u0455\u0420\u0457\u0420\u0455\u0420\u00bb\u0420\u0405\u0420\u00b5\u0420\u0405\u0420\u0451\u0420\u00b5 \u0421\u201e\u0420\u0455\u0420\u0405\u0420\u0491\u0420\u00b0",
                "\u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0405\u0420\u00b5\u0421\u0403\u0420\u0451 %s \u0420\u0491\u0420\u00bb\u0421\u040f \u0420\u0405\u0420\u0455\u0420\u0406\u0420\u0455\u0420\u2116 \u0420\u0457\u0420\u0455\u0420\u00bb\u0420\u0454\u0420\u0451.",
                2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f");
        // Counts of 1 to 4 come from nextInt(4 − 1 + 1) + 1.
        reg("librarian", QuestType.GATHER, 3, List.of("enchanted_book", "experience_bottle"), 1, 4,
                "\u0420\u00a0\u0420\u00b5\u0420\u0491\u0420\u0454\u0420\u0451\u0420\u2116 %s",
                "\u0420\u201d\u0420\u0455\u0420\u00b1\u0421\u0453\u0420\u0491\u0421\u040a %s \u0420\u0491\u0420\u00bb\u0421\u040f \u0420\u0454\u0420\u0455\u0420\u00bb\u0420\u00bb\u0420\u00b5\u0420\u0454\u0421\u2020\u0420\u0451\u0420\u0451.",
                3, "2-3 \u0420\u0491\u0420\u0405\u0421\u040f");
        // An empty target list makes buildFromTemplate skip the target roll. targetId becomes the
        // empty string, count is fixed at 1 whatever minCount and maxCount say, and the 1, 1
        // bounds only have to satisfy reg's clamp.
        reg("librarian", QuestType.EXPLORE, 3, List.of(), 1, 1,
                "\u0420\u045f\u0420\u0455\u0420\u0451\u0421\u0403\u0420\u0454 \u0421\u0403\u0420\u0406\u0420\u0451\u0421\u201a\u0420\u0454\u0420\u0455\u0420\u0406",
                "\u0420\u045c\u0420\u00b0\u0420\u2116\u0420\u0491\u0420\u0451 \u0420\u0491\u0421\u0402\u0420\u00b5\u0420\u0406\u0420\u0405\u0420\u0451\u0420\u00b5 \u0421\u0402\u0421\u0453\u0420\u0451\u0420\u0405\u0421\u2039 \u0420\u0451 \u0420\u0406\u0420\u00b5\u0421\u0402\u0420\u0405\u0420\u0451\u0421\u0403\u0421\u040a.",
                3, "2-3 \u0420\u0491\u0420\u0405\u0421\u040f");

        // Оружейник
        reg("weaponsmith", QuestType.GATHER, 1, List.of("iron_ingot", "coal"), 8, 32,
                "\u0420\u2014\u0420\u00b0\u0420\u0456\u0420\u0455\u0421\u201a\u0420\u0455\u0420\u0406\u0420\u0454\u0420\u00b0 %s",
                "\u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0405\u0420\u00b5\u0421\u0403\u0420\u0451 %s \u0420\u0491\u0420\u00bb\u0421\u040f \u0420\u0454\u0421\u0453\u0420\u00b7\u0420\u0405\u0420\u00b5\u0421\u2021\u0420\u0405\u0420\u0455\u0420\u0456\u0420\u0455 \u0420\u0491\u0420\u00b5\u0420\u00bb\u0420\u00b0.",
                1, "\u0420\u201d\u0420\u00b5\u0420\u0405\u0421\u040a");
        // With bounds 1 and 2 the count comes from nextInt(2) + 1, so it is one or two of the
        // drawn weapon.
        reg("weaponsmith", QuestType.GATHER, 2, List.of("iron_sword", "iron_axe"), 1, 2,
                "\u0420\u2014\u0420\u00b0\u0420\u0454\u0420\u00b0\u0420\u00b7 \u0420\u0405\u0420\u00b0 %s",
                "\u0420\u040e\u0420\u0455\u0420\u00b7\u0420\u0491\u0420\u00b0\u0420\u2116 \u0420\u0451\u0420\u00bb\u0420\u0451 \u0420\u0405\u0420\u00b0\u0420\u2116\u0420\u0491\u0420\u0451 %s.",
                2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f");
        // Raw diamond and finished diamond gear share one count range of 1 to 2, whichever of the
        // three targets is drawn.
        reg("weaponsmith", QuestType.GATHER, 3, List.of("diamond", "diamond_sword", "diamond_axe"), 1, 2,
                "\u0420\u00ad\u0420\u00bb\u0420\u0451\u0421\u201a\u0420\u0405\u0421\u2039\u0420\u2116 %s",
                "\u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0405\u0420\u00b5\u0421\u0403\u0420\u0451 %s \u0420\u0491\u0420\u00bb\u0421\u040f \u0420\u0455\u0421\u0403\u0420\u0455\u0420\u00b1\u0420\u0455\u0420\u0456\u0420\u0455 \u0420\u00b7\u0420\u00b0\u0420\u0454\u0420\u00b0\u0420\u00b7\u0420\u00b0.",
                3, "2-3 \u0420\u0491\u0420\u0405\u0421\u040f");
        // Top difficulty: it needs tradeLevel 5 and, in the first pass, reputationRank 3 or more.
        // The reward is base 20 + 5 = 25, plus 5 − 2 = 3 of the second unit, plus the fixed third
        // phrase that generateReward adds from difficulty 5. With min and max both 1, the count is
        // always 1.
        reg("weaponsmith", QuestType.GATHER, 5, List.of("netherite_ingot", "netherite_sword"), 1, 1,
                "\u0420\u203a\u0420\u00b5\u0420\u0456\u0420\u00b5\u0420\u0405\u0420\u0491\u0420\u00b0\u0421\u0402\u0420\u0405\u0421\u2039\u0420\u2116 %s",
                "\u0420\u201d\u0420\u0455\u0420\u00b1\u0421\u0453\u0420\u0491\u0421\u040a \u0420\u0405\u0420\u00b5\u0420\u00b7\u0420\u00b5\u0421\u0402\u0420\u0451\u0421\u201a \u0420\u0491\u0420\u00bb\u0421\u040f \u0420\u0455\u0421\u0402\u0421\u0453\u0420\u00b6\u0420\u0451\u0421\u040f \u0420\u0458\u0420\u00b5\u0421\u2021\u0421\u201a\u0421\u2039.",
                5, "5-7 \u0420\u0491\u0420\u0405\u0420\u00b5\u0420\u2116");
        // One of the three mob names is drawn uniformly per quest. The quest then asks for 8 to 24
        // kills of that single mob type, not a mix of the three.
        reg("weaponsmith", QuestType.KILL, 3, List.of("zombie", "skeleton", "drowned"), 8, 24,
                "\u0420\u0098\u0421\u0403\u0420\u0457\u0421\u2039\u0421\u201a\u0420\u00b0\u0420\u0405\u0420\u0451\u0420\u00b5 \u0420\u0454\u0420\u00bb\u0420\u0451\u0420\u0405\u0420\u0454\u0420\u00b0",
                "\u0420\u0408\u0420\u00b1\u0420\u00b5\u0420\u2116 %s \u0420\u0451 \u0420\u0491\u0420\u0455\u0420\u0454\u0420\u00b0\u0420\u00b6\u0420\u0451 \u0421\u0403\u0420\u0451\u0420\u00bb\u0421\u0453 \u0420\u0455\u0421\u0402\u0421\u0453\u0420\u00b6\u0420\u0451\u0421\u040f.",
                3, "2-3 \u0420\u0491\u0420\u0405\u0421\u040f");

        // Бронник
        reg("armorer", QuestType.GATHER, 1, List.of("iron_ingot", "coal", "raw_iron"), 8, 32,
                "\u0420\u2014\u0420\u00b0\u0420\u0456\u0420\u0455\u0421\u201a\u0420\u0455\u0420\u0406\u0420\u0454\u0420\u00b0 %s",
                "\u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0405\u0420\u00b5\u0421\u0403\u0420\u0451 %s \u0420\u0491\u0420\u00bb\u0421\u040f \u0420\u00b1\u0421\u0402\u0420\u0455\u0420\u0405\u0420\u0451.",
                1, "\u0420\u201d\u0420\u00b5\u0420\u0405\u0421\u040a");
        // The target is any one of four iron armour pieces, one or two of it. The reward base is 6
        // + 2 = 8, as for the other difficulty-2 orders.
        reg("armorer", QuestType.GATHER, 2, List.of("iron_chestplate", "iron_helmet", "iron_leggings", "iron_boots"),
                1, 2, "\u0420\u2014\u0420\u00b0\u0420\u0454\u0420\u00b0\u0420\u00b7 \u0420\u0405\u0420\u00b0 %s",
                "\u0420\u201d\u0420\u0455\u0420\u00b1\u0421\u0453\u0420\u0491\u0421\u040a %s \u0420\u0491\u0420\u00bb\u0421\u040f \u0420\u0454\u0420\u0455\u0420\u0458\u0420\u0457\u0420\u00bb\u0420\u00b5\u0420\u0454\u0421\u201a\u0420\u00b0.",
                2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f");
        reg("armorer", QuestType.GATHER, 3, List.of("diamond", "diamond_chestplate"), 1, 2,
                "\u0420\u0452\u0420\u00bb\u0420\u0458\u0420\u00b0\u0420\u00b7\u0420\u0405\u0420\u00b0\u0421\u040f \u0420\u00b1\u0421\u0402\u0420\u0455\u0420\u0405\u0421\u040f",
                "\u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0405\u0420\u00b5\u0421\u0403\u0420\u0451 %s \u0420\u0491\u0420\u00bb\u0421\u040f \u0421\u040c\u0420\u00bb\u0420\u0451\u0421\u201a\u0420\u0405\u0420\u0455\u0420\u2116 \u0420\u00b7\u0420\u00b0\u0421\u2030\u0420\u0451\u0421\u201a\u0421\u2039.",
                3, "2-3 \u0420\u0491\u0420\u0405\u0421\u040f");
        // Counts come from nextInt(32 − 10 + 1) + 10, which gives 10 to 32 kills.
        reg("armorer", QuestType.KILL, 2, List.of("zombie", "skeleton"), 10, 32,
                "\u0420\u0098\u0421\u0403\u0420\u0457\u0421\u2039\u0421\u201a\u0420\u00b0\u0420\u0405\u0420\u0451\u0420\u00b5 \u0420\u0491\u0420\u0455\u0421\u0403\u0420\u0457\u0420\u00b5\u0421\u2026\u0420\u0455\u0420\u0406",
                "\u0420\u0408\u0420\u00b1\u0420\u00b5\u0420\u2116 %s \u0420\u0406 \u0421\u201a\u0421\u040f\u0420\u00b6\u0421\u2018\u0420\u00bb\u0420\u0455\u0420\u2116 \u0420\u00b1\u0421\u0402\u0420\u0455\u0420\u0405\u0420\u00b5.",
                2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f");
        // The armorer's difficulty-5 order has a count fixed at 1 and gets the full three-part
        // reward: base 25, then 3 of the second unit, then the third phrase.
        reg("armorer", QuestType.GATHER, 5, List.of("netherite_chestplate", "netherite_ingot"), 1, 1,
                "\u0420\u045c\u0420\u00b5\u0420\u00b7\u0420\u00b5\u0421\u0402\u0420\u0451\u0421\u201a\u0420\u0455\u0420\u0406\u0420\u00b0\u0421\u040f \u0420\u00b1\u0421\u0402\u0420\u0455\u0420\u0405\u0421\u040f",
                "\u0420\u201d\u0420\u0455\u0420\u00b1\u0421\u0453\u0420\u0491\u0421\u040a \u0420\u0405\u0420\u00b5\u0420\u00b7\u0420\u00b5\u0421\u0402\u0420\u0451\u0421\u201a \u0420\u0491\u0420\u00bb\u0421\u040f \u0420\u00bb\u0420\u00b5\u0420\u0456\u0420\u00b5\u0420\u0405\u0420\u0491\u0420\u00b0\u0421\u0402\u0420\u0405\u0420\u0455\u0420\u0456\u0420\u0455 \u0420\u0491\u0420\u0455\u0421\u0403\u0420\u0457\u0420\u00b5\u0421\u2026\u0420\u00b0.",
                5, "5-7 \u0420\u0491\u0420\u0405\u0420\u00b5\u0420\u2116");

        // Инструментальщик
        reg("toolsmith", QuestType.GATHER, 1, List.of("iron_ingot", "coal", "stick"), 8, 32,
                "\u0420\u2014\u0420\u00b0\u0420\u0456\u0420\u0455\u0421\u201a\u0420\u0455\u0420\u0406\u0420\u0454\u0420\u00b0 %s",
                "\u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0405\u0420\u00b5\u0421\u0403\u0420\u0451 %s \u0420\u0491\u0420\u00bb\u0421\u040f \u0420\u0451\u0420\u0405\u0421\u0403\u0421\u201a\u0421\u0402\u0421\u0453\u0420\u0458\u0420\u00b5\u0420\u0405\u0421\u201a\u0420\u0455\u0420\u0406.",
                1, "\u0420\u201d\u0420\u00b5\u0420\u0405\u0421\u040a");
        // This mirrors the other smiths' difficulty-2 orders: one crafted tool of three, one or
        // two of it, with reward base 8.
        reg("toolsmith", QuestType.GATHER, 2, List.of("iron_pickaxe", "iron_shovel", "iron_hoe"), 1, 2,
                "\u0420\u2014\u0420\u00b0\u0420\u0454\u0420\u00b0\u0420\u00b7 \u0420\u0405\u0420\u00b0 %s",
                "\u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0405\u0420\u00b5\u0421\u0403\u0420\u0451 %s \u0420\u0491\u0420\u00bb\u0421\u040f \u0420\u0458\u0420\u00b0\u0421\u0403\u0421\u201a\u0420\u00b5\u0421\u0402\u0420\u00b0.",
                2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f");
        reg("toolsmith", QuestType.GATHER, 3, List.of("diamond_pickaxe", "diamond", "diamond_axe"), 1, 2,
                "\u0420\u0452\u0420\u00bb\u0420\u0458\u0420\u00b0\u0420\u00b7\u0420\u0405\u0421\u2039\u0420\u2116 %s",
                "\u0420\u201d\u0420\u0455\u0420\u00b1\u0421\u0453\u0420\u0491\u0421\u040a %s \u0420\u0491\u0420\u00bb\u0421\u040f \u0421\u0453\u0421\u0403\u0420\u0451\u0420\u00bb\u0420\u00b5\u0420\u0405\u0420\u0451\u0421\u040f.",
                3, "2-3 \u0420\u0491\u0420\u0405\u0421\u040f");
        // The toolsmith's target-free EXPLORE becomes eligible at tradeLevel 2. Quests built from
        // it carry an empty targetId and count 1.
        reg("toolsmith", QuestType.EXPLORE, 2, List.of(), 1, 1,
                "\u0420\u045f\u0420\u0455\u0420\u0451\u0421\u0403\u0420\u0454 \u0421\u0402\u0421\u0453\u0420\u0491\u0421\u2039",
                "\u0420\u045c\u0420\u00b0\u0420\u2116\u0420\u0491\u0420\u0451 \u0420\u0456\u0420\u00bb\u0421\u0453\u0420\u00b1\u0420\u0455\u0420\u0454\u0421\u0453\u0421\u040b \u0420\u0457\u0420\u00b5\u0421\u2030\u0420\u00b5\u0421\u0402\u0421\u0453 \u0421\u0403 \u0421\u0402\u0421\u0453\u0420\u0491\u0420\u0455\u0420\u2116.",
                2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f");
        // Difficulty 5 with both counts at 1, so exactly one of the two netherite items is
        // requested.
        reg("toolsmith", QuestType.GATHER, 5, List.of("netherite_pickaxe", "netherite_scrap"), 1, 1,
                "\u0420\u045c\u0420\u00b5\u0420\u00b7\u0420\u00b5\u0421\u0402\u0420\u0451\u0421\u201a\u0420\u0455\u0420\u0406\u0421\u2039\u0420\u2116 %s",
                "\u0420\u201d\u0420\u0455\u0420\u00b1\u0421\u0453\u0420\u0491\u0421\u040a \u0420\u0405\u0420\u00b5\u0420\u00b7\u0420\u00b5\u0421\u0402\u0420\u0451\u0421\u201a \u0420\u0491\u0420\u00bb\u0421\u040f \u0420\u0451\u0420\u0405\u0421\u0403\u0421\u201a\u0421\u0402\u0421\u0453\u0420\u0458\u0420\u00b5\u0420\u0405\u0421\u201a\u0420\u00b0 \u0420\u0458\u0420\u00b5\u0421\u2021\u0421\u201a\u0421\u2039.",
                5, "5-7 \u0420\u0491\u0420\u0405\u0420\u00b5\u0420\u2116");

        // Знахарка
        reg("cleric", QuestType.GATHER, 1, List.of("redstone", "glowstone_dust"), 4, 16,
                "\u0420\u040e\u0420\u00b1\u0420\u0455\u0421\u0402 %s",
                "\u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0405\u0420\u00b5\u0421\u0403\u0420\u0451 %s \u0420\u0491\u0420\u00bb\u0421\u040f \u0420\u00b0\u0420\u00bb\u0421\u201a\u0420\u00b0\u0421\u0402\u0421\u040f.",
                1, "\u0420\u201d\u0420\u00b5\u0420\u0405\u0421\u040a");
        // Counts come from nextInt(12 − 4 + 1) + 4, which gives 4 to 12.
        reg("cleric", QuestType.GATHER, 2, List.of("nether_wart", "fermented_spider_eye"), 4, 12,
                "\u0420\u0098\u0420\u0405\u0420\u0456\u0421\u0402\u0420\u00b5\u0420\u0491\u0420\u0451\u0420\u00b5\u0420\u0405\u0421\u201a %s",
                "\u0420\u201d\u0420\u0455\u0420\u00b1\u0421\u0453\u0420\u0491\u0421\u040a %s \u0420\u0491\u0420\u00bb\u0421\u040f \u0420\u00b7\u0420\u00b5\u0420\u00bb\u0420\u0451\u0420\u2116.",
                2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f");
        reg("cleric", QuestType.KILL, 3, List.of("zombie", "skeleton", "wither_skeleton"), 8, 24,
                "\u0420\u045b\u0421\u2021\u0420\u0451\u0421\u2030\u0420\u00b5\u0420\u0405\u0420\u0451\u0420\u00b5 \u0420\u0457\u0420\u0455\u0420\u0491\u0420\u00b7\u0420\u00b5\u0420\u0458\u0420\u00b5\u0420\u00bb\u0421\u040a\u0421\u040f",
                "\u0420\u0408\u0420\u00b1\u0420\u00b5\u0420\u2116 \u0420\u0405\u0420\u00b5\u0420\u00b6\u0420\u0451\u0421\u201a\u0421\u040a: %s.",
                3, "2-3 \u0420\u0491\u0420\u0405\u0421\u040f");
        // Difficulty-4 exploration: the reward carries 2 of the second unit on a base of 19, while
        // the quest itself has no target or count to track.
        reg("cleric", QuestType.EXPLORE, 4, List.of(), 1, 1,
                "\u0420\u045f\u0420\u0455\u0420\u0451\u0421\u0403\u0420\u0454 \u0421\u0403\u0420\u0406\u0421\u040f\u0421\u201a\u0421\u2039\u0420\u0405\u0420\u0451",
                "\u0420\u045c\u0420\u00b0\u0420\u2116\u0420\u0491\u0420\u0451 \u0420\u0454\u0421\u0402\u0420\u00b5\u0420\u0457\u0420\u0455\u0421\u0403\u0421\u201a\u0421\u040a \u0420\u045c\u0420\u00b5\u0420\u00b7\u0420\u00b5\u0421\u0402\u0420\u00b0.",
                4, "3-5 \u0420\u0491\u0420\u0405\u0420\u00b5\u0420\u2116");
        // A single-target list means nextInt(1) always returns 0, so every quest from this
        // template names the same item, and its count is fixed at 1.
        reg("cleric", QuestType.GATHER, 5, List.of("totem_of_undying"), 1, 1,
                "\u0420\u045e\u0420\u0455\u0421\u201a\u0420\u00b5\u0420\u0458 \u0420\u00b1\u0420\u00b5\u0421\u0403\u0421\u0403\u0420\u0458\u0420\u00b5\u0421\u0402\u0421\u201a\u0420\u0451\u0421\u040f",
                "\u0420\u201d\u0420\u0455\u0420\u00b1\u0421\u0453\u0420\u0491\u0421\u040a \u0421\u201a\u0420\u0455\u0421\u201a\u0420\u00b5\u0420\u0458 \u0420\u0491\u0420\u00bb\u0421\u040f \u0421\u2026\u0421\u0402\u0420\u00b0\u0420\u0458\u0420\u00b0.",
                5, "5-7 \u0420\u0491\u0420\u0405\u0420\u00b5\u0420\u2116");

        // Мясник
        reg("butcher", QuestType.KILL, 1, List.of("cow", "pig", "sheep", "chicken"), 4, 12,
                "\u0420\u2014\u0420\u00b0\u0420\u0456\u0420\u0455\u0421\u201a\u0420\u0455\u0420\u0406\u0420\u0454\u0420\u00b0 \u0420\u0458\u0421\u040f\u0421\u0403\u0420\u00b0",
                "\u0420\u2014\u0420\u00b0\u0420\u00b1\u0420\u00b5\u0420\u2116 %s \u0420\u0491\u0420\u00bb\u0421\u040f \u0420\u0458\u0421\u040f\u0421\u0403\u0420\u00b0.",
                1, "\u0420\u201d\u0420\u00b5\u0420\u0405\u0421\u040a");
        // One of four cooked meats is drawn per quest. Counts of 8 to 24 come from nextInt(17) +
        // 8.
        reg("butcher", QuestType.GATHER, 2,
                List.of("cooked_beef", "cooked_porkchop", "cooked_chicken", "cooked_mutton"), 8, 24,
                "\u0420\u201d\u0420\u0455\u0421\u0403\u0421\u201a\u0420\u00b0\u0420\u0406\u0420\u0454\u0420\u00b0 %s",
                "\u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0405\u0420\u00b5\u0421\u0403\u0420\u0451 \u0420\u0457\u0421\u0402\u0420\u0451\u0420\u0456\u0420\u0455\u0421\u201a\u0420\u0455\u0420\u0406\u0420\u00bb\u0420\u00b5\u0420\u0405\u0420\u0405\u0420\u0455\u0420\u00b5 %s.",
                2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f");
        // Counts come from nextInt(17) + 16, giving 16 to 32 kills of one of three farm animals.
        reg("butcher", QuestType.KILL, 3, List.of("cow", "pig", "sheep"), 16, 32,
                "\u0420\u045a\u0421\u040f\u0421\u0403\u0420\u0405\u0420\u0455\u0420\u2116 \u0420\u00b7\u0420\u00b0\u0420\u0457\u0420\u00b0\u0421\u0403",
                "\u0420\u2014\u0420\u00b0\u0420\u00b1\u0420\u00b5\u0420\u2116 %s \u0420\u0405\u0420\u00b0 \u0421\u0403\u0420\u0454\u0420\u00bb\u0420\u00b0\u0420\u0491.",
                3, "2-3 \u0420\u0491\u0420\u0405\u0421\u040f");

        // Флетчер
        reg("fletcher", QuestType.GATHER, 1, List.of("stick", "feather", "flint"), 16, 64,
                "\u0420\u2014\u0420\u00b0\u0420\u0456\u0420\u0455\u0421\u201a\u0420\u0455\u0420\u0406\u0420\u0454\u0420\u00b0 %s",
                "\u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0405\u0420\u00b5\u0421\u0403\u0420\u0451 %s \u0420\u0491\u0420\u00bb\u0421\u040f \u0421\u0403\u0421\u201a\u0421\u0402\u0420\u00b5\u0420\u00bb.",
                1, "\u0420\u201d\u0420\u00b5\u0420\u0405\u0421\u040a");
        // Counts come from nextInt(25) + 8, giving 8 to 32 arrows or bows.
        reg("fletcher", QuestType.GATHER, 2, List.of("arrow", "bow"), 8, 32,
                "\u0420\u201d\u0420\u0455\u0421\u0403\u0421\u201a\u0420\u00b0\u0420\u0406\u0420\u0454\u0420\u00b0 %s",
                "\u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0405\u0420\u00b5\u0421\u0403\u0420\u0451 %s \u0420\u0491\u0420\u00bb\u0421\u040f \u0420\u00b0\u0421\u0402\u0421\u0403\u0420\u00b5\u0420\u0405\u0420\u00b0\u0420\u00bb\u0420\u00b0.",
                2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f");
        reg("fletcher", QuestType.GATHER, 3, List.of("crossbow", "string"), 1, 4,
                "\u0420\u0452\u0421\u0402\u0420\u00b1\u0420\u00b0\u0420\u00bb\u0420\u00b5\u0421\u201a %s",
                "\u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0405\u0420\u00b5\u0421\u0403\u0420\u0451 %s \u0420\u0491\u0420\u00bb\u0421\u040f \u0421\u040c\u0420\u00bb\u0420\u0451\u0421\u201a\u0420\u0405\u0420\u0455\u0420\u0456\u0420\u0455 \u0420\u0406\u0420\u0455\u0420\u0455\u0421\u0402\u0421\u0453\u0420\u00b6\u0420\u00b5\u0420\u0405\u0420\u0451\u0421\u040f.",
                3, "2-3 \u0420\u0491\u0420\u0405\u0421\u040f");

        // Рыболов
        reg("fisherman", QuestType.GATHER, 1, List.of("cod", "salmon"), 4, 16,
                "\u0420\u0408\u0420\u00bb\u0420\u0455\u0420\u0406 %s",
                "\u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0405\u0420\u00b5\u0421\u0403\u0420\u0451 %s \u0420\u0491\u0420\u00bb\u0421\u040f \u0420\u0491\u0420\u00b5\u0421\u0402\u0420\u00b5\u0420\u0406\u0420\u0405\u0420\u0451.",
                1, "\u0420\u201d\u0420\u00b5\u0420\u0405\u0421\u040a");
        // The count bounds 4 and 12 continue on the next line. The same four-fish list is
        // registered again later as a WATER-only template with counts 6 to 16 and different text.
        reg("fisherman", QuestType.GATHER, 2, List.of("cooked_cod", "cooked_salmon", "pufferfish", "tropical_fish"), 4,
                12,
                "\u0420\u201d\u0420\u00b5\u0420\u00bb\u0420\u0451\u0420\u0454\u0420\u00b0\u0421\u201a\u0420\u00b5\u0421\u0403 %s",
                "\u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0405\u0420\u00b5\u0421\u0403\u0420\u0451 %s \u0420\u0491\u0420\u00bb\u0421\u040f \u0420\u0457\u0420\u0451\u0421\u0402\u0421\u0453\u0421\u20ac\u0420\u00b5\u0421\u201a\u0420\u00b0.",
                2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f");
        reg("fisherman", QuestType.GATHER, 3, List.of("name_tag", "fishing_rod", "nautilus_shell"), 1, 2,
                "\u0420\u00a0\u0420\u00b5\u0420\u0491\u0420\u0454\u0420\u00b0\u0421\u040f \u0420\u0491\u0420\u0455\u0420\u00b1\u0421\u2039\u0421\u2021\u0420\u00b0 %s",
                "\u0420\u045c\u0420\u00b0\u0420\u2116\u0420\u0491\u0420\u0451 %s \u0420\u0405\u0420\u00b0 \u0420\u0491\u0420\u0405\u0420\u00b5 \u0420\u0455\u0420\u0454\u0420\u00b5\u0420\u00b0\u0420\u0405\u0420\u00b0.",
                3, "2-3 \u0420\u0491\u0420\u0405\u0421\u040f");

        // Каменщик
        reg("mason", QuestType.GATHER, 1, List.of("cobblestone", "stone", "andesite", "diorite", "granite"), 16, 64,
                "\u0420\u201d\u0420\u0455\u0420\u00b1\u0421\u2039\u0421\u2021\u0420\u00b0 %s",
                "\u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0405\u0420\u00b5\u0421\u0403\u0420\u0451 %s \u0420\u0491\u0420\u00bb\u0421\u040f \u0420\u0454\u0420\u00bb\u0420\u00b0\u0420\u0491\u0420\u0454\u0420\u0451.",
                1, "\u0420\u201d\u0420\u00b5\u0420\u0405\u0421\u040a");
        // Counts come from nextInt(25) + 8, giving 8 to 32 of one building block.
        reg("mason", QuestType.GATHER, 2, List.of("brick", "glass", "stone_bricks"), 8, 32,
                "\u0420\u2014\u0420\u00b0\u0420\u0456\u0420\u0455\u0421\u201a\u0420\u0455\u0420\u0406\u0420\u0454\u0420\u00b0 %s",
                "\u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0405\u0420\u00b5\u0421\u0403\u0420\u0451 %s \u0420\u0491\u0420\u00bb\u0421\u040f \u0421\u0403\u0421\u201a\u0421\u0402\u0420\u0455\u0420\u0451\u0421\u201a\u0420\u00b5\u0420\u00bb\u0421\u040a\u0421\u0403\u0421\u201a\u0420\u0406\u0420\u00b0.",
                2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f");
        reg("mason", QuestType.GATHER, 3, List.of("quartz", "polished_andesite", "polished_diorite"), 8, 24,
                "\u0420\u045b\u0421\u201a\u0420\u0491\u0420\u00b5\u0420\u00bb\u0420\u0454\u0420\u00b0 %s",
                "\u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0405\u0420\u00b5\u0421\u0403\u0420\u0451 %s \u0420\u0491\u0420\u00bb\u0421\u040f \u0421\u0453\u0420\u0454\u0421\u0402\u0420\u00b0\u0421\u20ac\u0420\u00b5\u0420\u0405\u0420\u0451\u0421\u040f.",
                3, "2-3 \u0420\u0491\u0420\u0405\u0421\u040f");

        // Кожевник
        reg("leatherworker", QuestType.GATHER, 1, List.of("leather", "rabbit_hide"), 8, 32,
                "\u0420\u2014\u0420\u00b0\u0420\u0456\u0420\u0455\u0421\u201a\u0420\u0455\u0420\u0406\u0420\u0454\u0420\u00b0 %s",
                "\u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0405\u0420\u00b5\u0421\u0403\u0420\u0451 %s \u0420\u0491\u0420\u00bb\u0421\u040f \u0420\u0454\u0420\u0455\u0420\u00b6\u0420\u00b5\u0420\u0406\u0420\u00b5\u0420\u0405\u0420\u0405\u0420\u0455\u0420\u0456\u0420\u0455 \u0420\u0491\u0420\u00b5\u0420\u00bb\u0420\u00b0.",
                1, "\u0420\u201d\u0420\u00b5\u0420\u0405\u0421\u040a");
        // Any one leather armour piece, 1 to 4 of it, at difficulty 2.
        reg("leatherworker", QuestType.GATHER, 2,
                List.of("leather_helmet", "leather_chestplate", "leather_leggings", "leather_boots"), 1, 4,
                "\u0420\u2014\u0420\u00b0\u0420\u0454\u0420\u00b0\u0420\u00b7 \u0420\u0405\u0420\u00b0 %s",
                "\u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0405\u0420\u00b5\u0421\u0403\u0420\u0451 %s \u0420\u0491\u0420\u00bb\u0421\u040f \u0421\u201a\u0420\u0455\u0421\u0402\u0420\u0456\u0420\u0455\u0420\u0406\u0420\u00bb\u0420\u0451.",
                2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f");
        // A difficulty-2 KILL whose targets overlap the butcher's cow templates. Each profession
        // has its own list, so the overlap only matters if the whole-catalogue fallback is used.
        reg("leatherworker", QuestType.KILL, 2, List.of("cow", "horse"), 8, 20,
                "\u0420\u2014\u0420\u00b0\u0420\u0456\u0420\u0455\u0421\u201a\u0420\u0455\u0420\u0406\u0420\u0454\u0420\u00b0 \u0421\u20ac\u0420\u0454\u0421\u0453\u0421\u0402",
                "\u0420\u2014\u0420\u00b0\u0420\u00b1\u0420\u00b5\u0420\u2116 %s \u0420\u0491\u0420\u00bb\u0421\u040f \u0420\u0454\u0420\u0455\u0420\u00b6\u0420\u0451.",
                2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f");

        // Пастух
        reg("shepherd", QuestType.GATHER, 1, List.of("white_wool", "light_blue_wool", "orange_wool"), 16, 48,
                "\u0420\u2014\u0420\u00b0\u0420\u0456\u0420\u0455\u0421\u201a\u0420\u0455\u0420\u0406\u0420\u0454\u0420\u00b0 %s",
                "\u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0405\u0420\u00b5\u0421\u0403\u0420\u0451 %s \u0420\u0491\u0420\u00bb\u0421\u040f \u0421\u201a\u0420\u0454\u0420\u00b0\u0421\u2020\u0420\u0454\u0420\u0455\u0420\u0456\u0420\u0455 \u0420\u0491\u0420\u00b5\u0420\u00bb\u0420\u00b0.",
                1, "\u0420\u201d\u0420\u00b5\u0420\u0405\u0421\u040a");
        // Generic sheep KILL that is registered again further down with FOREST, ARID and MOUNTAIN
        // categories. In a matching biome both the generic copy and the biome copy are eligible,
        // which doubles the weight of a sheep quest there. Each copy gets its own id suffix from
        // reg.
        reg("shepherd", QuestType.KILL, 1, List.of("sheep"), 4, 12,
                "\u0420\u040e\u0421\u201a\u0421\u0402\u0420\u0451\u0420\u00b6\u0420\u0454\u0420\u00b0 \u0421\u0403\u0421\u201a\u0420\u00b0\u0420\u0491\u0420\u00b0",
                "\u0420\u2014\u0420\u00b0\u0420\u00b1\u0420\u00b5\u0420\u2116 %s \u0420\u0491\u0420\u00bb\u0421\u040f \u0421\u20ac\u0420\u00b5\u0421\u0402\u0421\u0403\u0421\u201a\u0420\u0451.",
                1, "\u0420\u201d\u0420\u00b5\u0420\u0405\u0421\u040a");
        reg("shepherd", QuestType.GATHER, 2, List.of("white_bed", "painting"), 2, 6,
                "\u0420\u201d\u0420\u00b5\u0420\u0454\u0420\u0455\u0421\u0402 %s",
                "\u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0405\u0420\u00b5\u0421\u0403\u0420\u0451 %s \u0420\u0491\u0420\u00bb\u0421\u040f \u0420\u0455\u0420\u00b1\u0421\u0403\u0421\u201a\u0420\u00b0\u0420\u0405\u0420\u0455\u0420\u0406\u0420\u0454\u0420\u0451.",
                2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f");

        // Картограф
        reg("cartographer", QuestType.EXPLORE, 1, List.of(), 1, 1,
                "\u0420\u0098\u0421\u0403\u0421\u0403\u0420\u00bb\u0420\u00b5\u0420\u0491\u0420\u0455\u0420\u0406\u0420\u00b0\u0420\u0405\u0420\u0451\u0420\u00b5 \u0420\u00b1\u0420\u0451\u0420\u0455\u0420\u0458\u0420\u00b0",
                "\u0420\u045c\u0420\u00b0\u0420\u2116\u0420\u0491\u0420\u0451 \u0420\u0405\u0420\u0455\u0420\u0406\u0421\u2039\u0420\u2116 \u0420\u00b1\u0420\u0451\u0420\u0455\u0420\u0458 \u0420\u0451 \u0420\u0406\u0420\u00b5\u0421\u0402\u0420\u0405\u0420\u0451\u0421\u0403\u0421\u040a.",
                1, "\u0420\u201d\u0420\u00b5\u0420\u0405\u0421\u040a");
        reg("cartographer", QuestType.EXPLORE, 2, List.of(), 1, 1,
                "\u0420\u045f\u0420\u0455\u0420\u0451\u0421\u0403\u0420\u0454 \u0420\u0491\u0420\u00b5\u0421\u0402\u0420\u00b5\u0420\u0406\u0420\u0405\u0420\u0451",
                "\u0420\u045b\u0421\u201a\u0421\u2039\u0421\u2030\u0420\u0451 \u0420\u00b1\u0420\u00bb\u0420\u0451\u0420\u00b6\u0420\u00b0\u0420\u2116\u0421\u20ac\u0421\u0453\u0421\u040b \u0420\u0491\u0420\u00b5\u0421\u0402\u0420\u00b5\u0420\u0406\u0420\u0405\u0421\u040b.",
                2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f");
        reg("cartographer", QuestType.EXPLORE, 3, List.of(), 1, 1,
                "\u0420\u0459\u0420\u00b0\u0421\u0402\u0421\u201a\u0420\u00b0 \u0421\u0402\u0421\u0453\u0420\u0451\u0420\u0405",
                "\u0420\u045c\u0420\u00b0\u0420\u2116\u0420\u0491\u0420\u0451 \u0420\u0491\u0421\u0402\u0420\u00b5\u0420\u0406\u0420\u0405\u0420\u0451\u0420\u00b5 \u0421\u0402\u0421\u0453\u0420\u0451\u0420\u0405\u0421\u2039.",
                3, "2-3 \u0420\u0491\u0420\u0405\u0421\u040f");
        // This is the only cartographer template with targets; all other cartographer templates
        // are target-free explorations. A cartographer quest therefore names a target only when
        // this template is drawn.
        reg("cartographer", QuestType.GATHER, 2, List.of("map", "paper", "compass"), 4, 12,
                "\u0420\u2014\u0420\u00b0\u0420\u0456\u0420\u0455\u0421\u201a\u0420\u0455\u0420\u0406\u0420\u0454\u0420\u00b0 %s",
                "\u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0405\u0420\u00b5\u0421\u0403\u0420\u0451 %s \u0420\u0491\u0420\u00bb\u0421\u040f \u0420\u0454\u0420\u00b0\u0421\u0402\u0421\u201a.",
                2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f");
        // Difficulty-5 exploration gets the full three-part reward even though it has no target or
        // count to track.
        reg("cartographer", QuestType.EXPLORE, 5, List.of(), 1, 1,
                "\u0420\u00ad\u0420\u0454\u0421\u0403\u0420\u0457\u0420\u00b5\u0420\u0491\u0420\u0451\u0421\u2020\u0420\u0451\u0421\u040f \u0420\u0454 \u0420\u0454\u0421\u0402\u0420\u00b5\u0420\u0457\u0420\u0455\u0421\u0403\u0421\u201a\u0420\u0451",
                "\u0420\u045c\u0420\u00b0\u0420\u2116\u0420\u0491\u0420\u0451 \u0420\u0454\u0421\u0402\u0420\u00b5\u0420\u0457\u0420\u0455\u0421\u0403\u0421\u201a\u0421\u040a \u0420\u045c\u0420\u00b5\u0420\u00b7\u0420\u00b5\u0421\u0402\u0420\u00b0.",
                5, "5-7 \u0420\u0491\u0420\u0405\u0420\u00b5\u0420\u2116");

        // Идиот
        reg("nitwit", QuestType.GATHER, 1, List.of("wheat", "potato", "carrot"), 4, 12,
                "\u0420\u045f\u0420\u0455\u0420\u0458\u0420\u0455\u0421\u2030\u0421\u040a \u0420\u0405\u0420\u00b0 \u0421\u201e\u0420\u00b5\u0421\u0402\u0420\u0458\u0420\u00b5",
                "\u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0405\u0420\u00b5\u0421\u0403\u0420\u0451 %s \u0432\u0402\u201d \u0420\u0457\u0421\u0402\u0420\u0451\u0420\u0456\u0420\u0455\u0420\u0491\u0420\u0451\u0421\u201a\u0421\u0403\u0421\u040f!",
                1, "\u0420\u201d\u0420\u00b5\u0420\u0405\u0421\u040a");
        // The nitwit has only this template and the difficulty-1 gather just above. At tradeLevel
        // 2 or more, with reputationRank at least 0, each is drawn with equal chance. This one has
        // a fixed description and no target.
        reg("nitwit", QuestType.EXPLORE, 2, List.of(), 1, 1,
                "\u0420\u0098\u0421\u0403\u0421\u0403\u0420\u00bb\u0420\u00b5\u0420\u0491\u0420\u0455\u0420\u0406\u0420\u00b0\u0420\u0405\u0420\u0451\u0420\u00b5 \u0420\u0455\u0420\u0454\u0421\u0402\u0420\u00b5\u0421\u0403\u0421\u201a\u0420\u0405\u0420\u0455\u0421\u0403\u0421\u201a\u0420\u00b5\u0420\u2116",
                "\u0420\u045f\u0420\u0455\u0420\u0456\u0421\u0453\u0420\u00bb\u0421\u040f\u0420\u2116 \u0420\u0451 \u0420\u0406\u0420\u00b5\u0421\u0402\u0420\u0405\u0420\u0451\u0421\u0403\u0421\u040a.",
                2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f");

        // Оружейник
        reg("weaponsmith", QuestType.KILL, 4, List.of("pillager", "vindicator", "evoker"), 8, 24,
                "\u0420\u0408\u0420\u0405\u0420\u0451\u0421\u2021\u0421\u201a\u0420\u0455\u0420\u00b6\u0420\u00b5\u0420\u0405\u0420\u0451\u0420\u00b5 \u0421\u0402\u0420\u00b0\u0420\u00b7\u0420\u00b1\u0420\u0455\u0420\u2116\u0420\u0405\u0420\u0451\u0420\u0454\u0420\u0455\u0420\u0406",
                "\u0420\u0408\u0420\u00b1\u0420\u00b5\u0420\u2116 %s \u0421\u0453 \u0420\u00b0\u0420\u0406\u0420\u00b0\u0420\u0405\u0420\u0457\u0420\u0455\u0421\u0403\u0421\u201a\u0420\u00b0.",
                4, "3-5 \u0420\u0491\u0420\u0405\u0420\u00b5\u0420\u2116");

        // Бронник
        reg("armorer", QuestType.KILL, 4, List.of("blaze", "piglin_brute"), 8, 16,
                "\u0420\u0098\u0421\u0403\u0420\u0457\u0421\u2039\u0421\u201a\u0420\u00b0\u0420\u0405\u0420\u0451\u0420\u00b5 \u0420\u0406 \u0420\u00b0\u0420\u0491\u0421\u0453",
                "\u0420\u0408\u0420\u00b1\u0420\u00b5\u0420\u2116 %s \u0420\u0406 \u0420\u045c\u0420\u00b5\u0420\u00b7\u0420\u00b5\u0421\u0402\u0420\u00b5.",
                4, "3-5 \u0420\u0491\u0420\u0405\u0420\u00b5\u0420\u2116");

        // Знахарка
        reg("cleric", QuestType.KILL, 4, List.of("blaze", "wither_skeleton"), 5, 16,
                "\u0420\u045b\u0421\u2021\u0420\u0451\u0421\u2030\u0420\u00b5\u0420\u0405\u0420\u0451\u0420\u00b5 \u0420\u045c\u0420\u00b5\u0420\u00b7\u0420\u00b5\u0421\u0402\u0420\u00b0",
                "\u0420\u0408\u0420\u00b1\u0420\u00b5\u0420\u2116 %s \u0421\u0453 \u0420\u0454\u0421\u0402\u0420\u00b5\u0420\u0457\u0420\u0455\u0421\u0403\u0421\u201a\u0420\u0451.",
                4, "3-5 \u0420\u0491\u0420\u0405\u0420\u00b5\u0420\u2116");

        // Зачистка
        reg("weaponsmith", QuestType.CLEAR, 4, List.of("pillager", "vindicator"), 1, 1,
                "\u0420\u2014\u0420\u00b0\u0421\u2021\u0420\u0451\u0421\u0403\u0421\u201a\u0420\u0454\u0420\u00b0 \u0420\u00b0\u0420\u0406\u0420\u00b0\u0420\u0405\u0420\u0457\u0420\u0455\u0421\u0403\u0421\u201a\u0420\u00b0",
                "\u0420\u0408\u0420\u0405\u0420\u0451\u0421\u2021\u0421\u201a\u0420\u0455\u0420\u00b6\u0421\u040a \u0420\u00b0\u0420\u0406\u0420\u00b0\u0420\u0405\u0420\u0457\u0420\u0455\u0421\u0403\u0421\u201a \u0421\u0402\u0420\u00b0\u0420\u00b7\u0420\u00b1\u0420\u0455\u0420\u2116\u0420\u0405\u0420\u0451\u0420\u0454\u0420\u0455\u0420\u0406.",
                4, "3-5 \u0420\u0491\u0420\u0405\u0420\u00b5\u0420\u2116");
        // CLEAR template with min and max both 1, so the count is always 1 while the target is
        // still drawn from the two listed mobs. Like the other difficulty-5 entries it needs
        // tradeLevel 5 and, in the first pass, reputationRank 3 or more.
        reg("armorer", QuestType.CLEAR, 5, List.of("evoker", "vindicator"), 1, 1,
                "\u0420\u0401\u0421\u201a\u0421\u0453\u0421\u0402\u0420\u0458 \u0420\u0455\u0421\u0403\u0420\u0455\u0420\u00b1\u0420\u0405\u0421\u040f\u0420\u0454\u0420\u00b0",
                "\u0420\u2014\u0420\u00b0\u0421\u2021\u0420\u0451\u0421\u0403\u0421\u201a\u0420\u0451 \u0420\u00bb\u0420\u00b5\u0421\u0403\u0420\u0405\u0420\u0455\u0420\u2116 \u0420\u0455\u0421\u0403\u0420\u0455\u0420\u00b1\u0420\u0405\u0421\u040f\u0420\u0454.",
                5, "5-7 \u0420\u0491\u0420\u0405\u0420\u00b5\u0420\u2116");

        // ========== ЭКОСИСТЕМА (шаблоны с фильтром по типу биома) ==========
        // Рыболов (морской лут)
        reg("fisherman", QuestType.GATHER, 1, List.of("cod", "salmon"), 6, 16,
                "\u0420\u045a\u0420\u0455\u0421\u0402\u0421\u0403\u0420\u0454\u0420\u0455\u0420\u2116 \u0421\u0453\u0420\u00bb\u0420\u0455\u0420\u0406",
                "\u0420\u040e\u0420\u0455\u0420\u00b1\u0420\u00b5\u0421\u0402\u0420\u0451 \u0421\u0402\u0421\u2039\u0420\u00b1\u0421\u0453 \u0420\u0451\u0420\u00b7 \u0420\u0458\u0420\u00b5\u0421\u0403\u0421\u201a\u0420\u0405\u0421\u2039\u0421\u2026 \u0420\u0406\u0420\u0455\u0420\u0491.",
                1, "\u0420\u201d\u0420\u00b5\u0420\u0405\u0421\u040a", BiomeProvider.BiomeCategory.WATER);
        // WATER-bound variant of the generic fish template, differing in counts (6 to 16) and
        // text. The trailing category selects the eleven-argument reg. It is eligible only when
        // generateQuest receives WATER, or in its last fallback, which ignores biome.
        reg("fisherman", QuestType.GATHER, 2, List.of("cooked_cod", "cooked_salmon", "pufferfish", "tropical_fish"), 6,
                16,
                "\u0420\u201d\u0420\u00b5\u0420\u00bb\u0420\u0451\u0420\u0454\u0420\u00b0\u0421\u201a\u0420\u00b5\u0421\u0403 \u0420\u0451\u0420\u00b7 \u0420\u0458\u0420\u0455\u0421\u0402\u0421\u040f",
                "\u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0405\u0420\u00b5\u0421\u0403\u0420\u0451 \u0420\u0457\u0421\u0402\u0420\u0451\u0420\u0456\u0420\u0455\u0421\u201a\u0420\u0455\u0420\u0406\u0420\u00bb\u0420\u00b5\u0420\u0405\u0420\u0405\u0421\u0453\u0421\u040b \u0421\u0402\u0421\u2039\u0420\u00b1\u0421\u0453.",
                2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f", BiomeProvider.BiomeCategory.WATER);
        // Neither pattern contains %s, so title and description are used verbatim. The quest still
        // records guardian as its target, with a count from 4 to 12.
        reg("fisherman", QuestType.KILL, 3, List.of("guardian"), 4, 12,
                "\u0420\u045a\u0420\u0455\u0421\u0402\u0421\u0403\u0420\u0454\u0420\u0455\u0420\u2116 \u0421\u0403\u0421\u201a\u0421\u0402\u0420\u00b0\u0420\u00b6",
                "\u0420\u0408\u0420\u00b1\u0420\u00b5\u0420\u2116 \u0421\u0403\u0421\u201a\u0421\u0402\u0420\u00b0\u0420\u00b6\u0420\u00b5\u0420\u2116 \u0420\u0455\u0420\u0454\u0420\u00b5\u0420\u00b0\u0420\u0405\u0420\u00b0.",
                3, "2-3 \u0420\u0491\u0420\u0405\u0421\u040f", BiomeProvider.BiomeCategory.WATER);

        // Рыболов — лес и пустыня
        reg("fisherman", QuestType.GATHER, 1, List.of("cod", "salmon", "pufferfish"), 4, 12,
                "\u0420\u00a0\u0420\u00b5\u0421\u2021\u0420\u0405\u0420\u0455\u0420\u2116 \u0421\u0453\u0420\u00bb\u0420\u0455\u0420\u0406",
                "\u0420\u00a0\u0421\u2039\u0420\u00b1\u0420\u00b0 \u0420\u0406 \u0420\u0458\u0420\u00b5\u0421\u0403\u0421\u201a\u0420\u0405\u0421\u2039\u0421\u2026 \u0421\u0402\u0420\u00b5\u0420\u0454\u0420\u00b0\u0421\u2026.",
                1, "\u0420\u201d\u0420\u00b5\u0420\u0405\u0421\u040a", BiomeProvider.BiomeCategory.FOREST);
        // Selection compares only the category value, so this fisherman template is offered
        // whenever the request names ARID, whatever its target list holds.
        reg("fisherman", QuestType.GATHER, 2, List.of("tropical_fish", "pufferfish", "nautilus_shell"), 2, 8,
                "\u0420\u045e\u0421\u0402\u0420\u0455\u0420\u0457\u0420\u0451\u0421\u2021\u0420\u00b5\u0421\u0403\u0420\u0454\u0420\u0451\u0420\u2116 \u0421\u0453\u0420\u00bb\u0420\u0455\u0420\u0406",
                "\u0420\u00a0\u0420\u00b5\u0420\u0491\u0420\u0454\u0420\u00b0\u0421\u040f \u0421\u0402\u0421\u2039\u0420\u00b1\u0420\u00b0 \u0420\u0451\u0420\u00b7 \u0421\u201a\u0421\u2018\u0420\u0457\u0420\u00bb\u0421\u2039\u0421\u2026 \u0420\u0406\u0420\u0455\u0420\u0491.",
                2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f", BiomeProvider.BiomeCategory.ARID);

        // Фермер
        // Лес/лесная поляна
        reg("farmer", QuestType.GATHER, 1, List.of("wheat", "carrot", "potato", "beetroot"), 8, 20,
                "\u0420\u0408\u0421\u0402\u0420\u0455\u0420\u00b6\u0420\u00b0\u0420\u2116 \u0420\u0457\u0420\u0455\u0420\u00bb\u0420\u00b5\u0420\u2116",
                "\u0420\u040e\u0420\u0455\u0420\u00b1\u0420\u00b5\u0421\u0402\u0420\u0451 \u0421\u0453\u0421\u0402\u0420\u0455\u0420\u00b6\u0420\u00b0\u0420\u2116 \u0421\u0403 \u0420\u0458\u0420\u00b5\u0421\u0403\u0421\u201a\u0420\u0405\u0421\u2039\u0421\u2026 \u0420\u0457\u0420\u0455\u0420\u00bb\u0420\u00b5\u0420\u2116.",
                1, "\u0420\u201d\u0420\u00b5\u0420\u0405\u0421\u040a", BiomeProvider.BiomeCategory.FOREST);
        // Neither pattern contains %s, so the quest text stays fixed while the drawn target and
        // count still define what is tracked.
        reg("farmer", QuestType.GATHER, 2, List.of("pumpkin", "melon_slice", "sugar_cane"), 8, 24,
                "\u0420\u045b\u0421\u0403\u0420\u00b5\u0420\u0405\u0420\u0405\u0420\u0451\u0420\u2116 \u0421\u0453\u0421\u0402\u0420\u0455\u0420\u00b6\u0420\u00b0\u0420\u2116",
                "\u0420\u045e\u0421\u2039\u0420\u0454\u0420\u0406\u0421\u2039 \u0420\u0451 \u0420\u00b0\u0421\u0402\u0420\u00b1\u0421\u0453\u0420\u00b7\u0421\u2039 \u0420\u0491\u0420\u00bb\u0421\u040f \u0420\u0491\u0420\u00b5\u0421\u0402\u0420\u00b5\u0420\u0406\u0420\u0405\u0420\u0451.",
                2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f", BiomeProvider.BiomeCategory.FOREST);
        // In a FOREST request for a farmer at tradeLevel 2 or more, this joins the generic farmer
        // zombie template in the eligible list, so zombie quests get two chances there.
        reg("farmer", QuestType.KILL, 2, List.of("zombie", "husk"), 6, 16,
                "\u0420\u2014\u0420\u00b0\u0421\u2030\u0420\u0451\u0421\u201a\u0420\u00b0 \u0421\u0453\u0421\u0402\u0420\u0455\u0420\u00b6\u0420\u00b0\u0421\u040f",
                "\u0420\u2014\u0420\u0455\u0420\u0458\u0420\u00b1\u0420\u0451 \u0420\u0457\u0420\u0455\u0421\u0402\u0421\u201a\u0421\u040f\u0421\u201a \u0420\u0457\u0420\u0455\u0421\u0403\u0420\u00b5\u0420\u0406\u0421\u2039!",
                2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f", BiomeProvider.BiomeCategory.FOREST);

        // Пустыня/саванна
        reg("farmer", QuestType.GATHER, 1, List.of("cactus", "dead_bush", "sugar_cane"), 8, 24,
                "\u0420\u045f\u0421\u0453\u0421\u0403\u0421\u201a\u0421\u2039\u0420\u0405\u0420\u0405\u0421\u2039\u0420\u2116 \u0421\u0403\u0420\u00b1\u0420\u0455\u0421\u0402",
                "\u0420\u040e\u0420\u0455\u0420\u00b1\u0420\u00b5\u0421\u0402\u0420\u0451 \u0421\u0402\u0420\u00b5\u0421\u0403\u0421\u0453\u0421\u0402\u0421\u0403\u0421\u2039 \u0420\u0457\u0421\u0453\u0421\u0403\u0421\u201a\u0421\u2039\u0420\u0405\u0420\u0451.",
                1, "\u0420\u201d\u0420\u00b5\u0420\u0405\u0421\u040a", BiomeProvider.BiomeCategory.ARID);
        // Снежная
        reg("farmer", QuestType.GATHER, 2, List.of("wheat", "beetroot", "hay_block"), 12, 32,
                "\u0420\u2014\u0420\u00b0\u0420\u0457\u0420\u00b0\u0421\u0403 \u0420\u0405\u0420\u00b0 \u0420\u00b7\u0420\u0451\u0420\u0458\u0421\u0453",
                "\u0420\u040e\u0420\u0455\u0420\u00b1\u0420\u00b5\u0421\u0402\u0420\u0451 \u0420\u00b7\u0420\u00b5\u0421\u0402\u0420\u0405\u0420\u0455 \u0420\u0491\u0420\u0455 \u0420\u0458\u0420\u0455\u0421\u0402\u0420\u0455\u0420\u00b7\u0420\u0455\u0420\u0406.",
                2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f", BiomeProvider.BiomeCategory.SNOWY);
        // Пустыня/саванна
        reg("farmer", QuestType.KILL, 2, List.of("zombie", "husk", "drowned"), 8, 20,
                "\u0420\u2014\u0420\u00b0\u0421\u2030\u0420\u0451\u0421\u201a\u0420\u00b0 \u0420\u0406 \u0420\u0457\u0421\u0453\u0421\u0403\u0421\u201a\u0421\u2039\u0420\u0405\u0420\u00b5",
                "\u0420\u045c\u0420\u00b5\u0420\u00b6\u0420\u0451\u0421\u201a\u0421\u040a \u0420\u0406 \u0420\u0457\u0421\u0453\u0421\u0403\u0421\u201a\u0421\u2039\u0420\u0405\u0420\u00b5 \u0420\u0455\u0420\u0457\u0420\u00b0\u0421\u0403\u0420\u0405\u0420\u00b0!",
                2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f", BiomeProvider.BiomeCategory.ARID);

        // Другое
        reg("farmer", QuestType.GATHER, 1, List.of("wheat", "carrot", "cocoa_beans"), 8, 20,
                "\u0420\u045e\u0421\u0402\u0420\u0455\u0420\u0457\u0420\u0451\u0421\u2021\u0420\u00b5\u0421\u0403\u0420\u0454\u0420\u0451\u0420\u2116 \u0421\u0453\u0421\u0402\u0420\u0455\u0420\u00b6\u0420\u00b0\u0420\u2116",
                "\u0420\u0408\u0421\u0402\u0420\u0455\u0420\u00b6\u0420\u00b0\u0420\u2116 \u0421\u201a\u0421\u0402\u0420\u0455\u0420\u0457\u0420\u0451\u0421\u2021\u0420\u00b5\u0421\u0403\u0420\u0454\u0420\u0451\u0421\u2026 \u0420\u00b7\u0420\u00b5\u0420\u0458\u0420\u00b5\u0420\u00bb\u0421\u040a.",
                1, "\u0420\u201d\u0420\u00b5\u0420\u0405\u0421\u040a", BiomeProvider.BiomeCategory.OTHER);

        // Пастух
        // Лес/лесная поляна
        reg("shepherd", QuestType.KILL, 1, List.of("sheep"), 4, 12,
                "\u0420\u040e\u0421\u201a\u0421\u0402\u0420\u0451\u0420\u00b6\u0420\u0454\u0420\u00b0 \u0421\u0403\u0421\u201a\u0420\u00b0\u0420\u0491\u0420\u00b0",
                "\u0420\u2014\u0420\u00b0\u0420\u00b1\u0420\u00b5\u0420\u2116 \u0420\u0455\u0420\u0406\u0420\u00b5\u0421\u2020 \u0420\u0491\u0420\u00bb\u0421\u040f \u0421\u20ac\u0420\u00b5\u0421\u0402\u0421\u0403\u0421\u201a\u0420\u0451.",
                1, "\u0420\u201d\u0420\u00b5\u0420\u0405\u0421\u040a", BiomeProvider.BiomeCategory.FOREST);
        // Пустыня/саванна
        reg("shepherd", QuestType.KILL, 1, List.of("sheep"), 4, 12,
                "\u0420\u045f\u0420\u00b0\u0421\u0403\u0421\u201a\u0420\u00b1\u0420\u0451\u0421\u2030\u0420\u00b0 \u0420\u0457\u0421\u0453\u0421\u0403\u0421\u201a\u0421\u2039\u0420\u0405\u0420\u0451",
                "\u0420\u045b\u0420\u0406\u0421\u2020\u0421\u2039 \u0420\u0457\u0420\u00b0\u0421\u0403\u0421\u0453\u0421\u201a\u0421\u0403\u0421\u040f \u0420\u0405\u0420\u00b0 \u0421\u0403\u0420\u0455\u0420\u00bb\u0420\u0405\u0421\u2020\u0420\u00b5.",
                1, "\u0420\u201d\u0420\u00b5\u0420\u0405\u0421\u040a", BiomeProvider.BiomeCategory.ARID);
        // Снежная
        reg("shepherd", QuestType.KILL, 2, List.of("sheep", "rabbit"), 6, 16,
                "\u0420\u2014\u0420\u0451\u0420\u0458\u0420\u0405\u0420\u0451\u0420\u2116 \u0421\u0453\u0421\u0402\u0420\u0455\u0420\u00b6\u0420\u00b0\u0420\u2116 \u0421\u20ac\u0420\u00b5\u0421\u0402\u0421\u0403\u0421\u201a\u0420\u0451",
                "\u0420\u0401\u0420\u00b5\u0421\u0402\u0421\u0403\u0421\u201a\u0421\u040a \u0420\u0405\u0421\u0453\u0420\u00b6\u0420\u0405\u0420\u00b0 \u0420\u0491\u0420\u0455 \u0420\u0458\u0420\u0455\u0421\u0402\u0420\u0455\u0420\u00b7\u0420\u0455\u0420\u0406.",
                2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f", BiomeProvider.BiomeCategory.SNOWY);
        // Горная
        reg("shepherd", QuestType.KILL, 1, List.of("sheep"), 4, 12,
                "\u0420\u201c\u0420\u0455\u0421\u0402\u0420\u0405\u0420\u0455\u0420\u00b5 \u0421\u0403\u0421\u201a\u0420\u00b0\u0420\u0491\u0420\u0455",
                "\u0420\u045b\u0420\u0406\u0421\u2020\u0421\u2039 \u0420\u0406 \u0420\u0456\u0420\u0455\u0421\u0402\u0420\u00b0\u0421\u2026 \u0420\u0491\u0420\u00b0\u0421\u040b\u0421\u201a \u0420\u00bb\u0421\u0453\u0421\u2021\u0421\u20ac\u0421\u0453\u0421\u040b \u0421\u20ac\u0420\u00b5\u0421\u0402\u0421\u0403\u0421\u201a\u0421\u040a.",
                1, "\u0420\u201d\u0420\u00b5\u0420\u0405\u0421\u040a", BiomeProvider.BiomeCategory.MOUNTAIN);

        // Лучник
        // Лес/лесная поляна
        reg("fletcher", QuestType.GATHER, 1, List.of("stick", "feather", "flint"), 16, 48,
                "\u0420\u203a\u0420\u00b5\u0421\u0403\u0420\u0405\u0421\u2039\u0420\u00b5 \u0420\u00b7\u0420\u00b0\u0420\u0456\u0420\u0455\u0421\u201a\u0420\u0455\u0420\u0406\u0420\u0454\u0420\u0451",
                "\u0420\u040e\u0420\u0455\u0420\u00b1\u0420\u00b5\u0421\u0402\u0420\u0451 \u0420\u0458\u0420\u00b0\u0421\u201a\u0420\u00b5\u0421\u0402\u0420\u0451\u0420\u00b0\u0420\u00bb\u0421\u2039 \u0420\u0491\u0420\u00bb\u0421\u040f \u0421\u0403\u0421\u201a\u0421\u0402\u0420\u00b5\u0420\u00bb \u0420\u0406 \u0420\u00bb\u0420\u00b5\u0421\u0403\u0421\u0453.",
                1, "\u0420\u201d\u0420\u00b5\u0420\u0405\u0421\u040a", BiomeProvider.BiomeCategory.FOREST);
        // Горная
        reg("fletcher", QuestType.GATHER, 2, List.of("arrow", "bow"), 8, 24,
                "\u0420\u201c\u0420\u0455\u0421\u0402\u0420\u0405\u0420\u0455\u0420\u00b5 \u0420\u0406\u0420\u0455\u0420\u0455\u0421\u0402\u0421\u0453\u0420\u00b6\u0420\u00b5\u0420\u0405\u0420\u0451\u0420\u00b5",
                "\u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0405\u0420\u00b5\u0421\u0403\u0420\u0451 \u0420\u0455\u0421\u0402\u0421\u0453\u0420\u00b6\u0420\u0451\u0420\u00b5 \u0420\u0491\u0420\u00bb\u0421\u040f \u0420\u0456\u0420\u0455\u0421\u0402\u0420\u0405\u0421\u2039\u0421\u2026 \u0421\u040c\u0420\u0454\u0421\u0403\u0420\u0457\u0420\u00b5\u0420\u0491\u0420\u0451\u0421\u2020\u0420\u0451\u0420\u2116.",
                2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f", BiomeProvider.BiomeCategory.MOUNTAIN);
        // Пустыня/саванна
        reg("fletcher", QuestType.GATHER, 1, List.of("stick", "feather", "flint"), 12, 32,
                "\u0420\u045f\u0421\u0453\u0421\u0403\u0421\u201a\u0421\u2039\u0420\u0405\u0420\u0405\u0421\u2039\u0420\u00b5 \u0420\u00b7\u0420\u00b0\u0420\u0456\u0420\u0455\u0421\u201a\u0420\u0455\u0420\u0406\u0420\u0454\u0420\u0451",
                "\u0420\u040e\u0420\u0455\u0420\u00b1\u0420\u00b5\u0421\u0402\u0420\u0451 \u0420\u0458\u0420\u00b0\u0421\u201a\u0420\u00b5\u0421\u0402\u0420\u0451\u0420\u00b0\u0420\u00bb\u0421\u2039 \u0420\u0406 \u0420\u0457\u0421\u0453\u0421\u0403\u0421\u201a\u0421\u2039\u0420\u0405\u0420\u00b5.",
                1, "\u0420\u201d\u0420\u00b5\u0420\u0405\u0421\u040a", BiomeProvider.BiomeCategory.ARID);
        // Снежная
        reg("fletcher", QuestType.GATHER, 2, List.of("arrow", "spectral_arrow"), 8, 20,
                "\u0420\u040e\u0420\u0405\u0420\u00b5\u0420\u00b6\u0420\u0405\u0421\u2039\u0420\u00b5 \u0421\u0403\u0421\u201a\u0421\u0402\u0420\u00b5\u0420\u00bb\u0421\u2039",
                "\u0420\u040e\u0421\u201a\u0421\u0402\u0420\u00b5\u0420\u00bb\u0421\u2039 \u0420\u0491\u0420\u00bb\u0421\u040f \u0420\u0455\u0421\u2026\u0420\u0455\u0421\u201a\u0421\u2039 \u0420\u0406 \u0421\u0403\u0420\u0405\u0420\u00b5\u0420\u0456\u0420\u00b0\u0421\u2026.",
                2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f", BiomeProvider.BiomeCategory.SNOWY);

        // Каменщик
        // Горная
        reg("mason", QuestType.GATHER, 1, List.of("cobblestone", "stone", "andesite", "diorite", "granite"), 16, 48,
                "\u0420\u201c\u0420\u0455\u0421\u0402\u0420\u0405\u0420\u00b0\u0421\u040f \u0420\u0457\u0420\u0455\u0421\u0402\u0420\u0455\u0420\u0491\u0420\u00b0",
                "\u0420\u201d\u0420\u0455\u0420\u00b1\u0421\u0453\u0420\u0491\u0421\u040a \u0420\u0454\u0420\u00b0\u0420\u0458\u0420\u00b5\u0420\u0405\u0421\u040a \u0420\u0451\u0420\u00b7 \u0420\u0458\u0420\u00b5\u0421\u0403\u0421\u201a\u0420\u0405\u0421\u2039\u0421\u2026 \u0420\u0457\u0420\u00b5\u0421\u2030\u0420\u00b5\u0421\u0402.",
                1, "\u0420\u201d\u0420\u00b5\u0420\u0405\u0421\u040a", BiomeProvider.BiomeCategory.MOUNTAIN);
        // Пещера
        reg("mason", QuestType.GATHER, 2, List.of("cobblestone", "stone", "dripstone_block"), 16, 48,
                "\u0420\u0459\u0420\u00b0\u0420\u0458\u0420\u00b5\u0420\u0405\u0421\u040a \u0420\u0456\u0420\u00bb\u0421\u0453\u0420\u00b1\u0420\u0451\u0420\u0405",
                "\u0420\u201d\u0420\u0455\u0420\u00b1\u0421\u0453\u0420\u0491\u0421\u040a \u0420\u0454\u0420\u00b0\u0420\u0458\u0420\u00b5\u0420\u0405\u0421\u040a \u0420\u0451\u0420\u00b7 \u0420\u0457\u0420\u0455\u0420\u0491\u0420\u00b7\u0420\u00b5\u0420\u0458\u0420\u00b5\u0420\u00bb\u0420\u0451\u0420\u2116.",
                2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f", BiomeProvider.BiomeCategory.UNDERGROUND);
        // Пустыня
        reg("mason", QuestType.GATHER, 1, List.of("sandstone", "red_sandstone", "smooth_sandstone"), 16, 48,
                "\u0420\u045f\u0421\u0453\u0421\u0403\u0421\u201a\u0421\u2039\u0420\u0405\u0420\u0405\u0421\u2039\u0420\u2116 \u0420\u0454\u0420\u00b0\u0420\u0458\u0420\u00b5\u0420\u0405\u0421\u040a",
                "\u0420\u201d\u0420\u0455\u0420\u00b1\u0421\u0453\u0420\u0491\u0421\u040a \u0420\u0457\u0420\u00b5\u0421\u0403\u0421\u2021\u0420\u00b0\u0420\u0405\u0420\u0451\u0420\u0454 \u0420\u0491\u0420\u00bb\u0421\u040f \u0421\u0403\u0421\u201a\u0421\u0402\u0420\u0455\u0420\u0451\u0421\u201a\u0420\u00b5\u0420\u00bb\u0421\u040a\u0421\u0403\u0421\u201a\u0420\u0406\u0420\u00b0.",
                1, "\u0420\u201d\u0420\u00b5\u0420\u0405\u0421\u040a", BiomeProvider.BiomeCategory.ARID);
        // Лес
        reg("mason", QuestType.GATHER, 2, List.of("stone_bricks", "polished_andesite", "polished_diorite"), 8, 24,
                "\u0420\u045b\u0421\u201a\u0420\u0491\u0420\u00b5\u0420\u00bb\u0420\u0454\u0420\u00b0 \u0420\u00b7\u0420\u0491\u0420\u00b0\u0420\u0405\u0420\u0451\u0421\u040f",
                "\u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0405\u0420\u00b5\u0421\u0403\u0420\u0451 \u0420\u0455\u0420\u00b1\u0421\u0402\u0420\u00b0\u0420\u00b1\u0420\u0455\u0421\u201a\u0420\u00b0\u0420\u0405\u0420\u0405\u0421\u2039\u0420\u2116 \u0420\u0454\u0420\u00b0\u0420\u0458\u0420\u00b5\u0420\u0405\u0421\u040a.",
                2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f", BiomeProvider.BiomeCategory.FOREST);
        // Нижний мир
        reg("mason", QuestType.GATHER, 3, List.of("quartz", "quartz_block", "smooth_quartz"), 8, 24,
                "\u0420\u045c\u0420\u00b5\u0420\u00b7\u0420\u00b5\u0421\u0402\u0421\u0403\u0420\u0454\u0420\u0451\u0420\u2116 \u0420\u0454\u0420\u0406\u0420\u00b0\u0421\u0402\u0421\u2020",
                "\u0420\u201d\u0420\u0455\u0420\u00b1\u0421\u0453\u0420\u0491\u0421\u040a \u0420\u0454\u0420\u0406\u0420\u00b0\u0421\u0402\u0421\u2020 \u0420\u0451\u0420\u00b7 \u0420\u045c\u0420\u00b5\u0420\u00b7\u0420\u00b5\u0421\u0402\u0420\u00b0.",
                3, "2-3 \u0420\u0491\u0420\u0405\u0421\u040f", BiomeProvider.BiomeCategory.NETHER);
        // Снежная
        reg("mason", QuestType.GATHER, 1, List.of("cobblestone", "stone", "packed_ice"), 16, 48,
                "\u0420\u203a\u0420\u00b5\u0420\u0491\u0421\u040f\u0420\u0405\u0420\u0455\u0420\u2116 \u0420\u0454\u0420\u00b0\u0420\u0458\u0420\u00b5\u0420\u0405\u0421\u040a",
                "\u0420\u201d\u0420\u0455\u0420\u00b1\u0421\u0453\u0420\u0491\u0421\u040a \u0420\u0454\u0420\u00b0\u0420\u0458\u0420\u00b5\u0420\u0405\u0421\u040a \u0420\u0451 \u0420\u00bb\u0421\u2018\u0420\u0491.",
                1, "\u0420\u201d\u0420\u00b5\u0420\u0405\u0421\u040a", BiomeProvider.BiomeCategory.SNOWY);

        // Бронник
        // Горная
        reg("armorer", QuestType.GATHER, 1, List.of("raw_iron", "coal"), 8, 24,
                "\u0420\u201c\u0420\u0455\u0421\u0402\u0420\u0405\u0420\u00b0\u0421\u040f \u0421\u0402\u0421\u0453\u0420\u0491\u0420\u00b0",
                "\u0420\u201d\u0420\u0455\u0420\u00b1\u0421\u0453\u0420\u0491\u0421\u040a \u0420\u00b6\u0420\u00b5\u0420\u00bb\u0420\u00b5\u0420\u00b7\u0420\u0455 \u0420\u0451\u0420\u00b7 \u0420\u0456\u0420\u0455\u0421\u0402.",
                1, "\u0420\u201d\u0420\u00b5\u0420\u0405\u0421\u040a", BiomeProvider.BiomeCategory.MOUNTAIN);
        // Снежная
        reg("armorer", QuestType.KILL, 2, List.of("stray"), 8, 20,
                "\u0420\u203a\u0420\u00b5\u0420\u0491\u0421\u040f\u0420\u0405\u0421\u2039\u0420\u00b5 \u0421\u0403\u0421\u201a\u0421\u0402\u0420\u00b5\u0420\u00bb\u0420\u0454\u0420\u0451",
                "\u0420\u0408\u0420\u00b1\u0420\u00b5\u0420\u2116 stray \u0420\u0406 \u0420\u00b7\u0420\u00b0\u0421\u0403\u0420\u0405\u0420\u00b5\u0420\u00b6\u0420\u00b5\u0420\u0405\u0420\u0405\u0421\u2039\u0421\u2026 \u0420\u00b7\u0420\u00b5\u0420\u0458\u0420\u00bb\u0421\u040f\u0421\u2026.",
                2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f", BiomeProvider.BiomeCategory.SNOWY);
        // Пустыня/саванна
        reg("armorer", QuestType.KILL, 2, List.of("husk", "zombie"), 8, 20,
                "\u0420\u045f\u0421\u0453\u0421\u0403\u0421\u201a\u0421\u2039\u0420\u0405\u0420\u0405\u0420\u00b0\u0421\u040f \u0420\u00b7\u0420\u00b0\u0421\u2030\u0420\u0451\u0421\u201a\u0420\u00b0",
                "\u0420\u0408\u0420\u00b1\u0420\u00b5\u0420\u2116 \u0420\u0405\u0420\u00b5\u0420\u00b6\u0420\u0451\u0421\u201a\u0421\u040a \u0420\u0406 \u0420\u0457\u0421\u0453\u0421\u0403\u0421\u201a\u0421\u2039\u0420\u0405\u0420\u00b5.",
                2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f", BiomeProvider.BiomeCategory.ARID);
        // Океан/река
        reg("armorer", QuestType.KILL, 3, List.of("drowned", "guardian"), 8, 16,
                "\u0420\u045a\u0420\u0455\u0421\u0402\u0421\u0403\u0420\u0454\u0420\u00b0\u0421\u040f \u0420\u00b1\u0421\u0402\u0420\u0455\u0420\u0405\u0421\u040f",
                "\u0420\u0408\u0420\u00b1\u0420\u00b5\u0420\u2116 \u0420\u0458\u0420\u0455\u0421\u0402\u0421\u0403\u0420\u0454\u0420\u0451\u0421\u2026 \u0420\u0406\u0421\u0402\u0420\u00b0\u0420\u0456\u0420\u0455\u0420\u0406.",
                3, "2-3 \u0420\u0491\u0420\u0405\u0421\u040f", BiomeProvider.BiomeCategory.WATER);
        // Адский
        reg("armorer", QuestType.KILL, 3, List.of("blaze", "piglin"), 6, 16,
                "\u0420\u0452\u0420\u0491\u0421\u0403\u0420\u0454\u0420\u00b0\u0421\u040f \u0420\u00b1\u0421\u0402\u0420\u0455\u0420\u0405\u0421\u040f",
                "\u0420\u0408\u0420\u00b1\u0420\u00b5\u0420\u2116 \u0421\u0403\u0421\u0453\u0421\u2030\u0420\u00b5\u0421\u0403\u0421\u201a\u0420\u0406 \u0420\u00b0\u0420\u0491\u0420\u00b0.",
                3, "2-3 \u0420\u0491\u0420\u0405\u0421\u040f", BiomeProvider.BiomeCategory.NETHER);

        // Оружейник
        // Адский
        reg("weaponsmith", QuestType.GATHER, 3, List.of("blaze_rod"), 4, 12,
                "\u0420\u045b\u0420\u0456\u0420\u0405\u0420\u00b5\u0420\u0405\u0420\u0405\u0421\u2039\u0420\u00b5 \u0421\u0403\u0421\u201a\u0420\u00b5\u0421\u0402\u0420\u00b6\u0420\u0405\u0420\u0451",
                "\u0420\u201d\u0420\u0455\u0420\u00b1\u0421\u0453\u0420\u0491\u0421\u040a blaze rod \u0420\u0406 \u0420\u045c\u0420\u00b5\u0420\u00b7\u0420\u00b5\u0421\u0402\u0420\u00b5.",
                3, "2-3 \u0420\u0491\u0420\u0405\u0421\u040f", BiomeProvider.BiomeCategory.NETHER);
        // Nether difficulty-4 KILL, offered to a weaponsmith at tradeLevel 4. The reputation limit
        // falls away in the second pass; the NETHER requirement falls away only in the third.
        reg("weaponsmith", QuestType.KILL, 4, List.of("blaze", "piglin_brute"), 6, 16,
                "\u0420\u0452\u0420\u0491\u0421\u0403\u0420\u0454\u0420\u0455\u0420\u00b5 \u0420\u0451\u0421\u0403\u0420\u0457\u0421\u2039\u0421\u201a\u0420\u00b0\u0420\u0405\u0420\u0451\u0420\u00b5",
                "\u0420\u0408\u0420\u00b1\u0420\u00b5\u0420\u2116 \u0420\u00b0\u0420\u0491\u0420\u00b0 \u0421\u0403\u0421\u0453\u0421\u2030\u0420\u00b5\u0421\u0403\u0421\u201a\u0420\u0406.",
                4, "3-5 \u0420\u0491\u0420\u0405\u0420\u00b5\u0420\u2116", BiomeProvider.BiomeCategory.NETHER);
        // Снежная
        reg("weaponsmith", QuestType.KILL, 2, List.of("skeleton", "stray"), 8, 20,
                "\u0420\u203a\u0420\u00b5\u0420\u0491\u0421\u040f\u0420\u0405\u0420\u0455\u0420\u00b5 \u0420\u0455\u0421\u0402\u0421\u0453\u0420\u00b6\u0420\u0451\u0420\u00b5",
                "\u0420\u0408\u0420\u00b1\u0420\u00b5\u0420\u2116 \u0421\u0403\u0420\u0454\u0420\u00b5\u0420\u00bb\u0420\u00b5\u0421\u201a\u0420\u0455\u0420\u0406 \u0420\u0406 \u0421\u0403\u0420\u0405\u0420\u00b5\u0420\u0456\u0420\u00b0\u0421\u2026.",
                2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f", BiomeProvider.BiomeCategory.SNOWY);
        // Пустыня/саванна
        reg("weaponsmith", QuestType.KILL, 2, List.of("drowned", "zombie"), 8, 20,
                "\u0420\u045f\u0421\u0453\u0421\u0403\u0421\u201a\u0421\u2039\u0420\u0405\u0420\u0405\u0421\u2039\u0420\u2116 \u0420\u00b1\u0420\u0455\u0420\u2116",
                "\u0420\u0408\u0420\u00b1\u0420\u00b5\u0420\u2116 \u0420\u0405\u0420\u00b5\u0420\u00b6\u0420\u0451\u0421\u201a\u0421\u040a \u0420\u0406 \u0420\u0457\u0421\u0453\u0421\u0403\u0421\u201a\u0421\u2039\u0420\u0405\u0420\u00b5.",
                2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f", BiomeProvider.BiomeCategory.ARID);

        // Знахарка
        // Адский
        reg("cleric", QuestType.GATHER, 2, List.of("nether_wart", "glowstone_dust"), 4, 16,
                "\u0420\u0452\u0420\u0491\u0421\u0403\u0420\u0454\u0420\u0451\u0420\u00b5 \u0420\u0451\u0420\u0405\u0420\u0456\u0421\u0402\u0420\u00b5\u0420\u0491\u0420\u0451\u0420\u00b5\u0420\u0405\u0421\u201a\u0421\u2039",
                "\u0420\u040e\u0420\u0455\u0420\u00b1\u0420\u00b5\u0421\u0402\u0420\u0451 \u0421\u0402\u0420\u00b5\u0421\u0403\u0421\u0453\u0421\u0402\u0421\u0403\u0421\u2039 \u0420\u0451\u0420\u00b7 \u0420\u045c\u0420\u00b5\u0420\u00b7\u0420\u00b5\u0421\u0402\u0420\u00b0.",
                2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f", BiomeProvider.BiomeCategory.NETHER);
        // Нижний мир
        reg("cleric", QuestType.KILL, 3, List.of("wither_skeleton"), 6, 16,
                "\u0420\u045b\u0421\u0403\u0420\u0454\u0420\u0406\u0420\u00b5\u0421\u0402\u0420\u0405\u0420\u0451\u0421\u201a\u0420\u00b5\u0420\u00bb\u0420\u0451",
                "\u0420\u0408\u0420\u00b1\u0420\u00b5\u0420\u2116 \u0420\u0406\u0420\u0451\u0420\u00b7\u0420\u00b5\u0421\u0402-\u0421\u0403\u0420\u0454\u0420\u00b5\u0420\u00bb\u0420\u00b5\u0421\u201a\u0420\u0455\u0420\u0406.",
                3, "2-3 \u0420\u0491\u0420\u0405\u0421\u040f", BiomeProvider.BiomeCategory.NETHER);
        // Другое
        reg("cleric", QuestType.KILL, 2, List.of("phantom"), 6, 16,
                "\u0420\u045c\u0420\u0455\u0421\u2021\u0420\u0405\u0421\u2039\u0420\u00b5 \u0420\u0457\u0421\u0402\u0420\u0451\u0420\u00b7\u0421\u0402\u0420\u00b0\u0420\u0454\u0420\u0451",
                "\u0420\u0408\u0420\u00b1\u0420\u00b5\u0420\u2116 \u0421\u201e\u0420\u00b0\u0420\u0405\u0421\u201a\u0420\u0455\u0420\u0458\u0420\u0455\u0420\u0406.",
                2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f", BiomeProvider.BiomeCategory.OTHER);
        // Пещера
        reg("cleric", QuestType.GATHER, 2, List.of("redstone", "glowstone_dust", "ender_pearl"), 4, 12,
                "\u0420\u045a\u0420\u00b0\u0420\u0456\u0420\u0451\u0421\u040f \u0420\u0456\u0420\u00bb\u0421\u0453\u0420\u00b1\u0420\u0451\u0420\u0405",
                "\u0420\u040e\u0420\u0455\u0420\u00b1\u0420\u00b5\u0421\u0402\u0420\u0451 \u0421\u0402\u0420\u00b5\u0421\u0403\u0421\u0453\u0421\u0402\u0421\u0403\u0421\u2039 \u0420\u0451\u0420\u00b7 \u0420\u0457\u0420\u00b5\u0421\u2030\u0420\u00b5\u0421\u0402.",
                2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f", BiomeProvider.BiomeCategory.UNDERGROUND);

        // Мясник
        // Лес
        reg("butcher", QuestType.KILL, 1, List.of("cow", "pig", "chicken"), 4, 12,
                "\u0420\u045a\u0420\u00b5\u0421\u0403\u0421\u201a\u0420\u0405\u0421\u2039\u0420\u2116 \u0421\u0403\u0420\u0454\u0420\u0455\u0421\u201a",
                "\u0420\u2014\u0420\u00b0\u0420\u00b1\u0420\u00b5\u0420\u2116 \u0421\u0403\u0420\u0454\u0420\u0455\u0421\u201a \u0420\u0491\u0420\u00bb\u0421\u040f \u0420\u0458\u0421\u040f\u0421\u0403\u0420\u00b0.",
                1, "\u0420\u201d\u0420\u00b5\u0420\u0405\u0421\u040a", BiomeProvider.BiomeCategory.FOREST);
        // Пустыня/саванна
        reg("butcher", QuestType.KILL, 1, List.of("cow", "pig"), 4, 12,
                "\u0420\u045f\u0421\u0453\u0421\u0403\u0421\u201a\u0421\u2039\u0420\u0405\u0420\u0405\u0421\u2039\u0420\u2116 \u0421\u0403\u0420\u0454\u0420\u0455\u0421\u201a",
                "\u0420\u045a\u0421\u040f\u0421\u0403\u0420\u0455 \u0420\u0451\u0420\u00b7 \u0420\u0457\u0421\u0453\u0421\u0403\u0421\u201a\u0421\u2039\u0420\u0405\u0420\u0451.",
                1, "\u0420\u201d\u0420\u00b5\u0420\u0405\u0421\u040a", BiomeProvider.BiomeCategory.ARID);
        // Снежная
        reg("butcher", QuestType.KILL, 1, List.of("rabbit", "chicken"), 6, 16,
                "\u0420\u040e\u0420\u0405\u0420\u00b5\u0420\u00b6\u0420\u0405\u0420\u00b0\u0421\u040f \u0420\u0455\u0421\u2026\u0420\u0455\u0421\u201a\u0420\u00b0",
                "\u0420\u201d\u0420\u0451\u0421\u2021\u0421\u040a \u0420\u0451\u0420\u00b7 \u0420\u00b7\u0420\u00b0\u0421\u0403\u0420\u0405\u0420\u00b5\u0420\u00b6\u0420\u00b5\u0420\u0405\u0420\u0405\u0421\u2039\u0421\u2026 \u0420\u00b7\u0420\u00b5\u0420\u0458\u0420\u00b5\u0420\u00bb\u0421\u040a.",
                1, "\u0420\u201d\u0420\u00b5\u0420\u0405\u0421\u040a", BiomeProvider.BiomeCategory.SNOWY);
        // Горная
        reg("butcher", QuestType.KILL, 2, List.of("cow", "pig", "sheep"), 8, 20,
                "\u0420\u201c\u0420\u0455\u0421\u0402\u0420\u0405\u0420\u0455\u0420\u00b5 \u0421\u0403\u0421\u201a\u0420\u00b0\u0420\u0491\u0420\u0455",
                "\u0420\u040e\u0420\u0454\u0420\u0455\u0421\u201a \u0420\u0406 \u0420\u0456\u0420\u0455\u0421\u0402\u0420\u00b0\u0421\u2026.",
                2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f", BiomeProvider.BiomeCategory.MOUNTAIN);

        // Кожевник
        // Лес/лесная поляна
        reg("leatherworker", QuestType.GATHER, 1, List.of("leather", "rabbit_hide"), 8, 24,
                "\u0420\u203a\u0420\u00b5\u0421\u0403\u0420\u0405\u0420\u00b0\u0421\u040f \u0420\u0454\u0420\u0455\u0420\u00b6\u0420\u00b0",
                "\u0420\u040e\u0420\u0455\u0420\u00b1\u0420\u00b5\u0421\u0402\u0420\u0451 \u0421\u20ac\u0420\u0454\u0421\u0453\u0421\u0402\u0421\u2039 \u0420\u0451\u0420\u00b7 \u0420\u00bb\u0420\u00b5\u0421\u0403\u0420\u00b0.",
                1, "\u0420\u201d\u0420\u00b5\u0420\u0405\u0421\u040a", BiomeProvider.BiomeCategory.FOREST);
        // Пустыня
        reg("leatherworker", QuestType.KILL, 2, List.of("cow", "horse", "donkey"), 6, 16,
                "\u0420\u045f\u0421\u0453\u0421\u0403\u0421\u201a\u0421\u2039\u0420\u0405\u0420\u0405\u0421\u2039\u0420\u00b5 \u0421\u20ac\u0420\u0454\u0421\u0453\u0421\u0402\u0421\u2039",
                "\u0420\u0401\u0420\u0454\u0421\u0453\u0421\u0402\u0421\u2039 \u0420\u0451\u0420\u00b7 \u0420\u0457\u0421\u0453\u0421\u0403\u0421\u201a\u0421\u2039\u0420\u0405\u0420\u0451.",
                2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f", BiomeProvider.BiomeCategory.ARID);
        // Снежная
        reg("leatherworker", QuestType.KILL, 1, List.of("rabbit"), 8, 20,
                "\u0420\u040e\u0420\u0405\u0420\u00b5\u0420\u00b6\u0420\u0405\u0421\u2039\u0420\u00b5 \u0421\u20ac\u0420\u0454\u0421\u0453\u0421\u0402\u0421\u2039",
                "\u0420\u0459\u0421\u0402\u0420\u0455\u0420\u00bb\u0420\u0451\u0421\u2021\u0421\u040a\u0420\u0451 \u0421\u20ac\u0420\u0454\u0421\u0453\u0421\u0402\u0421\u2039 \u0420\u0451\u0420\u00b7 \u0421\u0403\u0420\u0405\u0420\u00b5\u0420\u0456\u0420\u0455\u0420\u0406.",
                1, "\u0420\u201d\u0420\u00b5\u0420\u0405\u0421\u040a", BiomeProvider.BiomeCategory.SNOWY);

        // Картограф
        // Лес
        reg("cartographer", QuestType.EXPLORE, 1, List.of(), 1, 1,
                "\u0420\u0098\u0421\u0403\u0421\u0403\u0420\u00bb\u0420\u00b5\u0420\u0491\u0420\u0455\u0420\u0406\u0420\u00b0\u0420\u0405\u0420\u0451\u0420\u00b5 \u0420\u00b1\u0420\u0451\u0420\u0455\u0420\u0458\u0420\u00b0",
                "\u0420\u0098\u0420\u00b7\u0421\u0453\u0421\u2021\u0420\u0451 \u0420\u0458\u0420\u00b5\u0421\u0403\u0421\u201a\u0420\u0405\u0421\u2039\u0420\u2116 \u0420\u00b1\u0420\u0451\u0420\u0455\u0420\u0458.",
                1, "\u0420\u201d\u0420\u00b5\u0420\u0405\u0421\u040a", BiomeProvider.BiomeCategory.FOREST);
        // Пустыня/саванна
        reg("cartographer", QuestType.EXPLORE, 1, List.of(), 1, 1,
                "\u0420\u0459\u0420\u00b0\u0421\u0402\u0421\u201a\u0420\u00b0 \u0420\u0457\u0421\u0453\u0421\u0403\u0421\u201a\u0421\u2039\u0420\u0405\u0420\u0451",
                "\u0420\u040e\u0420\u0455\u0421\u0403\u0421\u201a\u0420\u00b0\u0420\u0406\u0421\u040a \u0420\u0454\u0420\u00b0\u0421\u0402\u0421\u201a\u0421\u0453 \u0420\u0457\u0421\u0453\u0421\u0403\u0421\u201a\u0421\u2039\u0420\u0405\u0420\u0405\u0421\u2039\u0421\u2026 \u0420\u00b7\u0420\u00b5\u0420\u0458\u0420\u00b5\u0420\u00bb\u0421\u040a.",
                1, "\u0420\u201d\u0420\u00b5\u0420\u0405\u0421\u040a", BiomeProvider.BiomeCategory.ARID);
        // Океан/река
        reg("cartographer", QuestType.EXPLORE, 1, List.of(), 1, 1,
                "\u0420\u045a\u0420\u0455\u0421\u0402\u0421\u0403\u0420\u0454\u0420\u00b0\u0421\u040f \u0420\u0454\u0420\u00b0\u0421\u0402\u0421\u201a\u0420\u00b0",
                "\u0420\u040e\u0420\u0455\u0421\u0403\u0421\u201a\u0420\u00b0\u0420\u0406\u0421\u040a \u0420\u0454\u0420\u00b0\u0421\u0402\u0421\u201a\u0421\u0453 \u0420\u0457\u0420\u0455\u0420\u00b1\u0420\u00b5\u0421\u0402\u0420\u00b5\u0420\u00b6\u0421\u040a\u0421\u040f.",
                1, "\u0420\u201d\u0420\u00b5\u0420\u0405\u0421\u040a", BiomeProvider.BiomeCategory.WATER);
        // Горная
        reg("cartographer", QuestType.EXPLORE, 2, List.of(), 1, 1,
                "\u0420\u201c\u0420\u0455\u0421\u0402\u0420\u0405\u0420\u00b0\u0421\u040f \u0420\u0454\u0420\u00b0\u0421\u0402\u0421\u201a\u0420\u00b0",
                "\u0420\u040e\u0420\u0455\u0421\u0403\u0421\u201a\u0420\u00b0\u0420\u0406\u0421\u040a \u0420\u0454\u0420\u00b0\u0421\u0402\u0421\u201a\u0421\u0453 \u0420\u0456\u0420\u0455\u0421\u0402\u0420\u0405\u0421\u2039\u0421\u2026 \u0420\u0406\u0420\u00b5\u0421\u0402\u0421\u20ac\u0420\u0451\u0420\u0405.",
                2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f", BiomeProvider.BiomeCategory.MOUNTAIN);
        // Снежная
        reg("cartographer", QuestType.EXPLORE, 2, List.of(), 1, 1,
                "\u0420\u0459\u0420\u00b0\u0421\u0402\u0421\u201a\u0420\u00b0 \u0420\u00bb\u0420\u00b5\u0420\u0491\u0420\u0405\u0420\u0451\u0420\u0454\u0420\u0455\u0420\u0406",
                "\u0420\u040e\u0420\u0455\u0421\u0403\u0421\u201a\u0420\u00b0\u0420\u0406\u0421\u040a \u0420\u0454\u0420\u00b0\u0421\u0402\u0421\u201a\u0421\u0453 \u0420\u00b7\u0420\u00b0\u0421\u0403\u0420\u0405\u0420\u00b5\u0420\u00b6\u0420\u00b5\u0420\u0405\u0420\u0405\u0421\u2039\u0421\u2026 \u0420\u00b7\u0420\u00b5\u0420\u0458\u0420\u00b5\u0420\u00bb\u0421\u040a.",
                2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f", BiomeProvider.BiomeCategory.SNOWY);
        // Нижний мир
        reg("cartographer", QuestType.EXPLORE, 3, List.of(), 1, 1,
                "\u0420\u0459\u0420\u00b0\u0421\u0402\u0421\u201a\u0420\u00b0 \u0420\u045c\u0420\u00b5\u0420\u00b7\u0420\u00b5\u0421\u0402\u0420\u00b0",
                "\u0420\u040e\u0420\u0455\u0421\u0403\u0421\u201a\u0420\u00b0\u0420\u0406\u0421\u040a \u0420\u0454\u0420\u00b0\u0421\u0402\u0421\u201a\u0421\u0453 \u0420\u00b0\u0420\u0491\u0420\u00b0.",
                3, "2-3 \u0420\u0491\u0420\u0405\u0421\u040f", BiomeProvider.BiomeCategory.NETHER);
        // Пещера
        reg("cartographer", QuestType.EXPLORE, 3, List.of(), 1, 1,
                "\u0420\u0459\u0420\u00b0\u0421\u0402\u0421\u201a\u0420\u00b0 \u0420\u0457\u0420\u0455\u0420\u0491\u0420\u00b7\u0420\u00b5\u0420\u0458\u0420\u00b5\u0420\u00bb\u0420\u0451\u0420\u2116",
                "\u0420\u040e\u0420\u0455\u0421\u0403\u0421\u201a\u0420\u00b0\u0420\u0406\u0421\u040a \u0420\u0454\u0420\u00b0\u0421\u0402\u0421\u201a\u0421\u0453 \u0420\u0456\u0420\u00bb\u0421\u0453\u0420\u00b1\u0420\u0455\u0420\u0454\u0420\u0451\u0421\u2026 \u0420\u0457\u0420\u00b5\u0421\u2030\u0420\u00b5\u0421\u0402.",
                3, "2-3 \u0420\u0491\u0420\u0405\u0421\u040f", BiomeProvider.BiomeCategory.UNDERGROUND);
    }

    /**
     * Creates templates for each modded profession from the items and mobs of the same mod,
     * matched by the namespace part of the profession id. Gather, kill and explore templates are
     * registered under the profession path, in that order. A profession gets any of them only when
     * its mod contributes at least one item or mob.
     */
    private static void registerModTemplates() {
        // Queried once, during the single init run.
        List<ProfessionProvider.ProfessionInfo> moddedProfs = ProfessionProvider.getModdedProfessions();

        // Professions are handled in the order the provider returns them, and that order fixes the
        // modded templates' positions and id suffixes.
        for (ProfessionProvider.ProfessionInfo prof : moddedProfs) {
            // The namespace before the first colon decides which items and mobs belong to this
            // profession's mod.
            String modId = getModIdFromProfession(prof);
            // Professions whose id has no colon, or starts with one, yield null and are skipped,
            // because there is no namespace to match against.
            if (modId == null || modId.isEmpty())
                continue;

            // Appending the colon keeps the prefix exact: for namespace "examplemod",
            // "examplemod:ruby" matches but "examplemod2:ruby" does not. Only entries flagged as
            // modded are considered. Every profession of the same mod gets identical item and mob
            // lists, and so receives identical templates.
            List<ItemProvider.ItemInfo> modItems = ItemProvider.getAllItems().stream()
                    .filter(i -> i.isModded() && i.id().startsWith(modId + ":")).collect(Collectors.toList());

            // The same namespace filter is applied to mobs; the result feeds only
            // registerModKillQuests.
            List<MobProvider.MobInfo> modMobs = MobProvider.getAllMobs().stream()
                    .filter(m -> m.isModded() && m.id().startsWith(modId + ":")).collect(Collectors.toList());

            // A profession whose mod adds no matching items or mobs gets no templates, not even
            // the explore ones. generateQuest then falls back to the whole catalogue for it,
            // unless its path is already a key registered by something else.
            if (modItems.isEmpty() && modMobs.isEmpty())
                continue;

            // The path, not the full id, becomes the BY_PROFESSION key, so callers must request
            // quests by this path. Two mods with the same profession path share one list.
            String profPath = prof.path();

            // Each helper registers zero or more templates through reg. The gather helper
            // registers nothing when the item list is empty, and the kill helper nothing when the
            // mob list is empty.
            registerModGatherQuests(profPath, modItems, modId);
            registerModKillQuests(profPath, modMobs, modId);
            // Explore templates need no items or mobs, so every profession that passed the check
            // above gets them: one at difficulty 2 and one at difficulty 4.
            registerModExploreQuests(profPath, modId);
        }
    }

    /**
     * Returns the substring before the first colon. Example: "examplemod:miner" gives
     * "examplemod". "miner" and ":miner" give null, because indexOf returns -1 or 0, and neither
     * passes colon > 0.
     */
    private static String getModIdFromProfession(ProfessionProvider.ProfessionInfo prof) {
        String id = prof.id();
        int colon = id.indexOf(':');
        if (colon > 0) {
            return id.substring(0, colon);
        }
        return null;
    }

    /**
     * Turns the mod's items into GATHER templates, one per non-empty item category, plus a second
     * one for materials when there are more than four. Each template draws on at most the first
     * three or four item paths of its category, in the order ItemProvider.getAllItems lists them,
     * so later items in a category never appear as targets.
     */
    private static void registerModGatherQuests(
            String profession,
            List<ItemProvider.ItemInfo> items,
            String modId) {

        // Groups items by category after removing spawn eggs, which never become targets.
        // groupingBy collects into lists that keep the stream's encounter order. Only the eight
        // categories queried below produce templates; any other category present in the map is
        // ignored.
        Map<ItemProvider.ItemCategory, List<ItemProvider.ItemInfo>> byCategory = items.stream()
                .filter(i -> i.category() != ItemProvider.ItemCategory.SPAWN_EGG)
                .collect(Collectors.groupingBy(ItemProvider.ItemInfo::category));

        // Paths rather than full ids become targets, so modded targets carry no namespace, like
        // the bare vanilla names.
        List<String> mats = getCategoryIds(byCategory, ItemProvider.ItemCategory.MATERIAL);
        if (!mats.isEmpty()) {
            // subList(0, min(4, size)) takes up to four: six materials give the first four, two
            // give both. The bracketed modId is appended to the title pattern after the %s, so
            // titles name the source mod next to the target.
            reg(profession, QuestType.GATHER, 1,
                    mats.subList(0, Math.min(4, mats.size())), 4, 16,
                    "\u0420\u040e\u0420\u00b1\u0420\u0455\u0421\u0402 %s [" + modId + "]",
                    "\u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0405\u0420\u00b5\u0421\u0403\u0420\u0451 %s \u0420\u0491\u0420\u00bb\u0421\u040f \u0420\u0455\u0420\u00b1\u0421\u0402\u0420\u00b0\u0420\u00b1\u0420\u0455\u0421\u201a\u0420\u0454\u0420\u0451.",
                    1, "\u0420\u201d\u0420\u00b5\u0420\u0405\u0421\u040a");
            // A harder difficulty-2 material template with counts 8 to 24 is added only when the
            // category has more than four entries. With four or fewer, only the difficulty-1
            // template exists.
            if (mats.size() > 4) {
                reg(profession, QuestType.GATHER, 2,
                        mats.subList(0, Math.min(4, mats.size())), 8, 24,
                        "\u0420\u2014\u0420\u00b0\u0420\u0456\u0420\u0455\u0421\u201a\u0420\u0455\u0420\u0406\u0420\u0454\u0420\u00b0 %s [" + modId + "]",
                        "\u0420\u045c\u0421\u0453\u0420\u00b6\u0420\u0405\u0420\u0455 \u0420\u00b1\u0420\u0455\u0420\u00bb\u0421\u040a\u0421\u20ac\u0420\u00b5 %s.",
                        2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f");
            }
        }

        // Food follows the same pattern at difficulty 1, with up to four targets and counts 4 to
        // 12 (nextInt(9) + 4).
        List<String> food = getCategoryIds(byCategory, ItemProvider.ItemCategory.FOOD);
        if (!food.isEmpty()) {
            reg(profession, QuestType.GATHER, 1,
                    food.subList(0, Math.min(4, food.size())), 4, 12,
                    "\u0420\u201d\u0420\u0455\u0421\u0403\u0421\u201a\u0420\u00b0\u0420\u0406\u0420\u0454\u0420\u00b0 %s [" + modId + "]",
                    "\u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0405\u0420\u00b5\u0421\u0403\u0420\u0451 %s \u0420\u0491\u0420\u00bb\u0421\u040f \u0420\u00b6\u0420\u0451\u0421\u201a\u0420\u00b5\u0420\u00bb\u0420\u00b5\u0420\u2116.",
                    1, "\u0420\u201d\u0420\u00b5\u0420\u0405\u0421\u040a");
        }

        // Tools are capped at three targets and one or two units, matching the vanilla tool orders
        // at difficulty 2.
        List<String> tools = getCategoryIds(byCategory, ItemProvider.ItemCategory.TOOL);
        if (!tools.isEmpty()) {
            reg(profession, QuestType.GATHER, 2,
                    tools.subList(0, Math.min(3, tools.size())), 1, 2,
                    "\u0420\u2014\u0420\u00b0\u0420\u0454\u0420\u00b0\u0420\u00b7 \u0420\u0405\u0420\u00b0 %s [" + modId + "]",
                    "\u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0405\u0420\u00b5\u0421\u0403\u0420\u0451 %s \u0420\u0491\u0420\u00bb\u0421\u040f \u0420\u0458\u0420\u00b0\u0421\u0403\u0421\u201a\u0420\u00b5\u0421\u0402\u0420\u00b0.",
                    2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f");
        }

        // Weapons use difficulty 3, so they need tradeLevel 3 and carry the reward's second part
        // (3 − 2 = 1 unit).
        List<String> weapons = getCategoryIds(byCategory, ItemProvider.ItemCategory.WEAPON);
        if (!weapons.isEmpty()) {
            reg(profession, QuestType.GATHER, 3,
                    weapons.subList(0, Math.min(3, weapons.size())), 1, 2,
                    "\u0420\u045b\u0421\u0402\u0421\u0453\u0420\u00b6\u0420\u0451\u0420\u00b5 %s [" + modId + "]",
                    "\u0420\u201d\u0420\u0455\u0420\u00b1\u0421\u0453\u0420\u0491\u0421\u040a %s \u0420\u0491\u0420\u00bb\u0421\u040f \u0420\u0406\u0420\u0455\u0420\u0455\u0421\u0402\u0421\u0453\u0420\u00b6\u0420\u00b5\u0420\u0405\u0420\u0451\u0421\u040f.",
                    3, "2-3 \u0420\u0491\u0420\u0405\u0421\u040f");
        }

        // Armour uses the same settings as weapons: up to three targets, one or two units,
        // difficulty 3.
        List<String> armor = getCategoryIds(byCategory, ItemProvider.ItemCategory.ARMOR);
        if (!armor.isEmpty()) {
            reg(profession, QuestType.GATHER, 3,
                    armor.subList(0, Math.min(3, armor.size())), 1, 2,
                    "\u0420\u201d\u0420\u0455\u0421\u0403\u0420\u0457\u0420\u00b5\u0421\u2026 %s [" + modId + "]",
                    "\u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0405\u0420\u00b5\u0421\u0403\u0420\u0451 %s \u0420\u0491\u0420\u00bb\u0421\u040f \u0420\u00b7\u0420\u00b0\u0421\u2030\u0420\u0451\u0421\u201a\u0421\u2039.",
                    3, "2-3 \u0420\u0491\u0420\u0405\u0421\u040f");
        }

        // Magic items are the only modded gather category at difficulty 4. The reward is base 15 +
        // 4 = 19 plus 2 of the second unit, and the time text is shared with the other
        // difficulty-4 templates.
        List<String> magic = getCategoryIds(byCategory, ItemProvider.ItemCategory.MAGIC);
        if (!magic.isEmpty()) {
            reg(profession, QuestType.GATHER, 4,
                    magic.subList(0, Math.min(3, magic.size())), 1, 2,
                    "\u0420\u00a0\u0420\u00b5\u0420\u00bb\u0420\u0451\u0420\u0454\u0420\u0406\u0420\u0451\u0421\u040f %s [" + modId + "]",
                    "\u0420\u201d\u0420\u0455\u0420\u00b1\u0421\u0453\u0420\u0491\u0421\u040a \u0420\u0458\u0420\u0455\u0420\u0456\u0421\u0453\u0421\u2030\u0420\u00b5\u0421\u0403\u0421\u201a\u0420\u0406\u0420\u00b5\u0420\u0405\u0420\u0405\u0421\u2039\u0420\u2116 %s.",
                    4, "3-5 \u0420\u0491\u0420\u0405\u0420\u00b5\u0420\u2116");
        }

        // Utility items take up to three targets with counts of 2 to 8 (nextInt(7) + 2).
        List<String> utility = getCategoryIds(byCategory, ItemProvider.ItemCategory.UTILITY);
        if (!utility.isEmpty()) {
            reg(profession, QuestType.GATHER, 2,
                    utility.subList(0, Math.min(3, utility.size())), 2, 8,
                    "\u0420\u2014\u0420\u00b0\u0420\u0456\u0420\u0455\u0421\u201a\u0420\u0455\u0420\u0406\u0420\u0454\u0420\u00b0 %s [" + modId + "]",
                    "\u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0405\u0420\u00b5\u0421\u0403\u0420\u0451 %s \u0420\u0491\u0420\u00bb\u0421\u040f \u0420\u0491\u0420\u00b5\u0420\u00bb\u0420\u00b0.",
                    2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f");
        }

        // Building blocks get the largest modded gather counts, 8 to 32 (nextInt(25) + 8), at
        // difficulty 1.
        List<String> building = getCategoryIds(byCategory, ItemProvider.ItemCategory.BUILDING);
        if (!building.isEmpty()) {
            reg(profession, QuestType.GATHER, 1,
                    building.subList(0, Math.min(4, building.size())), 8, 32,
                    "\u0420\u040e\u0421\u201a\u0421\u0402\u0420\u0455\u0420\u0451\u0421\u201a\u0420\u00b5\u0420\u00bb\u0421\u040a\u0421\u0403\u0421\u201a\u0420\u0406\u0420\u0455 %s [" + modId + "]",
                    "\u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0405\u0420\u00b5\u0421\u0403\u0420\u0451 %s \u0420\u0491\u0420\u00bb\u0421\u040f \u0420\u0457\u0420\u0455\u0421\u0403\u0421\u201a\u0421\u0402\u0420\u0455\u0420\u2116\u0420\u0454\u0420\u0451.",
                    1, "\u0420\u201d\u0420\u00b5\u0420\u0405\u0421\u040a");
        }
    }

    /**
     * Splits the mod's mobs by category. Hostile and passive mobs get KILL templates, and bosses
     * get a HUNT and a CLEAR template. Mobs of any other category are not used. Like the gather
     * helper, it keeps only the first two or three paths of each group, in provider order.
     */
    private static void registerModKillQuests(
            String profession,
            List<MobProvider.MobInfo> mobs,
            String modId) {

        // Three separate passes over the same list. Each mob has a single category value compared
        // with distinct constants, so a mob lands in at most one group.
        List<MobProvider.MobInfo> hostile = mobs.stream()
                .filter(m -> m.category() == MobProvider.MobCategory.HOSTILE)
                .collect(Collectors.toList());
        List<MobProvider.MobInfo> passive = mobs.stream()
                .filter(m -> m.category() == MobProvider.MobCategory.PASSIVE)
                .collect(Collectors.toList());
        List<MobProvider.MobInfo> bosses = mobs.stream()
                .filter(m -> m.category() == MobProvider.MobCategory.BOSS)
                .collect(Collectors.toList());

        // Hostile mobs produce two KILL templates over the same up to three targets: difficulty 2
        // with 5 to 16 kills, and difficulty 3 with 8 to 24. The harder one becomes available at
        // tradeLevel 3.
        if (!hostile.isEmpty()) {
            List<String> ids = hostile.stream().map(MobProvider.MobInfo::path).collect(Collectors.toList());
            reg(profession, QuestType.KILL, 2,
                    ids.subList(0, Math.min(3, ids.size())), 5, 16,
                    "\u0420\u045b\u0421\u2026\u0420\u0455\u0421\u201a\u0420\u00b0 \u0420\u0405\u0420\u00b0 %s [" + modId + "]",
                    "\u0420\u0408\u0420\u00b1\u0420\u00b5\u0420\u2116 %s \u0421\u0453\u0420\u0456\u0421\u0402\u0420\u0455\u0420\u00b6\u0420\u00b0\u0421\u040b\u0421\u2030\u0420\u0451\u0421\u2026 \u0420\u00b6\u0420\u0451\u0421\u201a\u0420\u00b5\u0420\u00bb\u0421\u040f\u0420\u0458.",
                    2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f");
            reg(profession, QuestType.KILL, 3,
                    ids.subList(0, Math.min(3, ids.size())), 8, 24,
                    "\u0420\u0098\u0421\u0403\u0421\u201a\u0421\u0402\u0420\u00b5\u0420\u00b1\u0420\u00bb\u0420\u00b5\u0420\u0405\u0420\u0451\u0420\u00b5 %s [" + modId + "]",
                    "\u0420\u0408\u0420\u0405\u0420\u0451\u0421\u2021\u0421\u201a\u0420\u0455\u0420\u00b6\u0421\u040a %s \u0420\u0406 \u0420\u00b1\u0420\u0455\u0420\u00bb\u0421\u040a\u0421\u20ac\u0420\u0455\u0420\u0458 \u0420\u0454\u0420\u0455\u0420\u00bb\u0420\u0451\u0421\u2021\u0420\u00b5\u0421\u0403\u0421\u201a\u0420\u0406\u0420\u00b5.",
                    3, "2-3 \u0420\u0491\u0420\u0405\u0421\u040f");
        }

        // Passive mobs give one difficulty-1 KILL template with 4 to 12 kills (nextInt(9) + 4).
        if (!passive.isEmpty()) {
            List<String> ids = passive.stream().map(MobProvider.MobInfo::path).collect(Collectors.toList());
            reg(profession, QuestType.KILL, 1,
                    ids.subList(0, Math.min(3, ids.size())), 4, 12,
                    "\u0420\u2014\u0420\u00b0\u0420\u0456\u0420\u0455\u0421\u201a\u0420\u0455\u0420\u0406\u0420\u0454\u0420\u00b0 %s [" + modId + "]",
                    "\u0420\u2014\u0420\u00b0\u0420\u00b1\u0420\u00b5\u0420\u2116 %s \u0420\u0491\u0420\u00bb\u0421\u040f \u0421\u0402\u0420\u00b5\u0421\u0403\u0421\u0453\u0421\u0402\u0421\u0403\u0420\u0455\u0420\u0406.",
                    1, "\u0420\u201d\u0420\u00b5\u0420\u0405\u0421\u040a");
        }

        // Bosses give two single-kill templates over up to two bosses: HUNT at difficulty 5 and
        // CLEAR at difficulty 4. With two bosses listed, buildFromTemplate picks one at random per
        // quest.
        if (!bosses.isEmpty()) {
            List<String> ids = bosses.stream().map(MobProvider.MobInfo::path).collect(Collectors.toList());
            // The HUNT title has no %s, so it is used as written with only the mod id appended,
            // while the description still receives the boss name.
            reg(profession, QuestType.HUNT, 5,
                    ids.subList(0, Math.min(2, ids.size())), 1, 1,
                    "\u0420\u203a\u0420\u00b5\u0420\u0456\u0420\u00b5\u0420\u0405\u0420\u0491\u0420\u00b0\u0421\u0402\u0420\u0405\u0420\u00b0\u0421\u040f \u0420\u0455\u0421\u2026\u0420\u0455\u0421\u201a\u0420\u00b0 [" + modId + "]",
                    "\u0420\u045c\u0420\u00b0\u0420\u2116\u0420\u0491\u0420\u0451 \u0420\u0451 \u0421\u0453\u0420\u00b1\u0420\u00b5\u0420\u2116 %s.",
                    5, "5-7 \u0420\u0491\u0420\u0405\u0420\u00b5\u0420\u2116");
            // The CLEAR variant has difficulty 4, so it appears one trade level earlier than the
            // HUNT; its reward is base 19 plus 2 of the second unit.
            reg(profession, QuestType.CLEAR, 4,
                    ids.subList(0, Math.min(2, ids.size())), 1, 1,
                    "\u0420\u0408\u0420\u0405\u0420\u0451\u0421\u2021\u0421\u201a\u0420\u0455\u0420\u00b6\u0420\u00b5\u0420\u0405\u0420\u0451\u0420\u00b5 %s [" + modId + "]",
                    "\u0420\u203a\u0420\u0451\u0420\u0454\u0420\u0406\u0420\u0451\u0420\u0491\u0420\u0451\u0421\u0402\u0421\u0453\u0420\u2116 \u0421\u0453\u0420\u0456\u0421\u0402\u0420\u0455\u0420\u00b7\u0421\u0453: %s.",
                    4, "3-5 \u0420\u0491\u0420\u0405\u0420\u00b5\u0420\u2116");
        }
    }

    /**
     * Registers two target-free EXPLORE templates for the profession, at difficulties 2 and 4.
     * Quests from them have an empty targetId and count 1.
     */
    private static void registerModExploreQuests(String profession, String modId) {
        reg(profession, QuestType.EXPLORE, 2,
                List.of(), 1, 1,
                "\u0420\u0098\u0421\u0403\u0421\u0403\u0420\u00bb\u0420\u00b5\u0420\u0491\u0420\u0455\u0420\u0406\u0420\u00b0\u0420\u0405\u0420\u0451\u0420\u00b5 \u0420\u00b7\u0420\u00b5\u0420\u0458\u0420\u00b5\u0420\u00bb\u0421\u040a [" + modId + "]",
                "\u0420\u0098\u0421\u0403\u0421\u0403\u0420\u00bb\u0420\u00b5\u0420\u0491\u0421\u0453\u0420\u2116 \u0420\u0405\u0420\u0455\u0420\u0406\u0421\u2039\u0420\u00b5 \u0421\u201a\u0420\u00b5\u0421\u0402\u0421\u0402\u0420\u0451\u0421\u201a\u0420\u0455\u0421\u0402\u0420\u0451\u0420\u0451 \u0420\u0458\u0420\u0455\u0420\u0491\u0420\u00b0.",
                2, "1-2 \u0420\u0491\u0420\u0405\u0421\u040f");
        // The difficulty-4 variant becomes eligible at tradeLevel 4, and in the first pass only
        // with reputationRank 2 or more.
        reg(profession, QuestType.EXPLORE, 4,
                List.of(), 1, 1,
                "\u0420\u045f\u0420\u0455\u0420\u0451\u0421\u0403\u0420\u0454 \u0420\u00bb\u0420\u0455\u0420\u0456\u0420\u0455\u0420\u0406\u0420\u00b0 [" + modId + "]",
                "\u0420\u045c\u0420\u00b0\u0420\u2116\u0420\u0491\u0420\u0451 \u0420\u00bb\u0420\u0455\u0420\u0456\u0420\u0455\u0420\u0406\u0420\u0455 \u0420\u0455\u0420\u0457\u0420\u00b0\u0421\u0403\u0420\u0405\u0421\u2039\u0421\u2026 \u0421\u0403\u0421\u0453\u0421\u2030\u0420\u00b5\u0421\u0403\u0421\u201a\u0420\u0406 \u0420\u0458\u0420\u0455\u0420\u0491\u0420\u00b0.",
                4, "3-5 \u0420\u0491\u0420\u0405\u0420\u00b5\u0420\u2116");
    }

    /**
     * Returns the item paths of one category, or an empty list when the category is absent from
     * the map, so callers can test isEmpty instead of handling null. Each call builds a new list,
     * and callers take subList views of it.
     */
    private static List<String> getCategoryIds(
            Map<ItemProvider.ItemCategory, List<ItemProvider.ItemInfo>> byCategory,
            ItemProvider.ItemCategory cat) {
        List<ItemProvider.ItemInfo> items = byCategory.getOrDefault(cat, List.of());
        return items.stream().map(ItemProvider.ItemInfo::path).collect(Collectors.toList());
    }

    /**
     * Shorthand for templates valid in every biome: it forwards all arguments with a null biome
     * category.
     */
    private static void reg(
            String profession, QuestType type, int difficulty,
            List<String> targets, int minCount, int maxCount,
            String titlePattern, String descPattern,
            int rewardTier, String time) {
        reg(profession, type, difficulty, targets, minCount, maxCount, titlePattern, descPattern, rewardTier, time, null);
    }

    /**
     * Builds one template and records it in both TEMPLATES and BY_PROFESSION. The targets list is
     * stored by reference as given; the callers above pass List.of lists or subList views of lists
     * built for the purpose.
     */
    private static void reg(
            String profession, QuestType type, int difficulty,
            List<String> targets, int minCount, int maxCount,
            String titlePattern, String descPattern,
            int rewardTier, String time,
            BiomeProvider.BiomeCategory biomeCategory) {
        // The id is built before the add, so its suffix is the new template's 1-based position.
        // Example: the first farmer call yields gen_farmer_gather_1_1, the next
        // gen_farmer_gather_2_2. The suffix keeps ids distinct even for repeated profession, type
        // and difficulty combinations, such as the duplicated sheep templates.
        String id = "gen_" + profession + "_" + type.name().toLowerCase() + "_" + difficulty + "_"
                + (TEMPLATES.size() + 1);
        // Clamps the bounds so buildFromTemplate's nextInt(max − min + 1) always gets a bound of
        // at least 1. Example: minCount 0 and maxCount -3 become 1 and 1; minCount 8 with maxCount
        // 4 becomes 8 and 8.
        int finalMin = Math.max(1, minCount);
        int finalMax = Math.max(finalMin, maxCount);
        // Reward text is fixed here, once per template, so every quest generated from a template
        // shows the same reward.
        String reward = generateReward(difficulty, rewardTier);
        TEMPLATES.add(new UnifiedTemplate(id, profession, type, difficulty,
                targets, finalMin, finalMax,
                titlePattern, descPattern, reward, time, biomeCategory));
        // Appends the instance just added to TEMPLATES, creating the profession's list on first
        // use, so both collections stay in step and share order.
        BY_PROFESSION.computeIfAbsent(profession, k -> new ArrayList<>())
                .add(TEMPLATES.get(TEMPLATES.size() - 1));
    }

    // ==================== GENERATION ====================

    public static QuestDefinition generateQuest(String profession, int tradeLevel, int reputationRank) {
        return generateQuest(profession, tradeLevel, reputationRank, null);
    }

    /**
     * Picks a random template for the profession and builds a quest from it, or returns null when
     * even the loosest filter leaves nothing. All three passes share the trade-level cap max(1,
     * tradeLevel). The first pass also requires difficulty ≤ reputationRank + 2 and a biome match,
     * the second drops the reputation rule, and the third drops the biome rule as well. Example:
     * tradeLevel 3 and reputationRank 0 give an effective cap of 2 in the first pass.
     */
    public static QuestDefinition generateQuest(String profession, int tradeLevel, int reputationRank, BiomeProvider.BiomeCategory biomeCategory) {
        // Builds the catalogue on first use; later calls return at once.
        init();

        // A profession without its own list, such as an unrecognised name, draws from the whole
        // catalogue, including every profession's templates and every biome, and the resulting
        // quest is still labelled with the requested profession. A profession that has a list
        // never falls back this way, even when none of its templates pass the filters.
        List<UnifiedTemplate> templates = BY_PROFESSION.getOrDefault(profession, List.of());
        if (templates.isEmpty())
            templates = TEMPLATES;

        // Сначала ищем с учётом уровня, репутации и биома
        List<UnifiedTemplate> eligible = templates.stream()
                .filter(t -> t.difficulty() <= Math.max(1, tradeLevel))
                .filter(t -> t.difficulty() <= reputationRank + 2)
                .filter(t -> t.biomeCategory() == null || t.biomeCategory() == biomeCategory)
                .collect(Collectors.toList());

        // Если не нашли — без ограничения по репутации
        if (eligible.isEmpty()) {
            // The second pass keeps the trade-level and biome rules but ignores reputation.
            // Example: reputationRank -2 allows nothing in the first pass (difficulty ≤ 0), so a
            // farmer at tradeLevel 1 gets a difficulty-1 template here instead.
            eligible = templates.stream()
                    .filter(t -> t.difficulty() <= Math.max(1, tradeLevel))
                    .filter(t -> t.biomeCategory() == null || t.biomeCategory() == biomeCategory)
                    .collect(Collectors.toList());
        }

        // Затем и без учёта биома
        if (eligible.isEmpty()) {
            // The third pass ignores biome, so templates bound to any category, including ones
            // unrelated to the request, become eligible. With a null biomeCategory, the earlier
            // passes already keep only unbound templates, since a set category never equals null.
            eligible = templates.stream()
                    .filter(t -> t.difficulty() <= Math.max(1, tradeLevel))
                    .collect(Collectors.toList());
        }

        // Returns null only when no template in the chosen list has difficulty ≤ max(1,
        // tradeLevel). Example: a modded profession with just hostile-mob and explore templates
        // (difficulties 2, 3, 2 and 4) has none at tradeLevel 1.
        if (eligible.isEmpty())
            return null;

        // Uniform choice among the eligible templates, so duplicated or overlapping templates
        // raise the odds of their targets. ThreadLocalRandom gives each thread its own generator.
        UnifiedTemplate template = eligible.get(ThreadLocalRandom.current().nextInt(eligible.size()));
        // The requested profession, not the template's own, goes into the quest; the two differ
        // only after the whole-catalogue fallback.
        return buildFromTemplate(template, profession);
    }

    /**
     * Fills in one quest: it draws a target and a count, resolves the target's display name
     * through QuestDefinition.getTargetNameStatic, and substitutes that name into the patterns.
     * Each call rolls afresh, so two quests from one template can differ in target and count while
     * sharing id, reward and time text.
     */
    private static QuestDefinition buildFromTemplate(UnifiedTemplate t, String profession) {
        // Empty target lists, as in explore templates, yield an empty id; otherwise one target is
        // drawn uniformly.
        String targetId = t.targets().isEmpty() ? ""
                : t.targets().get(ThreadLocalRandom.current().nextInt(t.targets().size()));

        // The count is uniform over minCount..maxCount inclusive. Example: 8 and 24 give
        // nextInt(17) + 8, that is 8 to 24. Target-free templates always get count 1.
        int count = t.targets().isEmpty() ? 1
                : ThreadLocalRandom.current().nextInt(t.maxCount() - t.minCount() + 1) + t.minCount();

        // The name lookup is skipped for empty ids, so getTargetNameStatic is only called with a
        // real target.
        String targetName = targetId.isEmpty() ? ""
                : QuestDefinition.getTargetNameStatic(targetId);
        // Patterns are formatted only when they contain %s, and fixed titles pass through
        // untouched. A pattern with %s but no target receives the empty string.
        String title = t.titlePattern().contains("%s")
                ? String.format(t.titlePattern(), targetName)
                : t.titlePattern();
        String desc = t.descPattern().contains("%s")
                ? String.format(t.descPattern(), targetName)
                : t.descPattern();

        // Each quest takes its template's id, so all quests from one template share it. Rarity is
        // COMMON for every generated quest, and the last two arguments are passed as null and 0.
        return new QuestDefinition(
                t.id(), title, desc,
                t.type(), targetId, count,
                t.rewardText(), t.timeText(),
                profession, t.difficulty(),
                QuestRarity.COMMON, null, 0);
    }

    // ==================== REWARDS ====================

    private static String generateReward(int difficulty, int tier) {
        // The base amount rises with difficulty: 3, 6, 10, 15 and 20 for difficulties 1 to 5, plus
        // the tier; any other difficulty uses 2 plus the tier. With tier equal to difficulty, as
        // in the registrations above, the bases are 4, 8, 13, 19 and 25.
        int base = switch (difficulty) {
            case 1 -> 3 + tier;
            case 2 -> 6 + tier;
            case 3 -> 10 + tier;
            case 4 -> 15 + tier;
            case 5 -> 20 + tier;
            default -> 2 + tier;
        };
        StringBuilder r = new StringBuilder();
        // The base number comes first, followed by the first unit label.
        r.append(base)
                .append(" \u0420\u0451\u0420\u00b7\u0421\u0453\u0420\u0458\u0421\u0402\u0421\u0453\u0420\u0491\u0420\u0455\u0420\u0406");
        // From difficulty 3, a second amount of difficulty − 2 is appended: 1 at difficulty 3, 2
        // at 4, 3 at 5. Example: difficulty 4 with tier 4 gives 19 of the first unit plus 2 of the
        // second.
        if (difficulty >= 3)
            r.append(" + ").append(difficulty - 2)
                    .append(" \u0420\u00b0\u0420\u00bb\u0420\u0458\u0420\u00b0\u0420\u00b7\u0420\u0455\u0420\u0406");
        // Difficulty 5 or more adds the fixed third phrase. A difficulty above 5 would take the
        // default base of 2 + tier, yet still receive both extra parts.
        if (difficulty >= 5)
            r.append(" + \u0420\u00b7\u0420\u00b0\u0421\u2021\u0420\u00b0\u0421\u0402\u0420\u0455\u0420\u0406\u0420\u00b0\u0420\u0405\u0420\u0405\u0420\u00b0\u0421\u040f \u0420\u0454\u0420\u0405\u0420\u0451\u0420\u0456\u0420\u00b0");
        return r.toString();
    }

    /**
     * Returns the full catalogue after making sure it is built. The result is a read-only view
     * over TEMPLATES rather than a copy, so add or remove on it throws
     * UnsupportedOperationException.
     */
    public static List<UnifiedTemplate> getTemplates() {
        init();
        return Collections.unmodifiableList(TEMPLATES);
    }
}
