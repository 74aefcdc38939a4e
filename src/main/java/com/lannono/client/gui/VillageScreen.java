/*
 * Shows the client's view of one village: its key, level, progress toward the next level,
 * installed upgrades and a scrollable list of upgrades it could buy. A click on a listed upgrade
 * sends a purchase request to the server. The village data lives in static fields that
 * updateVillageData fills from a tag and that every instance reads, so it persists across
 * openings; openForVillage only sets the key before showing a new screen. Render and the click
 * handler compute the same row positions independently, and the scroll handler clamps using the
 * band height stored by the last render.
 */
package com.lannono.client.gui;

import com.lannono.network.QuestNetwork;
import com.lannono.network.VillageNetwork;
import com.lannono.village.VillageProgression;
import com.lannono.village.VillageUpgrade;
import com.lannono.village.building.VillageLevelConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;

public class VillageScreen extends Screen {
    private static final int BG = 0xCC0A0A0A;
    private static final int BORDER = 0xFF555555;

    /**
     * Static state shared by all instances and rewritten by updateVillageData.
     */
    private static String currentVillageKey = "";
    private static int villageLevel = 0;
    private static int contribution = 0;
    private static Set<String> purchasedUpgrades = new HashSet<>();
    private static List<VillageUpgrade> availableUpgrades = new ArrayList<>();

    private int scrollOffset = 0;
    /**
     * Only written by the scroll handler.
     */
    private int maxScroll = 0;
    /** Height of the band the upgrade rows are drawn in, as the last frame laid it out. */
    private int visibleH = 120;

    public VillageScreen() {
        super(Component.m_237115_("lannono.village_screen.title"));
    }

    /**
     * Sets only the key; level, contribution and upgrades stay as the last update left them until
     * updateVillageData runs.
     */
    public static void openForVillage(String villageKey) {
        currentVillageKey = villageKey;
        Minecraft.m_91087_().m_91152_(new VillageScreen());
    }

    /**
     * Null data is ignored and leaves the previous values. The installed set is replaced with a
     * fresh set built from the Upgrades list. The buyable list is rebuilt from every defined
     * upgrade whose required level is at most the village level and that is not installed, in
     * values() order; at level 2, for example, an unbought level-3 upgrade is left out.
     */
    public static void updateVillageData(CompoundTag data) {
        if (data == null) return;
        currentVillageKey = data.m_128461_("Key");
        villageLevel = data.m_128451_("Level");
        contribution = data.m_128451_("Contribution");

        purchasedUpgrades = new HashSet<>();
        ListTag upgradeList = data.m_128437_("Upgrades", 8);
        for (int i = 0; i < upgradeList.size(); i++) {
            purchasedUpgrades.add(upgradeList.m_128778_(i));
        }

        availableUpgrades.clear();
        for (VillageUpgrade up : VillageUpgrade.values()) {
            if (up.requiredLevel <= villageLevel && !purchasedUpgrades.contains(up.id)) {
                availableUpgrades.add(up);
            }
        }
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        this.m_169413_();

        int centerX = this.f_96543_ / 2;

        // A single centred 80 by 18 close button sits 28 pixels above the bottom edge; pressing it
        // goes through the override at the end of the class, which clears the current screen.
        this.m_142416_(Button.m_253074_(
                Component.m_237115_("lannono.common.close"),
                b -> m_7379_()
        ).m_252794_(centerX - 40, this.f_96544_ - 28).m_253046_(80, 18).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);

        // Fixed 340 by 260 panel, centred horizontally and 10 pixels from the top whatever the
        // screen height.
        int panelW = 340;
        int panelH = 260;
        int panelX = this.f_96543_ / 2 - panelW / 2;
        int panelY = 10;

        graphics.m_280509_(panelX, panelY, panelX + panelW, panelY + panelH, BG);
        graphics.m_280509_(panelX, panelY, panelX + panelW, panelY + 1, BORDER);
        graphics.m_280509_(panelX, panelY + panelH - 1, panelX + panelW, panelY + panelH, BORDER);
        graphics.m_280509_(panelX, panelY, panelX + 1, panelY + panelH, BORDER);
        graphics.m_280509_(panelX + panelW - 1, panelY, panelX + panelW, panelY + panelH, BORDER);

        String title = Component.m_237115_("lannono.village_screen.title").getString();
        graphics.m_280137_(this.f_96547_, "В§6В§l" + title, this.f_96543_ / 2, panelY + 6, 0xFFFFFF);

        graphics.m_280488_(this.f_96547_,
                Component.m_237115_("lannono.village_screen.village_name").getString() + currentVillageKey,
                panelX + 10, panelY + 22, 0xFFFFFF);

        graphics.m_280488_(this.f_96547_, "\u0412\u00a7e\u0420\u0408\u0421\u0402\u0420\u0455\u0420\u0406\u0420\u00b5\u0420\u0405\u0421\u040a: \u0412\u00a7" + getLevelFormatting(villageLevel) + villageLevel + "/" + VillageLevelConfig.MAX_LEVEL,
                panelX + 10, panelY + 34, 0xFFFFFF);

        // Progress is used as a percentage: the bar fill below is barW * progress / 100, so 45
        // fills 144 of 320 pixels.
        int progress = VillageProgression.getProgressToNextLevel(currentVillageKey);
        graphics.m_280488_(this.f_96547_,
                Component.m_237115_("lannono.village_screen.progress").getString() + contribution + " (" + progress + "%)",
                panelX + 10, panelY + 46, 0xCCCCCC);

        int barX = panelX + 10;
        int barY = panelY + 58;
        int barW = panelW - 20;
        int barH = 10;

        graphics.m_280509_(barX, barY, barX + barW, barY + barH, 0xFF333333);
        graphics.m_280509_(barX, barY, barX + (int)(barW * progress / 100f), barY + barH, 0xFF55FF55);

        graphics.m_280488_(this.f_96547_,
                Component.m_237115_("lannono.village_screen.upgrades_installed").getString(),
                panelX + 10, panelY + 76, 0xFFDD55);

        int y = panelY + 88;
        // The installed block takes 12 pixels per upgrade whose id resolves, or 12 for the
        // placeholder line when empty. Ids that do not resolve are skipped and take no space,
        // which the click handler mirrors.
        if (purchasedUpgrades.isEmpty()) {
            graphics.m_280488_(this.f_96547_,
                    Component.m_237115_("lannono.village_screen.upgrades_none").getString(),
                    panelX + 14, y, 0x888888);
            y += 12;
        } else {
            // Hash set iteration order is unspecified, so installed lines may appear in any order.
            for (String upId : purchasedUpgrades) {
                VillageUpgrade up = VillageUpgrade.getById(upId);
                if (up != null) {
                    graphics.m_280488_(this.f_96547_, "\u0412\u00a7a  \u0432\u045a\u201c " + up.name + " \u0412\u00a77- " + up.description,
                            panelX + 14, y, 0xCCCCCC);
                    y += 12;
                }
            }
        }

        y += 4;
        graphics.m_280488_(this.f_96547_,
                Component.m_237115_("lannono.village_screen.upgrades_available").getString(),
                panelX + 10, y, 0xFFDD55);
        y += 12;

        // Available rows are clipped to the band from here down to 36 pixels above the panel
        // bottom (y 234), and that height is stored for the scroll handler.
        int clipTop = y;
        int clipBottom = panelY + panelH - 36;
        visibleH = clipBottom - clipTop;
        graphics.m_280588_(panelX, clipTop, panelX + panelW, clipBottom);

        for (int i = 0; i < availableUpgrades.size(); i++) {
            VillageUpgrade up = availableUpgrades.get(i);
            // Rows are 36 apart and 32 tall; rows lying wholly outside the band, with a 36-pixel
            // margin, are skipped, and the clip trims partly visible ones.
            int rowY = y + i * 36 - scrollOffset;
            if (rowY + 36 < clipTop || rowY > clipBottom + 36) continue;

            boolean hover = mouseX >= panelX + 10 && mouseX <= panelX + panelW - 10 && mouseY >= rowY && mouseY <= rowY + 32;
            graphics.m_280509_(panelX + 10, rowY, panelX + panelW - 10, rowY + 32, hover ? 0x33FFFFFF : 0x11000000);
            graphics.m_280509_(panelX + 10, rowY, panelX + 11, rowY + 32, BORDER);

            graphics.m_280488_(this.f_96547_, "В§f" + up.name, panelX + 16, rowY + 2, 0xFFFFFF);
            graphics.m_280488_(this.f_96547_, "В§7" + up.description, panelX + 16, rowY + 14, 0xAAAAAA);

            int lvlColor = up.getLevelColor();
            String lvlText = Component.m_237115_("lannono.village_screen.level_abbr").getString() + up.requiredLevel;
            // OR-ing in a full alpha byte makes the badge opaque whatever the colour value holds
            // in its top byte.
            graphics.m_280509_(panelX + panelW - 60, rowY + 2, panelX + panelW - 14, rowY + 14, 0xFF000000 | lvlColor);
            graphics.m_280137_(this.f_96547_, lvlText, panelX + panelW - 37, rowY + 4, 0xFFFFFF);

            graphics.m_280488_(this.f_96547_,
                    Component.m_237115_("lannono.village_screen.cost").getString() + up.costText,
                    panelX + 16, rowY + 24, 0x888888);
        }

        graphics.m_280618_();

        // The empty message is drawn at the list top after the clip is closed.
        if (availableUpgrades.isEmpty()) {
            graphics.m_280137_(this.f_96547_,
                    Component.m_237115_("lannono.village_screen.no_upgrades").getString(),
                    this.f_96543_ / 2, y, 0x888888);
        }

        // Widgets are drawn last, on top of the panel.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            int panelW = 340;
            int panelX = this.f_96543_ / 2 - panelW / 2;
            int panelY = 10;

            // Same list top as in rendering: installed upgrades block plus the headers
            int y = panelY + 88;
            if (purchasedUpgrades.isEmpty()) {
                y += 12;
            } else {
                for (String upId : purchasedUpgrades) {
                    if (VillageUpgrade.getById(upId) != null) y += 12;
                }
            }
            // 4 pixels of spacing plus the 12-pixel header, matching render's two steps before the
            // clip top.
            y += 16;

            for (int i = 0; i < availableUpgrades.size(); i++) {
                VillageUpgrade up = availableUpgrades.get(i);
                int rowY = y + i * 36 - scrollOffset;
                // Besides the row box, the y test limits hits to the clip band, from the
                // unscrolled list top down to panelY + 224 (y 234), so rows scrolled out of view
                // cannot be bought.
                if (mouseX >= panelX + 10 && mouseX <= panelX + panelW - 10 && mouseY >= rowY && mouseY <= rowY + 32 && mouseY >= y && mouseY < panelY + 260 - 36) {
                    // Only the request is sent; local village data is not changed here.
                    QuestNetwork.CHANNEL.sendToServer(new VillageNetwork.PurchaseUpgradePacket(currentVillageKey, up.id));
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        scrollOffset -= (int)(delta * 16);
        // The scroll range is the rows times 36 minus the height of the band they are drawn in. For
        // example, 5 upgrades and no installed ones give 180 - 108 = 72.
        int totalH = availableUpgrades.size() * 36;
        // visibleH comes from the last render, or 120 before any render.
        maxScroll = Math.max(0, totalH - visibleH);
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));
        return true;
    }

    /**
     * Maps levels 0 to 5 to one formatting-code character placed before the level number; any
     * other level, negative ones included, gets "f".
     */
    private String getLevelFormatting(int level) {
        return switch (level) {
            case 0 -> "7";
            case 1 -> "a";
            case 2 -> "b";
            case 3 -> "e";
            case 4 -> "6";
            case 5 -> "c";
            default -> "f";
        };
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(null);
    }
}
