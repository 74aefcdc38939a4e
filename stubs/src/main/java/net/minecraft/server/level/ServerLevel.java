// Stand-in for the host class net.minecraft.server.level.ServerLevel: the overworld on the server,
// with its saved data and the structures placed in it.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    /** Structure positions by the structure tags they belong to (the launcher's structure action). */
    private final Map<ResourceLocation, List<BlockPos>> structures = new HashMap<>();

    public ServerLevel(MinecraftServer server, DimensionDataStorage dataStorage) {
        super(false);
        this.server = server;
        this.dataStorage = dataStorage;
    }

    public MinecraftServer getServer() { return server; }

    public MinecraftServer m_7654_() { return server; }

    public DimensionDataStorage m_8895_() { return dataStorage; }

    /** players */
    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p) players.add(p);
        return players;
    }

    /** getAllEntities */
    public Iterable<Entity> m_8583_() { return new ArrayList<>(entities); }

    public void placeStructure(ResourceLocation tag, BlockPos pos) {
        structures.computeIfAbsent(tag, t -> new ArrayList<>()).add(pos);
    }

    /** findNearestMapStructure: the nearest structure of the tag within the radius (in chunks), or null. */
    public BlockPos m_215011_(TagKey<Structure> tag, BlockPos from, int radiusChunks, boolean skipKnown) {
        BlockPos best = null;
        double bestDist = Math.pow(radiusChunks * 16.0, 2);
        for (BlockPos pos : structures.getOrDefault(tag.location(), List.of())) {
            double dx = pos.m_123341_() - from.m_123341_(), dz = pos.m_123343_() - from.m_123343_();
            if (dx * dx + dz * dz <= bestDist) {
                bestDist = dx * dx + dz * dz;
                best = pos;
            }
        }
        return best;
    }

    /** getFreeMapId: counted in the saved data "idcounts", as the host does. */
    public int m_7354_() {
        MapIndex index = dataStorage.m_164861_(MapIndex::load, MapIndex::new, "idcounts");
        index.m_77762_();
        return index.next++;
    }

    /** sendParticles to one player: sent when the player is within 32 blocks (512 when forced). */
    public boolean m_8624_(ServerPlayer player, ParticleOptions particle, boolean force, double x, double y, double z,
                           int count, double dx, double dy, double dz, double speed) {
        return player.m_20275_(x, y, z) < (force ? 512 * 512 : 32 * 32);
    }

    /** getPlayers */
    public List<ServerPlayer> m_8795_(Predicate<? super ServerPlayer> filter) {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p && filter.test(p)) players.add(p);
        return players;
    }

    /** One game tick: the time goes on, the entities tick, the removed ones leave (Forge's leave event). */
    public void tick() {
        dayTime++;
        gameTime++;
        for (Entity e : new ArrayList<>(entities)) if (!e.isRemoved()) e.tick();
        for (Entity e : new ArrayList<>(entities)) {
            if (e.isRemoved()) MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(e, this));
        }
        entities.removeIf(Entity::isRemoved);
    }

    private static class MapIndex extends SavedData {
        int next;

        static MapIndex load(CompoundTag tag) {
            MapIndex index = new MapIndex();
            index.next = tag.m_128451_("map");
            return index;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128405_("map", next);
            return tag;
        }
    }
}
