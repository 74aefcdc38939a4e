/*
 * Shows a talk menu for one villager as a button panel on the left, with the villager's name, the
 * player's reputation rank and a one-line speech bar near the bottom. The constructor takes the
 * villager's name, profession, quest flags and the last trust value pushed through setTrust, then
 * builds the button list once. Each frame the draw method both paints the panel and records which
 * button the mouse is over. The click handler then runs that button's action. Reputation level and
 * rank name live in static fields shared by every open instance, refreshed through
 * updateReputationDisplay.
 */
package com.lannono.client.gui;

import com.lannono.common.ModCommon;
import com.lannono.common.VillagerNames;
import com.lannono.dialogue.DialogueRunner;
import com.lannono.dialogue.InfoDialogueScreen;
import com.lannono.network.QuestNetwork;
import com.lannono.personality.VillagerPersonality;
import com.lannono.reputation.ExtendedReputation;
import com.lannono.village.VillageProgression;
import com.lannono.village.building.VillageLevelConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.npc.Villager;

public class VillagerDialogScreen extends Screen {
    /**
     * Static, so a reputation update changes what every later frame shows, whichever instance is
     * open; the rank colour in the draw method is picked from this level.
     */
    private static int currentRepLevel = 1;
    private static String currentRepName = "Stranger";
    /**
     * Read only once, in the constructor, so setTrust must run before the screen is built for the
     * value to reach villagerTrust.
     */
    private static int dialogTrust = 0;

    public static void setTrust(int trust) { dialogTrust = trust; }

    /**
     * Stores the level and derives the rank name from it through ExtendedReputation.getRankName.
     */
    public static void updateReputationDisplay(String villageKey, int level, int value) {
        currentRepLevel = level;
        currentRepName = ExtendedReputation.getRankName(level);
    }

    private final Villager villager;
    private final String villagerName;
    private final String profession;
    private final int villagerId;
    private final boolean hasQuest;
    private final boolean hasActiveQuest;
    private final int villagerTrust;

    private static class DialogButton {
        final String label;
        final Runnable action;
        DialogButton(String label, Runnable action) {
            this.label = label;
            this.action = action;
        }
    }

    private final List<DialogButton> buttons = new ArrayList<>();
    /**
     * Index into buttons of the button under the mouse in the last drawn frame, or -1 when none;
     * the click handler relies on this instead of testing coordinates itself.
     */
    private int hoveredButton = -1;

    public VillagerDialogScreen(Villager villager) {
        super(Component.m_237115_("lannono.dialogue.title"));
        this.villager = villager;
        this.villagerId = villager.m_19879_();
        this.profession = ModCommon.normalizeProfession(villager.m_7141_().m_35571_().toString());
        this.villagerName = VillagerNames.getName(villager.m_20148_());
        // Quest flags are read once from the villager's persistent data when the screen opens, so
        // the quest button and the speech line keep these values until a new screen is built.
        this.hasQuest = villager.getPersistentData().m_128471_("HasQuest");
        this.hasActiveQuest = villager.getPersistentData().m_128471_("HasActiveQuest");
        this.villagerTrust = dialogTrust;
        buildButtons();
    }

    /**
     * Buttons are added in display order: who, village, trade, quest when offered, leave. Their
     * index is their row in the panel.
     */
    private void buildButtons() {
        buttons.clear();

        buttons.add(new DialogButton(Component.m_237115_("lannono.dialogue.who_are_you").getString(), () -> {
            closeScreen();
            Minecraft.m_91087_().m_91152_(new InfoDialogueScreen(villagerName, getVillagerInfo(), villager));
        }));

        buttons.add(new DialogButton(Component.m_237115_("lannono.dialogue.tell_about_village").getString(), () -> {
            closeScreen();
            Minecraft.m_91087_().m_91152_(new InfoDialogueScreen(villagerName, getVillageInfo(), villager));
        }));

        buttons.add(new DialogButton(Component.m_237115_("lannono.dialogue.trade").getString(), () -> {
            closeScreen();
            QuestNetwork.openVillagerTrade(villagerId);
        }));

        if (hasQuest || hasActiveQuest) {
            buttons.add(new DialogButton(Component.m_237115_("lannono.dialogue.quest").getString(), () -> {
                closeScreen();
                QuestNetwork.requestQuestScreen(villagerId);
            }));
        }

        // Leave goes through the full close path, so the server is told the dialog ended unless
        // DialogueRunner reports the screen as replaced.
        buttons.add(new DialogButton(Component.m_237115_("lannono.dialogue.leave").getString(), this::m_7379_));
    }

    private void closeScreen() {
        // Clearing the screen does not run the close handler, so no closeDialog is sent here: the
        // screen or request that follows releases the villager.
        Minecraft.m_91087_().m_91152_(null);
    }

    /**
     * Builds the self-introduction from three translated pools, picked by the villager's entity id
     * so the same villager always tells the same story. Only greeting variant 2 leaves out the
     * villager's name.
     */
    private String getVillagerInfo() {
        String[] greetings = {
            Component.m_237115_("lannono.dialogue.greet_prefix.1").getString() + villagerName + Component.m_237115_("lannono.dialogue.greet_text.1").getString(),
            Component.m_237115_("lannono.dialogue.greet_prefix.2").getString() + Component.m_237115_("lannono.dialogue.greet_text.2").getString(),
            Component.m_237115_("lannono.dialogue.greet_prefix.3").getString() + villagerName + Component.m_237115_("lannono.dialogue.greet_text.3").getString(),
            Component.m_237115_("lannono.dialogue.greet_prefix.4").getString() + villagerName + Component.m_237115_("lannono.dialogue.greet_text.4").getString(),
            Component.m_237115_("lannono.dialogue.greet_prefix.5").getString() + villagerName + Component.m_237115_("lannono.dialogue.greet_text.5").getString()
        };

        String[] backstories = {
            Component.m_237115_("lannono.dialogue.backstory.1").getString(),
            Component.m_237115_("lannono.dialogue.backstory.2").getString(),
            Component.m_237115_("lannono.dialogue.backstory.3").getString(),
            Component.m_237115_("lannono.dialogue.backstory.4").getString(),
            Component.m_237115_("lannono.dialogue.backstory.5").getString(),
            Component.m_237115_("lannono.dialogue.backstory.6").getString()
        };

        String[] philosophies = {
            Component.m_237115_("lannono.dialogue.philosophy.1").getString(),
            Component.m_237115_("lannono.dialogue.philosophy.2").getString(),
            Component.m_237115_("lannono.dialogue.philosophy.3").getString(),
            Component.m_237115_("lannono.dialogue.philosophy.4").getString(),
            Component.m_237115_("lannono.dialogue.philosophy.5").getString(),
            Component.m_237115_("lannono.dialogue.philosophy.6").getString()
        };

        // Example: id 100 picks greeting index 100 % 5 = 0, backstory index (100 / 7 = 14) % 6 = 2
        // and philosophy index (100 / 13 = 7) % 6 = 1. The different divisors make the three picks
        // vary separately.
        int hash = villagerId;
        String greeting = greetings[Math.abs(hash) % greetings.length];
        String backstory = backstories[Math.abs(hash / 7) % backstories.length];
        String philosophy = philosophies[Math.abs(hash / 13) % philosophies.length];

        return greeting + " " + backstory + " " + philosophy;
    }

    private String getVillageInfo() {
        // The key stays empty when no client level is loaded, and VillageProgression is still
        // queried with it.
        String villageKey = "";
        if (Minecraft.m_91087_().f_91073_ != null) {
            villageKey = Minecraft.m_91087_().f_91073_.m_46472_().m_135782_().toString();
        }
        int level = VillageProgression.getVillageLevel(villageKey);

        int population = 0;
        if (Minecraft.m_91087_().f_91073_ != null) {
            // Counts villagers in this villager's bounding box grown by 64 blocks in each
            // direction, keeping only those that pass m_6084_.
            for (Villager entity : Minecraft.m_91087_().f_91073_.m_45976_(Villager.class, villager.m_20191_().m_82400_(64.0))) {
                if (entity.m_6084_()) population++;
            }
        }

        String levelName = VillageLevelConfig.getLevelName(level);

        StringBuilder sb = new StringBuilder();

        sb.append(Component.m_237115_("lannono.dialogue.village_info_prefix").getString());
        sb.append(Component.m_237115_("lannono.dialogue.village_info_name").getString()).append("... ");
        sb.append(Component.m_237115_("lannono.dialogue.village_info_level").getString()).append(levelName)
          .append(" (").append(level).append("/").append(VillageLevelConfig.MAX_LEVEL).append("). ");

        String popKey;
        // Population bands: 0–2 gives text 1, 3–5 text 2, 6–12 text 3, 13 and more text 4; for
        // example 7 villagers gives population.3.
        if (population <= 2) popKey = "lannono.dialogue.population.1";
        else if (population <= 5) popKey = "lannono.dialogue.population.2";
        else if (population <= 12) popKey = "lannono.dialogue.population.3";
        else popKey = "lannono.dialogue.population.4";
        sb.append(Component.m_237115_(popKey).getString()).append(" ");

        int upgrades = VillageProgression.getPurchasedUpgrades(villageKey).size();
        // The upgrades sentence is added only when at least one upgrade has been bought.
        if (upgrades > 0) {
            sb.append(Component.m_237115_("lannono.dialogue.village_info_upgrades").getString())
              .append(upgrades).append(". ");
        }

        String dangerKey;
        // Danger text runs opposite to level: level 1 or less gives danger.3, levels 2–3 danger.2,
        // level 4 and above danger.1.
        if (level <= 1) dangerKey = "lannono.dialogue.danger.3";
        else if (level <= 3) dangerKey = "lannono.dialogue.danger.2";
        else dangerKey = "lannono.dialogue.danger.1";
        sb.append(Component.m_237115_(dangerKey).getString());

        return sb.toString();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.m_88315_(g, mouseX, mouseY, partialTick);

        int sw = this.f_96543_, sh = this.f_96544_;

        // Reset each frame so a click made when the mouse is off every button does nothing.
        hoveredButton = -1;
        int panelW = 170;
        int btnH = 18;
        int btnGap = 3;
        int btnPadding = 8;
        // Height grows with the button count: five buttons give 5 * (18 + 3) + 2 * 8 = 121 pixels,
        // and panelY centres that on the screen.
        int panelH = buttons.size() * (btnH + btnGap) + btnPadding * 2;
        int panelX = 6;
        int panelY = sh / 2 - panelH / 2;

        g.m_280509_(panelX, panelY, panelX + panelW, panelY + panelH, 0xCC0A0A0A);
        g.m_280509_(panelX, panelY, panelX + panelW, panelY + 1, 0xFF555555);
        g.m_280509_(panelX, panelY + panelH - 1, panelX + panelW, panelY + panelH, 0xFF555555);
        g.m_280509_(panelX, panelY, panelX + 1, panelY + panelH, 0xFF555555);
        g.m_280509_(panelX + panelW - 1, panelY, panelX + panelW, panelY + panelH, 0xFF555555);

        for (int i = 0; i < buttons.size(); i++) {
            DialogButton btn = buttons.get(i);
            int bw = panelW - btnPadding * 2;
            int bx = panelX + btnPadding;
            int by = panelY + btnPadding + i * (btnH + btnGap);

            // Edges are inclusive, so a pixel on the shared boundary counts as hovering.
            boolean hovered = mouseX >= bx && mouseX <= bx + bw && mouseY >= by && mouseY <= by + btnH;
            if (hovered) hoveredButton = i;

            int bgColor = hovered ? 0xFF1A3322 : 0xFF151520;
            int borderColor = hovered ? 0xFF55CC55 : 0xFF444444;

            g.m_280509_(bx, by, bx + bw, by + btnH, bgColor);
            g.m_280509_(bx, by, bx + bw, by + 1, borderColor);
            g.m_280509_(bx, by + btnH - 1, bx + bw, by + btnH, borderColor);
            g.m_280509_(bx, by, bx + 1, by + btnH, borderColor);
            g.m_280509_(bx + bw - 1, by, bx + bw, by + btnH, borderColor);

            int textColor = hovered ? 0xFF55FF55 : 0xFFAAAAAA;
            float scale = 0.8f;
            g.m_280168_().m_85836_();
            g.m_280168_().m_85841_(scale, scale, 1.0f);
            // Positions are divided by the scale because the text is drawn after scaling. For
            // example bx + 4 = 18 becomes 22, which scales back to about 17.6, close to the
            // intended left edge.
            g.m_280056_(f_96547_, btn.label, (int)((bx + 4) / scale), (int)((by + 5) / scale), textColor, false);
            g.m_280168_().m_85849_();
        }

        // The bar is capped at 300 pixels and otherwise leaves room for the panel: width 400 gives
        // min(300, 400 - 170 - 24) = 206, centred at barX = 97.
        int barW = Math.min(300, sw - panelW - 24);
        int barX = (sw - barW) / 2;
        int barY = sh - 56;
        int barH = 22;

        // Rank colour bands: level 4 and up, level 3, and everything below share the third colour.
        int repColor = currentRepLevel >= 4 ? 0x55FFFF : (currentRepLevel >= 3 ? 0xFFFF55 : 0xFF5555);
        String nameLabel = villagerName + ":";
        g.m_280056_(f_96547_, nameLabel, barX + barW / 2 - f_96547_.m_92895_(nameLabel) / 2, barY - 22, 0xFFFFFF, true);
        String repLabel = Component.m_237115_("lannono.dialogue.reputation").getString() + currentRepName;
        g.m_280056_(f_96547_, repLabel, barX + barW / 2 - f_96547_.m_92895_(repLabel) / 2, barY - 11, repColor, true);

        g.m_280509_(barX, barY, barX + barW, barY + barH, 0xCC0A0A0A);
        g.m_280509_(barX, barY, barX + barW, barY + 1, 0xFF555555);
        g.m_280509_(barX, barY + barH - 1, barX + barW, barY + barH, 0xFF555555);
        g.m_280509_(barX, barY, barX + 1, barY + barH, 0xFF555555);
        g.m_280509_(barX + barW - 1, barY, barX + barW, barY + barH, 0xFF555555);

        String speech = getGreetingText();
        float textScale = 0.7f;
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(textScale, textScale, 1.0f);
        g.m_280056_(f_96547_, speech, (int)((barX + 8) / textScale), (int)((barY + 4) / textScale), 0xCCCCCC, false);
        g.m_280168_().m_85849_();
    }

    /**
     * The personality prefix is chosen with grumpy first, then cheerful, then mysterious, so a
     * villager matching several gets the first one. An active quest wins over an offered quest,
     * and both win over the plain greeting.
     */
    private String getGreetingText() {
        VillagerPersonality.PersonalityData personality = VillagerPersonality.getPersonality(villager);
        String prefix = "";
        if (personality.isGrumpy()) prefix = Component.m_237115_("lannono.dialogue.personality.grumpy").getString();
        else if (personality.isCheerful()) prefix = Component.m_237115_("lannono.dialogue.personality.cheerful").getString();
        else if (personality.isMysterious()) prefix = Component.m_237115_("lannono.dialogue.personality.mysterious").getString();

        if (hasActiveQuest) return prefix + Component.m_237115_("lannono.dialogue.active_quest").getString();
        if (hasQuest) return prefix + Component.m_237115_("lannono.dialogue.quest_offer").getString();

        String[] greetings = {
            Component.m_237115_("lannono.dialogue.greeting.1").getString(),
            Component.m_237115_("lannono.dialogue.greeting.2").getString(),
            Component.m_237115_("lannono.dialogue.greeting.3").getString(),
            Component.m_237115_("lannono.dialogue.greeting.4").getString(),
            Component.m_237115_("lannono.dialogue.greeting.5").getString()
        };
        // Plain greeting chosen by entity id, e.g. id 42 gives 42 % 5 = 2, the greeting.3 text.
        return prefix + greetings[villagerId % greetings.length];
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the first mouse button with a valid hovered index runs an action; any other click
        // goes to the base screen handling.
        if (button == 0 && hoveredButton >= 0 && hoveredButton < buttons.size()) {
            buttons.get(hoveredButton).action.run();
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_7379_() {
        // When the dialog flow has put another screen in place, the villager is not released here;
        // otherwise the server is told the dialog is closed.
        if (!DialogueRunner.isScreenReplaced()) {
            QuestNetwork.closeDialog(villagerId);
        }
        // The flag is cleared on every close so the next dialog starts from a clean state and
        // sends its close message normally.
        DialogueRunner.setScreenReplaced(false);
        super.m_7379_();
    }
}
