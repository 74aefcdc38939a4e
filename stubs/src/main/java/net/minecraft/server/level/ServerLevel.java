// Stand-in for the host class net.minecraft.server.level.ServerLevel: the overworld on the server,
// with its saved data.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, DimensionDataStorage dataStorage) {
        super(false);
        this.server = server;
        this.dataStorage = dataStorage;
    }

    public MinecraftServer getServer() { return server; }

    public DimensionDataStorage m_8895_() { return dataStorage; }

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
}
