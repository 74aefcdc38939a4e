// Stand-in for the host class net.minecraft.server.players.PlayerList: the players online.
package net.minecraft.server.players;

import net.minecraft.server.level.ServerPlayer;

import java.util.ArrayList;
import java.util.List;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> m_11314_() { return players; }

    public void add(ServerPlayer player) { players.add(player); }

    public ServerPlayer byName(String name) {
        for (ServerPlayer p : players) if (p.getPlainName().equals(name)) return p;
        return null;
    }
}
