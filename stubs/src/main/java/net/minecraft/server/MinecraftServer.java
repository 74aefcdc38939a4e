// Stand-in for the host class net.minecraft.server.MinecraftServer: one overworld, the player list,
// the command dispatcher; prints what players are shown.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.DimensionDataStorage;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld;
    private final Commands commands = new Commands();
    private final PrintStream out;
    private final Queue<Runnable> work = new ArrayDeque<>();
    private final GameProfileCache profileCache = new GameProfileCache();
    private final File playerData;

    public MinecraftServer(File worldFolder, PrintStream out) {
        this.out = out;
        this.overworld = new ServerLevel(this, new DimensionDataStorage(new File(worldFolder, "data")));
        this.playerData = new File(worldFolder, "playerdata");
        playerData.mkdirs();
    }

    public PlayerList m_6846_() { return playerList; }
    public ServerLevel m_129783_() { return overworld; }
    public Commands m_129892_() { return commands; }

    /** getAllLevels */
    public Iterable<ServerLevel> m_129785_() { return List.of(overworld); }

    /** getProfileCache */
    public GameProfileCache m_129927_() { return profileCache; }

    /** As the host does when a player joins: the player's saved data is read back and the profile kept. */
    public void loadPlayer(ServerPlayer player) throws IOException {
        profileCache.add(new GameProfile(player.m_20148_(), player.getPlainName()));
        CompoundTag saved = NbtIo.m_128953_(new File(playerData, player.m_20148_() + ".dat"));
        if (saved == null) return;
        for (String key : saved.m_128431_()) player.getPersistentData().m_128365_(key, saved.m_128423_(key));
    }

    public void print(ServerPlayer to, String text) {
        out.println("[" + to.getPlainName() + "] " + text.replaceAll("\u00a7.", ""));
    }

    /** The world's owner, the player who logged in first, runs commands as an operator (level 4), others at level 0. */
    public void runCommand(ServerPlayer player, String line) {
        commands.performPrefixedCommand(new CommandSourceStack(player, playerList.m_11314_().indexOf(player) == 0 ? 4 : 0), line);
    }

    public void execute(Runnable task) { work.add(task); }

    /** Runs the queued work; true when there was any. */
    public boolean runQueued() {
        boolean any = !work.isEmpty();
        while (!work.isEmpty()) work.poll().run();
        return any;
    }

    public void tick() {
        runQueued();
        overworld.tick();
    }

    /** Saves the world's data and each player's persistent data. */
    public void stop() throws IOException {
        overworld.m_8895_().save();
        for (ServerPlayer p : playerList.m_11314_()) NbtIo.m_128955_(p.getPersistentData(), new File(playerData, p.m_20148_() + ".dat"));
    }
}
