// Stand-in for the host class net.minecraft.server.players.PlayerList: the players online.
package net.minecraft.server.players;

import net.minecraft.server.level.ServerPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Lookups scan one list and give null when none matches; only byName matches case exactly.
 */
public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> m_11314_() { return players; }

    public void add(ServerPlayer player) { players.add(player); }

    public ServerPlayer m_11259_(UUID uuid) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(uuid)) return p;
        return null;
    }

    /** getPlayerByName, in any case */
    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : players) if (p.getPlainName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public ServerPlayer byName(String name) {
        for (ServerPlayer p : players) if (p.getPlainName().equals(name)) return p;
        return null;
    }
}
