// Stand-in for the host class net.minecraft.client.gui.screens.inventory.MerchantScreen: the trading
// screen, listing the offers; closing it ends the trade on the server.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

import java.util.List;

public class MerchantScreen extends Screen {
    private final List<String> lines = new java.util.ArrayList<>();
    private final Runnable onClose;

    public MerchantScreen(MerchantOffers offers, Runnable onClose) {
        super(Component.m_237113_("Trading"));
        // Only the first cost and the result are listed; the library's screen also shows second
        // costs and the trade slots.
        for (MerchantOffer o : offers) lines.add(o.getCostA() + " -> " + o.getResult());
        this.onClose = onClose;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280488_(f_96547_, title.getString(), 20, 20, 0xFFFFFF);
        for (int i = 0; i < lines.size(); i++) g.m_280488_(f_96547_, lines.get(i), 20, 40 + 12 * i, 0xFFFFFF);
    }

    @Override
    public void m_7861_() { onClose.run(); }
}
