// Stand-in for the host class net.minecraft.world.level.Level: the entities of one dimension.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.AABB;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(new ResourceLocation("minecraft", "overworld"));
    public final boolean f_46443_;
    protected final List<Entity> entities = new ArrayList<>();
    private Holder<Biome> biome = new Holder.Reference<>(new ResourceKey<>(new ResourceLocation("minecraft", "plains")));
    protected long dayTime;

    protected Level(boolean clientSide) { this.f_46443_ = clientSide; }

    public ResourceKey<Level> m_46472_() { return OVERWORLD; }

    /** Sets the biome, which the stand-in level has everywhere (the launcher's biome action). */
    public void setBiome(ResourceLocation id) { biome = new Holder.Reference<>(new ResourceKey<>(id)); }

    /** getBiome */
    public Holder<Biome> m_204166_(BlockPos pos) { return biome; }
    /** getDayTime. */
    public long m_46468_() { return dayTime; }

    public void addEntity(Entity entity) { entities.add(entity); }

    public List<Entity> entities() { return entities; }

    public Entity getEntityById(int id) {
        for (Entity e : entities) if (e.getIdNumber() == id) return e;
        return null;
    }

    /** getEntity. */
    public Entity m_6815_(int id) { return getEntityById(id); }
    /** getPlayerByUUID */
    public Player m_46003_(UUID uuid) {
        for (Entity e : entities) if (e instanceof Player p && e.m_20148_().equals(uuid)) return p;
        return null;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.isRemoved() && e.m_20191_().intersects(box)) found.add(type.cast(e));
        }
        return found;
    }
}
