// Stand-in for the host class net.minecraft.server.MinecraftServer: one overworld, the player list,
// the command dispatcher; prints what players are shown.
package net.minecraft.server;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.DimensionDataStorage;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.Queue;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld;
    private final Commands commands = new Commands();
    private final PrintStream out;
    private final Queue<Runnable> work = new ArrayDeque<>();

    public MinecraftServer(File worldFolder, PrintStream out) {
        this.out = out;
        this.overworld = new ServerLevel(this, new DimensionDataStorage(new File(worldFolder, "data")));
    }

    public PlayerList m_6846_() { return playerList; }
    public ServerLevel m_129783_() { return overworld; }
    public Commands m_129892_() { return commands; }

    public void print(ServerPlayer to, String text) {
        out.println("[" + to.getPlainName() + "] " + text.replaceAll("\u00a7.", ""));
    }

    public void runCommand(ServerPlayer player, String line) {
        commands.performPrefixedCommand(new CommandSourceStack(player), line);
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

    public void stop() throws IOException { overworld.m_8895_().save(); }
}
