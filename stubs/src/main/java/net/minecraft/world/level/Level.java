// Stand-in for the host class net.minecraft.world.level.Level: the entities of one dimension.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.AABB;

import java.util.ArrayList;
import java.util.List;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(new ResourceLocation("minecraft", "overworld"));
    public final boolean f_46443_;
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime, dayTime;
    private Holder<Biome> biome = new Holder.Reference<>(new ResourceKey<>(new ResourceLocation("minecraft", "plains")));

    protected Level(boolean clientSide) { this.f_46443_ = clientSide; }

    public ResourceKey<Level> m_46472_() { return OVERWORLD; }

    /** Sets the biome, which the stand-in level has everywhere (the launcher's biome action). */
    public void setBiome(ResourceLocation id) { biome = new Holder.Reference<>(new ResourceKey<>(id)); }

    /** getBiome */
    public Holder<Biome> m_204166_(BlockPos pos) { return biome; }

    public void addEntity(Entity entity) { entities.add(entity); }

    public List<Entity> entities() { return entities; }

    public Entity getEntityById(int id) {
        for (Entity e : entities) if (e.getIdNumber() == id) return e;
        return null;
    }

    /** getEntity */
    public Entity m_6815_(int id) { return getEntityById(id); }

    public long m_46467_() { return gameTime; }
    public long m_46468_() { return dayTime; }

    /** playSound: shown, as the host's subtitles do, to the players within 16 blocks but the one given. */
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        for (Entity e : entities) {
            if (e instanceof Player p && p != except && p.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) < 256) {
                p.m_5661_(Component.m_237113_("\u266a " + sound), true);
            }
        }
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.isRemoved() && e.m_20191_().intersects(box)) found.add(type.cast(e));
        }
        return found;
    }
}
