/*
 * Client-side editor screen with five tabs: building a custom quest, switching quests on and off,
 * changing config values, and managing dialogue trees and stories. Each frame m_88315_ draws the
 * sidebar and the selected tab rectangle by rectangle. m_6375_ recomputes the same coordinates
 * from the same state to decide what a click hit, so layout numbers in a render method and in its
 * click branch must change together. Key and character input go first to an open dialog with a
 * focused field, then to the focused text or number field, editing plain String fields that the
 * next frame draws. Results land in QuestConfig, LannonoConfig, DialogueRegistry and
 * StoryRegistry, and story changes are also passed to QuestNetwork.saveStory.
 */
package com.lannono.client.gui;

import com.lannono.config.LannonoConfig;
import com.lannono.dialogue.DialogueBuilder;
import com.lannono.dialogue.DialogueRegistry;
import com.lannono.dialogue.DialogueTree;
import com.lannono.quest.QuestConfig;
import com.lannono.quest.QuestDefinition;
import com.lannono.quest.QuestRarity;
import com.lannono.quest.QuestType;
import com.lannono.story.StoryDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Only the bottom buttons are real widgets; everything else is painted and hit-tested by hand.
 * Each render method has a twin branch in m_6375_ that rebuilds the same x, y, widths and row
 * pitches, so a row skipped or moved in one must be skipped or moved in the other. A focus index
 * of -1 in any field group means no box of that group takes typed input.
 */
public class CreativeMenuScreen extends Screen {

    private static final int BG = 0xCC0A0A0A, SIDEBAR_BG = 0xE0151520, TAB_BG = 0xFF1A1A1A, BORDER = 0xFF555555;
    private static final int SIDEBAR_LINE = 0xFF3A3A55, SELECTED = 0xFF55FF55;
    /**
     * Sidebar width. The content column starts at px + TAB_W + 6 in the drawing and click code but
     * at px + TAB_W + 4 in rebuildButtons, so the two disagree by two pixels.
     */
    private static final int TAB_W = 90;
    /**
     * Static, so every instance shares which quest groups are folded, and the folding survives
     * closing and reopening the screen in the same run. Keys are the id prefixes built in
     * renderQuestsTab; a missing key reads as expanded (false).
     */
    private static final Map<String, Boolean> collapsedGroups = new HashMap<>();
    /**
     * Maps a profession id to its display text for the quest group headers, the quest info panel
     * and the dialogue list; each caller falls back to the raw id when the key is absent. The
     * toolsmith entry reads the smith key, as PROF_NAMES does at its last index. The double-brace
     * form builds an anonymous LinkedHashMap subclass filled once during class initialization.
     */
    private static final Map<String, String> PROF_DISPLAY = new LinkedHashMap<>() {{
        put("farmer", Component.m_237115_("lannono.profession.farmer").getString());
        put("librarian", Component.m_237115_("lannono.profession.librarian").getString());
        put("weaponsmith", Component.m_237115_("lannono.profession.weaponsmith").getString());
        put("cleric", Component.m_237115_("lannono.profession.cleric").getString());
        put("armorer", Component.m_237115_("lannono.profession.armorer").getString());
        put("butcher", Component.m_237115_("lannono.profession.butcher").getString());
        put("cartographer", Component.m_237115_("lannono.profession.cartographer").getString());
        put("fisherman", Component.m_237115_("lannono.profession.fisherman").getString());
        put("fletcher", Component.m_237115_("lannono.profession.fletcher").getString());
        put("leatherworker", Component.m_237115_("lannono.profession.leatherworker").getString());
        put("mason", Component.m_237115_("lannono.profession.mason").getString());
        put("shepherd", Component.m_237115_("lannono.profession.shepherd").getString());
        put("toolsmith", Component.m_237115_("lannono.profession.smith").getString());
    }};
    /**
     * selectedTab indexes TABS and picks the case in the switches of m_88315_ and m_6375_.
     * scrollOffset is the quest list's pixel scroll. cursorBlink counts m_86600_ calls and drives
     * every blinking caret.
     */
    private int selectedTab = 0, scrollOffset = 0, cursorBlink = 0;
    /**
     * Quest-tab filter text, matched case-insensitively against titles and ids; it is not passed
     * through sanitizeInput.
     */
    private String questSearch = "";
    private boolean questSearchFocused = false;
    /**
     * Tab labels, computed once when the class initializes, so they hold whatever getString
     * returned at that moment. Their order fixes both the sidebar order and the tab indices.
     * TAB_ICONS is read at the same index, so the two arrays must keep the same length.
     */
    private static final String[] TABS = {
        Component.m_237115_("lannono.creative_menu.tab_create").getString(),
        Component.m_237115_("lannono.creative_menu.tab_quests").getString(),
        Component.m_237115_("lannono.creative_menu.tab_settings").getString(),
        Component.m_237115_("lannono.creative_menu.tab_dialogues").getString(),
        Component.m_237115_("lannono.creative_menu.tab_stories").getString()
    };
    private static final String[] TAB_ICONS = {"✦ ", "📜 ", "⚙ ", "✉ ", "☆ "};
    /**
     * Quest whose detail panel is shown under the quest list. Null hides the panel and gives the
     * list its full height. Clicks compare it by reference with the objects
     * QuestConfig.getAllQuests returns, so clicking the same row again clears it.
     */
    private QuestDefinition selectedQuestForInfo = null;
    private String createName = "", createDesc = "";
    /**
     * createField picks the focused text box on the create tab: 0 is the name, 1 the description,
     * -1 none. numField picks the number being typed: 0 is the count, 1 the emeralds, -1 none.
     * While a number is typed its digits wait in numBuffer until applyNumField parses them.
     */
    private int createField = -1, numField = -1;
    private String numBuffer = "";
    /**
     * Form selections. createProf indexes PROFS and PROF_NAMES, and createType indexes TYPES.
     * createTarget indexes whichever target list the type selects and is reset to 0 whenever the
     * type changes. createDiff runs from 1 to 5. createCount starts at 10.
     */
    private int createProf = 0, createType = 0, createTarget = 0, createCount = 10, createDiff = 1;
    private int createEmeralds = 5;
    /**
     * Extra item rewards added through the picker, each with count 1. saveQuest hands the
     * QuestDefinition its own copy of this list.
     */
    private final List<com.lannono.quest.ItemReward> createRewardItems = new ArrayList<>();
    /**
     * While true on tab 0, the picker overlay is drawn over everything and m_6375_ sends all left
     * clicks on the content to it.
     */
    private boolean showItemPicker = false;
    private String itemPickerSearch = "";
    private boolean itemPickerSearchFocused = false;
    private int itemPickerScroll = 0;
    /**
     * dialogueTreeIndex indexes a fresh copy of the dialogue registry's values taken each frame
     * and each click. dialogueScroll is that list's pixel scroll and never goes below 0.
     */
    private int dialogueTreeIndex = -1, dialogueScroll = 0;
    private boolean showNewDialogueDialog = false;
    private String newDialogueId = "", newDialogueProf = "";
    /**
     * 0 edits the new dialogue's id and 1 its profession. With -1 the dialog stays open but
     * m_7933_ and m_5534_ do not route keys to it.
     */
    private int newDialogueField = -1;
    /**
     * selectedStoryIndex indexes a fresh copy of StoryRegistry.get().getAll() taken each frame,
     * and storyScroll is that list's pixel scroll.
     */
    private int selectedStoryIndex = -1, storyScroll = 0;
    private boolean showNewStoryDialog = false;
    private String newStoryId = "", newStoryTitle = "", newStoryDesc = "";
    /**
     * 0 edits the story id, 1 the title and 2 the description. Pressing Enter walks this index
     * from 0 up to 2 before the story is created.
     */
    private int newStoryField = -1;
    /**
     * Chapter of the selected story that is open in the edit dialog, or -1. Picking another story
     * resets it.
     */
    private int selectedChapterIndex = -1;
    private boolean showEditChapterDialog = false;
    /**
     * Working copies of the clicked chapter's tree id, title and description, filled when the row
     * is clicked (null becomes "") and written back only on save.
     */
    private String editChapterTreeId = "", editChapterTitle = "", editChapterDesc = "";
    private int editChapterField = -1;

    /**
     * Profession ids saved into quests as PROFS[createProf]. PROF_NAMES below holds their labels
     * at the same indices, and the create grid lays them out four to a row (13 entries give 4
     * rows).
     */
    private static final String[] PROFS = {"farmer","librarian","weaponsmith","cleric","armorer","butcher","cartographer","fisherman","fletcher","leatherworker","mason","shepherd","toolsmith"};
    private static final String[] PROF_NAMES = {
        Component.m_237115_("lannono.profession.farmer").getString(),
        Component.m_237115_("lannono.profession.librarian").getString(),
        Component.m_237115_("lannono.profession.weaponsmith").getString(),
        Component.m_237115_("lannono.profession.cleric").getString(),
        Component.m_237115_("lannono.profession.armorer").getString(),
        Component.m_237115_("lannono.profession.butcher").getString(),
        Component.m_237115_("lannono.profession.cartographer").getString(),
        Component.m_237115_("lannono.profession.fisherman").getString(),
        Component.m_237115_("lannono.profession.fletcher").getString(),
        Component.m_237115_("lannono.profession.leatherworker").getString(),
        Component.m_237115_("lannono.profession.mason").getString(),
        Component.m_237115_("lannono.profession.shepherd").getString(),
        Component.m_237115_("lannono.profession.smith").getString()
    };
    /**
     * Each pair holds a QuestType constant name and its label. The name is handed to
     * QuestType.valueOf, which throws IllegalArgumentException for a name with no matching
     * constant. TYPE_COLORS gives the marker color at the same index, both in the create tab and
     * as the stripe on quest rows.
     */
    private static final String[][] TYPES = {{"GATHER",Component.m_237115_("lannono.questtype.gather").getString()},{"KILL",Component.m_237115_("lannono.questtype.kill").getString()},{"CLEAR",Component.m_237115_("lannono.questtype.clear").getString()},{"EXPLORE",Component.m_237115_("lannono.questtype.explore").getString()},{"HUNT",Component.m_237115_("lannono.questtype.hunt").getString()}};
    private static final int[] TYPE_COLORS = {0xFF55FF55, 0xFFFF5555, 0xFFFFAA00, 0xFF55AAFF, 0xFFAA55FF};
    /**
     * Target ids offered for every type except KILL and HUNT. There are 12 entries, which make 3
     * rows of 4; GATHER_NAMES holds their labels at the same indices.
     */
    private static final String[] GATHER_IDS = {"wheat","potato","carrot","beetroot","sugar_cane","paper","book","coal","raw_iron","raw_gold","diamond","cobblestone"};
    private static final String[] GATHER_NAMES = {
        Component.m_237115_("lannono.item.wheat").getString(),
        Component.m_237115_("lannono.item.potato").getString(),
        Component.m_237115_("lannono.item.carrot").getString(),
        Component.m_237115_("lannono.item.beetroot").getString(),
        Component.m_237115_("lannono.item.sugar_cane").getString(),
        Component.m_237115_("lannono.item.paper").getString(),
        Component.m_237115_("lannono.item.book").getString(),
        Component.m_237115_("lannono.item.coal").getString(),
        Component.m_237115_("lannono.item.raw_iron").getString(),
        Component.m_237115_("lannono.item.raw_gold").getString(),
        Component.m_237115_("lannono.item.diamond").getString(),
        Component.m_237115_("lannono.item.cobblestone").getString()
    };
    /**
     * Target ids offered when the type is KILL or HUNT. There are 10 entries, which still reserve
     * 3 grid rows (ceil of 10 / 4); KILL_NAMES holds their labels at the same indices.
     */
    private static final String[] KILL_IDS = {"zombie","skeleton","creeper","spider","drowned","witch","pillager","vindicator","evoker","guardian"};
    private static final String[] KILL_NAMES = {
        Component.m_237115_("lannono.item.zombie").getString(),
        Component.m_237115_("lannono.item.skeleton").getString(),
        Component.m_237115_("lannono.item.creeper").getString(),
        Component.m_237115_("lannono.item.spider").getString(),
        Component.m_237115_("lannono.item.drowned").getString(),
        Component.m_237115_("lannono.item.witch").getString(),
        Component.m_237115_("lannono.item.pillager").getString(),
        Component.m_237115_("lannono.item.vindicator").getString(),
        Component.m_237115_("lannono.item.evoker").getString(),
        Component.m_237115_("lannono.item.guardian").getString()
    };
    /**
     * Each pair holds an item id and its label. The picker lists the pairs in this order, and the
     * reward list and the preview use them to turn an id back into a label; the first matching id
     * wins, and an id not found here shows as itself.
     */
    private static final String[][] REWARD_ITEMS = {
        {"diamond", Component.m_237115_("lannono.item.diamond").getString()}, {"emerald", Component.m_237115_("lannono.item.emerald").getString()},
        {"gold_ingot", Component.m_237115_("lannono.item.gold_ingot").getString()}, {"iron_ingot", Component.m_237115_("lannono.item.iron_ingot").getString()},
        {"netherite_ingot", Component.m_237115_("lannono.item.netherite_ingot").getString()}, {"netherite_scrap", Component.m_237115_("lannono.item.netherite_scrap").getString()},
        {"coal", Component.m_237115_("lannono.item.coal").getString()}, {"redstone", Component.m_237115_("lannono.item.redstone").getString()},
        {"lapis_lazuli", Component.m_237115_("lannono.item.lapis_lazuli").getString()}, {"ender_pearl", Component.m_237115_("lannono.item.ender_pearl").getString()},
        {"blaze_rod", Component.m_237115_("lannono.item.blaze_rod").getString()}, {"nether_star", Component.m_237115_("lannono.item.nether_star").getString()},
        {"totem_of_undying", Component.m_237115_("lannono.item.totem_of_undying").getString()}, {"elytra", Component.m_237115_("lannono.item.elytra").getString()},
        {"experience_bottle", Component.m_237115_("lannono.item.experience_bottle").getString()},
        {"diamond_sword", Component.m_237115_("lannono.item.diamond_sword").getString()}, {"diamond_pickaxe", Component.m_237115_("lannono.item.diamond_pickaxe").getString()},
        {"diamond_axe", Component.m_237115_("lannono.item.diamond_axe").getString()}, {"diamond_shovel", Component.m_237115_("lannono.item.diamond_shovel").getString()},
        {"netherite_sword", Component.m_237115_("lannono.item.netherite_sword").getString()}, {"netherite_pickaxe", Component.m_237115_("lannono.item.netherite_pickaxe").getString()},
        {"netherite_axe", Component.m_237115_("lannono.item.netherite_axe").getString()},
        {"iron_sword", Component.m_237115_("lannono.item.iron_sword").getString()}, {"iron_pickaxe", Component.m_237115_("lannono.item.iron_pickaxe").getString()},
        {"iron_axe", Component.m_237115_("lannono.item.iron_axe").getString()},
        {"enchanted_book", Component.m_237115_("lannono.item.enchanted_book").getString()}, {"book", Component.m_237115_("lannono.item.book").getString()},
        {"name_tag", Component.m_237115_("lannono.item.name_tag").getString()}, {"saddle", Component.m_237115_("lannono.item.saddle").getString()},
        {"lead", Component.m_237115_("lannono.item.lead").getString()}, {"shield", Component.m_237115_("lannono.item.shield").getString()},
        {"crossbow", Component.m_237115_("lannono.item.crossbow").getString()}, {"bow", Component.m_237115_("lannono.item.bow").getString()},
        {"ender_chest", Component.m_237115_("lannono.item.ender_chest").getString()}, {"shulker_box", Component.m_237115_("lannono.item.shulker_box").getString()},
        {"beacon", Component.m_237115_("lannono.item.beacon").getString()}, {"anvil", Component.m_237115_("lannono.item.anvil").getString()},
        {"crafting_table", Component.m_237115_("lannono.item.crafting_table").getString()}, {"furnace", Component.m_237115_("lannono.item.furnace").getString()},
        {"enchanting_table", Component.m_237115_("lannono.item.enchanting_table").getString()}, {"bookshelf", Component.m_237115_("lannono.item.bookshelf").getString()},
        {"cooked_beef", Component.m_237115_("lannono.item.cooked_beef").getString()}, {"golden_apple", Component.m_237115_("lannono.item.golden_apple").getString()},
        {"bread", Component.m_237115_("lannono.item.bread").getString()}, {"cooked_chicken", Component.m_237115_("lannono.item.cooked_chicken").getString()},
        {"cooked_porkchop", Component.m_237115_("lannono.item.cooked_porkchop").getString()},
    };

    /**
     * The title component comes from the key key.lannono.menu.
     */
    public CreativeMenuScreen() { super(Component.m_237115_("key.lannono.menu")); }

    /**
     * Calls the superclass first and then rebuildButtons, so the bottom buttons match the current
     * tab and the current f_96543_ and f_96544_.
     */
    @Override protected void m_7856_() {
        super.m_7856_();
        rebuildButtons();
    }

    /**
     * Recomputes the panel geometry and re-adds the bottom row, so it must run again after any tab
     * change. For example, with f_96543_ = 400: panelW = min(480, 380) = 380, px = 10, contentX =
     * 104 and contentW = 282. On tab 0 the save button is then 139 wide at x 104 and the close
     * button 141 wide at x 247.
     */
    private void rebuildButtons() {
        m_169413_();
        // The panel is 480 wide at most and keeps a 10-pixel margin on each side when f_96543_ is
        // narrower than 500.
        int panelW = Math.min(480, f_96543_ - 20);
        int px = (f_96543_ - panelW) / 2;
        int contentX = px + TAB_W + 4, contentW = panelW - TAB_W - 8;
        int btnY = f_96544_ - 24;
        if (selectedTab == 0) {
            // On the create tab the left half-width button runs saveQuest with the current form
            // state; it does not clear the form afterwards.
            m_142416_(Button.m_253074_(Component.m_237113_("§a✔ " + Component.m_237115_("lannono.creative_menu.create_button").getString()), b -> saveQuest()).m_252794_(contentX, btnY).m_253046_(contentW/2 - 2, 16).m_253136_());
            // Close sets the current screen to null through Minecraft.m_91087_().m_91152_, the
            // same call Escape, K and m_7379_ make.
            m_142416_(Button.m_253074_(Component.m_237113_(Component.m_237115_("lannono.common.close").getString()), b -> Minecraft.m_91087_().m_91152_(null)).m_252794_(contentX + contentW/2 + 2, btnY).m_253046_(contentW/2, 16).m_253136_());
        } else m_142416_(Button.m_253074_(Component.m_237113_(Component.m_237115_("lannono.common.close").getString()), b -> Minecraft.m_91087_().m_91152_(null)).m_252794_(contentX + contentW - 80, btnY).m_253046_(80, 16).m_253136_());
    }

    /**
     * Builds a box with clipped corners from overlapping rectangles: a cross made of a full-height
     * and a full-width band inset by r, plus small pieces along the corners. r is capped at 3 and
     * at half the smaller side, so for w = 10 and h = 4 it is 2 and the shape still fits.
     */
    private void fillRounded(GuiGraphics g, int x, int y, int w, int h, int color) {
        int r = Math.min(3, Math.min(w/2, h/2));
        g.m_280509_(x + r, y, x + w - r, y + h, color);
        g.m_280509_(x, y + r, x + w, y + h - r, color);
        g.m_280509_(x + 1, y + 1, x + r, y + 2, color);
        g.m_280509_(x + w - r, y + 1, x + w - 1, y + 2, color);
        g.m_280509_(x + 1, y + h - 2, x + r, y + h - 1, color);
        g.m_280509_(x + w - r, y + h - 2, x + w - 1, y + h - 1, color);
        g.m_280509_(x + 2, y, x + r, y + 1, color);
        g.m_280509_(x + w - r - 1, y, x + w - 2, y + 1, color);
        g.m_280509_(x + 2, y + h - 1, x + r, y + h, color);
        g.m_280509_(x + w - r - 1, y + h - 1, x + w - 2, y + h, color);
        g.m_280509_(x, y + 2, x + 1, y + r, color);
        g.m_280509_(x, y + h - r - 1, x + 1, y + h - 2, color);
        g.m_280509_(x + w - 1, y + 2, x + w, y + r, color);
        g.m_280509_(x + w - 1, y + h - r - 1, x + w, y + h - 2, color);
    }

    /**
     * Draws, in order: the backdrop, a shadow offset by 2, a vertical gradient, the sidebar and
     * its border, the tabs, the selected tab's content, and then at most the overlays. Later calls
     * paint over earlier ones, so this order sets what sits on top.
     */
    @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        // The panel spans from 4 pixels below the top of f_96544_ to 4 pixels above its bottom,
        // horizontally centered the same way as in rebuildButtons and m_6375_.
        int panelW = Math.min(480, f_96543_ - 20); int px = (f_96543_ - panelW) / 2; int topY = 4; int botY = f_96544_ - 4;
        g.m_280509_(px + 2, topY + 2, px + panelW + 2, botY + 2, 0x80000000);
        int panelH = botY - topY;
        // One strip per pixel row, blending from (13, 13, 21) at the top toward (10, 10, 10) at
        // the bottom, with the top byte fixed by 0xCC000000. Halfway down, t = 0.5 gives r = (int)
        // 11.5 = 11 and b = (int) 15.5 = 15.
        for (int i = 0; i < panelH; i++) {
            float t = (float) i / panelH;
            int r = (int)(13 * (1.0f - t) + 10 * t);
            int gr = (int)(13 * (1.0f - t) + 10 * t);
            int b = (int)(21 * (1.0f - t) + 10 * t);
            int stripColor = 0xCC000000 | (r << 16) | (gr << 8) | b;
            g.m_280509_(px, topY + i, px + panelW, topY + i + 1, stripColor);
        }
        // The sidebar covers TAB_W + 2 pixels, followed by a one-pixel divider line at px + TAB_W
        // + 2.
        g.m_280509_(px, topY, px + TAB_W + 2, botY, SIDEBAR_BG);
        g.m_280509_(px + TAB_W + 2, topY, px + TAB_W + 3, botY, SIDEBAR_LINE);
        g.m_280509_(px, topY, px + panelW, topY + 1, BORDER);
        g.m_280509_(px, botY - 1, px + panelW, botY, BORDER);
        g.m_280509_(px, topY, px + 1, botY, BORDER);
        g.m_280509_(px + panelW - 1, topY, px + panelW, botY, BORDER);
        // Tab i takes the 18-pixel band starting at topY + 2 + i * 20; tab 3, for example, covers
        // y 66 to 84. The tab loop in m_6375_ uses the same formula.
        for (int i = 0; i < TABS.length; i++) {
            int ty = topY + 2 + i * 20;
            boolean sel = i == selectedTab;
            // The hover test includes both edges (<=), like every other hover and hit test in this
            // class.
            boolean hov = mx >= px && mx <= px + TAB_W && my >= ty && my <= ty + 18;
            g.m_280509_(px + 1, ty, px + TAB_W, ty + 18, sel ? 0xFF225522 : hov ? 0xFF2A2A2A : TAB_BG);
            if (sel) {
                g.m_280509_(px + TAB_W - 2, ty, px + TAB_W, ty + 18, SELECTED);
            }
            if (hov && !sel) {
                g.m_280509_(px + 1, ty + 17, px + TAB_W, ty + 18, 0xFF55DDFF);
            }
            String icon = TAB_ICONS[i];
            // The selected tab's label gets the §a color code and the rest §7; the label is
            // centered on the sidebar at px + TAB_W / 2.
            String label = (sel ? "§a" : "§7") + icon + TABS[i];
            g.m_280137_(f_96547_, label, px + TAB_W/2, ty + 5, 0xFFFFFF);
        }
        // m_280588_ here and m_280618_ after the switch bracket the tab content with the content
        // column's bounds. The tab renderers use the same pair again around their own scrolling
        // lists.
        g.m_280588_(px + TAB_W + 2, topY + 1, px + panelW - 1, botY - 1);
        switch (selectedTab) {
            // Each tab gets the same content box: 6 pixels right of the sidebar, 8 below the panel
            // top, and panelW - TAB_W - 12 wide.
            case 0: renderCreateTab(g, px + TAB_W + 6, topY + 8, panelW - TAB_W - 12, mx, my); break;
            case 1: renderQuestsTab(g, px + TAB_W + 6, topY + 8, panelW - TAB_W - 12, mx, my); break;
            case 2: renderSettingsTab(g, px + TAB_W + 6, topY + 8, panelW - TAB_W - 12, mx, my); break;
            case 3: renderDialogueTab(g, px + TAB_W + 6, topY + 8, panelW - TAB_W - 12, mx, my); break;
            case 4: renderStoriesTab(g, px + TAB_W + 6, topY + 8, panelW - TAB_W - 12, mx, my); break;
        }
        g.m_280618_();
        // An overlay counts only while its tab is selected, so a picker or dialog left open on
        // another tab is hidden and comes back when that tab is selected again.
        boolean hasOverlay = (showItemPicker && selectedTab == 0) || (showNewDialogueDialog && selectedTab == 3) || (showNewStoryDialog && selectedTab == 4) || (showEditChapterDialog && selectedTab == 4);
        // The superclass drawing, which includes the bottom buttons, is skipped while an overlay
        // is up, so those buttons vanish behind the dim layer instead of showing through it.
        if (!hasOverlay) {
            super.m_88315_(g, mx, my, pt);
        }
        // The overlays are drawn between m_85836_ and m_85849_ on m_280168_(), with m_252880_(0,
        // 0, 1000) moving them 1000 along the third axis; the m_85849_ call at the end must match
        // this one.
        if (hasOverlay) {
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(0, 0, 1000);
        }
        if (showItemPicker && selectedTab == 0) {
            renderItemPickerOverlay(g, mx, my);
        }
        if (showNewDialogueDialog && selectedTab == 3) {
            renderNewDialogueDialog(g, mx, my);
        }
        if (showNewStoryDialog && selectedTab == 4) {
            renderNewStoryDialog(g, mx, my);
        }
        if (showEditChapterDialog && selectedTab == 4) {
            renderEditChapterDialog(g, mx, my);
        }
        if (hasOverlay) {
            g.m_280168_().m_85849_();
        }
    }

    /**
     * Draws the reward picker: it dims the whole screen, then draws a 200-pixel-tall box centered
     * over the content column, a search box, a scrolling list of matching REWARD_ITEMS and a close
     * button. m_6375_ repeats all these coordinates to handle clicks.
     */
    private void renderItemPickerOverlay(GuiGraphics g, int mx, int my) {
        int panelW = Math.min(480, f_96543_ - 20);
        int px = (f_96543_ - panelW) / 2;
        int contentX = px + TAB_W + 6; int contentW = panelW - TAB_W - 12;
        g.m_280509_(0, 0, f_96543_, f_96544_, 0xAA000000);
        // With f_96543_ = 500 and f_96544_ = 300: contentX = 106 and contentW = 378, so pickerW =
        // 260, pickerX = 106 + 59 = 165 and pickerY = 50.
        int pickerW = Math.min(260, contentW); int pickerH = 200; int pickerX = contentX + (contentW - pickerW) / 2; int pickerY = (f_96544_ - pickerH) / 2;
        g.m_280509_(pickerX - 2, pickerY - 2, pickerX + pickerW + 2, pickerY + pickerH + 2, 0xFF000000);
        g.m_280509_(pickerX, pickerY, pickerX + pickerW, pickerY + pickerH, 0xFF111122);
        g.m_280488_(f_96547_, "§e" + Component.m_237115_("lannono.creative_menu.select_item").getString(), pickerX + 4, pickerY + 4, 0xFFFFFF);
        int searchX = pickerX + 4, searchY = pickerY + 16;
        g.m_280509_(searchX, searchY, searchX + pickerW - 8, searchY + 12, itemPickerSearchFocused ? 0xFF333333 : 0xFF222222);
        // The placeholder shows only when the search is empty and not focused; once focused, the
        // empty string is drawn so the caret sits at the left edge.
        String searchText = itemPickerSearch.isEmpty() && !itemPickerSearchFocused ? "§7" + Component.m_237115_("lannono.creative_menu.search_placeholder2").getString() : itemPickerSearch;
        g.m_280488_(f_96547_, searchText, searchX + 4, searchY + 2, itemPickerSearch.isEmpty() && !itemPickerSearchFocused ? 0xFF666666 : 0xFFFFFF);
        // The caret is visible for 15 of every 30 cursorBlink counts, placed just after the
        // measured width of the typed text.
        if (itemPickerSearchFocused && cursorBlink % 30 < 15) {
            int cx = searchX + 4 + f_96547_.m_92895_(itemPickerSearch); g.m_280509_(cx, searchY + 1, cx + 1, searchY + 11, 0xFF00FF00);
        }
        // The list starts 32 pixels below the top of the box and is 164 pixels tall (200 - 36).
        int listY = searchY + 16; int listH = pickerH - 36;
        g.m_280588_(pickerX, listY, pickerX + pickerW, listY + listH);
        String searchLower = itemPickerSearch.toLowerCase();
        int py = listY - itemPickerScroll;
        for (String[] item : REWARD_ITEMS) {
            String id = item[0], name = item[1];
            // An empty search shows every item; otherwise the lowercased text must occur in the
            // label or in the id.
            if (itemPickerSearch.isEmpty() || name.toLowerCase().contains(searchLower) || id.toLowerCase().contains(searchLower)) {
                // Rows overlapping the window, with 2 pixels of slack, are drawn; m_280588_ around
                // the list bounds cuts off the parts that stick out.
                if (py + 14 >= listY - 2 && py <= listY + listH + 2) {
                    boolean ihov = mx >= pickerX && mx <= pickerX + pickerW && my >= py && my <= py + 14;
                    g.m_280509_(pickerX, py, pickerX + pickerW, py + 14, ihov ? 0xFF2A2A44 : 0xFF1A1A30);
                    g.m_280488_(f_96547_, name, pickerX + 6, py + 3, 0xCCCCCC);
                }
                // py advances for every matching row, drawn or not, so row positions stay the same
                // as the ones m_6375_ computes when a click picks a row.
                py += 14;
            }
        }
        g.m_280618_();
        // The close button is 16 by 10 at the top-right corner of the box; m_6375_ tests the same
        // rectangle before anything else in the picker.
        int closePx = pickerX + pickerW - 20, closePy = pickerY + 4;
        boolean closeHov = mx >= closePx && mx <= closePx + 16 && my >= closePy && my <= closePy + 10;
        g.m_280509_(closePx, closePy, closePx + 16, closePy + 10, closeHov ? 0xFFCC3333 : 0xFF553333);
        g.m_280137_(f_96547_, "§cX", closePx + 8, closePy + 1, 0xFFFFFF);
    }

    /**
     * Lays the create form out in rows 19 pixels apart (rh 16 plus gap 3): name, description, a
     * 4-column profession grid, types, a 4-column target grid, amount with difficulty, emeralds,
     * item rewards and a preview. Every y offset is repeated in the tab-0 branch of m_6375_.
     */
    private void renderCreateTab(GuiGraphics g, int x, int y, int w, int mx, int my) {
        int row = 0, rh = 16, gap = 3;
        g.m_280056_(f_96547_, "§e" + Component.m_237115_("lannono.creative_menu.field_name").getString(), x, y + row*(rh+gap), 0xFFFFFF, true);
        // Text boxes start 70 pixels into the column and run to its right edge. The
        // empty-and-unfocused placeholder rule is the same one the picker search uses.
        boolean nf = createField == 0; int nfx = x + 70;
        g.m_280509_(nfx, y + row*(rh+gap), nfx + w - 70, y + row*(rh+gap) + rh, nf ? 0xFF333333 : 0xFF222222);
        String nd = createName.isEmpty() && !nf ? "§7" + Component.m_237115_("lannono.creative_menu.name_placeholder").getString() : createName;
        g.m_280488_(f_96547_, nd, nfx + 4, y + row*(rh+gap) + 3, createName.isEmpty() && !nf ? 0xFF666666 : 0xFFFFFF);
        row++;
        g.m_280056_(f_96547_, "§e" + Component.m_237115_("lannono.creative_menu.field_desc").getString(), x, y + row*(rh+gap), 0xFFFFFF, true);
        boolean df = createField == 1;
        g.m_280509_(nfx, y + row*(rh+gap), nfx + w - 70, y + row*(rh+gap) + rh, df ? 0xFF333333 : 0xFF222222);
        String dd = createDesc.isEmpty() && !df ? "§7" + Component.m_237115_("lannono.creative_menu.desc_placeholder").getString() : createDesc;
        g.m_280488_(f_96547_, dd, nfx + 4, y + row*(rh+gap) + 3, createDesc.isEmpty() && !df ? 0xFF666666 : 0xFFFFFF);
        row++;
        g.m_280056_(f_96547_, "§e" + Component.m_237115_("lannono.creative_menu.field_prof").getString(), x, y + row*(rh+gap)+4, 0xFFFFFF, true);
        // Grid cells share the width left after a 40-pixel label. With w = 378: profW = (378 - 40
        // - 9) / 4 = 82.
        int profCols = 4, profGap = 3, profW = (w - 40 - profGap*(profCols-1)) / profCols;
        for (int i = 0; i < PROFS.length; i++) {
            int pr = i / profCols, pc = i % profCols;
            // Rows inside a grid sit 14 pixels apart, which is rh - 2 and tighter than the form's
            // 19-pixel pitch. The cells are 14 tall.
            int bx = x + 40 + pc*(profW + profGap), by = y + row*(rh+gap) + pr*(rh-2);
            boolean sel = i == createProf, hov = mx >= bx && mx <= bx + profW && my >= by && my <= by + rh-2;
            g.m_280509_(bx, by, bx + profW, by + rh-2, sel ? SELECTED : hov ? 0xFF555555 : 0xFF333333);
            g.m_280137_(f_96547_, PROF_NAMES[i], bx + profW/2, by + 3, 0xFFFFFF);
        }
        // Four grid rows reserve 4 form rows (76 pixels) even though the grid itself uses only 56,
        // so the type row starts at y + 114.
        row += (int) Math.ceil((double) PROFS.length / profCols);
        g.m_280056_(f_96547_, "§e" + Component.m_237115_("lannono.creative_menu.field_type").getString(), x, y + row*(rh+gap)+4, 0xFFFFFF, true);
        // The five type buttons split the same width in one row; with w = 378 each is (378 - 40 -
        // 12) / 5 = 65 wide.
        int tGap = 3, tW = (w - 40 - tGap*(TYPES.length-1)) / TYPES.length;
        for (int i = 0; i < TYPES.length; i++) {
            int bx = x + 40 + i*(tW + tGap), by = y + row*(rh+gap);
            boolean sel = i == createType, hov = mx >= bx && mx <= bx + tW && my >= by && my <= by + rh;
            g.m_280509_(bx, by, bx + tW, by + rh, sel ? SELECTED : hov ? 0xFF555555 : 0xFF333333);
            g.m_280509_(bx+2, by+5, bx+6, by+9, TYPE_COLORS[i]);
            g.m_280137_(f_96547_, TYPES[i][1], bx + tW/2, by + 3, 0xFFFFFF);
        }
        row++;
        // The target list depends on the type. KILL and HUNT use the mob ids and every other type
        // uses the item ids, so both lists are rebuilt here from createType on every frame.
        QuestType type = QuestType.valueOf(TYPES[createType][0]);
        String[] tgtIds = (type == QuestType.KILL || type == QuestType.HUNT) ? KILL_IDS : GATHER_IDS;
        String[] tgtNames = (type == QuestType.KILL || type == QuestType.HUNT) ? KILL_NAMES : GATHER_NAMES;
        g.m_280056_(f_96547_, "§e" + Component.m_237115_("lannono.creative_menu.field_target").getString(), x, y + row*(rh+gap)+4, 0xFFFFFF, true);
        int tCols = 4, tG = 3, tCeW = (w - 40 - tG*(tCols-1)) / tCols;
        for (int i = 0; i < tgtIds.length; i++) {
            int tr = i / tCols, tc = i % tCols;
            int bx = x + 40 + tc*(tCeW + tG), by = y + row*(rh+gap) + tr*(rh-2);
            boolean sel = i == createTarget, hov = mx >= bx && mx <= bx + tCeW && my >= by && my <= by + rh-2;
            g.m_280509_(bx, by, bx + tCeW, by + rh-2, sel ? SELECTED : hov ? 0xFF555555 : 0xFF333333);
            // Labels longer than 10 characters are cut to their first 8 plus "..", so a
            // 12-character label shows as 8 characters and two dots.
            String dn = tgtNames[i]; if (dn.length() > 10) dn = dn.substring(0, 8) + "..";
            g.m_280137_(f_96547_, dn, bx + tCeW/2, by + 3, 0xFFFFFF);
        }
        row += (int) Math.ceil((double) tgtIds.length / tCols);
        // With a 4-column grid of 3 rows, this row lands at form row 10, which is y + 190.
        int btnY = y + row*(rh+gap);
        g.m_280056_(f_96547_, "§e" + Component.m_237115_("lannono.creative_menu.field_amount").getString(), x, btnY + 4, 0xFFFFFF, true);
        drawBtn(g, x+60, btnY, 18, "-", mx, my);
        boolean countF = numField == 0;
        // While the count is being typed the raw buffer is shown; otherwise the stored value is.
        // The buffer becomes createCount only in applyNumField.
        String countText = numField == 0 ? numBuffer : String.valueOf(createCount);
        int countW = 30;
        g.m_280509_(x+82, btnY, x+82+countW, btnY+rh, countF ? 0xFF333333 : 0xFF222222);
        g.m_280137_(f_96547_, countText, x+82+countW/2, btnY+4, 0xFFFFFF);
        if (countF && cursorBlink % 30 < 15) {
            // The text is centered, so the caret goes one pixel past half the text width to the
            // right of the box center.
            int cx = x + 82 + countW/2 + f_96547_.m_92895_(countText)/2 + 1;
            g.m_280509_(cx, btnY+2, cx+1, btnY+12, 0xFF00FF00);
        }
        drawBtn(g, x+82+countW+2, btnY, 18, "+", mx, my);
        g.m_280056_(f_96547_, "§e" + Component.m_237115_("lannono.creative_menu.field_difficulty").getString(), x+82+countW+24, btnY+4, 0xFFFFFF, true);
        // The difficulty buttons start at x + 184 and are 20 pixels apart, so star 5 begins at x +
        // 264; m_6375_ uses the same offsets.
        for (int i = 1; i <= 5; i++) {
            int bx = x + 82 + countW + 72 + (i-1)*20;
            boolean sel = i == createDiff, hov = mx >= bx && mx <= bx + 18 && my >= btnY && my <= btnY + rh;
            // The selected star's background is getDiffColor(i) with the top byte forced to 0xFF,
            // so its fill is fully opaque.
            int bgColor = sel ? (0xFF000000 | getDiffColor(i)) : hov ? 0xFF555555 : 0xFF333333;
            g.m_280509_(bx, btnY, bx + 18, btnY + rh, bgColor);
            g.m_280137_(f_96547_, "★", bx+9, btnY+3, 0xFFFFFF);
        }
        row++;
        // Emerald controls sit 16 pixels further right than the amount controls: minus at x + 76,
        // field at x + 98 and plus at x + 130.
        btnY = y + row*(rh+gap);
        g.m_280056_(f_96547_, "§e" + Component.m_237115_("lannono.creative_menu.field_emeralds").getString(), x, btnY+4, 0xFFFFFF, true);
        drawBtn(g, x+76, btnY, 18, "-", mx, my);
        boolean emF = numField == 1;
        String emText = numField == 1 ? numBuffer : String.valueOf(createEmeralds);
        int emW = 30;
        g.m_280509_(x+98, btnY, x+98+emW, btnY+rh, emF ? 0xFF333333 : 0xFF222222);
        g.m_280137_(f_96547_, emText, x+98+emW/2, btnY+4, 0xFFFFFF);
        if (emF && cursorBlink % 30 < 15) {
            int cx = x + 98 + emW/2 + f_96547_.m_92895_(emText)/2 + 1;
            g.m_280509_(cx, btnY+2, cx+1, btnY+12, 0xFF00FF00);
        }
        drawBtn(g, x+98+emW+2, btnY, 18, "+", mx, my);
        row++;
        // Header of the item-reward list; its + button sits at x + 84 on the same row, and m_6375_
        // finds it by stepping back one row from the first item row.
        g.m_280056_(f_96547_, "§e" + Component.m_237115_("lannono.creative_menu.field_rewards").getString(), x, y + row*(rh+gap), 0xFFFFFF, true);
        drawBtn(g, x+84, y + row*(rh+gap), 18, "+", mx, my);
        row++;
        if (!createRewardItems.isEmpty()) {
            // One form row per reward, each with a 16-by-14 remove button at the right edge.
            // m_6375_ walks the same rows to find which entry to remove.
            for (int ri = 0; ri < createRewardItems.size(); ri++) {
                com.lannono.quest.ItemReward ir = createRewardItems.get(ri);
                String displayName = ir.getItemId();
                for (String[] rewardItem : REWARD_ITEMS) {
                    if (rewardItem[0].equals(ir.getItemId())) { displayName = rewardItem[1]; break; }
                }
                g.m_280488_(f_96547_, "§7" + displayName + " x" + ir.getCount(), x+4, y + row*(rh+gap)+3, 0xAAAAAA);
                int rmX = x+w-18, rmY = y + row*(rh+gap);
                boolean rmHov = mx >= rmX && mx <= rmX+16 && my >= rmY && my <= rmY+14;
                g.m_280509_(rmX, rmY, rmX+16, rmY+14, rmHov ? 0xFFCC3333 : 0xFF553333);
                g.m_280137_(f_96547_, "§c-", rmX+8, rmY+3, 0xFFFFFF);
                row++;
            }
        }
        // Two empty rows separate the rewards from the preview.
        row++;
        row++;
        g.m_280056_(f_96547_, "§6" + Component.m_237115_("lannono.creative_menu.preview").getString(), x, y + row*(rh+gap), 0xFFFFFF, true);
        row++;
        // The Math.min guard covers a createTarget still pointing past the end of the shorter
        // list.
        String tgtName = tgtNames[Math.min(createTarget, tgtNames.length-1)], profName = PROF_NAMES[createProf], typeName = TYPES[createType][1];
        g.m_280488_(f_96547_, "§f" + (createName.isEmpty() ? Component.m_237115_("lannono.creative_menu.no_name").getString() : createName), x+4, y + row*(rh+gap), 0xFFFFFF); row++;
        // The difficulty repeats one star per level, so level 3 shows three stars.
        String diffStars = "★".repeat(createDiff);
        g.m_280488_(f_96547_, "§7" + profName + " | " + typeName + " | " + tgtName + " x" + createCount + " | " + diffStars, x+4, y + row*(rh+gap), 0xAAAAAA); row++;
        g.m_280488_(f_96547_, "§a" + Component.m_237115_("lannono.creative_menu.reward_emeralds").getString() + createEmeralds, x+4, y + row*(rh+gap), 0x55FF55); row++;
        // The extras line joins every reward as label x count with " + " between them, for example
        // two entries giving "label x1 + label x1".
        if (!createRewardItems.isEmpty()) {
            StringBuilder extras = new StringBuilder();
            for (int ri = 0; ri < createRewardItems.size(); ri++) {
                com.lannono.quest.ItemReward ir = createRewardItems.get(ri);
                String dn = ir.getItemId();
                for (String[] rewardItem : REWARD_ITEMS) {
                    if (rewardItem[0].equals(ir.getItemId())) { dn = rewardItem[1]; break; }
                }
                if (extras.length() > 0) {
                    extras.append(" + ");
                }
                extras.append(dn).append(" x").append(ir.getCount());
            }
            g.m_280488_(f_96547_, "§a+ " + extras, x+4, y + row*(rh+gap), 0x55FF55);
        }
    }

    /**
     * Draws a search box, a totals line and quests grouped by id prefix. Each group has a header
     * and, unless folded, one row per quest with on/off and, for custom quests, delete controls;
     * an info panel goes under the list when a quest is selected. The tab-1 branch of m_6375_
     * rebuilds the same groups and offsets.
     */
    private void renderQuestsTab(GuiGraphics g, int x, int y, int w, int mx, int my) {
        g.m_280056_(f_96547_, "§e⚙ " + Component.m_237115_("lannono.creative_menu.search_prefix").getString(), x, y, 0xFFFFFF, true);
        int sfx = x + 56;
        boolean sf = questSearchFocused;
        g.m_280509_(sfx, y - 1, sfx + w - 56, y + 11, sf ? 0xFF333333 : 0xFF222222);
        String sd = questSearch.isEmpty() && !sf ? "§7" + Component.m_237115_("lannono.creative_menu.search_name").getString() : questSearch;
        g.m_280488_(f_96547_, sd, sfx + 4, y + 1, questSearch.isEmpty() && !sf ? 0xFF666666 : 0xFFFFFF);
        if (sf && cursorBlink % 30 < 15) {
            int cx = sfx + 4 + f_96547_.m_92895_(questSearch);
            g.m_280509_(cx, y, cx + 1, y + 10, 0xFF00FF00);
        }
        y += 14;
        g.m_280509_(x, y, x + w, y + 1, 0xFF444466);
        y += 2;
        // Read fresh on every frame, so toggles, additions and removals through QuestConfig show
        // up immediately.
        List<QuestDefinition> allQuests = QuestConfig.getAllQuests();
        String searchLower = questSearch.toLowerCase();
        LinkedHashMap<String, List<QuestDefinition>> groups = new LinkedHashMap<>();
        for (QuestDefinition q : allQuests) {
            String id = q.getId();
            // Quests that do not match the search are left out before grouping, so a group with no
            // matches gets no header at all.
            if (!questSearch.isEmpty() && !q.getTitle().toLowerCase().contains(searchLower) && !id.toLowerCase().contains(searchLower)) continue;
            // The group key is the id up to its first underscore: farmer_wheat_1 goes under
            // farmer, quests saved by saveQuest go under custom, and an id with no underscore goes
            // under other.
            String prof = id.contains("_") ? id.substring(0, id.indexOf('_')) : "other";
            groups.computeIfAbsent(prof, k -> new ArrayList<>()).add(q);
        }
        // The info panel takes 60 pixels, which the list gives up while a quest is selected.
        int descH = selectedQuestForInfo != null ? 60 : 0;
        // With f_96544_ = 300 the list is min(200, 170) = 170 tall, or 110 with the info panel
        // open.
        int viewH = Math.min(200, f_96544_ - 130 - descH);
        g.m_280588_(x, y, x + w, y + viewH);
        // Everything below is shifted up by scrollOffset and positioned on cy, starting with the
        // totals line, 16 pixels under the top of the search box.
        int cy = y - scrollOffset;
        int totalEnabled = 0;
        // The totals count every quest, not only those passing the search.
        for (QuestDefinition q : allQuests) { if (!QuestConfig.isQuestDisabled(q.getId())) totalEnabled++; }
        g.m_280488_(f_96547_, Component.m_237115_("lannono.creative_menu.total").getString() + allQuests.size() + Component.m_237115_("lannono.creative_menu.enabled").getString() + totalEnabled + " §7" + Component.m_237115_("lannono.creative_menu.disabled").getString() + (allQuests.size() - totalEnabled), x, cy, 0xAAAAAA); cy += 12;
        int rowIndex = 0;
        for (Map.Entry<String, List<QuestDefinition>> entry : groups.entrySet()) {
            String prof = entry.getKey(); List<QuestDefinition> quests = entry.getValue();
            // The group header is 16 tall, with 2 pixels between it and the first row.
            boolean collapsed = collapsedGroups.getOrDefault(prof, false);
            boolean grpHov = mx >= x && mx <= x+w && my >= cy && my <= cy+16;
            g.m_280509_(x, cy, x+w, cy+16, grpHov ? 0xFF2A2A35 : 0xFF1E1E2E);
            // en counts the enabled quests of the group, shown as en/size in the header and again
            // on the header button.
            int en = 0; for (QuestDefinition q : quests) { if (!QuestConfig.isQuestDisabled(q.getId())) en++; }
            String profName = PROF_DISPLAY.getOrDefault(prof, prof); String arrow = collapsed ? "▶" : "▼";
            g.m_280488_(f_96547_, arrow + " §b" + profName + " §7(" + en + "/" + quests.size() + ")", x+4, cy+4, 0xFFFFFF);
            // The group's bulk button covers x + w - 56 to x + w - 18; m_6375_ tests only this x
            // range inside the header.
            g.m_280509_(x+w-56, cy+2, x+w-18, cy+14, 0xFF22AA22);
            g.m_280137_(f_96547_, "§f" + Component.m_237115_("lannono.creative_menu.toggle_on").getString() + " " + en, x+w-37, cy+4, 0xFFFFFF); cy += 18;
            if (!collapsed) {
                for (QuestDefinition q : quests) {
                    // Rows outside the list window are not drawn, but cy still advances below, so
                    // clicks use the same positions.
                    if (cy + 16 > y && cy < y + viewH) {
                        boolean disabled = QuestConfig.isQuestDisabled(q.getId());
                        boolean qHov = mx >= x && mx <= x+w && my >= cy && my <= cy+14;
                        boolean selected = selectedQuestForInfo == q;
                        // rowIndex counts every quest row, across groups and including rows
                        // scrolled out of view, so the alternating shade follows the row's place
                        // in the whole list.
                        int rowBg = selected ? 0xFF2A2A55 : (rowIndex % 2 == 0 ? 0xFF1A1A25 : 0xFF1E1E2B);
                        g.m_280509_(x, cy, x+w, cy+14, qHov ? 0xFF303048 : rowBg);
                        int questTypeColor = 0xFF555555;
                        // The stripe color comes from matching the type's enum name against TYPES.
                        // Types that are not in TYPES, and a null type, keep the default
                        // 0xFF555555.
                        for (int t = 0; t < TYPES.length; t++) { if (TYPES[t][0].equals(q.getType() != null ? q.getType().name() : "")) { questTypeColor = TYPE_COLORS[t]; break; } }
                        g.m_280509_(x, cy, x+2, cy+14, questTypeColor);
                        String title = q.getTitle();
                        // Titles wider than w - 100 are shortened with m_92837_ to w - 104.
                        if (f_96547_.m_92895_(title) > w - 100) title = f_96547_.m_92837_(title, w - 104, true);
                        g.m_280488_(f_96547_, "§7" + title, x+12, cy+3, disabled ? 0xFF555555 : 0xCCCCCC);
                        // Only ids starting with custom_ get the delete button, which pushes the
                        // on/off button 40 pixels left, to x + w - 82.
                        boolean isCustom = q.getId().startsWith("custom_");
                        int toggleX = isCustom ? x+w-82 : x+w-42;
                        if (isCustom) {
                            int delBg = 0xFFAA3333;
                            if (qHov && mx >= x+w-42 && mx <= x+w-4) delBg = 0xFFCC4444;
                            g.m_280509_(x+w-42, cy+1, x+w-4, cy+13, delBg);
                            g.m_280137_(f_96547_, "§c" + Component.m_237115_("lannono.creative_menu.delete").getString(), x+w-23, cy+3, 0xFFFFFF);
                        }
                        int toggleBg = disabled ? 0xFFAA2222 : 0xFF22AA22;
                        if (qHov && mx >= toggleX && mx <= toggleX+38) toggleBg = disabled ? 0xFFCC3333 : 0xFF33CC33;
                        g.m_280509_(toggleX, cy+1, toggleX + 38, cy+13, toggleBg);
                        g.m_280137_(f_96547_, disabled ? Component.m_237115_("lannono.creative_menu.toggle_off").getString() : Component.m_237115_("lannono.creative_menu.toggle_on").getString(), toggleX+19, cy+3, 0xFFFFFF);
                    }
                    cy += 16; rowIndex++;
                }
            }
        }
        g.m_280618_();
        if (selectedQuestForInfo != null) {
            int descY = y + viewH + 4;
            g.m_280509_(x, descY, x+w, descY+descH, 0xFF151525);
            g.m_280509_(x, descY, x+w, descY+1, BORDER);
            String title = selectedQuestForInfo.getTitle();
            g.m_280488_(f_96547_, "§e" + title, x+4, descY+4, 0xFFFFFF);
            String prof = selectedQuestForInfo.getId().contains("_") ? selectedQuestForInfo.getId().substring(0, selectedQuestForInfo.getId().indexOf('_')) : "other";
            String profName = PROF_DISPLAY.getOrDefault(prof, prof);
            // A switch expression over an enum without a default only compiles when it covers
            // every constant, so QuestType has exactly these ten. These labels are fixed text
            // rather than translation keys.
            String typeName = switch (selectedQuestForInfo.getType()) { case GATHER -> "Сбор"; case KILL -> "Убийство"; case CLEAR -> "Зачистка"; case EXPLORE -> "Исследование"; case HUNT -> "Охота"; case DELIVERY -> "Доставка"; case ESCORT -> "Сопровождение"; case CONSTRUCTION -> "Строительство"; case INVESTIGATION -> "Исследование"; case DIALOGUE -> "Диалог"; };
            int diff = selectedQuestForInfo.getDifficulty(); int diffColor = getDiffColor(diff);
            String metaLine = "§7" + profName + " | " + typeName;
            g.m_280488_(f_96547_, metaLine, x+4, descY+16, 0xAAAAAA);
            int starsX = x + 4 + f_96547_.m_92895_(metaLine + " | ");
            // At most five stars are drawn, starting right after the measured width of the meta
            // line plus a separator, each in the color getDiffColor gives for the level.
            for (int i = 0; i < Math.min(diff, 5); i++) g.m_280488_(f_96547_, "★", starsX + i*8, descY+16, diffColor);
            String desc = selectedQuestForInfo.getDescription();
            if (f_96547_.m_92895_(desc) > w - 8) desc = f_96547_.m_92837_(desc, w - 12, true);
            g.m_280488_(f_96547_, "§7" + desc, x+4, descY+28, 0x888888);
            String reward = selectedQuestForInfo.getRewardText();
            g.m_280488_(f_96547_, "§aНаграда: " + reward, x+4, descY+40, 0x55FF55);
            String target = selectedQuestForInfo.getTargetName() + " x" + selectedQuestForInfo.getTargetCount();
            g.m_280488_(f_96547_, "§7Цель: " + target, x+4, descY+52, 0xAAAAAA);
        }
    }

    /**
     * Rows are 20 pixels apart (rh 16 plus gap 4). A section header sits at rows 0, 6 and 12, with
     * the number settings at rows 1 to 4 and 13 to 16 and the toggles at rows 7 to 10. The tab-2
     * branch of m_6375_ advances row through the same sequence.
     */
    private void renderSettingsTab(GuiGraphics g, int x, int y, int w, int mx, int my) {
        int row = 0, rh = 16, gap = 4;
        g.m_280509_(x, y + row*(rh+gap)-2, x+w, y + row*(rh+gap)+rh+2, 0xFF151520);
        g.m_280056_(f_96547_, "§6⚙ §e" + Component.m_237115_("lannono.creative_menu.settings_server").getString(), x, y + row*(rh+gap), 0xFFFFFF, true); row++;
        // Each call draws one row and returns the next row index. The min and max passed here are
        // used only when m_6375_ repeats the same call with the same bounds.
        row = drawSettingInt(g,x,y,w,mx,my,row, Component.m_237115_("lannono.creative_menu.settings_group").getString(), "partySize", LannonoConfig.maxPartySize, 2, 16);
        row = drawSettingInt(g,x,y,w,mx,my,row, Component.m_237115_("lannono.creative_menu.settings_guild").getString(), "guildCost", LannonoConfig.guildCreateCost, 32, 1024);
        row = drawSettingInt(g,x,y,w,mx,my,row, Component.m_237115_("lannono.creative_menu.settings_cooldown").getString(), "cooldown", LannonoConfig.villagerCooldownSeconds, 0, 3600);
        row = drawSettingInt(g,x,y,w,mx,my,row, Component.m_237115_("lannono.creative_menu.settings_time").getString(), "timeLimit", LannonoConfig.questTimeLimitDays, 0, 30);
        // A blank row before the next section header.
        row++;
        g.m_280509_(x, y + row*(rh+gap)-2, x+w, y + row*(rh+gap)+rh+2, 0xFF151520);
        g.m_280056_(f_96547_, "§6✔ §e" + Component.m_237115_("lannono.creative_menu.settings_visual").getString(), x, y + row*(rh+gap), 0xFFFFFF, true); row++;
        row = drawSettingToggle(g,x,y,w,mx,my,row, Component.m_237115_("lannono.creative_menu.settings_sounds").getString(), "sounds", LannonoConfig.playSounds);
        row = drawSettingToggle(g,x,y,w,mx,my,row, Component.m_237115_("lannono.creative_menu.settings_particles").getString(), "particles", LannonoConfig.showParticles);
        row = drawSettingToggle(g,x,y,w,mx,my,row, Component.m_237115_("lannono.creative_menu.settings_prefixes").getString(), "chatPrefix", LannonoConfig.showChatPrefixes);
        row = drawSettingToggle(g,x,y,w,mx,my,row, Component.m_237115_("lannono.creative_menu.settings_hud").getString(), "hud", LannonoConfig.showQuestHUD);
        row++;
        g.m_280509_(x, y + row*(rh+gap)-2, x+w, y + row*(rh+gap)+rh+2, 0xFF151520);
        g.m_280056_(f_96547_, "§6✔ §e" + Component.m_237115_("lannono.creative_menu.settings_trust").getString(), x, y + row*(rh+gap), 0xFFFFFF, true); row++;
        row = drawSettingInt(g,x,y,w,mx,my,row, Component.m_237115_("lannono.creative_menu.settings_trust_per_quest").getString(), "trustPerQuest", LannonoConfig.trustPerQuest, 1, 100);
        row = drawSettingInt(g,x,y,w,mx,my,row, Component.m_237115_("lannono.creative_menu.settings_trust_per_skill").getString(), "trustPerSkill", LannonoConfig.trustPerSkill, 1, 100);
        row = drawSettingInt(g,x,y,w,mx,my,row, Component.m_237115_("lannono.creative_menu.settings_skill_level").getString(), "skillUnlockLevel", LannonoConfig.skillUnlockLevel, 1, 10);
        row = drawSettingInt(g,x,y,w,mx,my,row, Component.m_237115_("lannono.creative_menu.settings_max_trust").getString(), "maxTrust", LannonoConfig.maxTrust, 100, 9999);
    }

    /**
     * Draws an add button, a scrolling list of every registered dialogue tree with delete buttons,
     * and, under the list, the selected tree's id with a button that opens the editor. The tab-3
     * branch of m_6375_ repeats every offset.
     */
    private void renderDialogueTab(GuiGraphics g, int x, int y, int w, int mx, int my) {
        g.m_280509_(x, y - 2, x + w, y + 16, 0xFF151520);
        g.m_280056_(f_96547_, "§6✉ §e" + Component.m_237115_("lannono.creative_menu.dialogues_section").getString(), x, y, 0xFFFFFF, true);

        // A new list built from the registry's values on each frame; an index into it means the
        // same tree only as long as the registry keeps its order between frames.
        List<DialogueTree> trees = new ArrayList<>(DialogueRegistry.get().getAllTrees().values());
        // The list ends 60 pixels above the bottom of f_96544_, leaving room for the info strip
        // and the editor button.
        int ry = y + 18, rh = 16, gap = 2, listBottom = f_96544_ - 60;
        int addBtnY = ry;
        boolean addHov = mx >= x && mx <= x + w && my >= addBtnY && my <= addBtnY + rh;
        g.m_280509_(x, addBtnY, x + w, addBtnY + rh, addHov ? 0xFF22AA22 : 0xFF155520);
        g.m_280137_(f_96547_, "§a+ " + Component.m_237115_("lannono.creative_menu.add_dialogue").getString(), x + w / 2, addBtnY + 4, 0xFFFFFF);
        ry += rh + gap + 2;

        g.m_280588_(x, ry, x + w, listBottom);
        // With no trees there is no selection and no editor button; m_280618_ must still run
        // before returning, to close the m_280588_ above.
        if (trees.isEmpty()) {
            g.m_280488_(f_96547_, "§7" + Component.m_237115_("lannono.creative_menu.no_dialogue_trees").getString(), x + 4, ry + 4, 0x888888);
            g.m_280618_();
            return;
        }
        // Drawing also clamps the selection: an index that fell out of range, for example after a
        // deletion, becomes 0.
        if (dialogueTreeIndex < 0 || dialogueTreeIndex >= trees.size()) {
            dialogueTreeIndex = 0;
        }

        // Rows are 16 tall with 2 pixels between them, shifted up by dialogueScroll from the list
        // start, 38 pixels below the tab's top.
        int scrollY = ry - dialogueScroll;
        for (int i = 0; i < trees.size(); i++) {
            DialogueTree tree = trees.get(i);
            // Rows lying wholly above the list, with 4 pixels of slack, are stepped over without
            // drawing; rows starting more than 4 pixels below the bottom end the loop.
            if (scrollY + rh < ry - 4) {
                scrollY += rh + gap;
                continue;
            }
            if (scrollY > listBottom + 4) {
                break;
            }
            boolean sel = i == dialogueTreeIndex;
            boolean hov = mx >= x && mx <= x + w && my >= scrollY && my <= scrollY + rh;
            g.m_280509_(x, scrollY, x + w, scrollY + rh, sel ? 0xFF224422 : (hov ? 0xFF2A2A35 : 0xFF1A1A25));
            // The row shows the tree's profession label and its node count; an id missing from
            // PROF_DISPLAY shows as itself.
            String profName = PROF_DISPLAY.getOrDefault(tree.getProfession(), tree.getProfession());
            int nodeCount = tree.getNodes().size();
            String displayName = (sel ? "§a" : "§7") + "▶ " + profName + " [" + nodeCount + " " + Component.m_237115_("lannono.dialogue_editor.nodes_suffix").getString() + "]";
            g.m_280488_(f_96547_, displayName, x + 4, scrollY + 4, 0xFFFFFF);

            // Each row carries a 16-wide delete button 4 pixels from the right edge; the click
            // code deletes the tree when this rectangle is hit.
            boolean delHov = mx >= x + w - 20 && mx <= x + w - 4 && my >= scrollY + 1 && my <= scrollY + rh - 1;
            g.m_280509_(x + w - 20, scrollY + 1, x + w - 4, scrollY + rh - 1, delHov ? 0xFFAA3333 : 0xFF552222);
            g.m_280137_(f_96547_, "§cX", x + w - 12, scrollY + 4, 0xFFFFFF);
            scrollY += rh + gap;
        }
        g.m_280618_();

        // The info strip sits 4 pixels under listBottom and shows the raw tree id.
        if (dialogueTreeIndex >= 0 && dialogueTreeIndex < trees.size()) {
            DialogueTree tree = trees.get(dialogueTreeIndex);
            int infoY = listBottom + 4;
            g.m_280509_(x, infoY, x + w, infoY + 12, 0xFF151520);
            g.m_280056_(f_96547_, "§e" + tree.getId(), x + 4, infoY + 2, 0xFFFFFF, true);

            // The editor button is 18 tall at listBottom + 20; m_6375_ tests the same band across
            // the full width.
            int btnY = infoY + 16;
            boolean editHov = mx >= x && mx <= x + w && my >= btnY && my <= btnY + 18;
            g.m_280509_(x, btnY, x + w, btnY + 18, editHov ? 0xFF22AA22 : 0xFF155520);
            g.m_280509_(x, btnY, x + w, btnY + 1, editHov ? 0xFF55FF55 : 0xFF44AA44);
            g.m_280509_(x, btnY + 17, x + w, btnY + 18, editHov ? 0xFF55FF55 : 0xFF44AA44);
            g.m_280137_(f_96547_, "§a✉ " + Component.m_237115_("lannono.creative_menu.open_editor").getString(), x + w / 2, btnY + 5, 0xFFFFFF);
        }
    }

    /**
     * Draws a 260-by-100 modal with an id field, a profession field, and create and cancel
     * buttons. Fields show a trailing underscore as the caret, visible for 10 of every 20
     * cursorBlink counts.
     */
    private void renderNewDialogueDialog(GuiGraphics g, int mx, int my) {
        // Центрируем диалог точно по центру экрана
        int dw = 260, dh = 100;
        // With f_96543_ = 400 and f_96544_ = 300 the dialog starts at (70, 100).
        int dx = (f_96543_ - dw) / 2, dy = (f_96544_ - dh) / 2;

        g.m_280509_(dx - 2, dy - 2, dx + dw + 2, dy + dh + 2, 0xFF000000);
        g.m_280509_(dx, dy, dx + dw, dy + dh, 0xFF111122);
        g.m_280488_(f_96547_, "§e" + Component.m_237115_("lannono.creative_menu.new_dialogue.title").getString(), dx + 8, dy + 6, 0xFFFFFF);

        g.m_280488_(f_96547_, Component.m_237115_("lannono.creative_menu.new_dialogue.id").getString(), dx + 8, dy + 24, 0xAAAAAA);
        boolean focused0 = newDialogueField == 0;
        g.m_280509_(dx + 30, dy + 20, dx + dw - 8, dy + 34, focused0 ? 0xFF222244 : 0xFF1A1A2A);
        String d0 = newDialogueId + (cursorBlink % 20 < 10 && focused0 ? "_" : "");
        g.m_280488_(f_96547_, d0, dx + 34, dy + 24, 0xFFFFFF);

        g.m_280488_(f_96547_, Component.m_237115_("lannono.creative_menu.new_dialogue.prof").getString(), dx + 8, dy + 44, 0xAAAAAA);
        boolean focused1 = newDialogueField == 1;
        g.m_280509_(dx + 30, dy + 40, dx + dw - 8, dy + 54, focused1 ? 0xFF222244 : 0xFF1A1A2A);
        // An empty profession shows the prof_all text even while focused.
        String d1 = (newDialogueProf.isEmpty() ? Component.m_237115_("lannono.creative_menu.new_dialogue.prof_all").getString() : newDialogueProf) + (cursorBlink % 20 < 10 && focused1 ? "_" : "");
        g.m_280488_(f_96547_, d1, dx + 34, dy + 44, 0xFFFFFF);

        // Each button is (260 - 20) / 2 = 120 wide: create spans dx + 8 to dx + 128 and cancel dx
        // + 132 to dx + 252.
        int btnW = (dw - 20) / 2;
        boolean createHov = mx >= dx + 8 && mx <= dx + 8 + btnW && my >= dy + 68 && my <= dy + 82;
        g.m_280509_(dx + 8, dy + 68, dx + 8 + btnW, dy + 82, createHov ? 0xFF22AA22 : 0xFF155520);
        g.m_280137_(f_96547_, "§a" + Component.m_237115_("lannono.common.create").getString(), dx + 8 + btnW / 2, dy + 71, 0xFFFFFF);

        boolean cancelHov = mx >= dx + btnW + 12 && mx <= dx + dw - 8 && my >= dy + 68 && my <= dy + 82;
        g.m_280509_(dx + btnW + 12, dy + 68, dx + dw - 8, dy + 82, cancelHov ? 0xFFAA3333 : 0xFF553333);
        g.m_280137_(f_96547_, "§c" + Component.m_237115_("lannono.common.cancel").getString(), dx + btnW + 12 + (btnW - 8) / 2, dy + 71, 0xFFFFFF);
    }

    /**
     * Draws an add button, a scrolling list of stories with delete buttons, and, for the selected
     * story, its id, author, chapter rows and two action buttons pinned near the bottom. The tab-4
     * branch of m_6375_ repeats every offset.
     */
    private void renderStoriesTab(GuiGraphics g, int x, int y, int w, int mx, int my) {
        g.m_280509_(x, y - 2, x + w, y + 16, 0xFF151520);
        g.m_280056_(f_96547_, "§6☆ §e" + Component.m_237115_("lannono.creative_menu.tab_stories").getString(), x, y, 0xFFFFFF, true);

        List<com.lannono.story.StoryDefinition> stories = new ArrayList<>(com.lannono.story.StoryRegistry.get().getAll());
        // This list ends 160 pixels above the bottom, leaving room for the story details and
        // chapter rows.
        int ry = y + 18, rh = 16, gap = 2, listBottom = f_96544_ - 160;
        int addBtnY = ry;
        boolean addHov = mx >= x && mx <= x + w && my >= addBtnY && my <= addBtnY + rh;
        g.m_280509_(x, addBtnY, x + w, addBtnY + rh, addHov ? 0xFF22AA22 : 0xFF155520);
        g.m_280137_(f_96547_, "§a+ " + Component.m_237115_("lannono.creative_menu.add_story").getString(), x + w / 2, addBtnY + 4, 0xFFFFFF);
        ry += rh + gap + 2;

        g.m_280588_(x, ry, x + w, listBottom);
        if (stories.isEmpty()) {
            g.m_280488_(f_96547_, "§7" + Component.m_237115_("lannono.creative_menu.no_stories").getString(), x + 4, ry + 4, 0x888888);
            g.m_280618_();
            return;
        }
        // As in the dialogue tab, drawing resets an out-of-range selection to 0.
        if (selectedStoryIndex < 0 || selectedStoryIndex >= stories.size()) {
            selectedStoryIndex = 0;
        }

        int scrollY = ry - storyScroll;
        for (int i = 0; i < stories.size(); i++) {
            com.lannono.story.StoryDefinition story = stories.get(i);
            if (scrollY + rh < ry - 4) {
                scrollY += rh + gap; continue;
            }
            if (scrollY > listBottom + 4) {
                break;
            }
            boolean sel = i == selectedStoryIndex;
            boolean hov = mx >= x && mx <= x + w && my >= scrollY && my <= scrollY + rh;
            g.m_280509_(x, scrollY, x + w, scrollY + rh, sel ? 0xFF224422 : (hov ? 0xFF2A2A35 : 0xFF1A1A25));
            String title = story.getTitle();
            // Titles wider than w - 50 are shortened to w - 54, keeping the last 50 pixels for the
            // chapter count and the delete button.
            if (f_96547_.m_92895_(title) > w - 50) {
                title = f_96547_.m_92837_(title, w - 54, false);
            }
            g.m_280488_(f_96547_, (sel ? "§a" : "§7") + "▶ " + title, x + 4, scrollY + 4, 0xFFFFFF);
            int chCount = story.getChapterCount();
            // The chapter count is drawn at x + w - 50 after a "[" prefix.
            g.m_280488_(f_96547_, "§7[" + chCount + " " + Component.m_237115_("lannono.creative_menu.chapters_count").getString(), x + w - 50, scrollY + 4, 0x666666);

            boolean delHov = mx >= x + w - 20 && mx <= x + w - 4 && my >= scrollY + 1 && my <= scrollY + rh - 1;
            g.m_280509_(x + w - 20, scrollY + 1, x + w - 4, scrollY + rh - 1, delHov ? 0xFFAA3333 : 0xFF552222);
            g.m_280137_(f_96547_, "§cX", x + w - 12, scrollY + 4, 0xFFFFFF);
            scrollY += rh + gap;
        }
        g.m_280618_();

        // The details start at listBottom + 4: the id, the author ("-" when empty), and a chapters
        // heading at listBottom + 32.
        if (selectedStoryIndex >= 0 && selectedStoryIndex < stories.size()) {
            com.lannono.story.StoryDefinition story = stories.get(selectedStoryIndex);
            int infoY = listBottom + 4;
            g.m_280509_(x, infoY, x + w, infoY + 12, 0xFF151520);
            g.m_280056_(f_96547_, "§e" + story.getId(), x + 4, infoY + 2, 0xFFFFFF, true);
            g.m_280488_(f_96547_, "§7" + Component.m_237115_("lannono.creative_menu.author").getString() + (story.getAuthor().isEmpty() ? "-" : story.getAuthor()), x + 4, infoY + 14, 0x888888);

            int chStartY = infoY + 28;
            g.m_280488_(f_96547_, "§e" + Component.m_237115_("lannono.stories.chapters").getString() + " (" + story.getChapterCount() + "):", x + 4, chStartY, 0xFFFFFF);

            // The first chapter row sits at listBottom + 44, which is where m_6375_ starts its
            // chapter hit tests.
            int chY = chStartY + 12;
            for (int ci = 0; ci < story.getChapterCount(); ci++) {
                StoryDefinition.ChapterEntry ch = story.getChapter(ci);
                // Chapters stop being listed once a row would reach the buttons below them.
                if (chY + 12 > f_96544_ - 46) {
                    break;
                }
                // With f_96544_ = 300, rows start at 184 and the limit lets rows start up to 242,
                // so five chapters (184 to 240) fit and the rest are not listed.
                boolean chSel = ci == selectedChapterIndex;
                boolean chHov = mx >= x && mx <= x + w && my >= chY && my <= chY + 12;
                g.m_280509_(x + 2, chY, x + w - 2, chY + 12, chSel ? 0xFF223344 : (chHov ? 0xFF1A2A3A : 0xFF151520));

                // An empty or null title falls back to the default_chapter text followed by the
                // chapter's 1-based number.
                String chTitle = (ch.title != null && !ch.title.isEmpty()) ? ch.title : Component.m_237115_("lannono.creative_menu.default_chapter").getString() + (ci + 1);
                if (f_96547_.m_92895_(chTitle) > w - 80) {
                    chTitle = f_96547_.m_92837_(chTitle, w - 84, true);
                }
                // Chapters linked to a dialogue tree show its id in brackets after the title.
                String treeLabel = (ch.treeId != null && !ch.treeId.isEmpty()) ? " §7[" + Component.m_237115_("lannono.creative_menu.dialogue_label").getString() + ch.treeId + "]" : "";
                g.m_280488_(f_96547_, (chSel ? "§f" : "§7") + chTitle + treeLabel, x + 6, chY + 2, 0xCCCCCC);

                // A 12-by-10 delete button sits 4 pixels from the right edge of each chapter row.
                boolean delChHov = mx >= x + w - 16 && mx <= x + w - 4 && my >= chY + 1 && my <= chY + 11;
                g.m_280509_(x + w - 16, chY + 1, x + w - 4, chY + 11, delChHov ? 0xFFAA3333 : 0xFF552222);
                g.m_280137_(f_96547_, "§cX", x + w - 10, chY + 2, 0xFFFFFF);
                chY += 14;
            }

            // Both buttons are 14 tall at 44 pixels above the bottom, each taking half the width
            // less 2.
            int btnY = f_96544_ - 44;
            boolean addChHov = mx >= x && mx <= x + w / 2 - 2 && my >= btnY && my <= btnY + 14;
            g.m_280509_(x, btnY, x + w / 2 - 2, btnY + 14, addChHov ? 0xFF22AA22 : 0xFF155520);
            g.m_280137_(f_96547_, "§a+ " + Component.m_237115_("lannono.creative_menu.add_chapter").getString(), x + (w / 2 - 2) / 2, btnY + 3, 0xFFFFFF);

            boolean openEditHov = mx >= x + w / 2 + 2 && mx <= x + w && my >= btnY && my <= btnY + 14;
            g.m_280509_(x + w / 2 + 2, btnY, x + w, btnY + 14, openEditHov ? 0xFF22AA22 : 0xFF155520);
            g.m_280137_(f_96547_, "§a✉ " + Component.m_237115_("lannono.dialogue_editor.story").getString(), x + w / 2 + 2 + (w / 2 - 2) / 2, btnY + 3, 0xFFFFFF);
        }
    }

    /**
     * Draws a 260-by-140 modal with three stacked 14-tall fields (id, title, description) at dy +
     * 32, 62 and 92, and create and cancel buttons at dy + 114. The caret is a "|" on the focused
     * field.
     */
    private void renderNewStoryDialog(GuiGraphics g, int mx, int my) {
        int dw = 260, dh = 140;
        int dx = (f_96543_ - dw) / 2, dy = (f_96544_ - dh) / 2;
        g.m_280509_(dx - 2, dy - 2, dx + dw + 2, dy + dh + 2, 0xFF000000);
        g.m_280509_(dx, dy, dx + dw, dy + dh, 0xFF111122);
        g.m_280488_(f_96547_, "§e" + Component.m_237115_("lannono.dialogue_editor.create_story").getString(), dx + 8, dy + 6, 0xFFFFFF);

        g.m_280488_(f_96547_, "§7" + Component.m_237115_("lannono.dialogue_editor.story_id").getString(), dx + 8, dy + 22, 0xAAAAAA);
        boolean f0 = newStoryField == 0;
        g.m_280509_(dx + 8, dy + 32, dx + dw - 8, dy + 46, f0 ? 0xFF222244 : 0xFF1A1A2A);
        // An empty, unfocused field shows a §7 placeholder; otherwise the typed text is shown
        // behind §f.
        String idDisp = newStoryId.isEmpty() && !f0 ? "§7" : "§f";
        g.m_280488_(f_96547_, idDisp + (newStoryId.isEmpty() && !f0 ? Component.m_237115_("lannono.creative_menu.chapter_id_placeholder").getString() : newStoryId) + (cursorBlink % 20 < 10 && f0 ? "|" : ""), dx + 12, dy + 36, 0xFFFFFF);

        g.m_280488_(f_96547_, "§7" + Component.m_237115_("lannono.dialogue_editor.story_title").getString(), dx + 8, dy + 52, 0xAAAAAA);
        boolean f1 = newStoryField == 1;
        g.m_280509_(dx + 8, dy + 62, dx + dw - 8, dy + 76, f1 ? 0xFF222244 : 0xFF1A1A2A);
        String tDisp = newStoryTitle.isEmpty() && !f1 ? "§7" : "§f";
        g.m_280488_(f_96547_, tDisp + (newStoryTitle.isEmpty() && !f1 ? Component.m_237115_("lannono.creative_menu.chapter_name_placeholder").getString() : newStoryTitle) + (cursorBlink % 20 < 10 && f1 ? "|" : ""), dx + 12, dy + 66, 0xFFFFFF);

        g.m_280488_(f_96547_, "§7" + Component.m_237115_("lannono.dialogue_editor.story_desc").getString(), dx + 8, dy + 82, 0xAAAAAA);
        boolean f2 = newStoryField == 2;
        g.m_280509_(dx + 8, dy + 92, dx + dw - 8, dy + 106, f2 ? 0xFF222244 : 0xFF1A1A2A);
        String dDisp = newStoryDesc.isEmpty() && !f2 ? "§7" : "§f";
        g.m_280488_(f_96547_, dDisp + (newStoryDesc.isEmpty() && !f2 ? Component.m_237115_("lannono.creative_menu.chapter_text_placeholder").getString() : newStoryDesc) + (cursorBlink % 20 < 10 && f2 ? "|" : ""), dx + 12, dy + 96, 0xFFFFFF);

        // The buttons are 120 wide each, matching the new-dialogue dialog.
        int btnW = (dw - 20) / 2;
        boolean createHov = mx >= dx + 8 && mx <= dx + 8 + btnW && my >= dy + 114 && my <= dy + 128;
        g.m_280509_(dx + 8, dy + 114, dx + 8 + btnW, dy + 128, createHov ? 0xFF22AA22 : 0xFF155520);
        g.m_280137_(f_96547_, "§a" + Component.m_237115_("lannono.common.create").getString(), dx + 8 + btnW / 2, dy + 117, 0xFFFFFF);

        boolean cancelHov = mx >= dx + btnW + 12 && mx <= dx + dw - 8 && my >= dy + 114 && my <= dy + 128;
        g.m_280509_(dx + btnW + 12, dy + 114, dx + dw - 8, dy + 128, cancelHov ? 0xFFAA3333 : 0xFF553333);
        g.m_280137_(f_96547_, "§c" + Component.m_237115_("lannono.common.cancel").getString(), dx + btnW + 12 + (btnW - 8) / 2, dy + 117, 0xFFFFFF);
    }

    /**
     * Draws the chapter editor for the selected story and chapter: a tree-id field, up to six
     * registered tree ids that can be clicked, then title and description fields and save and
     * cancel buttons. Their positions shift with the number of ids listed.
     */
    private void renderEditChapterDialog(GuiGraphics g, int mx, int my) {
        List<com.lannono.story.StoryDefinition> stories = new ArrayList<>(com.lannono.story.StoryRegistry.get().getAll());
        // The selection is checked again on every frame; if either index is out of range nothing
        // is drawn, although showEditChapterDialog stays true.
        if (selectedStoryIndex < 0 || selectedStoryIndex >= stories.size()) return;
        com.lannono.story.StoryDefinition story = stories.get(selectedStoryIndex);
        if (selectedChapterIndex < 0 || selectedChapterIndex >= story.getChapterCount()) return;

        int dw = 280, dh = 160;
        int dx = (f_96543_ - dw) / 2, dy = (f_96544_ - dh) / 2;
        g.m_280509_(dx - 2, dy - 2, dx + dw + 2, dy + dh + 2, 0xFF000000);
        g.m_280509_(dx, dy, dx + dw, dy + dh, 0xFF111122);
        g.m_280488_(f_96547_, "§e" + Component.m_237115_("lannono.creative_menu.chapter").getString() + " " + (selectedChapterIndex + 1), dx + 8, dy + 6, 0xFFFFFF);

        g.m_280488_(f_96547_, "§7" + Component.m_237115_("lannono.dialogue_editor.story_id").getString(), dx + 8, dy + 22, 0xAAAAAA);
        boolean f0 = editChapterField == 0;
        g.m_280509_(dx + 8, dy + 32, dx + dw - 8, dy + 46, f0 ? 0xFF222244 : 0xFF1A1A2A);
        g.m_280488_(f_96547_, (editChapterTreeId.isEmpty() && !f0 ? "§7" + Component.m_237115_("lannono.creative_menu.chapter_id_placeholder").getString() : "§f" + editChapterTreeId) + (cursorBlink % 20 < 10 && f0 ? "|" : ""), dx + 12, dy + 36, 0xFFFFFF);

        // Keys come from the registry's map, so the listed ids follow the map's own iteration
        // order.
        List<String> treeIds = new ArrayList<>(DialogueRegistry.get().getAllTrees().keySet());
        if (!treeIds.isEmpty()) {
            g.m_280488_(f_96547_, "§7" + Component.m_237115_("lannono.creative_menu.available_trees").getString(), dx + 8, dy + 52, 0x666666);
            int tx = dx + 8, ty = dy + 62;
            // At most 6 ids are listed, each 10 tall and 12 apart from dy + 62; longer ids are
            // shortened to dw - 24.
            for (int ti = 0; ti < Math.min(treeIds.size(), 6); ti++) {
                String tid = treeIds.get(ti);
                if (f_96547_.m_92895_(tid) > dw - 20) {
                    tid = f_96547_.m_92837_(tid, dw - 24, true);
                }
                boolean tHov = mx >= tx && mx <= tx + dw - 16 && my >= ty && my <= ty + 10;
                g.m_280509_(tx, ty, tx + dw - 16, ty + 10, tHov ? 0xFF2A3A25 : 0xFF151520);
                g.m_280488_(f_96547_, "§b" + tid, tx + 2, ty + 1, 0xCCCCCC);
                ty += 12;
            }
        }

        // The rest of the dialog moves down with the listed ids. With 2 ids, belowTrees is dy +
        // 90: the title box is at dy + 100, the description box at dy + 130 and the buttons at dy
        // + 150 to dy + 164.
        int belowTrees = dy + 62 + Math.min(treeIds.size(), 6) * 12 + 4;
        g.m_280488_(f_96547_, "§7" + Component.m_237115_("lannono.dialogue_editor.story_title").getString(), dx + 8, belowTrees, 0xAAAAAA);
        boolean f1 = editChapterField == 1;
        g.m_280509_(dx + 8, belowTrees + 10, dx + dw - 8, belowTrees + 24, f1 ? 0xFF222244 : 0xFF1A1A2A);
        g.m_280488_(f_96547_, (editChapterTitle.isEmpty() && !f1 ? "§7" + Component.m_237115_("lannono.creative_menu.chapter_name_placeholder").getString() : "§f" + editChapterTitle) + (cursorBlink % 20 < 10 && f1 ? "|" : ""), dx + 12, belowTrees + 14, 0xFFFFFF);

        g.m_280488_(f_96547_, "§7" + Component.m_237115_("lannono.dialogue_editor.story_desc").getString(), dx + 8, belowTrees + 30, 0xAAAAAA);
        boolean f2 = editChapterField == 2;
        g.m_280509_(dx + 8, belowTrees + 40, dx + dw - 8, belowTrees + 54, f2 ? 0xFF222244 : 0xFF1A1A2A);
        g.m_280488_(f_96547_, (editChapterDesc.isEmpty() && !f2 ? "§7" + Component.m_237115_("lannono.creative_menu.chapter_text_placeholder").getString() : "§f" + editChapterDesc) + (cursorBlink % 20 < 10 && f2 ? "|" : ""), dx + 12, belowTrees + 44, 0xFFFFFF);

        // Save spans dx + 8 to dx + 138 and cancel dx + 142 to dx + 272, since btnW is (280 - 20)
        // / 2 = 130.
        int btnY = belowTrees + 60;
        int btnW = (dw - 20) / 2;
        boolean saveHov = mx >= dx + 8 && mx <= dx + 8 + btnW && my >= btnY && my <= btnY + 14;
        g.m_280509_(dx + 8, btnY, dx + 8 + btnW, btnY + 14, saveHov ? 0xFF22AA22 : 0xFF155520);
        g.m_280137_(f_96547_, "§a" + Component.m_237115_("lannono.common.save").getString(), dx + 8 + btnW / 2, btnY + 3, 0xFFFFFF);

        boolean cancelHov = mx >= dx + btnW + 12 && mx <= dx + dw - 8 && my >= btnY && my <= btnY + 14;
        g.m_280509_(dx + btnW + 12, btnY, dx + dw - 8, btnY + 14, cancelHov ? 0xFFAA3333 : 0xFF553333);
        g.m_280137_(f_96547_, "§c" + Component.m_237115_("lannono.common.cancel").getString(), dx + btnW + 12 + (btnW - 8) / 2, btnY + 3, 0xFFFFFF);
    }

    /**
     * Returns "" for null, s itself when it fits in maxW, and otherwise the result of m_92837_ cut
     * to maxW.
     */
    private String truncStr(String s, int maxW) {
        if (s == null) return "";
        if (f_96547_.m_92895_(s) <= maxW) return s;
        return f_96547_.m_92837_(s, maxW, true);
    }

    /**
     * Draws one number-setting row at y + row * 20: a label, a minus button 62 pixels from the
     * right edge, the value 22 pixels after it, and a plus button at 44. It returns row + 1 so
     * callers can chain rows.
     */
    private int drawSettingInt(GuiGraphics g, int x, int y, int w, int mx, int my, int row, String label, String key, int value, int min, int max) {
        int rh = 16, gap = 4; int fy = y + row*(rh+gap);
        g.m_280056_(f_96547_, "§e" + label, x, fy+4, 0xFFFFFF, true);
        int btnX = x + w - 62;
        drawBtn(g, btnX, fy, 18, "-", mx, my);
        g.m_280488_(f_96547_, "§f" + value, btnX+22, fy+4, 0xFFFFFF);
        drawBtn(g, btnX+44, fy, 18, "+", mx, my);
        return row+1;
    }

    /**
     * Draws one on/off row with the switch at x + 200, 40 wide. Its hover shade follows the same
     * hit box that handleClickSettingsToggle tests.
     */
    private int drawSettingToggle(GuiGraphics g, int x, int y, int w, int mx, int my, int row, String label, String key, boolean value) {
        int rh = 16, gap = 4; int fy = y + row*(rh+gap);
        g.m_280056_(f_96547_, "§e" + label, x, fy+4, 0xFFFFFF, true);
        int bx = x + 200; boolean hov = mx >= bx && mx <= bx+40 && my >= fy && my <= fy+rh;
        g.m_280509_(bx, fy, bx+40, fy+rh, value ? (hov?0xFF33CC33:0xFF22AA22) : (hov?0xFFCC3333:0xFFAA2222));
        // The switch labels are fixed text rather than translation keys.
        g.m_280137_(f_96547_, value ? "Вкл" : "Выкл", bx+20, fy+3, 0xFFFFFF);
        return row+1;
    }

    /**
     * Only left clicks (button 0) are handled here; the tab list is tested first, then the
     * selected tab's branch, which returns true on a hit. Clicks that nothing consumes, and every
     * click on the settings tab, end in the superclass call.
     */
    @Override public boolean m_6375_(double mx, double my, int button) {
        if (button != 0) return super.m_6375_(mx, my, button);
        int panelW = Math.min(480, f_96543_ - 20);
        int px = (f_96543_ - panelW) / 2; int topY = 4;
        // Uses the same 18-tall tab bands at 20-pixel spacing as m_88315_.
        for (int i = 0; i < TABS.length; i++) {
            int ty = topY + 2 + i * 20;
            if (mx >= px && mx <= px + TAB_W && my >= ty && my <= ty + 18) {
                // Switching tabs resets the quest scroll, the create-field focus, number entry and
                // the dialogs' field focus. Other scrolls and open overlays are kept.
                selectedTab = i; scrollOffset = 0; createField = -1; numField = -1; numBuffer = ""; newDialogueField = newStoryField = editChapterField = -1; rebuildButtons(); return true;
            }
        }
        // Same content box as the renderers use: 6 pixels right of the sidebar and panelW - TAB_W
        // - 12 wide.
        int contentX = px+TAB_W+6, contentW = panelW-TAB_W-12;
        if (selectedTab == 0) {
            // While the picker is open it consumes every left click on the create tab, so the form
            // below cannot be changed through it.
            if (showItemPicker) {
                int pickerW=Math.min(260,contentW), pickerH=200;
                int pickerX=contentX+(contentW-pickerW)/2, pickerY=(f_96544_-pickerH)/2;
                int closePx=pickerX+pickerW-20, closePy=pickerY+4;
                if (mx>=closePx&&mx<=closePx+16&&my>=closePy&&my<=closePy+10) { showItemPicker=false; return true; }
                int searchXp=pickerX+4, searchYp=pickerY+16;
                // Focusing the picker search also drops the create-field focus, so typed
                // characters go to the search.
                if (my>=searchYp&&my<=searchYp+12&&mx>=searchXp&&mx<=searchXp+pickerW-8) { itemPickerSearchFocused=true; createField=-1; cursorBlink=0; return true; }
                // Any other click inside the picker first unfocuses its search, then checks the
                // list.
                itemPickerSearchFocused=false; int listYp=searchYp+16, listHp=pickerH-36; String searchLower=itemPickerSearch.toLowerCase();
                int py=listYp-itemPickerScroll;
                for (String[] item : REWARD_ITEMS) { String id=item[0], name=item[1];
                    if (itemPickerSearch.isEmpty()||name.toLowerCase().contains(searchLower)||id.toLowerCase().contains(searchLower)) {
                        // A row only counts when the pointer is also within the list window, so
                        // rows scrolled outside it cannot be picked.
                        if (my>=py&&my<=py+14&&mx>=pickerX&&mx<=pickerX+pickerW&&my>=listYp&&my<=listYp+listHp) {
                            // Each pick appends a new entry with count 1, so picking the same item
                            // twice gives two entries.
                            createRewardItems.add(new com.lannono.quest.ItemReward(id, 1));
                            showItemPicker=false; rebuildButtons(); return true;
                        }
                        py+=14; }}
                return true;
            }
            // Form hits start at topY + 8 with the 19-pixel row pitch of renderCreateTab.
            int cy = topY + 8; int rh = 16, gap = 3; int row = 0;
            // The name and description boxes are hit-tested by y only, so a click anywhere across
            // those rows, label included, focuses the box.
            if (my >= cy+row*(rh+gap) && my <= cy+row*(rh+gap)+rh) { createField = 0; cursorBlink = 0; rebuildButtons(); return true; } row++;
            if (my >= cy+row*(rh+gap) && my <= cy+row*(rh+gap)+rh) { createField = 1; cursorBlink = 0; rebuildButtons(); return true; } row++;
            int profCols = 4, profGap = 3, profW = (contentW - 40 - profGap*(profCols-1)) / profCols;
            // Grid cells use the same 14-pixel sub-row spacing and widths as the drawing.
            for (int i = 0; i < PROFS.length; i++) { int pr=i/profCols, pc=i%profCols; int bx=contentX+40+pc*(profW+profGap), by=cy+row*(rh+gap)+pr*(rh-2); if (mx>=bx&&mx<=bx+profW&&my>=by&&my<=by+rh-2) { createProf=i; rebuildButtons(); return true; }}
            row += (int) Math.ceil((double) PROFS.length / profCols);
            int tGap = 3, tW = (contentW - 40 - tGap*(TYPES.length-1)) / TYPES.length;
            // Changing the type resets the target to 0, because the other target list may be
            // shorter.
            for (int i = 0; i < TYPES.length; i++) { int bx=contentX+40+i*(tW+tGap), by=cy+row*(rh+gap); if (mx>=bx&&mx<=bx+tW&&my>=by&&my<=by+rh) { createType=i; createTarget=0; rebuildButtons(); return true; }}
            row++; QuestType type = QuestType.valueOf(TYPES[createType][0]);
            String[] tgtIds = (type == QuestType.KILL || type == QuestType.HUNT) ? KILL_IDS : GATHER_IDS;
            int tCols = 4, tG = 3, tCeW = (contentW - 40 - tG*(tCols-1)) / tCols;
            // The target grid is built from the type that is currently selected, the same choice
            // the renderer makes.
            for (int i = 0; i < tgtIds.length; i++) { int tr=i/tCols, tc=i%tCols; int bx=contentX+40+tc*(tCeW+tG), by=cy+row*(rh+gap)+tr*(rh-2); if (mx>=bx&&mx<=bx+tCeW&&my>=by&&my<=by+rh-2) { createTarget=i; rebuildButtons(); return true; }}
            row += (int) Math.ceil((double) tgtIds.length / tCols);
            int btnY = cy+row*(rh+gap);
            // Minus and plus leave number entry without applying numBuffer; the count never goes
            // below 1.
            if (my>=btnY&&my<=btnY+14) { if (mx>=contentX+60&&mx<=contentX+60+18) { if (numField==0) { numField=-1; numBuffer=""; } createCount=Math.max(1,createCount-1); rebuildButtons(); return true; }
                // Clicking the count box starts number entry with the current value already in the
                // buffer and takes focus from the text boxes.
                if (mx>=contentX+82&&mx<=contentX+82+30) { numField=0; numBuffer=String.valueOf(createCount); createField=-1; cursorBlink=0; return true; }
                if (mx>=contentX+114&&mx<=contentX+114+18) { if (numField==0) { numField=-1; numBuffer=""; } createCount++; rebuildButtons(); return true; }
                // Each star is matched by x only, inside the same 14-pixel band as the amount
                // buttons.
                for (int i = 1; i <= 5; i++) { int bx=contentX+184+(i-1)*20; if (mx>=bx&&mx<=bx+18) { createDiff=i; rebuildButtons(); return true; }}} row++;
            btnY = cy+row*(rh+gap);
            // Emeralds may go down to 0, unlike the count.
            if (my>=btnY&&my<=btnY+14) { if (mx>=contentX+76&&mx<=contentX+76+18) { if (numField==1) { numField=-1; numBuffer=""; } createEmeralds=Math.max(0,createEmeralds-1); rebuildButtons(); return true; }
                if (mx>=contentX+98&&mx<=contentX+98+30) { numField=1; numBuffer=String.valueOf(createEmeralds); createField=-1; cursorBlink=0; return true; }
                if (mx>=contentX+130&&mx<=contentX+130+18) { if (numField==1) { numField=-1; numBuffer=""; } createEmeralds++; rebuildButtons(); return true; }} row++;
            // After the emerald row this row is the first reward row; the + button lives one row
            // up, on the header.
            row++; int addBtnX=contentX+84, addBtnY=cy+(row-1)*(rh+gap);
            // The + button toggles the picker and clears its search and scroll, so it always opens
            // on the full list from the top.
            if (mx>=addBtnX&&mx<=addBtnX+18&&my>=addBtnY&&my<=addBtnY+14) { showItemPicker=!showItemPicker; itemPickerScroll=0; itemPickerSearch=""; return true; }
            // Reward rows start right under the header, one form row each; the hit entry is
            // removed by its index.
            int riRow=row; for (int ri = 0; ri < createRewardItems.size(); ri++) { int rmX=contentX+contentW-18, rmY=cy+riRow*(rh+gap); if (mx>=rmX&&mx<=rmX+16&&my>=rmY&&my<=rmY+14) { createRewardItems.remove(ri); rebuildButtons(); return true; } riRow++; }
            row++;
        }
        if (selectedTab == 1) {
            // Rebuilds the same view height as renderQuestsTab, including the 60 pixels the info
            // panel takes.
            int descH = selectedQuestForInfo!=null ? 60 : 0; int viewH = Math.min(200,f_96544_-130-descH);
            int searchY=topY+8, searchX=contentX+56;
            if (my>=searchY-1&&my<=searchY+11&&mx>=searchX&&mx<=searchX+contentW-56) { questSearchFocused=true; cursorBlink=0; return true; }
            // Any click outside the search box unfocuses it, even when the click hits nothing
            // else.
            questSearchFocused=false;
            // Starts where the renderer's first group header sits: 16 pixels below the search box
            // top, minus the scroll, plus 12 for the totals line.
            int cy=searchY+16-scrollOffset+12;
            List<QuestDefinition> allQuests = QuestConfig.getAllQuests(); String searchLower=questSearch.toLowerCase();
            LinkedHashMap<String,List<QuestDefinition>> groups = new LinkedHashMap<>();
            for (QuestDefinition q : allQuests) { String id=q.getId();
                if (!questSearch.isEmpty()&&!q.getTitle().toLowerCase().contains(searchLower)&&!id.toLowerCase().contains(searchLower)) continue;
                String prof = id.contains("_") ? id.substring(0,id.indexOf('_')) : "other";
                groups.computeIfAbsent(prof,k->new ArrayList<>()).add(q); }
            for (Map.Entry<String,List<QuestDefinition>> entry : groups.entrySet()) {
                String prof = entry.getKey(); List<QuestDefinition> quests = entry.getValue();
                boolean collapsed = collapsedGroups.getOrDefault(prof,false);
                // A header only reacts while it overlaps the list window, matching the rows the
                // renderer draws.
                if (cy+16>searchY+16&&cy<searchY+16+viewH&&my>=cy&&my<=cy+16&&mx>=contentX&&mx<=contentX+contentW) {
                    boolean btnHov = mx >= contentX + contentW - 56 && mx <= contentX + contentW - 18;
                    if (btnHov) {
                        // If every quest in the group is off, all are switched on; otherwise only
                        // the ones that are on are switched off. Three quests with one off become
                        // three off on the first click and three on on the second.
                        boolean allDisabled = quests.stream().allMatch(q -> QuestConfig.isQuestDisabled(q.getId()));
                        for (QuestDefinition q : quests) {
                            boolean disabled = QuestConfig.isQuestDisabled(q.getId());
                            if (allDisabled && disabled) {
                                QuestConfig.toggleQuest(q.getId());
                            } else if (!allDisabled && !disabled) {
                                QuestConfig.toggleQuest(q.getId());
                            }
                        }
                        return true;
                    }
                    // Anywhere else on the header folds or unfolds the group.
                    collapsedGroups.put(prof,!collapsed); return true; }
                cy+=18;
                if (!collapsed) for (QuestDefinition q : quests) {
                    boolean isCustom = q.getId().startsWith("custom_");
                    int toggleX = isCustom ? contentX + contentW - 82 : contentX + contentW - 42;
                    // The visibility test must come before the hit tests, or clicks under the
                    // window's edge would act on hidden rows.
                    if (cy+16>searchY+16&&cy<searchY+16+viewH) {
                        if (isCustom && my >= cy && my <= cy + 14 && mx >= contentX + contentW - 42 && mx <= contentX + contentW - 4) {
                            // Removing the quest also clears the info panel if it showed that
                            // quest.
                            QuestConfig.removeCustomQuest(q.getId());
                            if (selectedQuestForInfo == q) selectedQuestForInfo = null;
                            return true;
                        }
                        if (my>=cy&&my<=cy+14&&mx>=toggleX&&mx<=toggleX+38) { QuestConfig.toggleQuest(q.getId()); return true; }
                        // The title area runs up to the on/off button; clicking a selected row
                        // again deselects it.
                        if (my>=cy&&my<=cy+14&&mx>=contentX&&mx<toggleX) { selectedQuestForInfo = (selectedQuestForInfo==q)?null:q; return true; }
                    }
                    cy+=16;
                }
            }
        }
        if (selectedTab == 2) {
            // Starts at row 1 after the first header and skips the same blank and header rows as
            // renderSettingsTab: the number settings at rows 1 to 4, the toggles at rows 7 to 10
            // and the trust settings at rows 13 to 16.
            int cy=topY+8, rh=16, gap=4, row=0; row++;
            row=handleClickSettingsInt(mx,my,contentX,contentW,cy,rh,gap,row,"partySize",LannonoConfig.maxPartySize,2,16);
            row=handleClickSettingsInt(mx,my,contentX,contentW,cy,rh,gap,row,"guildCost",LannonoConfig.guildCreateCost,32,1024);
            row=handleClickSettingsInt(mx,my,contentX,contentW,cy,rh,gap,row,"cooldown",LannonoConfig.villagerCooldownSeconds,0,3600);
            row=handleClickSettingsInt(mx,my,contentX,contentW,cy,rh,gap,row,"timeLimit",LannonoConfig.questTimeLimitDays,0,30); row++; row++;
            row=handleClickSettingsToggle(mx,my,contentX,cy,rh,gap,row,"sounds",LannonoConfig.playSounds);
            row=handleClickSettingsToggle(mx,my,contentX,cy,rh,gap,row,"particles",LannonoConfig.showParticles);
            row=handleClickSettingsToggle(mx,my,contentX,cy,rh,gap,row,"chatPrefix",LannonoConfig.showChatPrefixes);
            row=handleClickSettingsToggle(mx,my,contentX,cy,rh,gap,row,"hud",LannonoConfig.showQuestHUD); row++; row++;
            row=handleClickSettingsInt(mx,my,contentX,contentW,cy,rh,gap,row,"trustPerQuest",LannonoConfig.trustPerQuest,1,100);
            row=handleClickSettingsInt(mx,my,contentX,contentW,cy,rh,gap,row,"trustPerSkill",LannonoConfig.trustPerSkill,1,100);
            row=handleClickSettingsInt(mx,my,contentX,contentW,cy,rh,gap,row,"skillUnlockLevel",LannonoConfig.skillUnlockLevel,1,10);
            row=handleClickSettingsInt(mx,my,contentX,contentW,cy,rh,gap,row,"maxTrust",LannonoConfig.maxTrust,100,9999); }
        if (selectedTab == 3) {
            // The new-dialogue dialog is modal: every left click on this tab is consumed while it
            // is open.
            if (showNewDialogueDialog) {
                int dw = 260, dh = 100;
                int dx = (f_96543_ - dw) / 2, dy = (f_96544_ - dh) / 2;

                if (my >= dy + 20 && my <= dy + 34 && mx >= dx + 30 && mx <= dx + dw - 8) { newDialogueField = 0; cursorBlink = 0; return true; }
                if (my >= dy + 40 && my <= dy + 54 && mx >= dx + 30 && mx <= dx + dw - 8) { newDialogueField = 1; cursorBlink = 0; return true; }

                int btnW = (dw - 20) / 2;
                if (my >= dy + 68 && my <= dy + 82) {
                    if (mx >= dx + 8 && mx <= dx + 8 + btnW) {
                        // Create only builds a tree when the id is non-empty and not yet
                        // registered; the starter tree has one opening line and one farewell
                        // choice. The dialog closes either way.
                        if (!newDialogueId.isEmpty() && DialogueRegistry.get().getTree(newDialogueId) == null) {
                            DialogueTree newTree = DialogueBuilder.create(newDialogueId, newDialogueProf)
                                    .start("", "Здравствуй!").choice("Прощай").end().done().build();
                            DialogueRegistry.get().register(newTree);
                            // The selection moves to the last index of the registry's values.
                            dialogueTreeIndex = new ArrayList<>(DialogueRegistry.get().getAllTrees().values()).size() - 1;
                        }
                        showNewDialogueDialog = false; newDialogueId = ""; newDialogueProf = ""; newDialogueField = -1;
                        return true;
                    }
                    if (mx >= dx + btnW + 12 && mx <= dx + dw - 8) {
                        showNewDialogueDialog = false; newDialogueId = ""; newDialogueProf = ""; newDialogueField = -1;
                        return true;
                    }
                }
                return true;
            }

            List<DialogueTree> trees = new ArrayList<>(DialogueRegistry.get().getAllTrees().values());
            // listStart is 20 pixels below the add button, the same as the renderer's ry after its
            // add button.
            int ry = topY + 8 + 18, rh = 16, gap = 2, listBottom = f_96544_ - 60, listStart = ry + rh + gap + 2;

            // The add button spans the full width of the row 18 below the content top (topY + 8).
            if (my >= ry && my <= ry + rh && mx >= contentX && mx <= contentX + contentW) {
                // Opening the dialog clears both fields and focuses the id field, so typing starts
                // right away.
                showNewDialogueDialog = true; newDialogueId = ""; newDialogueProf = ""; newDialogueField = 0; cursorBlink = 0;
                return true;
            }

            int scrollY = listStart - dialogueScroll;
            for (int i = 0; i < trees.size(); i++) {
                // Rows scrolled above the list and rows below its bottom are skipped with the same
                // thresholds renderDialogueTab uses; a click below the bottom, where rows are
                // clipped, hits none.
                if (scrollY + rh < listStart - 4) {
                    scrollY += rh + gap; continue;
                }
                if (scrollY > listBottom + 4) {
                    break;
                }
                // my < listBottom stops clicks on clipped rows below the list from selecting or
                // deleting.
                if (my >= scrollY && my <= scrollY + rh && my < listBottom && mx >= contentX && mx <= contentX + contentW) {
                    if (mx >= contentX + contentW - 20 && mx <= contentX + contentW - 4) {
                        // Deletion calls clear on the registry and then registers each other tree
                        // back from the copied list, in list order.
                        DialogueRegistry.get().clear();
                        for (int j = 0; j < trees.size(); j++) {
                            if (j != i) DialogueRegistry.get().register(trees.get(j));
                        }
                        // Keeps the selection in range after the list shrinks by one. For example,
                        // with 4 trees and index 3 selected, the index moves to 2; with 1 tree it
                        // becomes 0. A tree removed above the selection moves it up with its tree.
                        if (i < dialogueTreeIndex) dialogueTreeIndex--; else if (dialogueTreeIndex >= trees.size() - 1) dialogueTreeIndex = Math.max(0, trees.size() - 2);
                        return true;
                    }
                    dialogueTreeIndex = i; return true;
                }
                scrollY += rh + gap;
            }

            // The editor button only reacts while the selection is valid.
            if (dialogueTreeIndex >= 0 && dialogueTreeIndex < trees.size()) {
                int btnY = listBottom + 20;
                if (my >= btnY && my <= btnY + 18 && mx >= contentX && mx <= contentX + contentW) {
                    DialogueTree tree = trees.get(dialogueTreeIndex);
                    // Replaces this screen with a DialogueEditorScreen for the selected tree.
                    Minecraft.m_91087_().m_91152_(new DialogueEditorScreen(tree));
                    return true;
                }
            }
        }
        if (selectedTab == 4) {
            if (showNewStoryDialog) {
                int dw = 260, dh = 140;
                int dx = (f_96543_ - dw) / 2, dy = (f_96544_ - dh) / 2;
                // Clicks on each of the three fields focus it and restart the caret blink.
                if (my >= dy + 32 && my <= dy + 46 && mx >= dx + 8 && mx <= dx + dw - 8) { newStoryField = 0; cursorBlink = 0; return true; }
                if (my >= dy + 62 && my <= dy + 76 && mx >= dx + 8 && mx <= dx + dw - 8) { newStoryField = 1; cursorBlink = 0; return true; }
                if (my >= dy + 92 && my <= dy + 106 && mx >= dx + 8 && mx <= dx + dw - 8) { newStoryField = 2; cursorBlink = 0; return true; }
                int btnW = (dw - 20) / 2;
                if (my >= dy + 114 && my <= dy + 128) {
                    if (mx >= dx + 8 && mx <= dx + 8 + btnW) {
                        // A story is only made when the id and the title are both non-empty and
                        // the id is not yet registered. It is registered locally, and story.save()
                        // is passed to QuestNetwork.saveStory. The dialog closes either way.
                        if (!newStoryId.isEmpty() && !newStoryTitle.isEmpty() && !com.lannono.story.StoryRegistry.get().has(newStoryId)) {
                            com.lannono.story.StoryDefinition story = new com.lannono.story.StoryDefinition(newStoryId, newStoryTitle, newStoryDesc);
                            com.lannono.story.StoryRegistry.get().register(story);
                            com.lannono.network.QuestNetwork.saveStory(story.save());
                            // The selection moves to the last index of the registry's getAll list.
                            selectedStoryIndex = new ArrayList<>(com.lannono.story.StoryRegistry.get().getAll()).size() - 1;
                        }
                        showNewStoryDialog = false; newStoryId = ""; newStoryTitle = ""; newStoryDesc = ""; newStoryField = -1;
                        return true;
                    }
                    if (mx >= dx + btnW + 12 && mx <= dx + dw - 8) {
                        showNewStoryDialog = false; newStoryId = ""; newStoryTitle = ""; newStoryDesc = ""; newStoryField = -1;
                        return true;
                    }
                }
                return true;
            }
            // The chapter dialog is modal in the same way; its tree-id list and the boxes below it
            // use the offsets of renderEditChapterDialog.
            if (showEditChapterDialog) {
                int dw = 280, dh = 160;
                int dx = (f_96543_ - dw) / 2, dy = (f_96544_ - dh) / 2;
                if (my >= dy + 32 && my <= dy + 46 && mx >= dx + 8 && mx <= dx + dw - 8) { editChapterField = 0; cursorBlink = 0; return true; }
                List<String> treeIds = new ArrayList<>(DialogueRegistry.get().getAllTrees().keySet());
                int ty = dy + 62;
                // The same first six ids as drawn; clicking one fills the tree-id field and
                // unfocuses it, so the choice is not edited further by typing.
                for (String tid : treeIds.subList(0, Math.min(treeIds.size(), 6))) {
                    if (my >= ty && my <= ty + 10 && mx >= dx + 8 && mx <= dx + dw - 8) { editChapterTreeId = tid; editChapterField = -1; cursorBlink = 0; return true; }
                    ty += 12;
                }
                // Must equal the renderer's belowTrees, or the title, description and buttons
                // would be hit-tested in the wrong places.
                int belowTrees = dy + 62 + Math.min(treeIds.size(), 6) * 12 + 4;
                if (my >= belowTrees + 10 && my <= belowTrees + 24 && mx >= dx + 8 && mx <= dx + dw - 8) { editChapterField = 1; cursorBlink = 0; return true; }
                if (my >= belowTrees + 40 && my <= belowTrees + 54 && mx >= dx + 8 && mx <= dx + dw - 8) { editChapterField = 2; cursorBlink = 0; return true; }
                int btnY = belowTrees + 60;
                int btnW = (dw - 20) / 2;
                if (my >= btnY && my <= btnY + 14) {
                    // Save checks both indices again, writes the three buffers into the
                    // ChapterEntry, passes story.save() to QuestNetwork.saveStory, and then
                    // closes.
                    if (mx >= dx + 8 && mx <= dx + 8 + btnW) {
                        List<com.lannono.story.StoryDefinition> stories = new ArrayList<>(com.lannono.story.StoryRegistry.get().getAll());
                        if (selectedStoryIndex >= 0 && selectedStoryIndex < stories.size()) {
                            com.lannono.story.StoryDefinition story = stories.get(selectedStoryIndex);
                            if (selectedChapterIndex >= 0 && selectedChapterIndex < story.getChapterCount()) {
                                StoryDefinition.ChapterEntry ch = story.getChapter(selectedChapterIndex);
                                ch.treeId = editChapterTreeId; ch.title = editChapterTitle; ch.description = editChapterDesc;
                                com.lannono.network.QuestNetwork.saveStory(story.save());
                            }
                        }
                        showEditChapterDialog = false; editChapterField = -1;
                        return true;
                    }
                    if (mx >= dx + btnW + 12 && mx <= dx + dw - 8) {
                        showEditChapterDialog = false; editChapterField = -1;
                        return true;
                    }
                }
                return true;
            }
            // Stories are read again here, so a story added or removed since the last frame
            // changes which row a click maps to.
            List<com.lannono.story.StoryDefinition> stories = new ArrayList<>(com.lannono.story.StoryRegistry.get().getAll());
            int ry = topY + 8 + 18, rh = 16, gap = 2, listBottom = f_96544_ - 160, listStart = ry + rh + gap + 2;
            if (my >= ry && my <= ry + rh && mx >= contentX && mx <= contentX + contentW) {
                showNewStoryDialog = true; newStoryId = ""; newStoryTitle = ""; newStoryDesc = ""; newStoryField = 0; cursorBlink = 0;
                return true;
            }
            int scrollY = listStart - storyScroll;
            for (int i = 0; i < stories.size(); i++) {
                com.lannono.story.StoryDefinition story = stories.get(i);
                if (scrollY + rh < listStart - 4) {
                    scrollY += rh + gap; continue;
                }
                if (scrollY > listBottom + 4) {
                    break;
                }
                if (my >= scrollY && my <= scrollY + rh && my < listBottom && mx >= contentX && mx <= contentX + contentW) {
                    if (mx >= contentX + contentW - 20 && mx <= contentX + contentW - 4) {
                        // Removal happens locally, and a tag carrying the id and remove = true is
                        // passed to QuestNetwork.saveStory.
                        com.lannono.story.StoryRegistry.get().remove(story.getId());
                        net.minecraft.nbt.CompoundTag removeTag = new net.minecraft.nbt.CompoundTag();
                        removeTag.m_128359_("id", story.getId());
                        removeTag.m_128379_("remove", true);
                        com.lannono.network.QuestNetwork.saveStory(removeTag);
                        // The selection is adjusted the same way as after a dialogue tree is
                        // deleted.
                        if (i < selectedStoryIndex) selectedStoryIndex--; else if (selectedStoryIndex >= stories.size() - 1) selectedStoryIndex = Math.max(0, stories.size() - 2);
                        return true;
                    }
                    // Picking another story drops the chapter selection.
                    selectedStoryIndex = i; selectedChapterIndex = -1; return true;
                }
                scrollY += rh + gap;
            }
            if (selectedStoryIndex >= 0 && selectedStoryIndex < stories.size()) {
                com.lannono.story.StoryDefinition story = stories.get(selectedStoryIndex);
                // listBottom + 4 for the info strip, plus 28 for the chapters heading, plus 12
                // gives the first row at listBottom + 44, as drawn.
                int chStartY = listBottom + 44;
                int chY = chStartY;
                // Chapter rows are hit-tested 14 pixels apart, as drawn; the loop stops once a row
                // would reach the buttons.
                for (int ci = 0; ci < story.getChapterCount() && chY + 12 <= f_96544_ - 46; ci++, chY += 14) {
                    if (my >= chY && my <= chY + 12 && mx >= contentX && mx <= contentX + contentW) {
                        if (mx >= contentX + contentW - 16 && mx <= contentX + contentW - 4) {
                            // The chapter is removed by index and the whole story is saved again;
                            // the selection is cleared if it no longer points at a chapter.
                            story.removeChapter(ci);
                            if (selectedChapterIndex >= story.getChapterCount()) selectedChapterIndex = -1;
                            com.lannono.network.QuestNetwork.saveStory(story.save());
                            return true;
                        }
                        selectedChapterIndex = ci;
                        StoryDefinition.ChapterEntry ch = story.getChapter(ci);
                        // Opening the editor copies the chapter into the buffers with null read as
                        // "", and leaves no field focused until one is clicked.
                        showEditChapterDialog = true; editChapterTreeId = ch.treeId != null ? ch.treeId : ""; editChapterTitle = ch.title != null ? ch.title : "";
                        editChapterDesc = ch.description != null ? ch.description : ""; editChapterField = -1; cursorBlink = 0;
                        return true;
                    }
                }
                // The buttons match the renderer: the left half adds a chapter and the right half
                // opens the dialogue editor.
                int btnY = f_96544_ - 44;
                if (my >= btnY && my <= btnY + 14 && mx >= contentX && mx <= contentX + contentW / 2 - 2) {
                    // New chapters are titled with fixed text plus the next number: a story with 3
                    // chapters gets "Глава 4". The tree id and description start empty, with -1 as
                    // the last argument.
                    String chTitle = "Глава " + (story.getChapterCount() + 1);
                    story.addChapter("", chTitle, "", -1);
                    com.lannono.network.QuestNetwork.saveStory(story.save());
                    return true;
                }
                if (my >= btnY && my <= btnY + 14 && mx >= contentX + contentW / 2 + 2 && mx <= contentX + contentW) {
                    String treeId = null;
                    // Only the first chapter with a non-empty tree id is taken; if that id is not
                    // registered, the starter tree below is used instead of later chapters.
                    for (int ci = 0; ci < story.getChapterCount(); ci++) {
                        StoryDefinition.ChapterEntry ch = story.getChapter(ci);
                        if (ch.treeId != null && !ch.treeId.isEmpty()) {
                            treeId = ch.treeId; break;
                        }
                    }
                    if (treeId != null) {
                        DialogueTree existingTree = DialogueRegistry.get().getTree(treeId);
                        if (existingTree != null) {
                            Minecraft.m_91087_().m_91152_(new DialogueEditorScreen(existingTree));
                            return true;
                        }
                    }
                    // Otherwise the starter tree named "story_" plus the story id is opened, e.g.
                    // "story_main" for id "main", built and registered on the first click.
                    String newTreeId = "story_" + story.getId();
                    if (DialogueRegistry.get().getTree(newTreeId) != null) { Minecraft.m_91087_().m_91152_(new DialogueEditorScreen(DialogueRegistry.get().getTree(newTreeId))); return true; }
                    DialogueTree newTree = DialogueBuilder.create(newTreeId, "")
                            .start("", "Здравствуй!").choice("Прощай").end().done().build();
                    DialogueRegistry.get().register(newTree);
                    Minecraft.m_91087_().m_91152_(new DialogueEditorScreen(newTree));
                    return true;
                }
            }
        } return super.m_6375_(mx, my, button);
    }

    /**
     * Scrolling moves the list of the current tab by 16 pixels per unit of delta, or the picker by
     * 14, and never below 0. It always returns true, so the superclass never sees the event.
     */
    @Override public boolean m_6050_(double mx, double my, double delta) {
        if (selectedTab == 1) { scrollOffset -= (int)(delta * 16); scrollOffset = Math.max(0, scrollOffset); }
        if (selectedTab == 3) { dialogueScroll -= (int)(delta * 16); dialogueScroll = Math.max(0, dialogueScroll); }
        if (selectedTab == 4) { storyScroll -= (int)(delta * 16); storyScroll = Math.max(0, storyScroll); }
        // On tab 0 only the picker scrolls, and only while it is open.
        if (showItemPicker && selectedTab == 0) { itemPickerScroll -= (int)(delta * 14); itemPickerScroll = Math.max(0, itemPickerScroll); }
        return true;
    }

    /**
     * Checks run from the innermost state outward: a dialog with a focused field, then Escape,
     * then K, then number entry, picker search, the create text boxes and the quest search. The
     * first branch that matches returns, so moving a branch changes which field gets the key.
     */
    @Override public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // While a new-dialogue field is focused, every key is consumed here, including K, so K
        // cannot close the screen while typing an id.
        if (showNewDialogueDialog && newDialogueField >= 0) {
            if (keyCode == 256) {
                showNewDialogueDialog = false; newDialogueId = ""; newDialogueProf = ""; newDialogueField = -1; return true;
            }
            // Key 259 drops the last character of the focused field and does nothing on an empty
            // one.
            if (keyCode == 259) {
                String s = newDialogueField == 0 ? newDialogueId : newDialogueProf;
                if (!s.isEmpty()) { if (newDialogueField == 0) newDialogueId = s.substring(0, s.length() - 1); else newDialogueProf = s.substring(0, s.length() - 1); }
                cursorBlink = 0; return true;
            }
            // Key 257 or 335 moves from the id to the profession field; on the profession field it
            // runs the same create-and-close logic as the create button.
            if (keyCode == 257 || keyCode == 335) {
                if (newDialogueField == 0) { newDialogueField = 1; }
                else {
                    if (!newDialogueId.isEmpty() && DialogueRegistry.get().getTree(newDialogueId) == null) {
                        DialogueTree newTree = DialogueBuilder.create(newDialogueId, newDialogueProf)
                                .start("", "Здравствуй!").choice("Прощай").end().done().build();
                        DialogueRegistry.get().register(newTree);
                        dialogueTreeIndex = new ArrayList<>(DialogueRegistry.get().getAllTrees().values()).size() - 1;
                    }
                    showNewDialogueDialog = false; newDialogueId = ""; newDialogueProf = ""; newDialogueField = -1;
                } return true;
            }
            return true;
        }
        // Same scheme for the new-story dialog, with three fields.
        if (showNewStoryDialog && newStoryField >= 0) {
            if (keyCode == 256) {
                showNewStoryDialog = false; newStoryId = ""; newStoryTitle = ""; newStoryDesc = ""; newStoryField = -1; return true;
            }
            if (keyCode == 259) {
                String s = switch (newStoryField) { case 0 -> newStoryId; case 1 -> newStoryTitle; default -> newStoryDesc; };
                if (!s.isEmpty()) { switch (newStoryField) { case 0 -> newStoryId = s.substring(0, s.length() - 1); case 1 -> newStoryTitle = s.substring(0, s.length() - 1); default -> newStoryDesc = s.substring(0, s.length() - 1); } }
                cursorBlink = 0; return true;
            }
            if (keyCode == 257 || keyCode == 335) {
                // Enter steps through id, title and description; on the description it creates the
                // story under the same conditions as the create button.
                if (newStoryField < 2) { newStoryField++; }
                else {
                    if (!newStoryId.isEmpty() && !newStoryTitle.isEmpty() && !com.lannono.story.StoryRegistry.get().has(newStoryId)) {
                        com.lannono.story.StoryDefinition story = new com.lannono.story.StoryDefinition(newStoryId, newStoryTitle, newStoryDesc);
                        com.lannono.story.StoryRegistry.get().register(story);
                        com.lannono.network.QuestNetwork.saveStory(story.save());
                        selectedStoryIndex = new ArrayList<>(com.lannono.story.StoryRegistry.get().getAll()).size() - 1;
                    }
                    showNewStoryDialog = false; newStoryId = ""; newStoryTitle = ""; newStoryDesc = ""; newStoryField = -1;
                } return true;
            }
            return true;
        }
        // The chapter dialog opens with no field focused, so it only takes keys here after a field
        // has been clicked.
        if (showEditChapterDialog && editChapterField >= 0) {
            if (keyCode == 256) { showEditChapterDialog = false; editChapterField = -1; return true; }
            if (keyCode == 259) {
                String s = switch (editChapterField) { case 0 -> editChapterTreeId; case 1 -> editChapterTitle; default -> editChapterDesc; };
                if (!s.isEmpty()) { switch (editChapterField) { case 0 -> editChapterTreeId = s.substring(0, s.length() - 1); case 1 -> editChapterTitle = s.substring(0, s.length() - 1); default -> editChapterDesc = s.substring(0, s.length() - 1); } }
                cursorBlink = 0; return true;
            }
            if (keyCode == 257 || keyCode == 335) {
                if (editChapterField < 2) { editChapterField++; }
                else {
                    List<com.lannono.story.StoryDefinition> stories = new ArrayList<>(com.lannono.story.StoryRegistry.get().getAll());
                    if (selectedStoryIndex >= 0 && selectedStoryIndex < stories.size()) {
                        com.lannono.story.StoryDefinition story = stories.get(selectedStoryIndex);
                        if (selectedChapterIndex >= 0 && selectedChapterIndex < story.getChapterCount()) {
                            StoryDefinition.ChapterEntry ch = story.getChapter(selectedChapterIndex);
                            ch.treeId = editChapterTreeId; ch.title = editChapterTitle; ch.description = editChapterDesc;
                            com.lannono.network.QuestNetwork.saveStory(story.save());
                        }
                    }
                    showEditChapterDialog = false; editChapterField = -1;
                } return true;
            }
            return true;
        }
        // The quest search is excluded here so that Escape there only leaves the search, handled
        // further down.
        if (keyCode == 256 && !(selectedTab == 1 && questSearchFocused)) {
            // Escape first cancels a number entry, then closes the item picker, and only then
            // closes the whole screen; in the quest search it only leaves the search (below).
            if (numField >= 0) { numField = -1; numBuffer = ""; return true; }
            if (showItemPicker) { showItemPicker = false; return true; }
            Minecraft.m_91087_().m_91152_(null); return true;
        }
        // K closes the menu only while no text field is being typed into
        if (keyCode == 75 && !(selectedTab == 0 && createField >= 0) && !(selectedTab == 1 && questSearchFocused)
                && !(selectedTab == 0 && showItemPicker && itemPickerSearchFocused)) { Minecraft.m_91087_().m_91152_(null); return true; }
        // During number entry only key 259 and Enter do anything; every other key reaching this
        // point is consumed.
        if (numField >= 0) {
            if (keyCode == 259) {
                if (!numBuffer.isEmpty()) numBuffer = numBuffer.substring(0, numBuffer.length()-1);
                cursorBlink=0; return true;
            }
            // Enter applies the buffer through applyNumField.
            if (keyCode == 257 || keyCode == 335) { applyNumField(); return true; } return true;
        }
        if (selectedTab == 0 && showItemPicker && itemPickerSearchFocused) {
            if (keyCode == 259) {
                if (!itemPickerSearch.isEmpty()) itemPickerSearch = itemPickerSearch.substring(0, itemPickerSearch.length()-1);
                // Editing the search resets the picker scroll, since the filtered list changes
                // length.
                cursorBlink=0; itemPickerScroll=0; return true;
            }
            if (keyCode == 257 || keyCode == 335) { itemPickerSearchFocused=false; return true; } return true;
        }
        // For the create text boxes, keys other than these two fall through to the superclass.
        if (selectedTab == 0 && createField >= 0) {
            String current = createField == 0 ? createName : createDesc;
            if (keyCode == 259) {
                if (!current.isEmpty()) { if (createField==0) createName=current.substring(0,current.length()-1); else createDesc=current.substring(0,current.length()-1); }
                cursorBlink=0; return true;
            }
            // Enter only leaves the box; the text is already stored in createName or createDesc.
            if (keyCode == 257 || keyCode == 335) { createField=-1; return true; }
        }
        if (selectedTab == 1 && questSearchFocused) {
            if (keyCode == 259) {
                if (!questSearch.isEmpty()) questSearch = questSearch.substring(0, questSearch.length()-1);
                // Each edit returns the quest list to the top, because the groups change with the
                // filter.
                cursorBlink=0; scrollOffset=0; return true;
            }
            if (keyCode == 257 || keyCode == 335) { questSearchFocused=false; return true; }
            if (keyCode == 256) { questSearchFocused=false; return true; }
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Typed characters go to the same targets in the same priority as in m_7933_. Characters below
     * space are never inserted; identifier fields lose every space; other fields keep the text
     * sanitizeInput returns.
     */
    @Override public boolean m_5534_(char cp, int mods) {
        if (showNewDialogueDialog && newDialogueField >= 0 && cp >= ' ') {
            // The id is filtered again in full on each keystroke and capped at 30 characters, then
            // spaces are removed, so a space never appears in it.
            if (newDialogueField == 0) { newDialogueId = sanitizeInput(newDialogueId + cp, 30).replace(" ", ""); cursorBlink=0; return true; }
            // The profession field takes any character of space or above, unfiltered, up to 30
            // characters.
            if (newDialogueField == 1 && newDialogueProf.length() < 30) { newDialogueProf += cp; cursorBlink=0; return true; }
        }
        if (showNewStoryDialog && newStoryField >= 0 && cp >= ' ') {
            // Ids are capped at 30 characters and titles and descriptions at 60.
            int maxLen = newStoryField == 0 ? 30 : 60;
            switch (newStoryField) {
                case 0 -> newStoryId = sanitizeInput(newStoryId + cp, maxLen).replace(" ", "");
                case 1 -> newStoryTitle = sanitizeInput(newStoryTitle + cp, maxLen);
                default -> newStoryDesc = sanitizeInput(newStoryDesc + cp, maxLen);
            }
            cursorBlink=0; return true;
        }
        if (showEditChapterDialog && editChapterField >= 0 && cp >= ' ') {
            int maxLen = editChapterField == 0 ? 30 : 60;
            switch (editChapterField) {
                case 0 -> editChapterTreeId = sanitizeInput(editChapterTreeId + cp, maxLen).replace(" ", "");
                case 1 -> editChapterTitle = sanitizeInput(editChapterTitle + cp, maxLen);
                default -> editChapterDesc = sanitizeInput(editChapterDesc + cp, maxLen);
            }
            cursorBlink=0; return true;
        }
        if (selectedTab == 0 && createField >= 0) {
            if (cp >= ' ') {
                int maxLen = 40;
                // Name and description go through sanitizeInput with a 40-character cap, so
                // characters outside its allowed set are dropped as they are typed.
                if (createField==0) createName=sanitizeInput(createName + cp, maxLen); else createDesc=sanitizeInput(createDesc + cp, maxLen);
                cursorBlink=0; return true;
            }
        }
        // Both search fields take any printable character up to 30, unfiltered, and reset their
        // scroll.
        if (selectedTab == 1 && questSearchFocused && cp >= ' ') {
            if (questSearch.length() < 30) {
                questSearch += cp; cursorBlink=0; scrollOffset=0;
            }
            return true;
        }
        if (selectedTab == 0 && showItemPicker && itemPickerSearchFocused && cp >= ' ') {
            if (itemPickerSearch.length() < 30) {
                itemPickerSearch += cp; cursorBlink=0; itemPickerScroll=0;
            }
            return true;
        }
        // Number entry takes only digits, at most 6. Even 999999 fits an int, so Integer.parseInt
        // in applyNumField cannot overflow.
        if (numField >= 0 && cp >= '0' && cp <= '9' && numBuffer.length() < 6) {
            numBuffer += cp; cursorBlink=0; return true; }
        return super.m_5534_(cp, mods);
    }

    /**
     * Parses the buffer into the field being edited and clamps it: the count to 1 through 9999,
     * emeralds to 0 through 9999. An empty buffer gives 1 or 0, "000" for the count becomes 1, and
     * "123456" becomes 9999. It then leaves number entry.
     */
    private void applyNumField() {
        if (numField == 0) { int val = numBuffer.isEmpty() ? 1 : Integer.parseInt(numBuffer); createCount = Math.max(1, Math.min(9999, val)); }
        else if (numField == 1) { int val = numBuffer.isEmpty() ? 0 : Integer.parseInt(numBuffer); createEmeralds = Math.max(0, Math.min(9999, val)); }
        numField = -1; numBuffer = ""; rebuildButtons();
    }

    /**
     * Hit-tests one number-setting row at the same position drawSettingInt uses and writes the
     * stepped, clamped value; it returns row + 1 whether or not anything was hit.
     */
    private int handleClickSettingsInt(double mx, double my, int contentX, int contentW, int cy, int rh, int gap, int row, String key, int value, int min, int max) {
        int fy = cy + row*(rh+gap); int btnX = contentX + contentW - 62;
        // guildCost moves in steps of 32, cooldown in 30, maxTrust in 50 and the rest in 1,
        // clamped to the limits passed in. Cooldown at 10 minus 30 gives 0, and guildCost at 1000
        // plus 32 gives 1024.
        if (my >= fy && my <= fy+rh) { if (mx >= btnX && mx <= btnX+18) { int step = key.equals("guildCost")? 32 : key.equals("cooldown")? 30 : key.equals("maxTrust")?50:1; applySettingInt(key, Math.max(min, value-step)); }
            if (mx >= btnX+44 && mx <= btnX+62) { int step = key.equals("guildCost")? 32 : key.equals("cooldown")? 30 : key.equals("maxTrust")?50:1; applySettingInt(key, Math.min(max, value+step)); }}
        return row+1;
    }

    /**
     * Flips a boolean setting when the click lands on the 40-wide switch at contentX + 200, the
     * spot drawSettingToggle draws it.
     */
    private int handleClickSettingsToggle(double mx, double my, int contentX, int cy, int rh, int gap, int row, String key, boolean value) {
        int fy = cy + row*(rh+gap);
        if (my >= fy && my <= fy+rh && mx >= contentX+200 && mx <= contentX+240) applySettingToggle(key, !value);
        return row+1;
    }

    /**
     * Maps a setting key to its LannonoConfig field; a key without a case changes nothing,
     * although LannonoConfig.save still runs.
     */
    private void applySettingInt(String key, int value) {
        switch (key) { case "partySize" -> LannonoConfig.maxPartySize = value; case "guildCost" -> LannonoConfig.guildCreateCost = value;
            case "cooldown" -> LannonoConfig.villagerCooldownSeconds = value; case "timeLimit" -> LannonoConfig.questTimeLimitDays = value;
            case "trustPerQuest" -> LannonoConfig.trustPerQuest = value; case "trustPerSkill" -> LannonoConfig.trustPerSkill = value;
            case "skillUnlockLevel" -> LannonoConfig.skillUnlockLevel = value; case "maxTrust" -> LannonoConfig.maxTrust = value; }
        LannonoConfig.save();
    }

    /**
     * Same mapping for the four boolean settings, followed by a save.
     */
    private void applySettingToggle(String key, boolean value) {
        switch (key) { case "sounds" -> LannonoConfig.playSounds = value; case "particles" -> LannonoConfig.showParticles = value;
            case "chatPrefix" -> LannonoConfig.showChatPrefixes = value; case "hud" -> LannonoConfig.showQuestHUD = value; }
        LannonoConfig.save();
    }

    /**
     * Advances cursorBlink once per call after the superclass work. Every caret test reads it
     * modulo 30 or 20, and focusing or typing resets it to 0 so the caret shows at once.
     */
    @Override public void m_86600_() { super.m_86600_(); cursorBlink++; }

    /**
     * Draws a fixed 14-pixel-tall button whose hover shade uses the same inclusive bounds as the
     * click tests.
     */
    private void drawBtn(GuiGraphics g, int x, int y, int w, String label, int mx, int my) {
        boolean hov = mx >= x && mx <= x+w && my >= y && my <= y+14;
        g.m_280509_(x, y, x+w, y+14, hov ? 0xFF666666 : 0xFF333333);
        g.m_280137_(f_96547_, label, x+w/2, y+3, 0xFFFFFF);
    }

    /**
     * Maps difficulty 1 to 5 to a color with no alpha byte; any other value gets 0xFFFFFF. The
     * create tab adds 0xFF000000 to use it as a fill.
     */
    private int getDiffColor(int d) { return switch (d) { case 1 -> 0x55FF55; case 2 -> 0x55AAFF; case 3 -> 0xFFDD55; case 4 -> 0xFF8855; case 5 -> 0xFF5555; default -> 0xFFFFFF; }; }

    /**
     * Builds a QuestDefinition from the create form and passes it to QuestConfig.addCustomQuest,
     * then shows a message with the name. The form is left as it was, so pressing the button again
     * saves another quest with the same fields.
     */
    private void saveQuest() {
        // An empty name becomes the default text plus the last four digits of the clock, for
        // example 4567 when currentTimeMillis ends in ...1234567.
        String name = createName.isEmpty() ? Component.m_237115_("lannono.default.quest_name").getString() + System.currentTimeMillis()%10000 : createName;
        String desc = createDesc.isEmpty() ? Component.m_237115_("lannono.default.quest_desc").getString() : createDesc;
        // The id takes the clock modulo 100000, for example custom_34567. The custom_ prefix is
        // what gives the quest a delete button and puts it in the custom group on the quests tab.
        String id = "custom_" + System.currentTimeMillis()%100000;
        QuestType type = QuestType.valueOf(TYPES[createType][0]);
        // The target is clamped into the list for the chosen type, using the same KILL or HUNT
        // split as the form.
        String tgtId = (type == QuestType.KILL || type == QuestType.HUNT) ? KILL_IDS[Math.min(createTarget, KILL_IDS.length-1)] : GATHER_IDS[Math.min(createTarget, GATHER_IDS.length-1)];
        String time = "";
        String reward = createEmeralds + Component.m_237115_("lannono.default.emeralds_suffix").getString();
        // The profession is stored as its id from PROFS, and the item rewards as a new ArrayList
        // copied from createRewardItems.
        QuestDefinition quest = new QuestDefinition(id, name, desc, type, tgtId, createCount, reward, time,
            PROFS[createProf], createDiff, QuestRarity.COMMON, null, 0, new ArrayList<>(createRewardItems));
        QuestConfig.addCustomQuest(quest);
        Minecraft.m_91087_().f_91074_.m_5661_(Component.m_237113_("§a" + Component.m_237115_("lannono.creative_menu.created").getString() + name), true);
    }

    /**
     * Always returns false.
     */
    @Override public boolean m_7043_() { return false; }

    /**
     * Rebuilds the string from the characters it allows: ASCII letters and digits, space,
     * underscore, hyphen and the range 0x0400 to 0x04FF. It stops once maxLength characters are
     * kept. Since callers pass the old text plus the new character, a disallowed character is
     * dropped and one typed past the cap is ignored, so "ab!" comes back as "ab".
     */
    private static String sanitizeInput(String input, int maxLength) {
        if (input == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < input.length() && sb.length() < maxLength; i++) {
            char c = input.charAt(i);
            // Characters below 0x20 are skipped before the allow-list check.
            if (c < 0x20) continue;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || 
                (c >= '0' && c <= '9') || c == ' ' || c == '_' || c == '-' ||
                (c >= 0x0400 && c <= 0x04FF)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Makes the same m_91152_(null) call as the close button and Escape.
     */
    @Override public void m_7379_() { Minecraft.m_91087_().m_91152_(null); }

    private void drawLabel(GuiGraphics g, int x, int y, String text) {
        g.m_280056_(f_96547_, text, x, y, 0xFFFFFF, true);
    }

    /**
     * Draws a text box of any height, with the text vertically centered at y + (h - 8) / 2; for h
     * = 16 that is y + 4, with the caret from y + 3 to y + 13. The placeholder formatting applies
     * only when text is empty and isPlaceholder is true, and the caret follows the width of the
     * displayed string.
     */
    private void drawTextField(GuiGraphics g, int x, int y, int w, int h, String text, boolean focused, boolean isPlaceholder) {
        g.m_280509_(x, y, x + w, y + h, focused ? 0xFF333333 : 0xFF222222);
        String display = text.isEmpty() && isPlaceholder ? "§7" + text : text;
        int color = text.isEmpty() && isPlaceholder ? 0xFF666666 : 0xFFFFFF;
        g.m_280488_(f_96547_, display, x + 4, y + (h - 8) / 2, color);
        if (focused && cursorBlink % 30 < 15) {
            int cx = x + 4 + f_96547_.m_92895_(display);
            g.m_280509_(cx, y + (h - 10) / 2, cx + 1, y + (h - 10) / 2 + 10, 0xFF00FF00);
        }
    }

    /**
     * Like drawBtn, but with a caller-chosen background for the resting state.
     */
    private void drawSmallButton(GuiGraphics g, int x, int y, int w, String label, int mx, int my, int bgColor) {
        boolean hov = mx >= x && mx <= x + w && my >= y && my <= y + 14;
        g.m_280509_(x, y, x + w, y + 14, hov ? 0xFF666666 : bgColor);
        g.m_280137_(f_96547_, label, x + w / 2, y + 3, 0xFFFFFF);
    }

    /**
     * Inclusive rectangle test, the same comparison the other hover and click checks write out
     * inline.
     */
    private boolean isHovered(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }

    private void drawSectionHeader(GuiGraphics g, int x, int y, int w, String text) {
        int mid = y + 6;
        g.m_280509_(x, mid, x + w, mid + 1, SIDEBAR_LINE);
        g.m_280056_(f_96547_, text, x + 4, mid - 4, 0xFFFFFF, true);
    }

}
