/*
 * Applies a trust-based discount to all of a villager's offers each time its updateSpecialPrices
 * method returns, but only for ServerPlayer traders. The trust level comes from VillagerTrust
 * under a key built from the villager's m_9236_() and the player's m_20148_(). Each offer's
 * special price is then lowered by a share of its basePrice, on top of whatever
 * updateSpecialPrices already set.
 */
package com.lannono.mixin;

import com.lannono.village.VillagerTrust;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Villager.class)
public class VillagerTrustDiscountMixin {
    @Inject(method = "updateSpecialPrices", at = @At("RETURN"))
    private void lannono_applyTrustDiscounts(Player player, CallbackInfo ci) {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }

        Villager self = (Villager) (Object) this;
        if (self.m_9236_() == null || self.m_9236_().f_46443_) {
            return;
        }

        String villageKey = self.m_9236_().m_46472_().m_135782_().toString();
        int trustLevel = VillagerTrust.getLevel(villageKey, serverPlayer.m_20148_());
        if (trustLevel <= 0) {
            return;
        }

        // This is a fraction, not a percent: each trust level adds 0.10, capped at 0.80. Level 3
        // gives 0.30, and level 9 also gives 0.80.
        double discountPercent = Math.min(80, trustLevel * 10) / 100.0;
        MerchantOffers offers = self.m_6616_();

        for (MerchantOffer offer : offers) {
            int basePrice = offer.m_45352_().m_41613_();
            // The discount is rounded to the nearest whole number, so a basePrice of 20 at 0.30
            // gives 6 and a basePrice of 5 at 0.30 gives 2.
            int discountAmount = (int) Math.round(basePrice * discountPercent);
            int targetSpecialPrice = offer.m_45377_() - discountAmount;

            // Keeps basePrice plus the special price at 1 or more. With basePrice 5 and a target
            // of -6 the sum is -1, so the target becomes -4 and the sum is 1.
            if (basePrice + targetSpecialPrice < 1) {
                targetSpecialPrice = -(basePrice - 1);
            }

            offer.m_45359_(targetSpecialPrice);
        }
    }
}
