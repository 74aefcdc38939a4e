// Stand-in for the host class net.minecraft.world.level.Level: the entities, block states and block
// entities of one dimension, and its game time.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.Map;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(new ResourceLocation("minecraft", "overworld"));
    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.create();
    protected final List<Entity> entities = new ArrayList<>();
    private Holder<Biome> biome = new Holder.Reference<>(new ResourceKey<>(new ResourceLocation("minecraft", "plains")));
    protected long dayTime;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected long gameTime;

    protected Level(boolean clientSide) { this.f_46443_ = clientSide; }

    public ResourceKey<Level> m_46472_() { return OVERWORLD; }

    /** Sets the biome, which the stand-in level has everywhere (the launcher's biome action). */
    public void setBiome(ResourceLocation id) { biome = new Holder.Reference<>(new ResourceKey<>(id)); }

    /** getBiome */
    public Holder<Biome> m_204166_(BlockPos pos) { return biome; }

    /** getDayTime. */
    public long m_46468_() { return dayTime; }

    /** The host's adding of an entity: Forge's join event first, which may cancel it. */
    public void addEntity(Entity entity) {
        if (!MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) entities.add(entity);
    }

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

    /** players */
    public List<? extends Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p) players.add(p);
        return players;
    }

    /** getBlockState: air where nothing was placed. */
    public BlockState m_8055_(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_()); }

    /** setBlockAndUpdate: the old block entity goes with its block, a container block gets a new one. */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        if (m_8055_(pos) == state) return false;
        blocks.put(pos, state);
        BlockEntity blockEntity = state.m_60734_().newBlockEntity();
        if (blockEntity == null) blockEntities.remove(pos);
        else blockEntities.put(pos, blockEntity);
        return true;
    }

    /** getBlockEntity */
    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }

    /** playSound: heard by no one in the stand-in. */
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { }

    /** getGameTime */
    public long m_46467_() { return gameTime; }
}
