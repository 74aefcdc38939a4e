// Stand-in for the host class net.minecraft.world.entity.npc.Villager: profession, trade offers and
// the host's trading path (right-click starts trading, which recomputes special prices).
package net.minecraft.world.entity.npc;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public class Villager extends Mob {
    private final VillagerData data;
    private final MerchantOffers offers = new MerchantOffers();
    private Player tradingPlayer;

    public Villager(Level level, VillagerProfession profession, int tradeLevel) {
        super("minecraft:villager", level);
        this.data = new VillagerData(profession, tradeLevel);
        if (!profession.buys.isEmpty()) {
            offers.add(new MerchantOffer(new ItemStack(Item.byId(profession.buys), 20), new ItemStack(Items.f_42616_, 1)));
            offers.add(new MerchantOffer(new ItemStack(Items.f_42616_, 5 + 5 * tradeLevel), new ItemStack(Item.byId(profession.sells), 1)));
        }
    }

    private Villager(Level level, Villager original) {
        super("minecraft:villager", level, original.getIdNumber());
        this.data = original.data;
        setUUID(original.m_20148_());
        moveTo(original.x(), original.y(), original.z());
    }

    @Override
    public Entity mirror(Level clientLevel) { return new Villager(clientLevel, this); }

    public VillagerData m_7141_() { return data; }

    public MerchantOffers m_6616_() { return offers; }

    /** setTradingPlayer; a trade that ends drops the special prices it was given. */
    public void m_7189_(Player player) {
        if (player == null && tradingPlayer != null) offers.forEach(MerchantOffer::resetSpecialPriceDiff);
        this.tradingPlayer = player;
    }

    /** The host's right-click: starts trading when the villager has offers and trades with nobody. */
    @Override
    public boolean interact(Player player) {
        if (offers.isEmpty() || tradingPlayer != null || !(player instanceof ServerPlayer serverPlayer)) return false;
        m_7189_(player);
        updateSpecialPrices(player);
        serverPlayer.openTrading(this);
        return true;
    }

    /** The host lowers prices here by the player's gossip reputation; the stand-in keeps no gossip. */
    private void updateSpecialPrices(Player player) {
    }
}
