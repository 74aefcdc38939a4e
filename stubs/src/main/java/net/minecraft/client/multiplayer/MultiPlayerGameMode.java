// Stand-in for the host class net.minecraft.client.multiplayer.MultiPlayerGameMode: sends the player's
// interactions to the server.
package net.minecraft.client.multiplayer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MultiPlayerGameMode {
    /** interact: the server's player right-clicks the server's entity of the same id. */
    public void m_105226_(Player player, Entity entity, InteractionHand hand) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        server.execute(() -> {
            Entity target = server.m_129783_().getEntityById(entity.getIdNumber());
            if (target != null) server.m_6846_().m_11259_(player.m_20148_()).interactOn(target, hand);
        });
    }
}
