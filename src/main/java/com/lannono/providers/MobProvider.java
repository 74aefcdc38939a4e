package com.lannono.providers;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.common.Tags;
import net.minecraftforge.registries.ForgeRegistries;

/** The registered entity types, vanilla and modded, in registry order, each with a category. */
public class MobProvider {
    public enum MobCategory {
        HOSTILE, PASSIVE, BOSS, OTHER
    }

    public record MobInfo(String id, String path, MobCategory category, boolean isModded) {
    }

    /** Bosses by Forge's bosses tag, monsters as HOSTILE, the host's MISC (items, projectiles...) as OTHER. */
    public static List<MobInfo> getAllMobs() {
        List<MobInfo> mobs = new ArrayList<>();
        for (ResourceLocation key : ForgeRegistries.ENTITY_TYPES.getKeys()) {
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(key);
            MobCategory category = type.m_204039_(Tags.EntityTypes.BOSSES) ? MobCategory.BOSS
                    : switch (type.m_20674_()) {
                        case MONSTER -> MobCategory.HOSTILE;
                        case MISC -> MobCategory.OTHER;
                        default -> MobCategory.PASSIVE;
                    };
            mobs.add(new MobInfo(key.toString(), key.m_135815_(), category, !key.m_135827_().equals("minecraft")));
        }
        return mobs;
    }
}
