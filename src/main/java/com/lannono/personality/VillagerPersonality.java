package com.lannono.personality;

import net.minecraft.world.entity.npc.Villager;

/**
 * The temper a villager speaks with. It comes from the villager's UUID, so a villager keeps it for
 * good and the server and every client see the same one.
 */
public class VillagerPersonality {

    public static class PersonalityData {
        /** 0 grumpy, 1 cheerful, 2 mysterious, 3 none of them. */
        private final int kind;

        PersonalityData(int kind) { this.kind = kind; }

        public boolean isGrumpy() { return kind == 0; }
        public boolean isCheerful() { return kind == 1; }
        public boolean isMysterious() { return kind == 2; }
    }

    public static PersonalityData getPersonality(Villager villager) {
        return new PersonalityData(Math.floorMod(villager.m_20148_().hashCode(), 4));
    }
}
