/*
 * Gives each villager UUID a stable gender and display name, built from a small record kept in one
 * shared static cache. getOrCreate seeds a Random from the UUID, so generating a record for a
 * given UUID always yields the same gender flag and two table indices. getName, getNameServer and
 * isFemale all go through it, so any of them may add a cache entry. The indices are turned into
 * Russian or English strings only when a name is built, so one stored record can show in either
 * language. saveAll and loadAll copy the cache to and from a CompoundTag, and loadAll replaces the
 * whole cache.
 */
package com.lannono.common;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

public class VillagerNames {
    /**
     * Shared by every method here and keyed by villager UUID. Entries are added lazily on first
     * lookup, replaced as a whole by loadAll and emptied by clearCache. Nothing removes a single
     * entry, so the map grows with each distinct UUID queried.
     */
    private static final Map<UUID, NameData> DATA_CACHE = new HashMap<>();

    /**
     * Holds only the gender flag and two indices, not strings, so the language is picked when the
     * name is built rather than when the record is made.
     */
    private static class NameData {
        /**
         * True selects the male first-name tables and, for Russian, SURNAMES_M. False selects the
         * female first-name tables and SURNAMES_F.
         */
        boolean male;
        /**
         * Drawn below MALE_NAMES_RU.length but reduced modulo whichever first-name table is in
         * use, so one value serves the Russian, English, male and female lists.
         */
        int firstNameIdx;
        /**
         * Reduced modulo the chosen surname table. English names ignore gender here and read
         * SURNAMES_EN for both.
         */
        int surnameIdx;
    }

    // ===== NAME DATA =====

    private static final String[] MALE_NAMES_RU = {
            "\u0420\u0452\u0421\u0402\u0421\u201a\u0421\u2018\u0420\u0458",
            "\u0420\u045a\u0420\u00b0\u0420\u0454\u0421\u0403\u0420\u0451\u0420\u0458",
            "\u0420\u0452\u0420\u00bb\u0420\u00b5\u0420\u0454\u0421\u0403\u0420\u00b0\u0420\u0405\u0420\u0491\u0421\u0402",
            "\u0420\u201d\u0420\u0458\u0420\u0451\u0421\u201a\u0421\u0402\u0420\u0451\u0420\u2116",
            "\u0420\u0098\u0420\u0406\u0420\u00b0\u0420\u0405",
            "\u0420\u040e\u0420\u00b5\u0421\u0402\u0420\u0456\u0420\u00b5\u0420\u2116",
            "\u0420\u0452\u0420\u0405\u0420\u0491\u0421\u0402\u0420\u00b5\u0420\u2116",
            "\u0420\u045f\u0420\u00b0\u0420\u0406\u0420\u00b5\u0420\u00bb",
            "\u0420\u045c\u0420\u0451\u0420\u0454\u0420\u0451\u0421\u201a\u0420\u00b0",
            "\u0420\u2022\u0420\u0456\u0420\u0455\u0421\u0402",
            "\u0420\u045e\u0420\u0451\u0420\u0458\u0421\u0453\u0421\u0402",
            "\u0420\u00a0\u0420\u0455\u0420\u0458\u0420\u00b0\u0420\u0405",
            "\u0420\u2019\u0420\u0451\u0420\u0454\u0421\u201a\u0420\u0455\u0421\u0402",
            "\u0420\u045b\u0420\u00bb\u0420\u00b5\u0420\u0456",
            "\u0420\u040e\u0421\u201a\u0420\u00b5\u0420\u0457\u0420\u00b0\u0420\u0405",
            "\u0420\u203a\u0420\u00b5\u0420\u0406",
            "\u0420\u045a\u0420\u00b0\u0421\u201a\u0420\u0406\u0420\u00b5\u0420\u2116",
            "\u0420\u0459\u0420\u0451\u0421\u0402\u0420\u0451\u0420\u00bb\u0420\u00bb",
            "\u0420\u201d\u0420\u00b0\u0420\u0405\u0420\u0451\u0420\u0451\u0420\u00bb",
            "\u0420\u045a\u0420\u00b0\u0421\u0402\u0420\u0454",
            "\u0420\u2018\u0420\u0455\u0420\u0456\u0420\u0491\u0420\u00b0\u0420\u0405",
            "\u0420\u201c\u0420\u00bb\u0420\u00b5\u0420\u00b1",
            "\u0420\u2014\u0420\u00b0\u0421\u2026\u0420\u00b0\u0421\u0402",
            "\u0420\u0098\u0420\u00bb\u0421\u040a\u0421\u040f\u0421\u0403",
            "\u0420\u00a4\u0421\u2018\u0420\u0491\u0420\u0455\u0421\u0402",
            "\u0420\u0407\u0421\u0402\u0420\u0455\u0421\u0403\u0420\u00bb\u0420\u00b0\u0420\u0406",
            "\u0420\u045e\u0420\u00b0\u0421\u0402\u0420\u00b0\u0421\u0403",
            "\u0420\u00a0\u0421\u0453\u0421\u0403\u0420\u00bb\u0420\u00b0\u0420\u0405",
            "\u0420\u0452\u0421\u0402\u0421\u0403\u0420\u00b5\u0420\u0405\u0420\u0451\u0420\u2116",
            "\u0420\u2019\u0420\u00bb\u0420\u00b0\u0420\u0491\u0420\u0451\u0421\u0403\u0420\u00bb\u0420\u00b0\u0420\u0406",
            "\u0420\u201d\u0420\u00b5\u0420\u0405\u0420\u0451\u0421\u0403",
            "\u0420\u0459\u0420\u0455\u0420\u0405\u0421\u0403\u0421\u201a\u0420\u00b0\u0420\u0405\u0421\u201a\u0420\u0451\u0420\u0405"
    };
    /**
     * Read at the shared firstNameIdx when the gender flag is false and the language check is
     * true.
     */
    private static final String[] FEMALE_NAMES_RU = {
            "\u0420\u0452\u0420\u0405\u0420\u0405\u0420\u00b0",
            "\u0420\u045a\u0420\u00b0\u0421\u0402\u0420\u0451\u0421\u040f",
            "\u0420\u2022\u0420\u00bb\u0420\u00b5\u0420\u0405\u0420\u00b0",
            "\u0420\u201d\u0420\u00b0\u0421\u0402\u0421\u040a\u0421\u040f",
            "\u0420\u0452\u0420\u00bb\u0420\u0451\u0421\u0403\u0420\u00b0",
            "\u0420\u2019\u0420\u0451\u0420\u0454\u0421\u201a\u0420\u0455\u0421\u0402\u0420\u0451\u0421\u040f",
            "\u0420\u045f\u0420\u0455\u0420\u00bb\u0420\u0451\u0420\u0405\u0420\u00b0",
            "\u0420\u040e\u0420\u0455\u0421\u201e\u0421\u040a\u0421\u040f",
            "\u0420\u2022\u0420\u0454\u0420\u00b0\u0421\u201a\u0420\u00b5\u0421\u0402\u0420\u0451\u0420\u0405\u0420\u00b0",
            "\u0420\u0452\u0421\u0402\u0420\u0451\u0420\u0405\u0420\u00b0",
            "\u0420\u2019\u0420\u00b5\u0421\u0402\u0420\u00b0",
            "\u0420\u2014\u0420\u00bb\u0420\u00b0\u0421\u201a\u0420\u00b0",
            "\u0420\u0459\u0421\u0403\u0420\u00b5\u0420\u0405\u0420\u0451\u0421\u040f",
            "\u0420\u203a\u0421\u040b\u0420\u0491\u0420\u0458\u0420\u0451\u0420\u00bb\u0420\u00b0",
            "\u0420\u045c\u0420\u00b0\u0420\u0491\u0420\u00b5\u0420\u00b6\u0420\u0491\u0420\u00b0",
            "\u0420\u045b\u0420\u00bb\u0421\u040a\u0420\u0456\u0420\u00b0",
            "\u0420\u045e\u0420\u00b0\u0421\u201a\u0421\u040a\u0421\u040f\u0420\u0405\u0420\u00b0",
            "\u0420\u0408\u0420\u00bb\u0421\u040a\u0421\u040f\u0420\u0405\u0420\u00b0",
            "\u0420\u00ae\u0420\u00bb\u0420\u0451\u0421\u040f", "\u0420\u0407\u0420\u0405\u0420\u00b0",
            "\u0420\u0452\u0420\u00bb\u0421\u2018\u0420\u0405\u0420\u00b0",
            "\u0420\u2019\u0420\u00b0\u0421\u0402\u0420\u0406\u0420\u00b0\u0421\u0402\u0420\u00b0",
            "\u0420\u201c\u0420\u00bb\u0420\u00b0\u0421\u201e\u0420\u0451\u0421\u0402\u0420\u00b0",
            "\u0420\u2022\u0420\u0406\u0420\u0456\u0420\u00b5\u0420\u0405\u0420\u0451\u0421\u040f",
            "\u0420\u0098\u0421\u0402\u0420\u0451\u0420\u0405\u0420\u00b0",
            "\u0420\u203a\u0420\u00b0\u0421\u0402\u0420\u0451\u0421\u0403\u0420\u00b0",
            "\u0420\u045a\u0420\u00b0\u0421\u0402\u0420\u0456\u0420\u00b0\u0421\u0402\u0420\u0451\u0421\u201a\u0420\u00b0",
            "\u0420\u045c\u0420\u00b0\u0421\u201a\u0420\u00b0\u0420\u00bb\u0421\u040a\u0421\u040f",
            "\u0420\u00a0\u0420\u00b5\u0420\u0456\u0420\u0451\u0420\u0405\u0420\u00b0",
            "\u0420\u040e\u0420\u0406\u0420\u00b5\u0421\u201a\u0420\u00bb\u0420\u00b0\u0420\u0405\u0420\u00b0",
            "\u0420\u045e\u0420\u00b0\u0420\u0451\u0421\u0403\u0420\u0451\u0421\u040f",
            "\u0420\u00ad\u0420\u00bb\u0420\u00b5\u0420\u0455\u0420\u0405\u0420\u0455\u0421\u0402\u0420\u00b0"
    };
    /**
     * English first names, read by getName when the language check is false and by getNameServer
     * on every call.
     */
    private static final String[] MALE_NAMES_EN = {
            "James", "William", "Oliver", "Thomas", "George", "Henry", "Arthur",
            "Alfred", "Frederick", "Edward", "Charles", "Robert", "Joseph", "Samuel",
            "Benjamin", "Daniel", "Matthew", "Luke", "Isaac", "Adam", "Nathan",
            "Patrick", "Andrew", "Peter", "Richard", "Edmund", "Walter", "Harold",
            "Cedric", "Geoffrey", "Reginald", "Roland"
    };
    private static final String[] FEMALE_NAMES_EN = {
            "Alice", "Eleanor", "Beatrice", "Charlotte", "Matilda", "Adelaide",
            "Rosalind", "Cecilia", "Isabella", "Violet", "Ivy", "Lily", "Florence",
            "Edith", "Mabel", "Dorothy", "Grace", "Emma", "Olivia", "Sophia",
            "Amelia", "Chloe", "Hannah", "Phoebe", "Abigail", "Clara", "Ellie",
            "Lucy", "Stella", "Penelope", "Hazel", "Ruby"
    };
    /**
     * SURNAMES_M and SURNAMES_F are read at the same surnameIdx, so only the gender flag decides
     * which of the two lists supplies a Russian surname.
     */
    private static final String[] SURNAMES_M = {
            "\u0420\u0459\u0420\u00b0\u0420\u0458\u0420\u00b5\u0420\u0405\u0421\u2030\u0420\u0451\u0420\u0454\u0420\u0455\u0420\u0406",
            "\u0420\u201d\u0421\u0453\u0420\u00b1\u0420\u0455\u0420\u0406",
            "\u0420\u0459\u0421\u0453\u0420\u00b7\u0420\u0405\u0420\u00b5\u0421\u2020\u0420\u0455\u0420\u0406",
            "\u0420\u2013\u0420\u00b5\u0420\u00bb\u0420\u00b5\u0420\u00b7\u0420\u0405\u0420\u0455\u0420\u0406",
            "\u0420\u0459\u0420\u00b0\u0420\u0458\u0420\u00b5\u0420\u0405\u0420\u0405\u0421\u2039\u0421\u2026",
            "\u0420\u2018\u0421\u0453\u0420\u00bb\u0421\u2039\u0420\u00b6\u0420\u0405\u0420\u0451\u0420\u0454\u0420\u0455\u0420\u0406",
            "\u0420\u045f\u0420\u00bb\u0420\u0455\u0421\u201a\u0420\u0405\u0420\u0451\u0420\u0454\u0420\u0455\u0420\u0406",
            "\u0420\u0459\u0420\u00b0\u0420\u0458\u0420\u00b5\u0420\u0405\u0420\u00b5\u0420\u0406",
            "\u0420\u201c\u0420\u0455\u0421\u0402\u0420\u0405\u0421\u2039\u0421\u2026",
            "\u0420\u0401\u0420\u00b0\u0421\u2026\u0421\u201a\u0421\u2018\u0421\u0402\u0420\u0455\u0420\u0406",
            "\u0420\u040e\u0421\u201a\u0420\u00b5\u0420\u0405\u0420\u0455\u0420\u0406",
            "\u0420\u2018\u0420\u00b0\u0421\u20ac\u0420\u00b5\u0420\u0405\u0420\u0405\u0421\u2039\u0421\u2026",
            "\u0420\u045a\u0420\u0455\u0421\u0403\u0421\u201a\u0420\u0455\u0420\u0406\u0420\u0451\u0420\u0454\u0420\u0455\u0420\u0406",
            "\u0420\u0459\u0420\u00bb\u0420\u00b0\u0420\u0491\u0420\u0455\u0420\u0406\u0421\u2030\u0420\u0451\u0420\u0454\u0420\u0455\u0420\u0406",
            "\u0420\u045e\u0421\u2018\u0421\u0403\u0420\u00b0\u0420\u0405\u0421\u2039\u0421\u2026",
            "\u0420\u00a0\u0420\u00b5\u0420\u00b7\u0420\u0405\u0421\u2039\u0421\u2026",
            "\u0420\u0401\u0420\u00bb\u0420\u0451\u0421\u201e\u0420\u0455\u0420\u0406\u0420\u00b0\u0420\u0405\u0420\u0405\u0421\u2039\u0421\u2026",
            "\u0420\u045f\u0420\u0455\u0420\u00bb\u0420\u0451\u0421\u0402\u0420\u0455\u0420\u0406\u0420\u00b0\u0420\u0405\u0420\u0405\u0421\u2039\u0421\u2026",
            "\u0420\u00a4\u0421\u0453\u0420\u0405\u0420\u0491\u0420\u00b0\u0420\u0458\u0420\u00b5\u0420\u0405\u0421\u201a\u0420\u0455\u0420\u0406",
            "\u0420\u040e\u0420\u0406\u0420\u0455\u0420\u0491\u0420\u0455\u0420\u0406",
            "\u0420\u0452\u0421\u0402\u0420\u0455\u0421\u2021\u0420\u0405\u0421\u2039\u0421\u2026",
            "\u0420\u0459\u0420\u0455\u0420\u00bb\u0420\u0455\u0420\u0405\u0420\u0405",
            "\u0420\u045f\u0420\u0451\u0420\u00bb\u0421\u040f\u0421\u0403\u0421\u201a\u0421\u0402",
            "\u0420\u0459\u0420\u00b0\u0421\u0402\u0420\u0405\u0420\u0451\u0420\u00b7\u0420\u0455\u0420\u0406",
            "\u0420\u045a\u0421\u0402\u0420\u00b0\u0420\u0458\u0420\u0455\u0421\u0402\u0420\u0455\u0420\u0406",
            "\u0420\u201c\u0421\u0402\u0420\u00b0\u0420\u0405\u0420\u0451\u0421\u201a\u0420\u0455\u0420\u0406",
            "\u0420\u040e\u0420\u00bb\u0420\u00b0\u0420\u0405\u0421\u2020\u0420\u00b5\u0420\u0406",
            "\u0420\u0459\u0420\u0451\u0421\u0402\u0420\u0457\u0420\u0451\u0421\u2021\u0420\u0405\u0421\u2039\u0421\u2026",
            "\u0420\u045f\u0420\u00bb\u0420\u0451\u0421\u201a\u0420\u0455\u0421\u2021\u0420\u0405\u0421\u2039\u0421\u2026",
            "\u0420\u045a\u0420\u0455\u0420\u00b7\u0420\u00b0\u0420\u0451\u0421\u2021\u0420\u0405\u0421\u2039\u0421\u2026",
            "\u0420\u0401\u0421\u201a\u0421\u0453\u0420\u0454\u0420\u00b0\u0421\u201a\u0421\u0453\u0421\u0402",
            "\u0420\u045a\u0420\u00b5\u0420\u0491\u0420\u0405\u0420\u0451\u0420\u0454\u0420\u0455\u0420\u0406"
    };
    private static final String[] SURNAMES_F = {
            "\u0420\u0459\u0420\u00b0\u0420\u0458\u0420\u00b5\u0420\u0405\u0421\u2030\u0420\u0451\u0420\u0454\u0420\u0455\u0420\u0406\u0420\u00b0",
            "\u0420\u201d\u0421\u0453\u0420\u00b1\u0420\u0455\u0420\u0406\u0420\u00b0",
            "\u0420\u0459\u0421\u0453\u0420\u00b7\u0420\u0405\u0420\u00b5\u0421\u2020\u0420\u0455\u0420\u0406\u0420\u00b0",
            "\u0420\u2013\u0420\u00b5\u0420\u00bb\u0420\u00b5\u0420\u00b7\u0420\u0405\u0420\u0455\u0420\u0406\u0420\u00b0",
            "\u0420\u0459\u0420\u00b0\u0420\u0458\u0420\u00b5\u0420\u0405\u0420\u0405\u0421\u2039\u0421\u2026",
            "\u0420\u2018\u0421\u0453\u0420\u00bb\u0421\u2039\u0420\u00b6\u0420\u0405\u0420\u0451\u0420\u0454\u0420\u0455\u0420\u0406\u0420\u00b0",
            "\u0420\u045f\u0420\u00bb\u0420\u0455\u0421\u201a\u0420\u0405\u0420\u0451\u0420\u0454\u0420\u0455\u0420\u0406\u0420\u00b0",
            "\u0420\u0459\u0420\u00b0\u0420\u0458\u0420\u00b5\u0420\u0405\u0420\u00b5\u0420\u0406\u0420\u00b0",
            "\u0420\u201c\u0420\u0455\u0421\u0402\u0420\u0405\u0421\u2039\u0421\u2026",
            "\u0420\u0401\u0420\u00b0\u0421\u2026\u0421\u201a\u0421\u2018\u0421\u0402\u0420\u0455\u0420\u0406\u0420\u00b0",
            "\u0420\u040e\u0421\u201a\u0420\u00b5\u0420\u0405\u0420\u0455\u0420\u0406\u0420\u00b0",
            "\u0420\u2018\u0420\u00b0\u0421\u20ac\u0420\u00b5\u0420\u0405\u0420\u0405\u0421\u2039\u0421\u2026",
            "\u0420\u045a\u0420\u0455\u0421\u0403\u0421\u201a\u0420\u0455\u0420\u0406\u0420\u0451\u0420\u0454\u0420\u0455\u0420\u0406\u0420\u00b0",
            "\u0420\u0459\u0420\u00bb\u0420\u00b0\u0420\u0491\u0420\u0455\u0420\u0406\u0421\u2030\u0420\u0451\u0420\u0454\u0420\u0455\u0420\u0406\u0420\u00b0",
            "\u0420\u045e\u0421\u2018\u0421\u0403\u0420\u00b0\u0420\u0405\u0421\u2039\u0421\u2026",
            "\u0420\u00a0\u0420\u00b5\u0420\u00b7\u0420\u0405\u0421\u2039\u0421\u2026",
            "\u0420\u0401\u0420\u00bb\u0420\u0451\u0421\u201e\u0420\u0455\u0420\u0406\u0420\u00b0\u0420\u0405\u0420\u0405\u0421\u2039\u0421\u2026",
            "\u0420\u045f\u0420\u0455\u0420\u00bb\u0420\u0451\u0421\u0402\u0420\u0455\u0420\u0406\u0420\u00b0\u0420\u0405\u0420\u0405\u0421\u2039\u0421\u2026",
            "\u0420\u00a4\u0421\u0453\u0420\u0405\u0420\u0491\u0420\u00b0\u0420\u0458\u0420\u00b5\u0420\u0405\u0421\u201a\u0420\u0455\u0420\u0406\u0420\u00b0",
            "\u0420\u040e\u0420\u0406\u0420\u0455\u0420\u0491\u0420\u0455\u0420\u0406\u0420\u00b0",
            "\u0420\u0452\u0421\u0402\u0420\u0455\u0421\u2021\u0420\u0405\u0421\u2039\u0421\u2026",
            "\u0420\u0459\u0420\u0455\u0420\u00bb\u0420\u0455\u0420\u0405\u0420\u0405",
            "\u0420\u045f\u0420\u0451\u0420\u00bb\u0421\u040f\u0421\u0403\u0421\u201a\u0421\u0402",
            "\u0420\u0459\u0420\u00b0\u0421\u0402\u0420\u0405\u0420\u0451\u0420\u00b7\u0420\u0455\u0420\u0406",
            "\u0420\u045a\u0421\u0402\u0420\u00b0\u0420\u0458\u0420\u0455\u0421\u0402\u0420\u0455\u0420\u0406\u0420\u00b0",
            "\u0420\u201c\u0421\u0402\u0420\u00b0\u0420\u0405\u0420\u0451\u0421\u201a\u0420\u0455\u0420\u0406\u0420\u00b0",
            "\u0420\u040e\u0420\u00bb\u0420\u00b0\u0420\u0405\u0421\u2020\u0420\u00b5\u0420\u0406\u0420\u00b0",
            "\u0420\u0459\u0420\u0451\u0421\u0402\u0420\u0457\u0420\u0451\u0421\u2021\u0420\u0405\u0421\u2039\u0421\u2026",
            "\u0420\u045f\u0420\u00bb\u0420\u0451\u0421\u201a\u0420\u0455\u0421\u2021\u0420\u0405\u0421\u2039\u0421\u2026",
            "\u0420\u045a\u0420\u0455\u0420\u00b7\u0420\u00b0\u0420\u0451\u0421\u2021\u0420\u0405\u0421\u2039\u0421\u2026",
            "\u0420\u0401\u0421\u201a\u0421\u0453\u0420\u0454\u0420\u00b0\u0421\u201a\u0421\u0453\u0421\u0402",
            "\u0420\u045a\u0420\u00b5\u0420\u0491\u0420\u0405\u0420\u0451\u0420\u0454\u0420\u0455\u0420\u0406\u0420\u00b0"
    };
    /**
     * Serves both genders and is read by getName and getNameServer for every English surname.
     */
    private static final String[] SURNAMES_EN = {
            "Stone", "Ironwood", "Copperfield", "Steel", "Granite", "Quarry",
            "Forge", "Hammer", "Anvil", "Wall", "Tower", "Bridge", "Chisel",
            "Mason", "Slater", "Brick", "Mortar", "Timber", "Oakwood",
            "Elmwood", "Ashford", "Blackwell", "Rushton", "Drayton",
            "Ashworth", "Bramwell", "Charlton", "Davenport", "Ellsworth",
            "Fairfax", "Grayson", "Huxley"
    };

    // ===== USE RUSSIAN NAMES (based on locale) =====

    private static boolean isRussianLocale() {
        // Any Exception raised while reading the client language makes this return false, so
        // getName falls back to English.
        try {
            // Reads the selected language code through the client instance. Only a code starting
            // with "ru" counts as Russian.
            String lang = net.minecraft.client.Minecraft.m_91087_().m_91102_().m_264236_();
            // The null check keeps startsWith from throwing when no code comes back. For example,
            // "ru_ru" gives true and "en_us" gives false.
            return lang != null && lang.startsWith("ru");
        } catch (Exception e) {
            return false;
        }
    }

    // ===== DATA ACCESS =====

    private static NameData getOrCreate(UUID uuid) {
        // A cached record wins over regeneration, which is how indices restored by loadAll take
        // effect.
        NameData data = DATA_CACHE.get(uuid);
        if (data != null) return data;

        data = new NameData();
        // XOR folds both 64-bit halves of the UUID into one long, so bits from each half shape the
        // seed. For example, most bits 0x5 and least bits 0x3 give seed 0x6.
        long seed = uuid.getMostSignificantBits() ^ uuid.getLeastSignificantBits();
        // java.util.Random with a fixed seed returns the same sequence every time. The draws below
        // are therefore reproducible for a UUID after clearCache or after a restart with no saved
        // data.
        Random rng = new Random(seed);
        // The order of draws matters: gender first, then first name, then surname. Reordering them
        // or adding a draw before them would change the name of every villager not restored from
        // saved data.
        data.male = rng.nextBoolean();
        // With a bound, nextInt returns 0 up to length minus 1, so this fits MALE_NAMES_RU
        // directly. The modulo in the getters brings it into range for the other tables.
        data.firstNameIdx = Math.abs(rng.nextInt(MALE_NAMES_RU.length));
        // Drawn against SURNAMES_M.length and, like the first-name index, reduced modulo the
        // actual surname table when the name is built.
        data.surnameIdx = Math.abs(rng.nextInt(SURNAMES_M.length));
        // Caching lets later calls skip regeneration and puts the record in the set that saveAll
        // writes out.
        DATA_CACHE.put(uuid, data);
        return data;
    }

    /**
     * Get name — picks Russian or English names based on the client's selected language;
     * falls back to English when the language cannot be read.
     */
    public static String getName(UUID uuid) {
        // Creates and caches the record if absent, so just displaying a name makes it part of the
        // next save.
        NameData data = getOrCreate(uuid);
        // Checked on each call and never stored, so a change of client language changes the result
        // without touching the cache.
        boolean ru = isRussianLocale();
        String firstName;
        String surname;

        if (ru) {
            // The modulo maps the shared index onto whichever table is picked. For example, an
            // index of 40 against a table of 32 entries selects entry 8.
            firstName = data.male ? MALE_NAMES_RU[data.firstNameIdx % MALE_NAMES_RU.length]
                    : FEMALE_NAMES_RU[data.firstNameIdx % FEMALE_NAMES_RU.length];
            // Russian surnames depend on gender and read SURNAMES_M or SURNAMES_F at the same
            // index.
            surname = data.male ? SURNAMES_M[data.surnameIdx % SURNAMES_M.length]
                    : SURNAMES_F[data.surnameIdx % SURNAMES_F.length];
        } else {
            firstName = data.male ? MALE_NAMES_EN[data.firstNameIdx % MALE_NAMES_EN.length]
                    : FEMALE_NAMES_EN[data.firstNameIdx % FEMALE_NAMES_EN.length];
            // English surnames come from one list whatever the gender flag says.
            surname = SURNAMES_EN[data.surnameIdx % SURNAMES_EN.length];
        }

        // Joins the first name and surname with a single space.
        return firstName + " " + surname;
    }

    /**
     * Server-safe name generation (no locale access — always English)
     */
    public static String getNameServer(UUID uuid) {
        // Shares the cached record with getName, so both paths agree on gender and indices. Only
        // the language can differ between them.
        NameData data = getOrCreate(uuid);
        // Uses the same modulo selection as the English branch of getName, so the two return the
        // same string when the language check is false.
        String firstName = data.male ? MALE_NAMES_EN[data.firstNameIdx % MALE_NAMES_EN.length]
                : FEMALE_NAMES_EN[data.firstNameIdx % FEMALE_NAMES_EN.length];
        String surname = SURNAMES_EN[data.surnameIdx % SURNAMES_EN.length];
        return firstName + " " + surname;
    }

    /**
     * Reads the same flag that picks the name tables, so it matches the gender of the names
     * returned for the UUID. Like the getters, it creates and caches the record if absent.
     */
    public static boolean isFemale(UUID uuid) {
        NameData data = getOrCreate(uuid);
        return !data.male;
    }

    // ===== SERIALIZATION =====

    public static void saveAll(CompoundTag root) {
        // Builds a fresh compound with one child per cached UUID, each child keyed by the UUID's
        // string form.
        CompoundTag namesTag = new CompoundTag();
        // Only UUIDs looked up or loaded since the last load or clear are written. Any others are
        // regenerated from their seed on next use.
        for (Map.Entry<UUID, NameData> entry : DATA_CACHE.entrySet()) {
            String uuidStr = entry.getKey().toString();
            NameData d = entry.getValue();
            CompoundTag entryTag = new CompoundTag();
            // Male, First and Surname are the tag names loadAll reads back. Renaming one on only
            // one side would lose that field on load.
            entryTag.m_128379_("Male", d.male);
            entryTag.m_128405_("First", d.firstNameIdx);
            entryTag.m_128405_("Surname", d.surnameIdx);
            namesTag.m_128365_(uuidStr, entryTag);
        }
        // Everything goes under the single VillagerNames key, which is the key loadAll reads.
        root.m_128365_("VillagerNames", namesTag);
    }

    public static void loadAll(CompoundTag root) {
        // Clearing first makes the loaded data the cache's only content, so records generated
        // before the load are dropped.
        DATA_CACHE.clear();
        CompoundTag namesTag = root.m_128469_("VillagerNames");
        // Walks the child keys, each expected to be a UUID string as written by saveAll.
        for (String key : namesTag.m_128431_()) {
            // A key that UUID.fromString rejects throws IllegalArgumentException. The empty catch
            // absorbs it, so one bad key skips only its own entry and the loop goes on.
            try {
                UUID uuid = UUID.fromString(key);
                CompoundTag entryTag = namesTag.m_128469_(key);
                NameData d = new NameData();
                // Stored values are used as they are and override what the seed would give. They
                // are not compared with table sizes here, because the getters apply the modulo.
                d.male = entryTag.m_128471_("Male");
                d.firstNameIdx = entryTag.m_128451_("First");
                d.surnameIdx = entryTag.m_128451_("Surname");
                DATA_CACHE.put(uuid, d);
            } catch (Exception ignored) {}
        }
    }

    public static void clearCache() {
        // After clearing, each UUID's record is regenerated from its seed on next lookup. Loaded
        // indices that differ from the seeded ones stay out of use until loadAll runs again.
        DATA_CACHE.clear();
    }
}
