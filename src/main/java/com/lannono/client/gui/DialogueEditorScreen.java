/*
 * Provides an in-game editor for one DialogueTree, which it changes in place. A left panel lists
 * the tree's nodes. A right panel shows the selected node's fields, choices, actions and
 * conditions. Four modal dialogs create nodes or add actions, conditions and template choices.
 * Rendering and mouse handling each rebuild the node list from tree.getNodes().values() and
 * recompute the same pixel layout, so selection is an index into that order and every drawn row
 * must stay in step with its hit test. Most text edits collect in editBuffer under a numbered
 * editField and reach the model only when applyEdit runs on Enter.
 */
package com.lannono.client.gui;

import com.lannono.common.VillagerNames;
import com.lannono.dialogue.DialogueAction;
import com.lannono.dialogue.DialogueChoice;
import com.lannono.dialogue.DialogueCondition;
import com.lannono.dialogue.DialogueNode;
import com.lannono.dialogue.DialogueRegistry;
import com.lannono.dialogue.DialogueTree;
import com.lannono.network.QuestNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;

public class DialogueEditorScreen extends Screen {
    /**
     * The tree being edited. Every change is made directly on it and its nodes, so anyone holding
     * the same instance sees edits before saving.
     */
    private final DialogueTree tree;
    /**
     * Screen shown again on Escape or close. It is null when the screen is built with the
     * one-argument constructor.
     */
    private final Screen parent;
    /**
     * Entity id of the villager, or -1 when there is none. Only a non-negative id makes the
     * constructor look up a name and makes saveDialogue pass the tree to QuestNetwork.
     */
    private final int villagerId;
    /**
     * Stays empty unless the constructor found a Villager for villagerId. The headers add it only
     * when it is non-empty.
     */
    private String villagerDisplayName = "";

    /**
     * An index into the list built from tree.getNodes().values(), not a node id, so it follows
     * that collection's iteration order. A value of -1 means no node is selected.
     */
    private int selectedNodeIndex = -1;
    /**
     * Index into the selected node's choice list, or -1 for none. It is reset whenever another
     * node is picked.
     */
    private int selectedChoiceIndex = -1;
    /**
     * Pixel offsets subtracted from row positions. Mouse scrolling clamps both at zero from below
     * only.
     */
    private int leftScroll = 0;
    private int rightScroll = 0;

    /**
     * Names the field being edited: 0 speaker, 1 node text, 2 end text, 3 choice text, 4 choice
     * next-node id, 5 condition param, 6 condition value, 10 the new node id, and -1 none. Fields
     * 0 to 6 type into editBuffer, while field 10 types into newNodeId.
     */
    private int editField = -1;
    private String editBuffer = "";
    /**
     * Grows once per rendered frame. Cursors show while cursorBlink % 20 is below 10, which is 10
     * frames out of every 20, and typing resets it to 0 so the cursor appears at once.
     */
    private int cursorBlink = 0;
    private boolean showNewNodeDialog = false;
    private String newNodeId = "";
    private boolean showAddActionDialog = false;
    /**
     * Choice index captured when the add-action dialog opens. The picked action is added to that
     * choice of the selected node.
     */
    private int addActionChoiceIndex = -1;
    private int addActionTypeIndex = 0;
    private boolean showAddConditionDialog = false;
    private int addConditionChoiceIndex = -1;
    private int addConditionTypeIndex = 0;
    /**
     * Which condition of the selected choice fields 5 and 6 edit, or -1 when none.
     */
    private int editingConditionIndex = -1;

    /**
     * Drops the current edit without storing editBuffer anywhere. applyEdit also ends with this
     * call, after it has stored the buffer.
     */
    private void cancelEdit() { editField = -1; editBuffer = ""; editingConditionIndex = -1; }

    /**
     * Each row is {label, choice text, template type}. The dialog shows the label and text, the
     * text becomes the new choice's text, and the type selects what the click handler attaches.
     * The strings are resolved once, at class initialisation, so they keep the language active at
     * that moment.
     */
    private static final String[][] CHOICE_TEMPLATES = {
        {Component.m_237115_("lannono.dialogue_editor.template.simple").getString(), Component.m_237115_("lannono.dialogue_editor.template.simple_desc").getString(), ""},
        {Component.m_237115_("lannono.dialogue_editor.template.trade").getString(), Component.m_237115_("lannono.dialogue_editor.template.trade_desc").getString(), "trade"},
        {Component.m_237115_("lannono.dialogue_editor.template.quest").getString(), Component.m_237115_("lannono.dialogue_editor.template.quest_desc").getString(), "quest"},
        {Component.m_237115_("lannono.dialogue_editor.template.villager_info").getString(), Component.m_237115_("lannono.dialogue_editor.template.villager_info_desc").getString(), "villager_info"},
        {Component.m_237115_("lannono.dialogue_editor.template.village_info").getString(), Component.m_237115_("lannono.dialogue_editor.template.village_info_desc").getString(), "village_info"},
        {Component.m_237115_("lannono.dialogue_editor.template.farewell").getString(), Component.m_237115_("lannono.dialogue_editor.template.farewell_desc").getString(), "end"},
        {Component.m_237115_("lannono.dialogue_editor.template.quest_required").getString(), Component.m_237115_("lannono.dialogue_editor.template.quest_required_desc").getString(), "quest_required"},
        {Component.m_237115_("lannono.dialogue_editor.template.day").getString(), Component.m_237115_("lannono.dialogue_editor.template.day_desc").getString(), "day"},
        {Component.m_237115_("lannono.dialogue_editor.template.night").getString(), Component.m_237115_("lannono.dialogue_editor.template.night_desc").getString(), "night"},
    };
    /**
     * ACTION_TYPES and ACTION_NAMES are parallel: name i labels type i, and the add-action dialog
     * uses one index for both drawing and clicking. Both arrays must therefore keep the same order
     * and length of ten.
     */
    private static final DialogueAction.ActionType[] ACTION_TYPES = {
        DialogueAction.ActionType.OPEN_TRADE, DialogueAction.ActionType.OPEN_QUEST,
        DialogueAction.ActionType.ADD_TRUST, DialogueAction.ActionType.REMOVE_TRUST,
        DialogueAction.ActionType.GIVE_EMERALDS, DialogueAction.ActionType.GIVE_XP,
        DialogueAction.ActionType.VILLAGER_INFO, DialogueAction.ActionType.START_STORY,
        DialogueAction.ActionType.ADVANCE_STORY, DialogueAction.ActionType.COMPLETE_STORY };
    private static final String[] ACTION_NAMES = {
        Component.m_237115_("lannono.action.open_trade").getString(),
        Component.m_237115_("lannono.action.open_quest").getString(),
        Component.m_237115_("lannono.action.add_trust").getString(),
        Component.m_237115_("lannono.action.remove_trust").getString(),
        Component.m_237115_("lannono.action.give_emeralds").getString(),
        Component.m_237115_("lannono.action.give_xp").getString(),
        Component.m_237115_("lannono.action.villager_info").getString(),
        Component.m_237115_("lannono.action.start_story").getString(),
        Component.m_237115_("lannono.action.advance_story").getString(),
        Component.m_237115_("lannono.action.complete_story").getString() };
    /**
     * Parallel to CONDITION_NAMES in the same way, with eight entries each. The add-condition
     * handler also picks default params and values per type.
     */
    private static final DialogueCondition.ConditionType[] CONDITION_TYPES = {
        DialogueCondition.ConditionType.TRUST_LEVEL, DialogueCondition.ConditionType.TRUST_MAX,
        DialogueCondition.ConditionType.HAS_QUEST, DialogueCondition.ConditionType.QUEST_COMPLETE,
        DialogueCondition.ConditionType.DAY_TIME, DialogueCondition.ConditionType.PROFESSION,
        DialogueCondition.ConditionType.STORY_STAGE, DialogueCondition.ConditionType.STORY_COMPLETE };
    private static final String[] CONDITION_NAMES = {
        Component.m_237115_("lannono.condition.trust_level_gte").getString(),
        Component.m_237115_("lannono.condition.trust_level_lte").getString(),
        Component.m_237115_("lannono.condition.has_quest").getString(),
        Component.m_237115_("lannono.condition.quest_completed").getString(),
        Component.m_237115_("lannono.condition.day_time").getString(),
        Component.m_237115_("lannono.condition.profession").getString(),
        Component.m_237115_("lannono.condition.story_stage").getString(),
        Component.m_237115_("lannono.condition.story_complete").getString() };

    /**
     * The villager's display name is resolved only if a client level exists and entity villagerId
     * in it is a Villager. Otherwise the name stays empty and the screen still opens.
     */
    public DialogueEditorScreen(DialogueTree tree, int villagerId, Screen parent) {
        super(Component.m_237115_("lannono.dialogue_editor.title"));
        this.tree = tree; this.villagerId = villagerId; this.parent = parent;
        if (villagerId >= 0) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91073_ != null) { Entity entity = mc.f_91073_.m_6815_(villagerId); if (entity instanceof Villager v) villagerDisplayName = VillagerNames.getName(v.m_20148_()); }
        }
    }
    /**
     * Opens without a villager, so saving only registers the tree locally.
     */
    public DialogueEditorScreen(DialogueTree tree, Screen parent) { this(tree, -1, parent); }
    /**
     * Also has no parent, so closing hands null to m_91152_.
     */
    public DialogueEditorScreen(DialogueTree tree) { this(tree, -1, null); }

    /**
     * Draws a fixed left panel 170 wide at x 4, a right panel filling the rest, the title, and any
     * open dialog last so it sits on top. The layout is recomputed every frame from the current
     * size, and the click handler repeats the same numbers.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // super draws first so the panels paint over it, and the blink counter advances once per
        // frame.
        super.m_88315_(g, mx, my, pt); cursorBlink++;
        int sw = f_96543_, sh = f_96544_;
        // Panels are inset 4 pixels on every side, so for a screen 480 high leftH is 472.
        int leftW = 170, leftX = 4, leftY = 4, leftH = sh - 8;
        drawPanel(g, leftX, leftY, leftW, leftH);
        g.m_280056_(f_96547_, "§6\u2709 §e" + tree.getId(), leftX+6, leftY+6, 0xFFFFFF, true);
        String profInfo = "§7[" + tree.getProfession() + "] " + tree.getNodes().size() + " " + Component.m_237115_("lannono.dialogue_editor.nodes_suffix").getString();
        if (!villagerDisplayName.isEmpty()) profInfo = "§f" + villagerDisplayName + " §7| " + profInfo;
        g.m_280488_(f_96547_, profInfo, leftX+6, leftY+18, 0x888888);
        int addBtnY = leftY+30; drawButton(g, leftX+4, addBtnY, leftW-8, 16, Component.m_237115_("lannono.dialogue_editor.add_node").getString(), mx, my, 0xFF155520, 0xFF22AA22);
        // A fresh list every frame, and its order is what selectedNodeIndex refers to.
        List<DialogueNode> nodes = new ArrayList<>(tree.getNodes().values());
        int nodeY = leftY+50, nodeH = 20, nodeGap = 1;
        // Clips row drawing between leftY+48 and leftY+leftH-20 so scrolled rows cannot cover the
        // header or Save. The clip closes after the loop.
        g.m_280588_(leftX, leftY+48, leftX+leftW, leftY+leftH-20);
        for (int i = 0; i < nodes.size(); i++) {
            // Rows start at y 54 with a 21-pixel pitch. For example, row 3 with leftScroll 30 sits
            // at 54+63-30 = 87.
            DialogueNode node = nodes.get(i); int ny = nodeY + i*(nodeH+nodeGap) - leftScroll;
            // Rows entirely outside the clip are skipped, while partly visible rows are drawn and
            // cut by it.
            if (ny+nodeH<leftY+48||ny>leftY+leftH-20) continue;
            boolean sel = i==selectedNodeIndex, hov = mx>=leftX+4&&mx<=leftX+leftW-4&&my>=ny&&my<=ny+nodeH;
            g.m_280509_(leftX+4, ny, leftX+leftW-4, ny+nodeH, sel?0xFF224444:(hov?0xFF1A2A3A:0xFF151520));
            if (sel) g.m_280509_(leftX+leftW-6, ny, leftX+leftW-4, ny+nodeH, 0xFF55FF55);
            // An end node shows ✖ even when it is also the start node. Otherwise the start node
            // gets ▶ and the rest get ○.
            String icon=node.isEnd()?"✖":(tree.getStartNodeId().equals(node.getId())?"▶":"○");
            String iconColor=sel?"§a":(tree.getStartNodeId().equals(node.getId())?"§e":"§7");
            g.m_280488_(f_96547_, iconColor+icon, leftX+8, ny+5, 0xFFFFFF);
            // Ids wider than leftW-50 = 120 pixels are shortened to 116, keeping them clear of the
            // choice count drawn at leftX+leftW-28.
            String id=node.getId(); if(f_96547_.m_92895_(id)>leftW-50)id=f_96547_.m_92837_(id,leftW-54,true);
            g.m_280488_(f_96547_, sel?"§f"+id:"§7"+id, leftX+22, ny+5, 0xFFFFFF);
            String chCount="("+node.getChoices().size()+")"; g.m_280488_(f_96547_, chCount, leftX+leftW-28, ny+5, 0x666666);
        }
        g.m_280618_();
        int saveBtnY = leftY+leftH-22; drawButton(g, leftX+4, saveBtnY, leftW-8, 16, Component.m_237115_("lannono.dialogue_editor.save").getString(), mx, my, 0xFF155520, 0xFF22AA22);
        // The right panel begins 4 pixels after the left one and ends 4 pixels from the screen
        // edge.
        int rightX=leftX+leftW+4, rightW=sw-rightX-4, rightY=leftY, rightH=leftH;
        drawPanel(g,rightX,rightY,rightW,rightH);
        // An index at or beyond the current node count shows the hint text instead of failing.
        if(selectedNodeIndex>=0&&selectedNodeIndex<nodes.size()){DialogueNode node=nodes.get(selectedNodeIndex);renderNodeDetails(g,rightX,rightY,rightW,rightH,node,mx,my);}
        else{g.m_280488_(f_96547_,Component.m_237115_("lannono.dialogue_editor.select_node").getString(),rightX+10,rightY+10,0x888888);g.m_280488_(f_96547_,Component.m_237115_("lannono.dialogue_editor.select_node_hint").getString(),rightX+10,rightY+22,0x666666);}
        String titleText=Component.m_237115_("lannono.dialogue_editor.header").getString()+tree.getId();if(!villagerDisplayName.isEmpty())titleText+=" §7("+villagerDisplayName+")";
        g.m_280137_(f_96547_,titleText,sw/2,2,0xFFFFFF);
        // The click handlers open at most one dialog at a time, since each opener is reached only
        // when no dialog is showing. Drawing them after both panels makes them cover the panels.
        if(showNewNodeDialog)renderNewNodeDialog(g,mx,my);if(showAddActionDialog)renderAddActionDialog(g,mx,my);
        if(showAddConditionDialog)renderAddConditionDialog(g,mx,my);if(showAddChoiceDialog)renderAddChoiceDialog(g,mx,my);
    }

    /**
     * Lays out the node's details top to bottom with a running y, ry, offset by rightScroll. The
     * order is header, three node fields, start toggle, divider, choice rows and Add choice, then
     * for a selected choice its two fields, actions and conditions. m_6375_ walks the identical
     * sequence of increments, so any height changed here must change there too. Only Delete node
     * sits outside the scroll, at the panel bottom.
     */
    private void renderNodeDetails(GuiGraphics g,int x,int y,int w,int h,DialogueNode node,int mx,int my){
        // The clip starts 18 pixels below the panel top, and ry begins at y+20 minus the scroll.
        // With y 4 and rightScroll 40 that is -16, so upper rows are clipped rather than skipped.
        g.m_280588_(x,y+18,x+w,y+h-2);int ry=y+20-rightScroll;
        g.m_280056_(f_96547_,"§6▶ §e"+node.getId(),x+8,ry,0xFFFFFF,true);ry+=14;
        // Each field is 16 high. Speaker and text advance ry by 18 and end text by 22, leaving
        // extra room before the start toggle.
        drawEditableField(g,x+4,ry,w-8,mx,my,0,Component.m_237115_("lannono.dialogue_editor.speaker").getString(),node.getSpeaker(),100);ry+=18;
        drawEditableField(g,x+4,ry,w-8,mx,my,1,Component.m_237115_("lannono.dialogue_editor.text").getString(),node.getText(),200);ry+=18;
        drawEditableField(g,x+4,ry,w-8,mx,my,2,Component.m_237115_("lannono.dialogue_editor.end_text").getString(),node.getEndText(),200);ry+=22;
        // The start toggle is a fixed box from x+8 to x+120. Clicking it makes this node the
        // tree's start node.
        boolean isStart=tree.getStartNodeId().equals(node.getId());boolean startHov=mx>=x+8&&mx<=x+120&&my>=ry&&my<=ry+12;
        g.m_280509_(x+8,ry,x+120,ry+12,startHov?0xFF3A3A3A:0xFF1A1A2A);
        g.m_280488_(f_96547_,(isStart?"§a✔":"§7✖")+" "+Component.m_237115_("lannono.dialogue_editor.start_node").getString(),x+12,ry+2,0xFFFFFF);ry+=16;
        g.m_280509_(x+8,ry,x+w-8,ry+1,0xFF3A3A55);ry+=6;
        g.m_280056_(f_96547_,Component.m_237115_("lannono.dialogue_editor.choices_header").getString()+node.getChoices().size()+Component.m_237115_("lannono.dialogue_editor.choices_suffix").getString(),x+8,ry,0xFFFFFF,true);ry+=14;
        List<DialogueChoice> choices=node.getChoices();
        // Each choice row is 36 high plus a 2-pixel gap. It shows the cut-down choice text, the
        // next node id or a placeholder when that is null, and the action count. The click handler
        // tests the red X before the row, so clicking it deletes the choice instead of selecting
        // it.
        for(int i=0;i<choices.size();i++){DialogueChoice choice=choices.get(i);int chY=ry;int chH=36;boolean sel=i==selectedChoiceIndex;boolean hov=mx>=x+8&&mx<=x+w-8&&my>=chY&&my<=chY+chH;g.m_280509_(x+8,chY,x+w-8,chY+chH,sel?0xFF223344:(hov?0xFF1A2A3A:0xFF151520));if(sel)g.m_280509_(x+w-10,chY,x+w-8,chY+chH,0xFF55FF55);String txt=choice.getText()!=null?choice.getText():"";if(f_96547_.m_92895_(txt)>w-60)txt=f_96547_.m_92837_(txt,w-64,true);g.m_280488_(f_96547_,"§f"+txt,x+12,chY+2,0xCCCCCC);String next=choice.getNextNodeId()!=null?choice.getNextNodeId():Component.m_237115_("lannono.dialogue_editor.no_choice").getString();g.m_280488_(f_96547_,"→ "+next,x+12,chY+12,0x888888);String actLabel=choice.getActions().size()+" "+Component.m_237115_("lannono.dialogue_editor.actions_count").getString();g.m_280488_(f_96547_,"§7"+actLabel,x+12,chY+22,0x666666);boolean delHov=mx>=x+w-22&&mx<=x+w-8&&my>=chY+2&&my<=chY+14;g.m_280509_(x+w-22,chY+2,x+w-8,chY+14,delHov?0xFFAA3333:0xFF552222);g.m_280137_(f_96547_,"§cX",x+w-15,chY+3,0xFFFFFF);ry+=chH+2;}
        ry+=4;boolean addChHov=mx>=x+8&&mx<=x+w-8&&my>=ry&&my<=ry+14;g.m_280509_(x+8,ry,x+w-8,ry+14,addChHov?0xFF224444:0xFF152230);g.m_280137_(f_96547_,Component.m_237115_("lannono.dialogue_editor.add_choice").getString(),x+w/2,ry+3,0xFFFFFF);ry+=18;
        // Action rows use a 13-pixel pitch and condition rows 14, matching the click handler.
        // Values and params appear only when non-zero or non-empty. A condition row is tinted
        // while fields 5 or 6 edit it. The clip is closed before Delete node, so that button
        // always shows at y+h-18.
        if(selectedChoiceIndex>=0&&selectedChoiceIndex<choices.size()){DialogueChoice ch=choices.get(selectedChoiceIndex);g.m_280509_(x+8,ry,x+w-8,ry+1,0xFF3A3A55);ry+=4;drawEditableField(g,x+4,ry,w-8,mx,my,3,Component.m_237115_("lannono.dialogue_editor.choice_text").getString(),ch.getText(),200);ry+=18;drawEditableField(g,x+4,ry,w-8,mx,my,4,Component.m_237115_("lannono.dialogue_editor.choice_next").getString(),ch.getNextNodeId(),100);ry+=18;g.m_280488_(f_96547_,Component.m_237115_("lannono.dialogue_editor.actions_section").getString(),x+8,ry,0xFFFFFF);ry+=12;for(int ai=0;ai<ch.getActions().size();ai++){DialogueAction act=ch.getActions().get(ai);int ay=ry;g.m_280509_(x+8,ay,x+w-8,ay+12,0xFF151520);g.m_280488_(f_96547_,"§b"+act.getType().name()+(act.getValue()!=0?" ("+act.getValue()+")":""),x+12,ay+2,0xCCCCCC);boolean actDelHov=mx>=x+w-22&&mx<=x+w-8&&my>=ay&&my<=ay+12;g.m_280509_(x+w-22,ay,x+w-8,ay+12,actDelHov?0xFFAA3333:0xFF552222);g.m_280137_(f_96547_,"§cX",x+w-15,ay+2,0xFFFFFF);ry+=13;}boolean addActHov=mx>=x+8&&mx<=x+w-8&&my>=ry&&my<=ry+12;g.m_280509_(x+8,ry,x+w-8,ry+12,addActHov?0xFF2A3A25:0xFF151520);g.m_280488_(f_96547_,Component.m_237115_("lannono.dialogue_editor.add_action").getString(),x+12,ry+2,0xCCCCCC);ry+=16;g.m_280488_(f_96547_,Component.m_237115_("lannono.dialogue_editor.conditions_section").getString()+" "+Component.m_237115_("lannono.dialogue_editor.conditions_hint").getString(),x+8,ry,0xFFFFFF);ry+=12;for(int ci=0;ci<ch.getConditions().size();ci++){DialogueCondition cond=ch.getConditions().get(ci);int cy=ry;boolean isEditingThis=editingConditionIndex==ci&&(editField==5||editField==6);g.m_280509_(x+8,cy,x+w-8,cy+14,isEditingThis?0xFF2A2A45:0xFF151520);String paramStr=(cond.getParam()!=null&&!cond.getParam().isEmpty())?", "+cond.getParam():"";String valStr=(cond.getValue()!=0?" ("+cond.getValue()+")":"");g.m_280488_(f_96547_,"§d"+cond.getType().name()+paramStr+valStr,x+12,cy+1,0xCCCCCC);boolean condDelHov=mx>=x+w-22&&mx<=x+w-8&&my>=cy&&my<=cy+14;g.m_280509_(x+w-22,cy,x+w-8,cy+14,condDelHov?0xFFAA3333:0xFF552222);g.m_280137_(f_96547_,"§cX",x+w-15,cy+3,0xFFFFFF);ry+=14;}boolean addCondHov=mx>=x+8&&mx<=x+w-8&&my>=ry&&my<=ry+12;g.m_280509_(x+8,ry,x+w-8,ry+12,addCondHov?0xFF2A2A35:0xFF151520);g.m_280488_(f_96547_,Component.m_237115_("lannono.dialogue_editor.add_condition").getString(),x+12,ry+2,0xCCCCCC);ry+=16;}g.m_280618_();int delBtnY=y+h-18;boolean delHov=mx>=x+8&&mx<=x+w-8&&my>=delBtnY&&my<=delBtnY+14;g.m_280509_(x+8,delBtnY,x+w-8,delBtnY+14,delHov?0xFFAA3333:0xFF553333);g.m_280137_(f_96547_,Component.m_237115_("lannono.dialogue_editor.delete_node").getString(),x+w/2,delBtnY+3,0xFFFFFF);}

    /**
     * A 260 by 80 box centred on screen inside a 2-pixel black frame. The id field shows newNodeId
     * with a blinking underscore, and each of the two buttons is (260-20)/2 = 120 wide.
     */
    private void renderNewNodeDialog(GuiGraphics g,int mx,int my){int dw=260,dh=80,dx=(f_96543_-dw)/2,dy=(f_96544_-dh)/2;g.m_280509_(dx-2,dy-2,dx+dw+2,dy+dh+2,0xFF000000);g.m_280509_(dx,dy,dx+dw,dy+dh,0xFF111122);g.m_280488_(f_96547_,Component.m_237115_("lannono.dialogue_editor.new_node.title").getString(),dx+8,dy+6,0xFFFFFF);g.m_280488_(f_96547_,Component.m_237115_("lannono.dialogue_editor.new_node.id").getString(),dx+8,dy+24,0xAAAAAA);boolean focused=editField==10;g.m_280509_(dx+30,dy+20,dx+dw-8,dy+34,focused?0xFF222244:0xFF1A1A2A);String display=newNodeId+(cursorBlink%20<10?"_":"");g.m_280488_(f_96547_,display,dx+34,dy+24,0xFFFFFF);int btnW=(dw-20)/2;boolean createHov=mx>=dx+8&&mx<=dx+8+btnW&&my>=dy+48&&my<=dy+62;g.m_280509_(dx+8,dy+48,dx+8+btnW,dy+62,createHov?0xFF22AA22:0xFF155520);g.m_280137_(f_96547_,Component.m_237115_("lannono.dialogue_editor.new_node.create").getString(),dx+8+btnW/2,dy+51,0xFFFFFF);boolean cancelHov=mx>=dx+btnW+12&&mx<=dx+dw-8&&my>=dy+48&&my<=dy+62;g.m_280509_(dx+btnW+12,dy+48,dx+dw-8,dy+62,cancelHov?0xFFAA3333:0xFF553333);g.m_280137_(f_96547_,Component.m_237115_("lannono.common.cancel").getString(),dx+btnW+12+(btnW-8)/2,dy+51,0xFFFFFF);}

    /**
     * Action types fill 14-pixel rows starting 20 below the top, with Cancel in the last 20
     * pixels. With ten types the box is 20+140+20 = 180 high.
     */
    private void renderAddActionDialog(GuiGraphics g,int mx,int my){int dw=220,dh=20+ACTION_TYPES.length*14+20,dx=(f_96543_-dw)/2,dy=(f_96544_-dh)/2;g.m_280509_(dx-2,dy-2,dx+dw+2,dy+dh+2,0xFF000000);g.m_280509_(dx,dy,dx+dw,dy+dh,0xFF111122);g.m_280488_(f_96547_,Component.m_237115_("lannono.dialogue_editor.add_action.title").getString(),dx+8,dy+6,0xFFFFFF);for(int i=0;i<ACTION_TYPES.length;i++){int iy=dy+20+i*14;boolean hov=mx>=dx+4&&mx<=dx+dw-4&&my>=iy&&my<=iy+12;g.m_280509_(dx+4,iy,dx+dw-4,iy+12,hov?0xFF2A3A25:0xFF151520);g.m_280488_(f_96547_,"§a"+ACTION_NAMES[i],dx+10,iy+2,0xCCCCCC);}boolean cancelHov=mx>=dx+4&&mx<=dx+dw-4&&my>=dy+dh-16&&my<=dy+dh-4;g.m_280509_(dx+4,dy+dh-16,dx+dw-4,dy+dh-4,cancelHov?0xFFAA3333:0xFF553333);g.m_280137_(f_96547_,Component.m_237115_("lannono.common.cancel").getString(),dx+dw/2,dy+dh-14,0xFFFFFF);}

    /**
     * Same layout as the action dialog. Eight condition types give a height of 20+112+20 = 152.
     */
    private void renderAddConditionDialog(GuiGraphics g,int mx,int my){int dw=220,dh=20+CONDITION_TYPES.length*14+20,dx=(f_96543_-dw)/2,dy=(f_96544_-dh)/2;g.m_280509_(dx-2,dy-2,dx+dw+2,dy+dh+2,0xFF000000);g.m_280509_(dx,dy,dx+dw,dy+dh,0xFF111122);g.m_280488_(f_96547_,Component.m_237115_("lannono.dialogue_editor.add_condition.title").getString(),dx+8,dy+6,0xFFFFFF);for(int i=0;i<CONDITION_TYPES.length;i++){int iy=dy+20+i*14;boolean hov=mx>=dx+4&&mx<=dx+dw-4&&my>=iy&&my<=iy+12;g.m_280509_(dx+4,iy,dx+dw-4,iy+12,hov?0xFF2A2A35:0xFF151520);g.m_280488_(f_96547_,"§d"+CONDITION_NAMES[i],dx+10,iy+2,0xCCCCCC);}boolean cancelHov=mx>=dx+4&&mx<=dx+dw-4&&my>=dy+dh-16&&my<=dy+dh-4;g.m_280509_(dx+4,dy+dh-16,dx+dw-4,dy+dh-4,cancelHov?0xFFAA3333:0xFF553333);g.m_280137_(f_96547_,Component.m_237115_("lannono.common.cancel").getString(),dx+dw/2,dy+dh-14,0xFFFFFF);}

    /**
     * Set by the Add choice row and cleared by a template pick, Cancel or Escape.
     */
    private boolean showAddChoiceDialog = false;
    /**
     * Nine template rows make this box 166 high and 240 wide, each row showing a label and its
     * text.
     */
    private void renderAddChoiceDialog(GuiGraphics g,int mx,int my){int dw=240,dh=20+CHOICE_TEMPLATES.length*14+20,dx=(f_96543_-dw)/2,dy=(f_96544_-dh)/2;g.m_280509_(dx-2,dy-2,dx+dw+2,dy+dh+2,0xFF000000);g.m_280509_(dx,dy,dx+dw,dy+dh,0xFF111122);g.m_280488_(f_96547_,Component.m_237115_("lannono.dialogue_editor.choice_template.title").getString(),dx+8,dy+6,0xFFFFFF);for(int i=0;i<CHOICE_TEMPLATES.length;i++){int iy=dy+20+i*14;boolean hov=mx>=dx+4&&mx<=dx+dw-4&&my>=iy&&my<=iy+12;g.m_280509_(dx+4,iy,dx+dw-4,iy+12,hov?0xFF2A3A25:0xFF151520);g.m_280488_(f_96547_,"§a"+CHOICE_TEMPLATES[i][0]+" §7- "+CHOICE_TEMPLATES[i][1],dx+10,iy+2,0xCCCCCC);}boolean cancelHov=mx>=dx+4&&mx<=dx+dw-4&&my>=dy+dh-16&&my<=dy+dh-4;g.m_280509_(dx+4,dy+dh-16,dx+dw-4,dy+dh-4,cancelHov?0xFFAA3333:0xFF553333);g.m_280137_(f_96547_,Component.m_237115_("lannono.common.cancel").getString(),dx+dw/2,dy+dh-14,0xFFFFFF);}

    /**
     * Fills with a translucent dark colour, then draws a 1-pixel border along each of the four
     * edges.
     */
    private void drawPanel(GuiGraphics g,int x,int y,int w,int h){g.m_280509_(x,y,x+w,y+h,0xCC0A0A0A);g.m_280509_(x,y,x+w,y+1,0xFF555555);g.m_280509_(x,y+h-1,x+w,y+h,0xFF555555);g.m_280509_(x,y,x+1,y+h,0xFF555555);g.m_280509_(x+w-1,y,x+w,y+h,0xFF555555);}
    /**
     * Hover uses inclusive edges like the click tests. (h-8)/2 centres 8-pixel text vertically,
     * giving an offset of 4 for h 16.
     */
    private void drawButton(GuiGraphics g,int x,int y,int w,int h,String label,int mx,int my,int bgNormal,int bgHover){boolean hov=mx>=x&&mx<=x+w&&my>=y&&my<=y+h;g.m_280509_(x,y,x+w,y+h,hov?bgHover:bgNormal);g.m_280137_(f_96547_,label,x+w/2,y+(h-8)/2,0xFFFFFF);}
    /**
     * When focused, it shows editBuffer with a blinking bar and a green left edge. Otherwise a
     * null value shows as empty, and a value over 40 characters is cut to its first 38 plus "...",
     * so 45 characters become 41. The value starts after the label's width plus one space.
     */
    private void drawEditableField(GuiGraphics g,int x,int y,int w,int mx,int my,int fieldId,String label,String value,int maxPreview){boolean focused=editField==fieldId;g.m_280509_(x,y,x+w,y+16,focused?0xFF222244:0xFF1A1A2A);if(focused)g.m_280509_(x,y,x+1,y+16,0xFF55FF55);g.m_280488_(f_96547_,"§e"+label,x+4,y+4,0xFFFFFF);String val=value!=null?value:"";if(!focused&&val.length()>40)val=val.substring(0,38)+"...";String displayVal=focused?(editBuffer+(cursorBlink%20<10?"|":"")):val;g.m_280488_(f_96547_,"§7"+displayVal,x+4+f_96547_.m_92895_(label+" "),y+4,focused?0xFFFFFF:0xCCCCCC);}

    /**
     * Only left (0) and right (1) clicks are handled here. An open dialog takes every click and
     * returns true, even outside its box, so nothing behind it reacts. Otherwise the add-node and
     * Save buttons, the node rows and then the right panel are tested in that order, and each hit
     * returns at once.
     */
    @Override
    public boolean m_6375_(double mx,double my,int button){if(button!=0&&button!=1)return super.m_6375_(mx,my,button);int sw=f_96543_,sh=f_96544_;int leftW=170,leftX=4,leftY=4,leftH=sh-8,rightX=leftX+leftW+4,rightW=sw-rightX-4;List<DialogueNode> nodes=new ArrayList<>(tree.getNodes().values());
        // Clicking the id field focuses it. Create adds a node only for a non-empty id not yet in
        // the tree and otherwise just closes the dialog. A new node gets an empty speaker and the
        // default text.
        if(showNewNodeDialog){int dw=260,dh=80,dx=(f_96543_-dw)/2,dy=(f_96544_-dh)/2;if(my>=dy+20&&my<=dy+34&&mx>=dx+30&&mx<=dx+dw-8){editField=10;editBuffer="";cursorBlink=0;return true;}int btnW=(dw-20)/2;if(my>=dy+48&&my<=dy+62){if(mx>=dx+8&&mx<=dx+8+btnW){if(!newNodeId.isEmpty()&&tree.getNode(newNodeId)==null)tree.addNode(new DialogueNode(newNodeId,"",Component.m_237115_("lannono.default.text").getString()));showNewNodeDialog=false;cancelEdit();return true;}if(mx>=dx+btnW+12&&mx<=dx+dw-8){showNewNodeDialog=false;cancelEdit();return true;}}return true;}
        // A type row adds an action of that type, with an empty string and 0, to choice
        // addActionChoiceIndex of the selected node. Clicking any type closes the dialog even when
        // nothing was added.
        if(showAddActionDialog){int dw=220,dh=20+ACTION_TYPES.length*14+20,dx=(f_96543_-dw)/2,dy=(f_96544_-dh)/2;for(int i=0;i<ACTION_TYPES.length;i++){int iy=dy+20+i*14;if(mx>=dx+4&&mx<=dx+dw-4&&my>=iy&&my<=iy+12){if(addActionChoiceIndex>=0){List<DialogueNode> ns=new ArrayList<>(tree.getNodes().values());if(selectedNodeIndex>=0&&selectedNodeIndex<ns.size()){DialogueChoice ch=ns.get(selectedNodeIndex).getChoices().get(addActionChoiceIndex);ch.getActions().add(new DialogueAction(ACTION_TYPES[i],"",0));}}showAddActionDialog=false;return true;}}boolean cancelHov=mx>=dx+4&&mx<=dx+dw-4&&my>=dy+dh-16&&my<=dy+dh-4;if(cancelHov){showAddActionDialog=false;return true;}return true;}
        // Defaults per type: PROFESSION gets the param farmer, TRUST_LEVEL and TRUST_MAX get the
        // value 5, and the rest get an empty param and 0. The new condition's param then opens for
        // editing as field 5. Clicks are consumed while the dialog is open, so selectedChoiceIndex
        // still equals addConditionChoiceIndex and applyEdit writes to the same choice.
        if(showAddConditionDialog){int dw=220,dh=20+CONDITION_TYPES.length*14+20,dx=(f_96543_-dw)/2,dy=(f_96544_-dh)/2;for(int i=0;i<CONDITION_TYPES.length;i++){int iy=dy+20+i*14;if(mx>=dx+4&&mx<=dx+dw-4&&my>=iy&&my<=iy+12){if(addConditionChoiceIndex>=0){List<DialogueNode> ns=new ArrayList<>(tree.getNodes().values());if(selectedNodeIndex>=0&&selectedNodeIndex<ns.size()){DialogueChoice ch=ns.get(selectedNodeIndex).getChoices().get(addConditionChoiceIndex);String defParam="";int defVal=0;switch(CONDITION_TYPES[i]){case PROFESSION:defParam="farmer";break;case STORY_STAGE:defParam="";break;case HAS_QUEST:case QUEST_COMPLETE:case STORY_COMPLETE:defParam="";break;case TRUST_LEVEL:case TRUST_MAX:defVal=5;break;case DAY_TIME:defVal=0;break;}ch.getConditions().add(new DialogueCondition(CONDITION_TYPES[i],defParam,defVal));editingConditionIndex=ch.getConditions().size()-1;editField=5;editBuffer=defParam;cursorBlink=0;}}showAddConditionDialog=false;return true;}}boolean cancelHov=mx>=dx+4&&mx<=dx+dw-4&&my>=dy+dh-16&&my<=dy+dh-4;if(cancelHov){showAddConditionDialog=false;return true;}return true;}
        // The template's text column becomes the choice text, and its type decides the extra.
        // trade, quest and villager_info add the matching action, and end points the choice at
        // node id farewell. quest_required adds HAS_QUEST, while day and night add DAY_TIME with 0
        // and 1. Types with no case add nothing, and the new choice becomes selected.
        if(showAddChoiceDialog){int dw=240,dh=20+CHOICE_TEMPLATES.length*14+20,dx=(f_96543_-dw)/2,dy=(f_96544_-dh)/2;for(int i=0;i<CHOICE_TEMPLATES.length;i++){int iy=dy+20+i*14;if(mx>=dx+4&&mx<=dx+dw-4&&my>=iy&&my<=iy+12){List<DialogueNode> ns=new ArrayList<>(tree.getNodes().values());if(selectedNodeIndex>=0&&selectedNodeIndex<ns.size()){DialogueNode node=ns.get(selectedNodeIndex);String text=CHOICE_TEMPLATES[i][1];String type=CHOICE_TEMPLATES[i][2];DialogueChoice ch=new DialogueChoice(text,"");switch(type){case"trade":ch.getActions().add(new DialogueAction(DialogueAction.ActionType.OPEN_TRADE,"",0));break;case"quest":ch.getActions().add(new DialogueAction(DialogueAction.ActionType.OPEN_QUEST,"",0));break;case"villager_info":ch.getActions().add(new DialogueAction(DialogueAction.ActionType.VILLAGER_INFO,"",0));break;case"end":ch.setNextNodeId("farewell");break;case"quest_required":ch.getConditions().add(new DialogueCondition(DialogueCondition.ConditionType.HAS_QUEST,"",0));break;case"day":ch.getConditions().add(new DialogueCondition(DialogueCondition.ConditionType.DAY_TIME,"",0));break;case"night":ch.getConditions().add(new DialogueCondition(DialogueCondition.ConditionType.DAY_TIME,"",1));break;}node.getChoices().add(ch);selectedChoiceIndex=node.getChoices().size()-1;}showAddChoiceDialog=false;return true;}}boolean cancelHov=mx>=dx+4&&mx<=dx+dw-4&&my>=dy+dh-16&&my<=dy+dh-4;if(cancelHov){showAddChoiceDialog=false;return true;}return true;}
        // Opens the new-node dialog with an empty id and field 10 already focused, so typing
        // starts at once.
        int addBtnY=leftY+30;if(mx>=leftX+4&&mx<=leftX+leftW-4&&my>=addBtnY&&my<=addBtnY+16){showNewNodeDialog=true;editField=10;newNodeId="";cursorBlink=0;return true;}
        // Selecting a node clears the choice selection, any edit in progress and the right panel's
        // scroll. Rows use the same 21-pixel pitch as rendering; for example, row 2 with no scroll
        // starts at y 96. The Save button is drawn over the list's bottom, so it is tested first.
        int saveBtnY=leftY+leftH-22;if(mx>=leftX+4&&mx<=leftX+leftW-4&&my>=saveBtnY&&my<=saveBtnY+16){saveDialogue();return true;}int nodeY=leftY+50,nodeH=20,nodeGap=1;for(int i=0;i<nodes.size();i++){int ny=nodeY+i*(nodeH+nodeGap)-leftScroll;if(mx>=leftX+4&&mx<=leftX+leftW-4&&my>=ny&&my<=ny+nodeH){selectedNodeIndex=i;selectedChoiceIndex=-1;cancelEdit();rightScroll=0;return true;}}
        // Right-panel hits start from leftY+20-rightScroll and add the same increments as
        // renderNodeDetails. That includes the header (14), divider (6) and choices-header (14)
        // steps, which carry no hit test. Field rows test only y, since x is already limited to
        // the panel. Deleting a choice clears the selection only when it falls out of range. With
        // three choices, selection 1 and the first choice deleted, it stays 1 and now names the
        // former third choice.
        if(selectedNodeIndex>=0&&selectedNodeIndex<nodes.size()&&mx>=rightX&&mx<=rightX+rightW){DialogueNode node=nodes.get(selectedNodeIndex);int ry=leftY+20-rightScroll;ry+=14;if(my>=ry&&my<=ry+16){editField=0;editBuffer=node.getSpeaker()!=null?node.getSpeaker():"";cursorBlink=0;return true;}ry+=18;if(my>=ry&&my<=ry+16){editField=1;editBuffer=node.getText()!=null?node.getText():"";cursorBlink=0;return true;}ry+=18;if(my>=ry&&my<=ry+16){editField=2;editBuffer=node.getEndText()!=null?node.getEndText():"";cursorBlink=0;return true;}ry+=22;if(my>=ry&&my<=ry+12&&mx>=rightX+8&&mx<=rightX+120){tree.setStartNodeId(node.getId());return true;}ry+=16;ry+=6;ry+=14;List<DialogueChoice> choices=node.getChoices();for(int i=0;i<choices.size();i++){int chY=ry;int chH=36;if(mx>=rightX+rightW-22&&mx<=rightX+rightW-8&&my>=chY+2&&my<=chY+14){node.getChoices().remove(i);if(selectedChoiceIndex>=node.getChoices().size())selectedChoiceIndex=-1;cancelEdit();return true;}if(mx>=rightX+8&&mx<=rightX+rightW-8&&my>=chY&&my<=chY+chH){selectedChoiceIndex=i;cancelEdit();return true;}ry+=chH+2;}ry+=4;if(mx>=rightX+8&&mx<=rightX+rightW-8&&my>=ry&&my<=ry+14){showAddChoiceDialog=true;return true;}ry+=18;
        // Handles the selected choice's two fields, action X buttons, Add action, condition rows
        // and Add condition. A left click on a condition row edits its param and a right click
        // edits its value, with its X tested first. Delete node is tested last; it removes the
        // node from the tree by id and clears both selections.
        if(selectedChoiceIndex>=0&&selectedChoiceIndex<choices.size()){DialogueChoice ch=choices.get(selectedChoiceIndex);ry+=4;if(my>=ry&&my<=ry+16){editField=3;editBuffer=ch.getText()!=null?ch.getText():"";cursorBlink=0;return true;}ry+=18;if(my>=ry&&my<=ry+16){editField=4;editBuffer=ch.getNextNodeId()!=null?ch.getNextNodeId():"";cursorBlink=0;return true;}ry+=18;ry+=12;for(int ai=0;ai<ch.getActions().size();ai++){int ay=ry;if(mx>=rightX+rightW-22&&mx<=rightX+rightW-8&&my>=ay&&my<=ay+12){ch.getActions().remove(ai);return true;}ry+=13;}if(mx>=rightX+8&&mx<=rightX+rightW-8&&my>=ry&&my<=ry+12){showAddActionDialog=true;addActionChoiceIndex=selectedChoiceIndex;cancelEdit();return true;}ry+=16;ry+=12;for(int ci=0;ci<ch.getConditions().size();ci++){int cy=ry;if(mx>=rightX+rightW-22&&mx<=rightX+rightW-8&&my>=cy&&my<=cy+14){ch.getConditions().remove(ci);cancelEdit();return true;}if(mx>=rightX+8&&mx<=rightX+rightW-8&&my>=cy&&my<=cy+14){editingConditionIndex=ci;DialogueCondition cond=ch.getConditions().get(ci);if(button==1){editField=6;editBuffer=String.valueOf(cond.getValue());cursorBlink=0;}else{editField=5;editBuffer=cond.getParam()!=null?cond.getParam():"";cursorBlink=0;}return true;}ry+=14;}if(mx>=rightX+8&&mx<=rightX+rightW-8&&my>=ry&&my<=ry+12){showAddConditionDialog=true;addConditionChoiceIndex=selectedChoiceIndex;cancelEdit();return true;}}int delBtnY=leftY+leftH-18;if(mx>=rightX+8&&mx<=rightX+rightW-8&&my>=delBtnY&&my<=delBtnY+14){tree.removeNode(node.getId());selectedNodeIndex=-1;selectedChoiceIndex=-1;cancelEdit();return true;}}
        // Clicks that hit nothing fall through to the default Screen handling.
        return super.m_6375_(mx,my,button);}

    /**
     * The wheel over the left 174 pixels scrolls the node list and scrolls the details anywhere
     * else. Each unit of delta moves 16 pixels: delta -1 takes leftScroll from 32 to 48, and
     * positive deltas stop at 0. It returns true for every call.
     */
    public boolean m_6050_(double mx,double my,double delta){int leftW=170;if(mx<4+leftW){leftScroll-=(int)(delta*16);leftScroll=Math.max(0,leftScroll);}else{rightScroll-=(int)(delta*16);rightScroll=Math.max(0,rightScroll);}return true;}
    /**
     * Key codes are GLFW: 256 Escape, 259 Backspace, 257 Enter, 335 keypad Enter. While any dialog
     * is open, Escape closes all dialogs at once and every other key is consumed, except in the
     * new-node dialog's id field (10): there Backspace edits the id and Enter repeats the create
     * logic of the dialog's create button.
     */
    @Override public boolean m_7933_(int keyCode,int scanCode,int modifiers){if(showNewNodeDialog||showAddActionDialog||showAddConditionDialog||showAddChoiceDialog){if(keyCode==256){showNewNodeDialog=false;showAddActionDialog=false;showAddConditionDialog=false;showAddChoiceDialog=false;cancelEdit();return true;}if(editField!=10)return true;}if(editField>=0){if(keyCode==256){cancelEdit();return true;}if(keyCode==259){if(editField==10){if(!newNodeId.isEmpty())newNodeId=newNodeId.substring(0,newNodeId.length()-1);}else if(!editBuffer.isEmpty())editBuffer=editBuffer.substring(0,editBuffer.length()-1);cursorBlink=0;return true;}if(keyCode==257||keyCode==335){if(editField==10){if(!newNodeId.isEmpty()&&tree.getNode(newNodeId)==null)tree.addNode(new DialogueNode(newNodeId,"",Component.m_237115_("lannono.default.text").getString()));showNewNodeDialog=false;}else applyEdit();editField=-1;editBuffer="";return true;}return true;}if(keyCode==256){Minecraft.m_91087_().m_91152_(parent);return true;}return super.m_7933_(keyCode,scanCode,modifiers);}
    /**
     * Appends characters from code 32 upward, which skips control characters. The new-node id
     * holds at most 30 characters and editBuffer at most 500. Characters that no field accepts go
     * to the default handling.
     */
    @Override public boolean m_5534_(char cp,int mods){if(showNewNodeDialog&&editField==10){if(cp>=32&&newNodeId.length()<30){newNodeId+=cp;cursorBlink=0;return true;}}if(editField>=0&&editField!=10){if(cp>=32&&editBuffer.length()<500){editBuffer+=cp;cursorBlink=0;return true;}}return super.m_5534_(cp,mods);}

    /**
     * Stores editBuffer into the field named by editField, then ends the edit. Fields 5 and 6
     * write to condition editingConditionIndex of the selected choice, and a value that does not
     * parse as an integer, such as 12a, leaves the old value in place. An empty end text becomes
     * null, whereas other empty fields are stored as empty strings. Every index is rechecked, so a
     * stale selection writes nothing.
     */
    private void applyEdit(){List<DialogueNode> nodes=new ArrayList<>(tree.getNodes().values());DialogueNode node=(selectedNodeIndex>=0&&selectedNodeIndex<nodes.size())?nodes.get(selectedNodeIndex):null;if(editField==5||editField==6){if(node!=null&&selectedChoiceIndex>=0&&selectedChoiceIndex<node.getChoices().size()){DialogueChoice ch=node.getChoices().get(selectedChoiceIndex);if(editingConditionIndex>=0&&editingConditionIndex<ch.getConditions().size()){DialogueCondition cond=ch.getConditions().get(editingConditionIndex);if(editField==5)cond.setParam(editBuffer);else{try{cond.setValue(Integer.parseInt(editBuffer));}catch(NumberFormatException ignored){}}}}cancelEdit();return;}if(node==null){cancelEdit();return;}switch(editField){case 0:node.setSpeaker(editBuffer);break;case 1:node.setText(editBuffer);break;case 2:node.setEndText(editBuffer.isEmpty()?null:editBuffer);break;case 3:if(selectedChoiceIndex>=0&&selectedChoiceIndex<node.getChoices().size())node.getChoices().get(selectedChoiceIndex).setText(editBuffer);break;case 4:if(selectedChoiceIndex>=0&&selectedChoiceIndex<node.getChoices().size())node.getChoices().get(selectedChoiceIndex).setNextNodeId(editBuffer);break;}cancelEdit();}
    /**
     * Registers the tree in DialogueRegistry first. It then passes tree.save() to QuestNetwork
     * only for a villager id. Last, when a player exists, it shows a message ending with the tree
     * id.
     */
    private void saveDialogue(){DialogueRegistry.get().register(tree);if(villagerId>=0)QuestNetwork.saveDialogueTree(villagerId,tree.save());Minecraft mc=Minecraft.m_91087_();if(mc.f_91074_!=null)mc.f_91074_.m_5661_(net.minecraft.network.chat.Component.m_237113_(net.minecraft.network.chat.Component.m_237115_("lannono.dialogue.saved").getString()+tree.getId()),true);}
    public boolean m_7043_(){return false;}
    /**
     * Closing returns to the parent screen, as Escape does when no field or dialog is active.
     */
    @Override public void m_7379_(){Minecraft.m_91087_().m_91152_(parent);}
}
