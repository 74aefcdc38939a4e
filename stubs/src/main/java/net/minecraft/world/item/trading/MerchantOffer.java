// Stand-in for the host class net.minecraft.world.item.trading.MerchantOffer: base cost, result and
// the special price difference (reputation, discounts) applied to the cost.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemStack baseCostA;
    private final ItemStack result;
    private int specialPriceDiff;

    public MerchantOffer(ItemStack baseCostA, ItemStack result) { this.baseCostA = baseCostA; this.result = result; }

    public ItemStack m_45352_() { return baseCostA; }
    public int m_45377_() { return specialPriceDiff; }
    public void m_45359_(int diff) { this.specialPriceDiff = diff; }
    public void resetSpecialPriceDiff() { this.specialPriceDiff = 0; }
    public ItemStack getResult() { return result; }

    /** The cost the player pays: base count plus the special difference, within 1 and a stack. */
    public ItemStack getCostA() {
        int count = Math.max(1, Math.min(64, baseCostA.m_41613_() + specialPriceDiff));
        return new ItemStack(baseCostA.m_41720_(), count);
    }
}
