// Stand-in for the host class net.minecraft.world.entity.EntityType: the vanilla entity types the mod's
// quests and creative menu name, with their mob category and tags.
package net.minecraft.world.entity;

import net.minecraft.tags.TagKey;
import net.minecraftforge.common.Tags;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class EntityType<T extends Entity> {
    public static final Map<String, EntityType<?>> REGISTRY = new LinkedHashMap<>();
    static {
        for (String id : ("blaze creeper drowned evoker guardian husk phantom piglin piglin_brute pillager skeleton"
                + " spider stray vindicator witch wither_skeleton zombie").split(" ")) register(id, MobCategory.MONSTER, Set.of());
        for (String id : "chicken cow donkey horse pig rabbit sheep".split(" ")) register(id, MobCategory.CREATURE, Set.of());
        register("villager", MobCategory.MISC, Set.of());
        register("ender_dragon", MobCategory.MONSTER, Set.of(Tags.EntityTypes.BOSSES));
        register("wither", MobCategory.MONSTER, Set.of(Tags.EntityTypes.BOSSES));
    }

    private final String id;
    private final MobCategory category;
    private final Set<TagKey<EntityType<?>>> tags;

    private EntityType(String id, MobCategory category, Set<TagKey<EntityType<?>>> tags) {
        this.id = id;
        this.category = category;
        this.tags = tags;
    }

    private static void register(String id, MobCategory category, Set<TagKey<EntityType<?>>> tags) {
        REGISTRY.put("minecraft:" + id, new EntityType<>("minecraft:" + id, category, tags));
    }

    /** The registered type of this id, else an unregistered one of it (the player, modded mobs). */
    public static EntityType<?> of(String id) {
        EntityType<?> type = REGISTRY.get(id);
        return type != null ? type : new EntityType<>(id, MobCategory.MISC, Set.of());
    }

    /** toShortString: the id's path, e.g. "zombie". */
    public String m_147048_() { return id.substring(id.indexOf(':') + 1); }

    /** getCategory */
    public MobCategory m_20674_() { return category; }

    /** is(TagKey) */
    public boolean m_204039_(TagKey<EntityType<?>> tag) { return tags.contains(tag); }
}
