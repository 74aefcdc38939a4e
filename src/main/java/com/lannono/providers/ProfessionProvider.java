/*
 * Scans Forge's villager profession registry and keeps only the keys whose m_135827_ is not
 * "minecraft", each as its full id and its m_135815_ value, in registry order. An empty list means
 * no other mod added a profession.
 */
package com.lannono.providers;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** The villager professions other mods register. */
public class ProfessionProvider {
    public record ProfessionInfo(String id, String path) {
    }

    public static List<ProfessionInfo> getModdedProfessions() {
        List<ProfessionInfo> professions = new ArrayList<>();
        for (ResourceLocation key : ForgeRegistries.VILLAGER_PROFESSIONS.getKeys()) {
            if (!key.m_135827_().equals("minecraft"))
                professions.add(new ProfessionInfo(key.toString(), key.m_135815_()));
        }
        return professions;
    }
}
