/*
 * Draws a client-side list of story definitions, grouped by the client's saved progress into
 * active, available and completed sections, with a details panel for the story last clicked. Every
 * frame and every click rebuild the same three lists from the story registry and the client
 * progress map. The click handler can then replay the render layout row by row and turn a mouse
 * position into an index into the flattened active-then-available-then-completed order. That index
 * and a scroll offset, which shifts every row up by the same number of pixels, are the only state
 * kept between frames.
 */
package com.lannono.client.gui;

import com.lannono.story.StoryDefinition;
import com.lannono.story.StoryProgression;
import com.lannono.story.StoryRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class StoryScreen extends Screen {

    /**
     * Background fill shared by the list panel and the details panel; its top byte makes it partly
     * transparent.
     */
    private static final int BG = 0xCC0A0A0A;
    private static final int BORDER = 0xFF555555;

    /**
     * Pixels the rows are shifted upward; raised by scrolling down and held at zero or above.
     */
    private int scrollOffset = 0;
    /**
     * Index into the flattened active, available, completed order built in render and replayed in
     * the click handler; -1 means no details panel is drawn.
     */
    private int selectedStoryIndex = -1;

    public StoryScreen() {
        super(Component.m_237113_("Сюжеты"));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        int screenWidth = this.f_96543_;
        int screenHeight = this.f_96544_;

        // The panel is at most 380 wide and keeps at least 20 pixels on each side; a 300-wide
        // screen gives panelW 260 and panelX 20.
        int panelW = Math.min(380, screenWidth - 40);

        int panelX = (screenWidth - panelW) / 2;
        int panelY = 24;
        // The panel leaves 24 pixels above and below.
        int panelH = screenHeight - 48;

        // Background fill, then four one-pixel strips for the top, bottom, left and right borders.
        graphics.m_280509_(panelX, panelY, panelX + panelW, panelY + panelH, BG);
        graphics.m_280509_(panelX, panelY, panelX + panelW, panelY + 1, BORDER);
        graphics.m_280509_(panelX, panelY + panelH - 1, panelX + panelW, panelY + panelH, BORDER);
        graphics.m_280509_(panelX, panelY, panelX + 1, panelY + panelH, BORDER);
        graphics.m_280509_(panelX + panelW - 1, panelY, panelX + panelW, panelY + panelH, BORDER);

        graphics.m_280137_(this.f_96547_, "§6▶l Сюжеты", screenWidth / 2, panelY + 6, 0xFFFFFF);

        List<StoryDefinition> allStories = new ArrayList<>(StoryRegistry.get().getAll());
        Map<String, StoryProgression.StoryState> clientStories = StoryProgression.getAllClientStories();

        List<StoryDefinition> activeStories = new ArrayList<>();
        List<StoryDefinition> availableStories = new ArrayList<>();
        List<StoryDefinition> completedStories = new ArrayList<>();

        // Each story lands in exactly one list: no progress entry means available, an unfinished
        // entry means active, a finished one means completed. The click handler repeats this
        // split, and both must stay identical or clicks select the wrong entry.
        for (StoryDefinition story : allStories) {
            StoryProgression.StoryState state = clientStories.get(story.getId());
            if (state != null && !state.completed) {
                activeStories.add(story);
            } else if (state == null) {
                availableStories.add(story);
            } else if (state.completed) {
                completedStories.add(story);
            }
        }

        // Built in the same section order the list is drawn in, so selectedStoryIndex counts rows
        // across sections. Only active entries carry a chapter index; the others get -1, which in
        // the details panel marks no chapter as current or done.
        List<StoryDisplayEntry> entries = new ArrayList<>();
        for (StoryDefinition story : activeStories) {
            StoryProgression.StoryState state = clientStories.get(story.getId());
            entries.add(new StoryDisplayEntry(story, state != null ? state.currentChapter : 0, false));
        }
        for (StoryDefinition story : availableStories) {
            entries.add(new StoryDisplayEntry(story, -1, false));
        }
        for (StoryDefinition story : completedStories) {
            entries.add(new StoryDisplayEntry(story, -1, true));
        }

        // Layout starts 20 pixels below the panel top and moves up with the scroll offset. Each
        // section adds a 14-pixel header and a 6-pixel gap after its rows, the same steps the
        // click handler adds.
        int ry = panelY + 20 - scrollOffset;
        int listTop = panelY + 20;
        int listBottom = panelY + panelH - 4;
        // The clip band runs from the list top to 4 pixels above the panel bottom, so rows
        // scrolled past either edge are cut off; it is closed after the empty-list message.
        graphics.m_280588_(panelX, listTop, panelX + panelW, listBottom);

        if (!activeStories.isEmpty()) {
            graphics.m_280056_(this.f_96547_, "§a▶ Активные:", panelX + 8, ry, 0xFFFFFF, true);
            ry += 14;
            ry = renderStoryList(graphics, panelX, panelW, ry, mouseX, mouseY,
                    activeStories, clientStories, false);
            ry += 6;
        }

        if (!availableStories.isEmpty()) {
            graphics.m_280056_(this.f_96547_, "§e▶ Доступные:", panelX + 8, ry, 0xFFFFFF, true);
            ry += 14;
            ry = renderStoryList(graphics, panelX, panelW, ry, mouseX, mouseY,
                    availableStories, clientStories, false);
            ry += 6;
        }

        if (!completedStories.isEmpty()) {
            graphics.m_280056_(this.f_96547_, "§7▶ Завершённые:", panelX + 8, ry, 0xFFFFFF, true);
            ry += 14;
            // Last section, so the returned y is not needed.
            renderStoryList(graphics, panelX, panelW, ry, mouseX, mouseY,
                    completedStories, clientStories, true);
        }

        // Shown centred in the list band only when the registry returned no stories at all.
        if (activeStories.isEmpty() && availableStories.isEmpty() && completedStories.isEmpty()) {
            graphics.m_280137_(this.f_96547_, "§7Нет доступных сюжетов.", screenWidth / 2, (listTop + listBottom) / 2, 0x888888);
        }

        graphics.m_280618_();

        // The bounds check guards against the story set having shrunk since the click that set the
        // index.
        if (selectedStoryIndex >= 0 && selectedStoryIndex < entries.size()) {
            // The details panel sits 6 pixels right of the list panel and takes the remaining
            // width minus 12. Because the list panel is centred, this is about its left margin
            // less 12, e.g. 48 pixels on a 500-wide screen.
            renderStoryDetails(graphics, panelX + panelW + 6, panelY,
                    screenWidth - panelX - panelW - 12, panelH, entries.get(selectedStoryIndex));
        }
    }

    /**
     * Draws one section's rows from startY and returns the y just past the last drawn row. Rows
     * are 22 tall with a 2-pixel gap, and a section is capped at 200 pixels. Row 7 starts at 168
     * and ends at 190, which fits, while row 8 would end at 214, so at most 8 rows are drawn per
     * section. The click handler applies the same cap.
     */
    private int renderStoryList(GuiGraphics graphics, int panelX, int panelW,
                                 int startY, int mouseX, int mouseY,
                                 List<StoryDefinition> stories,
                                 Map<String, StoryProgression.StoryState> clientStories,
                                 boolean completed) {
        int itemH = 22;
        int ry = startY;

        for (int i = 0; i < stories.size(); i++) {
            StoryDefinition story = stories.get(i);
            if (ry + itemH > startY + 200) break;

            StoryProgression.StoryState state = clientStories.get(story.getId());
            boolean active = state != null && !state.completed;
            boolean done = state != null && state.completed;

            // Hover spans the row's inset width with inclusive edges; it only changes the
            // background of available rows, since done and active rows have fixed colours.
            boolean hov = mouseX >= panelX + 4 && mouseX <= panelX + panelW - 4 &&
                          mouseY >= ry && mouseY <= ry + itemH;

            int bg = done ? 0xFF152015 : active ? 0xFF1A2A1A :
                     (hov ? 0xFF1A2030 : 0xFF151520);
            graphics.m_280509_(panelX + 4, ry, panelX + panelW - 4, ry + itemH, bg);

            String icon = done ? "§a✔" : active ? "§e▶" : "§7○";
            graphics.m_280488_(this.f_96547_, icon, panelX + 8, ry + 4, 0xFFFFFF);

            String title = story.getTitle();
            // Titles wider than panelW - 40 are cut to panelW - 44, leaving room for the icon on
            // the left and the chapter counter on the right.
            if (this.f_96547_.m_92895_(title) > panelW - 40) {
                title = this.f_96547_.m_92837_(title, panelW - 44, false);
            }
            graphics.m_280488_(this.f_96547_, (active ? "§e" : done ? "§a" : "§7") + title,
                    panelX + 20, ry + 4, 0xFFFFFF);

            // The chapter index is zero-based, so currentChapter 2 of a 5-chapter story shows 3/5.
            if (active && state != null) {
                int chapters = story.getChapterCount();
                String progress = "§7" + (state.currentChapter + 1) + "/" + chapters;
                graphics.m_280488_(this.f_96547_, progress, panelX + panelW - 40, ry + 4, 0xAAAAAA);
            }

            String desc = story.getDescription();
            if (desc != null && !desc.isEmpty()) {
                if (this.f_96547_.m_92895_(desc) > panelW - 28) {
                    desc = this.f_96547_.m_92837_(desc, panelW - 32, true);
                }
                // The description line sits 9 pixels below the title, inside the same 22-pixel
                // row.
                graphics.m_280488_(this.f_96547_, "§7" + desc, panelX + 20, ry + 13, 0x666666);
            }

            ry += itemH + 2;
        }

        return ry;
    }

    /**
     * Draws the bordered details panel for one entry inside its own clip region: wrapped
     * description, optional author, a separator, then one 18-pixel row per chapter until the next
     * row would come within 8 pixels of the panel bottom.
     */
    private void renderStoryDetails(GuiGraphics graphics, int x, int y, int w, int h,
                                     StoryDisplayEntry entry) {
        graphics.m_280509_(x, y, x + w, y + h, BG);
        graphics.m_280509_(x, y, x + w, y + 1, BORDER);
        graphics.m_280509_(x, y + h - 1, x + w, y + h, BORDER);
        graphics.m_280509_(x, y, x + 1, y + h, BORDER);
        graphics.m_280509_(x + w - 1, y, x + w, y + h, BORDER);

        // The clip sits one pixel inside the top and bottom borders.
        graphics.m_280588_(x, y + 1, x + w, y + h - 1);

        int ry = y + 8;

        graphics.m_280056_(this.f_96547_, "§6▶l " + entry.story.getTitle(),
                x + 8, ry, 0xFFFFFF, true);
        ry += 16;

        String desc = entry.story.getDescription();
        if (desc != null && !desc.isEmpty()) {
            // Wrapped to the panel width less 8 pixels of padding on each side, one line per 11
            // pixels.
            List<String> lines = wrapText(desc, w - 16);
            for (String line : lines) {
                graphics.m_280488_(this.f_96547_, "§7" + line, x + 8, ry, 0xCCCCCC);
                ry += 11;
            }
        }

        ry += 4;

        String author = entry.story.getAuthor();
        if (author != null && !author.isEmpty()) {
            graphics.m_280488_(this.f_96547_, "§7Автор: " + author, x + 8, ry, 0x888888);
            ry += 12;
        }

        graphics.m_280509_(x + 8, ry, x + w - 8, ry + 1, 0xFF3A3A55);
        ry += 6;

        graphics.m_280488_(this.f_96547_, "§eГлавы:", x + 8, ry, 0xFFFFFF);
        ry += 13;

        List<StoryDefinition.ChapterEntry> chapters = entry.story.getChapters();
        for (int i = 0; i < chapters.size(); i++) {
            StoryDefinition.ChapterEntry chapter = chapters.get(i);
            if (ry + 20 > y + h - 8) break;

            // With currentChapter 2, chapters 0 and 1 are done, 2 is current and later ones are
            // pending; the -1 of non-active entries leaves every chapter pending.
            boolean isCurrent = entry.currentChapter == i;
            boolean isDone = entry.currentChapter > i;

            String status = isDone ? "§a✔ " : isCurrent ? "§e▶ " : "§7○ ";
            String title = chapter.title;
            // Untitled chapters fall back to a label numbered from 1.
            if (title == null || title.isEmpty()) title = "Глава " + (i + 1);
            if (this.f_96547_.m_92895_(title) > w - 32) {
                title = this.f_96547_.m_92837_(title, w - 36, true);
            }

            graphics.m_280488_(this.f_96547_, status + (isCurrent ? "§f" : "§7") + title,
                    x + 12, ry + 2, 0xFFFFFF);

            if (chapter.description != null && !chapter.description.isEmpty()) {
                String chDesc = chapter.description;
                if (this.f_96547_.m_92895_(chDesc) > w - 36) {
                    chDesc = this.f_96547_.m_92837_(chDesc, w - 40, true);
                }
                graphics.m_280488_(this.f_96547_, "§7" + chDesc, x + 24, ry + 12, 0x666666);
            }

            ry += 18;
        }

        graphics.m_280618_();
    }

    /**
     * Greedy word wrap on single spaces: a word joins the current line while the joined text fits
     * maxWidth, otherwise the line is emitted and the word starts a new one. A word wider than
     * maxWidth is kept whole on its own line, so lines can exceed maxWidth; an empty text yields
     * an empty list.
     */
    private List<String> wrapText(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        String[] words = text.split(" ");
        StringBuilder current = new StringBuilder();

        for (String word : words) {
            String test = current.length() == 0 ? word : current + " " + word;
            if (this.f_96547_.m_92895_(test) > maxWidth) {
                if (current.length() > 0) {
                    lines.add(current.toString());
                    current = new StringBuilder(word);
                } else {
                    current = new StringBuilder(test);
                }
            } else {
                current = new StringBuilder(test);
            }
        }
        if (current.length() > 0) lines.add(current.toString());
        return lines;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Each unit of wheel delta moves 16 pixels; a positive delta lowers the offset, which is
        // then clamped at zero.
        this.scrollOffset -= (int)(delta * 16);
        this.scrollOffset = Math.max(0, this.scrollOffset);
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Either of these two key codes closes the screen by clearing the current screen; other
        // keys go to the default handling.
        if (keyCode == 256 || keyCode == 72) {
            Minecraft.m_91087_().m_91152_(null);
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the primary button selects; other buttons go straight to the default handling.
        if (button != 0) return super.m_6375_(mouseX, mouseY, button);

        // Recomputes the list panel's width, x and top exactly as render does.
        int screenWidth = this.f_96543_;
        int panelW = Math.min(380, screenWidth - 40);
        int panelX = (screenWidth - panelW) / 2;
        int panelY = 24;

        List<StoryDefinition> allStories = new ArrayList<>(StoryRegistry.get().getAll());
        Map<String, StoryProgression.StoryState> clientStories = StoryProgression.getAllClientStories();

        List<StoryDefinition> activeStories = new ArrayList<>();
        List<StoryDefinition> availableStories = new ArrayList<>();
        List<StoryDefinition> completedStories = new ArrayList<>();

        // Same three-way split as render, so the indices computed below match its entries list.
        for (StoryDefinition story : allStories) {
            StoryProgression.StoryState state = clientStories.get(story.getId());
            if (state != null && !state.completed) {
                activeStories.add(story);
            } else if (state == null) {
                availableStories.add(story);
            } else if (state.completed) {
                completedStories.add(story);
            }
        }

        int ry = panelY + 20 - scrollOffset;
        int globalIndex = 0;

        int itemH = 22;

        // Replays render's layout: 14 pixels for a non-empty section's header, 24 per row, the
        // 200-pixel section cap, and a 6-pixel gap after the section.
        for (List<StoryDefinition> list : List.of(activeStories, availableStories, completedStories)) {
            if (!list.isEmpty()) ry += 14;
            int startY = ry;
            for (int i = 0; i < list.size(); i++) {
                // Rows past the cap are not drawn, but globalIndex still advances over them, so
                // later sections keep the indices their entries have in render's flattened list.
                if (ry + itemH > startY + 200) { globalIndex += list.size() - i; break; }

                boolean hov = mouseX >= panelX + 4 && mouseX <= panelX + panelW - 4 &&
                              mouseY >= ry && mouseY <= ry + itemH;

                if (hov) {
                    // The selection is the row's position in the flattened order; e.g. the first
                    // available story after two active ones is index 2.
                    selectedStoryIndex = globalIndex;
                    return true;
                }

                ry += itemH + 2;
                globalIndex++;
            }
            if (!list.isEmpty()) ry += 6;
        }

        // A left click that hits no row clears the selection, hiding the details panel, before the
        // default handling runs.
        selectedStoryIndex = -1;
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Pairs a story with the chapter index shown as current (-1 when the story is not active) and
     * a completed flag, for the details panel.
     */
    private static class StoryDisplayEntry {
        final StoryDefinition story;
        final int currentChapter;
        final boolean completed;

        StoryDisplayEntry(StoryDefinition story, int currentChapter, boolean completed) {
            this.story = story;
            this.currentChapter = currentChapter;
            this.completed = completed;
        }
    }
}
