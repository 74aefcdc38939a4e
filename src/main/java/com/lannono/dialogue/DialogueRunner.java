package com.lannono.dialogue;

import com.lannono.common.VillagerNames;
import com.lannono.network.QuestNetwork;
import com.lannono.story.StoryDefinition;
import com.lannono.story.StoryRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;

/**
 * Plays a dialogue tree on the client: shows the current node with the choices whose conditions
 * hold, runs a picked choice's actions and moves to its next node. The talk ends, and the villager
 * is released, when a choice leads nowhere or the player leaves a node that ends it.
 */
public class DialogueRunner {
    /** Read by VillagerDialogScreen's close, which always releases the villager: nothing sets it true. */
    private static boolean screenReplaced = false;
    /** The player's data the conditions check, from SyncConditionDataPacket. */
    private static CompoundTag conditionData = new CompoundTag();
    private static DialogueTree tree;
    private static int villagerId;
    private static String profession = "";

    public static void setScreenReplaced(boolean replaced) { screenReplaced = replaced; }
    public static boolean isScreenReplaced() { return screenReplaced; }
    public static void setConditionData(CompoundTag data) { conditionData = data; }

    /** villagerId is the villager's entity id as text. A missing tree or start node ends the talk at once. */
    public static void startDialogue(String treeId, String villagerId, String profession) {
        DialogueRunner.tree = DialogueRegistry.get().getTree(treeId);
        DialogueRunner.villagerId = Integer.parseInt(villagerId);
        DialogueRunner.profession = profession;
        DialogueNode start = tree != null ? tree.getNode(tree.getStartNodeId()) : null;
        if (start == null) end();
        else Minecraft.m_91087_().m_91152_(new NodeScreen(start));
    }

    /**
     * Trade, quest and villager info open their own screen, which takes the villager over; the
     * other actions are carried out on the server.
     */
    private static void choose(DialogueNode node, DialogueChoice choice) {
        Minecraft mc = Minecraft.m_91087_();
        boolean handedOn = false;
        for (DialogueAction action : choice.getActions()) {
            switch (action.getType()) {
                case OPEN_TRADE -> {
                    mc.m_91152_(null);
                    QuestNetwork.openVillagerTrade(villagerId);
                    handedOn = true;
                }
                case OPEN_QUEST -> {
                    mc.m_91152_(null);
                    QuestNetwork.requestQuestScreen(villagerId);
                    handedOn = true;
                }
                case VILLAGER_INFO -> {
                    if (mc.f_91073_.m_6815_(villagerId) instanceof Villager villager) {
                        String text = action.getParam().isEmpty() ? node.getText() : action.getParam();
                        mc.m_91152_(new InfoDialogueScreen(speaker(node), text, villager));
                        handedOn = true;
                    }
                }
                default -> QuestNetwork.sendStoryAction(action.getType().name(),
                        action.getParam().isEmpty() ? storyOfTree() : action.getParam(), action.getValue());
            }
        }
        if (handedOn) return;
        DialogueNode next = tree.getNode(choice.getNextNodeId());
        if (next == null) end();
        else mc.m_91152_(new NodeScreen(next));
    }

    /** The story a chapter of which is played with this tree, for a story action that names none. */
    private static String storyOfTree() {
        for (StoryDefinition story : StoryRegistry.get().getAll()) {
            for (StoryDefinition.ChapterEntry chapter : story.getChapters()) {
                if (tree.getId().equals(chapter.treeId)) return story.getId();
            }
        }
        return "";
    }

    private static void end() {
        Minecraft.m_91087_().m_91152_(null);
        QuestNetwork.closeDialog(villagerId);
    }

    /** The node's speaker, or the villager's name when the node names none. */
    private static String speaker(DialogueNode node) {
        if (!node.getSpeaker().isEmpty()) return node.getSpeaker();
        Entity entity = Minecraft.m_91087_().f_91073_.m_6815_(villagerId);
        return entity != null ? VillagerNames.getName(entity.m_20148_()) : "";
    }

    /**
     * A box at the bottom of the screen: speaker, wrapped text and end text, then one 16-pixel row
     * per shown choice, or a single leave row when none is shown or the node ends the talk.
     */
    private static class NodeScreen extends Screen {
        private final DialogueNode node;

        NodeScreen(DialogueNode node) {
            super(Component.m_237115_("lannono.dialogue.title"));
            this.node = node;
        }

        private List<DialogueChoice> shownChoices() {
            List<DialogueChoice> shown = new ArrayList<>();
            if (node.isEnd()) return shown;
            for (DialogueChoice choice : node.getChoices()) {
                if (choice.getConditions().stream().allMatch(c -> c.test(conditionData, profession))) shown.add(choice);
            }
            return shown;
        }

        private int boxWidth() { return Math.min(360, f_96543_ - 40); }

        /** Rows end 14 pixels above the screen's bottom. */
        private int rowsTop(int rows) { return f_96544_ - 14 - rows * 16; }

        @Override
        public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
            super.m_88315_(g, mx, my, pt);
            int w = boxWidth(), x = (f_96543_ - w) / 2;
            List<String> lines = InfoDialogueScreen.wrapText(f_96547_, node.getText(), w - 16);
            if (node.getEndText() != null) for (String line : InfoDialogueScreen.wrapText(f_96547_, node.getEndText(), w - 16)) lines.add("§7" + line);
            List<DialogueChoice> choices = shownChoices();
            int rows = Math.max(1, choices.size()), top = rowsTop(rows), y = top - 6 - lines.size() * 11 - 20;
            g.m_280509_(x, y, x + w, f_96544_ - 10, 0xCC0A0A0A);
            g.m_280509_(x, y, x + w, y + 1, 0xFF555555);
            g.m_280056_(f_96547_, "§e" + speaker(node), x + 8, y + 6, 0xFFFFFF, true);
            for (int i = 0; i < lines.size(); i++) g.m_280488_(f_96547_, "§f" + lines.get(i), x + 8, y + 20 + i * 11, 0xFFFFFF);
            for (int i = 0; i < rows; i++) {
                int ry = top + i * 16;
                boolean hov = mx >= x + 4 && mx <= x + w - 4 && my >= ry && my < ry + 16;
                g.m_280509_(x + 4, ry, x + w - 4, ry + 14, hov ? 0xFF2A3A25 : 0xFF151520);
                String label = choices.isEmpty() ? "§7" + Component.m_237115_("lannono.dialogue.leave").getString() : "§f" + choices.get(i).getText();
                g.m_280488_(f_96547_, label, x + 10, ry + 3, 0xFFFFFF);
            }
        }

        @Override
        public boolean m_6375_(double mx, double my, int button) {
            List<DialogueChoice> choices = shownChoices();
            int w = boxWidth(), x = (f_96543_ - w) / 2, rows = Math.max(1, choices.size()), top = rowsTop(rows);
            if (button != 0 || mx < x + 4 || mx > x + w - 4 || my < top || my >= top + rows * 16) return super.m_6375_(mx, my, button);
            if (choices.isEmpty()) end();
            else choose(node, choices.get((int) (my - top) / 16));
            return true;
        }

        /** Escape leaves the talk. */
        @Override
        public void m_7379_() { end(); }

        @Override
        public boolean m_7043_() { return false; }
    }
}
