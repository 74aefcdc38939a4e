// Stand-in for the host class net.minecraft.client.player.LocalPlayer: the player on the client;
// what it is shown is printed.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import java.io.PrintStream;
import java.util.UUID;

public class LocalPlayer extends Player {
    private final PrintStream out;

    public LocalPlayer(ClientLevel level, String name, UUID uuid, int id, PrintStream out) {
        super(level, name, id);
        setUUID(uuid);
        this.out = out;
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        out.println("[" + getPlainName() + "] " + (actionBar ? "[action bar] " : "") + message.getString().replaceAll("\u00a7.", ""));
    }
}
