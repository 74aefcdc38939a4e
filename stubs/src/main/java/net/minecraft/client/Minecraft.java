// Stand-in for the host class net.minecraft.client.Minecraft: the client of the one local player, its
// level, current screen, key mappings and work queue.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import java.util.ArrayDeque;
import java.util.Queue;

public class Minecraft {
    public static final int WIDTH = 640, HEIGHT = 360;
    private static Minecraft instance;
    private final LanguageManager languageManager = new LanguageManager();
    private final Font font = new Font();
    private final Queue<Runnable> work = new ArrayDeque<>();
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public MultiPlayerGameMode f_91072_;
    public Screen f_91080_;

    public Minecraft() { instance = this; }

    public static Minecraft m_91087_() { return instance; }

    public LanguageManager m_91102_() { return languageManager; }

    public Font font() { return font; }

    /** setScreen: the old screen is removed, the new one initialised with the window's size. */
    public void m_91152_(Screen screen) {
        if (f_91080_ != null) f_91080_.m_7861_();
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, WIDTH, HEIGHT);
    }

    public void execute(Runnable task) { work.add(task); }

    /** Runs the queued work; true when there was any. */
    public boolean runQueued() {
        boolean any = !work.isEmpty();
        while (!work.isEmpty()) work.poll().run();
        return any;
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) f_91080_.m_86600_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }
}
