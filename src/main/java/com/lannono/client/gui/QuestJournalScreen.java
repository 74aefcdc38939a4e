/*
 * Draws the client's quest journal from two static tags that QuestNetwork's sync calls replace.
 * The data therefore outlives the screen, and each opening shows whatever was synced last. Setup
 * adds an abandon button only while a quest is held, plus a close button. Rendering fills the
 * panel from top to bottom: the active quest, the reputation line, the party quest with its
 * members, and the completed quests. A running y offset moves down after each part, and the
 * completed list is cut off at the panel's bottom edge.
 */
package com.lannono.client.gui;

import com.lannono.dialogue.InfoDialogueScreen;
import com.lannono.network.QuestNetwork;
import com.lannono.quest.QuestDefinition;
import com.lannono.quest.QuestRegistry;
import com.lannono.reputation.ExtendedReputation;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;

/**
 * The player's quest journal: the active quest with its progress, the reputation where the player
 * stands, the quests completed and the party's quest. Shows the last data the server synced.
 */
public class QuestJournalScreen extends Screen {

    private static final int BG = 0xCC0A0A0A;
    private static final int BORDER = 0xFF555555;

    /**
     * Both tags start empty. Until the first sync, the journal shows no quest, no party section
     * and an empty completed list.
     */
    private static CompoundTag questData = new CompoundTag();
    private static CompoundTag partyData = new CompoundTag();

    /** The tag QuestNetwork.syncJournal builds. */
    public static void syncQuestData(CompoundTag tag) { questData = tag; }

    /** The tag QuestNetwork.syncJournalToClient builds; empty when there is no party quest. */
    public static void syncPartyQuestData(CompoundTag tag) { partyData = tag; }

    public QuestJournalScreen() {
        super(Component.m_237115_("key.lannono.journal"));
    }

    /**
     * Runs each time the screen is set up or resized. The buttons sit 30 px above the bottom, 100
     * px wide with an 8 px gap centred on the middle. With a width of 400, abandon spans x 96–196
     * and close spans x 204–304.
     */
    @Override
    protected void m_7856_() {
        int y = f_96544_ - 30;
        if (questData.m_128441_("QuestId")) {
            // The villager id is read when the button is built. A sync that arrives while the
            // screen is open does not change which villager the abandon request names.
            int villagerId = questData.m_128451_("VillagerId");
            m_142416_(Button.m_253074_(Component.m_237115_("lannono.journal.abandon"), b -> {
                QuestNetwork.sendAbandonQuest(villagerId);
                // The screen closes right after the request. The journal shows the change only
                // after the next sync.
                m_7379_();
            }).m_252794_(f_96543_ / 2 - 104, y).m_253046_(100, 20).m_253136_());
        }
        m_142416_(Button.m_253074_(Component.m_237115_("lannono.common.close"), b -> m_7379_())
                .m_252794_(f_96543_ / 2 + 4, y).m_253046_(100, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The panel is at most 380 px wide and keeps a 20 px margin on narrow windows: a width of
        // 300 gives 260 px at x 20.
        int panelW = Math.min(380, f_96543_ - 40);
        int panelX = (f_96543_ - panelW) / 2;
        int panelY = 10;
        // The panel runs from y 10 to 36 px above the bottom, which clears the buttons drawn at 30
        // px above it.
        int panelH = f_96544_ - 46;
        g.m_280509_(panelX, panelY, panelX + panelW, panelY + panelH, BG);
        g.m_280509_(panelX, panelY, panelX + panelW, panelY + 1, BORDER);
        g.m_280509_(panelX, panelY + panelH - 1, panelX + panelW, panelY + panelH, BORDER);
        g.m_280137_(f_96547_, "\u00a76" + Component.m_237115_("key.lannono.journal").getString(), f_96543_ / 2, panelY + 6, 0xFFFFFF);

        int x = panelX + 10;
        int maxW = panelW - 20;
        int y = panelY + 22;
        if (questData.m_128441_("QuestId")) {
            // The stars repeat Difficulty times, so a difficulty of 3 gives three stars.
            g.m_280056_(f_96547_, questData.m_128461_("Title") + " " + "\u2605".repeat(questData.m_128451_("Difficulty")),
                    x, y, 0xFFFFFF, true);
            y += 12;
            // The description wraps to the panel's inner width, at 10 px per line.
            for (String line : InfoDialogueScreen.wrapText(f_96547_, questData.m_128461_("Desc"), maxW)) {
                g.m_280056_(f_96547_, line, x, y, 0xAAAAAA, false);
                y += 10;
            }
            // A finished quest shows the completed text instead of the counts. Otherwise Progress
            // 3 and Target 10 give 3/10, followed by the target's name.
            String progress = questData.m_128471_("Complete")
                    ? Component.m_237115_("lannono.quest_screen.completed").getString()
                    : Component.m_237115_("lannono.quest_screen.progress").getString() + questData.m_128451_("Progress")
                            + "/" + questData.m_128451_("Target") + " " + questData.m_128461_("TargetName");
            g.m_280056_(f_96547_, progress, x, y, 0x55FF55, false);
            y += 10;
            g.m_280056_(f_96547_, Component.m_237115_("lannono.quest_screen.reward_header").getString() + " "
                    + questData.m_128461_("Reward"), x, y, 0xFFDD55, false);
        } else {
            g.m_280056_(f_96547_, Component.m_237115_("lannono.journal.no_quest").getString(), x, y, 0xAAAAAA, false);
        }
        // The y offset moves past the quest block whether or not a quest is shown.
        y += 16;

        // The target is shown only when it is above the points: 40 points with 60 next gives
        // (40/60), while 60 with 60 gives (60). The rank passed for its name is at least 1, even
        // when RepRank is absent or 0.
        int points = questData.m_128451_("RepPoints");
        int next = questData.m_128451_("RepNext");
        g.m_280056_(f_96547_, Component.m_237115_("lannono.dialogue.reputation").getString()
                + ExtendedReputation.getRankName(Math.max(1, questData.m_128451_("RepRank")))
                + " (" + points + (next > points ? "/" + next : "") + ")", x, y, 0x55FFFF, false);
        y += 16;

        // Without a party quest this whole block is skipped, and the completed list moves up.
        if (partyData.m_128441_("PartyQuestId")) {
            g.m_280056_(f_96547_, Component.m_237115_("lannono.journal.party").getString()
                    + partyData.m_128461_("PartyQuestTitle") + " " + partyData.m_128451_("PartyProgress") + "/"
                    + partyData.m_128451_("PartyTarget") + (partyData.m_128471_("PartyComplete") ? " \u2714" : ""),
                    x, y, 0xFFDD55, false);
            y += 10;
            // Members is a list of compound tags. The names are joined with commas, a leader gets
            // a star in front, and Online picks one of two colour prefixes.
            ListTag members = partyData.m_128437_("Members", 10);
            StringBuilder names = new StringBuilder();
            for (int i = 0; i < members.size(); i++) {
                CompoundTag m = (CompoundTag) members.get(i);
                if (names.length() > 0) names.append(", ");
                names.append(m.m_128471_("IsLeader") ? "\u2605" : "").append(m.m_128471_("Online") ? "\u00a7a" : "\u00a77")
                        .append(m.m_128461_("Name")).append("\u00a7r");
            }
            g.m_280056_(f_96547_, names.toString(), x, y, 0xCCCCCC, false);
            y += 16;
        }

        g.m_280056_(f_96547_, Component.m_237115_("lannono.journal.completed").getString(), x, y, 0xFFDD55, true);
        y += 12;
        // Ids are strings. Each one is looked up for its title, and the raw id is shown when no
        // definition matches. The loop stops once y comes within 10 px of the panel's bottom, so a
        // long list is cut off.
        ListTag completed = questData.m_128437_("CompletedQuestIds", 8);
        for (int i = 0; i < completed.size() && y < panelY + panelH - 10; i++) {
            QuestDefinition def = QuestRegistry.getById(completed.m_128778_(i));
            g.m_280056_(f_96547_, "\u2714 " + (def != null ? def.getTitle() : completed.m_128778_(i)), x, y, 0xAAAAAA, false);
            y += 10;
        }

        // Drawn last, so the buttons appear on top of the panel.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() { return false; }
}
