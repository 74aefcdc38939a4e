// Stand-in for the host class net.minecraftforge.registries.ForgeRegistries: the game's registries, read
// live from the stand-in's registrations (ids without a namespace are minecraft's).
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.Item;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = of(Item.REGISTRY);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = of(EntityType.REGISTRY);
    public static final IForgeRegistry<VillagerProfession> VILLAGER_PROFESSIONS = of(VillagerProfession.REGISTRY);

    private static <V> IForgeRegistry<V> of(Map<String, V> byId) {
        return new IForgeRegistry<>() {
            @Override public Set<ResourceLocation> getKeys() {
                Set<ResourceLocation> keys = new LinkedHashSet<>();
                // Each call builds a new, modifiable set in map order, whereas Forge's registries
                // give a read-only view of their keys.
                for (String id : byId.keySet()) keys.add(new ResourceLocation(id));
                return keys;
            }

            @Override public V getValue(ResourceLocation key) {
                for (Map.Entry<String, V> e : byId.entrySet()) if (new ResourceLocation(e.getKey()).equals(key)) return e.getValue();
                return null;
            }
        };
    }
}
