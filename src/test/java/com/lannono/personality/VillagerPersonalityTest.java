package com.lannono.personality;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lannono.personality.VillagerPersonality.PersonalityData;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;

class VillagerPersonalityTest {
    private static String temper(Villager v) {
        PersonalityData p = VillagerPersonality.getPersonality(v);
        return (p.isGrumpy() ? "grumpy" : "") + (p.isCheerful() ? "cheerful" : "") + (p.isMysterious() ? "mysterious" : "");
    }

    @Test
    void aVillagerKeepsOneTemperOnServerAndClient() {
        ClientLevel level = new ClientLevel(), clientLevel = new ClientLevel();
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 100; i++) {
            Villager villager = new Villager(level, VillagerProfession.NONE, 1);
            String temper = temper(villager);
            assertTrue(Set.of("", "grumpy", "cheerful", "mysterious").contains(temper), temper);
            assertEquals(temper, temper(villager));
            assertEquals(temper, temper((Villager) villager.mirror(clientLevel)));
            seen.add(temper);
        }
        assertEquals(4, seen.size());
    }
}
