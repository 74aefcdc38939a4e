// Stand-in for the host class net.minecraft.world.entity.npc.VillagerData: profession and level.
package net.minecraft.world.entity.npc;

public class VillagerData {
    private final VillagerProfession profession;
    private final int level;

    public VillagerData(VillagerProfession profession, int level) { this.profession = profession; this.level = level; }

    public VillagerProfession m_35571_() { return profession; }
    public int getLevel() { return level; }
}
