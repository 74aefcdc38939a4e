// Stand-in for the host class net.minecraft.client.player.RemotePlayer: another player as the client
// shows it.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class RemotePlayer extends Player {
    public RemotePlayer(ClientLevel level, Player player) {
        super(level, player.getPlainName(), player.getIdNumber());
        setUUID(player.m_20148_());
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) { }
}
