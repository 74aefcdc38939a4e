// Stand-in for the host class net.minecraft.server.level.ServerPlayer: a player on the server; what
// it is shown is printed by the server.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;

import java.util.UUID;

public class ServerPlayer extends Player {
    private Villager tradingWith;

    public ServerPlayer(ServerLevel level, String name, UUID uuid) {
        super(level, name);
        setUUID(uuid);
    }

    public ServerLevel m_284548_() { return (ServerLevel) level; }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        m_284548_().getServer().print(this, (actionBar ? "[action bar] " : "") + message.getString());
    }

    /** The host's trade menu: opened by a villager, closed before the player acts again. */
    public void openTrading(Villager villager) {
        tradingWith = villager;
        m_284548_().getServer().print(this, "trading with villager " + villager.getIdNumber());
    }

    public void closeContainer() {
        if (tradingWith != null) tradingWith.m_7189_(null);
        tradingWith = null;
    }
}
