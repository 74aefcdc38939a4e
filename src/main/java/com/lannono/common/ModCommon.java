package com.lannono.common;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.chat.Component;

/** Profession keys and names shared by the quest code and the villager screens. */
public class ModCommon {
    /** Display names by profession key; the toolsmith's lang entry is lannono.profession.smith. */
    public static final Map<String, String> PROFESSION_NAMES = new LinkedHashMap<>();
    static {
        for (String p : new String[] {"farmer", "librarian", "weaponsmith", "cleric", "armorer", "butcher",
                "cartographer", "fisherman", "fletcher", "leatherworker", "mason", "shepherd"})
            PROFESSION_NAMES.put(p, Component.m_237115_("lannono.profession." + p).getString());
        PROFESSION_NAMES.put("toolsmith", Component.m_237115_("lannono.profession.smith").getString());
    }

    /**
     * The key the quest code uses for a villager profession's text: lower case, without a namespace
     * ("minecraft:farmer" and "farmer" give "farmer", "mymod:smith" gives "smith").
     */
    public static String normalizeProfession(String profession) {
        String key = profession.trim().toLowerCase(Locale.ROOT);
        return key.substring(key.lastIndexOf(':') + 1);
    }
}
