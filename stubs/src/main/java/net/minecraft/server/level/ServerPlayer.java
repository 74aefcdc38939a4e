// Stand-in for the host class net.minecraft.server.level.ServerPlayer: a player on the server; what
// it is shown is printed by the server.
package net.minecraft.server.level;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

import java.util.UUID;

public class ServerPlayer extends Player {
    private Villager tradingWith;

    public ServerPlayer(ServerLevel level, String name, UUID uuid) {
        super(level, name);
        setUUID(uuid);
    }

    public ServerLevel m_284548_() { return (ServerLevel) level; }

    /** sendSystemMessage */
    public void m_213846_(Component message) {
        m_284548_().getServer().print(this, message.getString());
    }

    /** Other clients show this player as a RemotePlayer. */
    @Override
    public Entity mirror(Level clientLevel) { return new RemotePlayer((ClientLevel) clientLevel, this); }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        m_284548_().getServer().print(this, (actionBar ? "[action bar] " : "") + message.getString());
    }

    /** sendSystemMessage(message, overlay): in chat, or over the hotbar. */
    public void m_240418_(Component message, boolean overlay) { m_5661_(message, overlay); }

    /** The host's handling of a right-click on an entity: Forge's event first, which may cancel it. */
    public void interactOn(Entity target, InteractionHand hand) {
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, target))) return;
        if (!target.interact(this)) m_284548_().getServer().print(this, "nothing happens");
    }

    /** The host's trade menu; on this player's client it shows the offers until the screen closes. */
    public void openTrading(Villager villager) {
        tradingWith = villager;
        Minecraft mc = Minecraft.m_91087_();
        if (mc != null && mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(m_20148_())) {
            MerchantScreen screen = new MerchantScreen(villager.m_6616_(), () -> m_284548_().getServer().execute(this::closeContainer));
            mc.execute(() -> mc.m_91152_(screen));
        }
    }

    public void closeContainer() {
        if (tradingWith != null) tradingWith.m_7189_(null);
        tradingWith = null;
    }
}
