/*
 * Shows one panel for the player's guild and, when the constructor flag allows it, their party,
 * with a tab sidebar on the left and the selected tab's content on the right. The panel reads
 * client-side state from GuildManager and PartyManager and sends every action through GuildNetwork
 * or PartyNetwork. rebuildButtons picks the tab list and clears all widgets. m_88315_ calls it on
 * every call and then lets each tab renderer add its own buttons, so the widget set is recreated
 * on each draw. Text fields are drawn by hand: m_6375_ sets focus flags by hit-testing coordinates
 * that repeat the renderers' layout arithmetic, and m_7933_ and m_5534_ edit the focused string.
 */
package com.lannono.client.gui;

import com.lannono.guild.Guild;
import com.lannono.guild.GuildManager;
import com.lannono.network.GuildNetwork;
import com.lannono.network.PartyNetwork;
import com.lannono.party.Party;
import com.lannono.party.PartyManager;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class GuildScreen extends Screen {

    /**
     * Colours are ARGB ints with alpha in the high byte, so BG (0xCC) is partly see-through while
     * BORDER and TAB_BG (0xFF) are opaque.
     */
    private static final int BG = 0xCC0A0A0A;
    private static final int SIDEBAR_BG = 0xE0151520;
    private static final int TAB_BG = 0xFF1A1A1A;
    private static final int BORDER = 0xFF555555;
    private static final int SIDEBAR_LINE = 0xFF3A3A55;
    private static final int SELECTED = 0xFF55FF55;
    /**
     * Sidebar width in pixels. The draw code, the tab hit test and every content x offset are
     * computed from it, so changing it moves all of them together.
     */
    private static final int TAB_W = 90;
    /**
     * Fixed at construction. When true, "party" is appended as the last tab in every tab set that
     * rebuildButtons builds.
     */
    private final boolean showPartyTab;

    /**
     * Recomputed by rebuildButtons from guild membership and ownership. selectedTab is an index
     * into it and is clamped whenever the array shrinks.
     */
    private String[] currentTabs;
    private int selectedTab = 0;
    /**
     * Incremented once per m_86600_ call and reset to 0 on each edit or focus change. The cursor
     * is drawn while cursorBlink % 30 < 15, which gives 15 counts visible then 15 hidden, and
     * shows it right away after typing.
     */
    private int cursorBlink = 0;

    // Form fields
    private String createName = "";
    /**
     * The click handler clears the other flags of the same tab when it sets one, and a tab switch
     * clears them all through resetFields. The typed strings themselves are kept across tab
     * switches.
     */
    private boolean createFieldFocused = false;
    private String renameName = "";
    private boolean renameFieldFocused = false;
    private String inviteName = "";
    private boolean inviteFieldFocused = false;
    private String kickName = "";
    private boolean kickFieldFocused = false;

    // Party form fields
    private String partyInviteName = "";
    private boolean partyInviteFieldFocused = false;
    private String partyRenameName = "";
    private boolean partyRenameFieldFocused = false;
    private String partyKickName = "";
    private boolean partyKickFieldFocused = false;

    /**
     * The title comes from a translation key. The party-tab choice cannot change later because
     * showPartyTab is final.
     */
    public GuildScreen(boolean showPartyTab) {
        super(Component.m_237115_("lannono.guild.title"));
        this.showPartyTab = showPartyTab;
    }

    /**
     * Calls super first and then builds currentTabs and the bottom buttons. m_6375_ and m_88315_
     * both index currentTabs, so it must exist before the first click or draw.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        rebuildButtons();
    }

    /**
     * Maps the fixed tab ids to translated labels. Any unknown id is shown as the raw id string.
     */
    private String getTabLabel(String tab) {
        return switch (tab) {
            case "create" -> Component.m_237115_("lannono.guild.tab_create").getString();
            case "info" -> Component.m_237115_("lannono.guild.tab_info").getString();
            case "members" -> Component.m_237115_("lannono.guild.tab_members").getString();
            case "manage" -> Component.m_237115_("lannono.guild.tab_manage").getString();
            case "party" -> Component.m_237115_("lannono.guild.tab_party").getString();
            default -> tab;
        };
    }

    /**
     * Leaves the four corner pixels unfilled. For x=0, y=0, w=10, h=6, the first fill covers x
     * 1..9 over rows 0..5 and the second covers x 0..9 over rows 1..4, so (0,0), (9,0), (0,5) and
     * (9,5) stay empty.
     */
    private void fillRounded(GuiGraphics g, int x, int y, int w, int h, int color) {
        // Simulate rounded corners: fill edges, corners get small cut
        g.m_280509_(x + 1, y, x + w - 1, y + h, color);
        g.m_280509_(x, y + 1, x + w, y + h - 1, color);
        // Inner fill
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, color);
    }

    /**
     * Clears all widgets and then re-adds only the bottom action row. Tab-specific buttons are
     * added later by the render methods, so this must run before them in each draw, or it would
     * remove what they add.
     */
    private void rebuildButtons() {
        m_169413_();

        Guild guild = getGuild();
        if (showPartyTab) {
            // Four tab sets: no guild gives create (+party), an owner gets info, members and
            // manage (+party), and any other member gets info and members (+party). Ownership is
            // checked against the local player's UUID.
            if (guild == null) currentTabs = new String[]{"create", "party"};
            else if (guild.isOwner(Minecraft.m_91087_().f_91074_.m_20148_()))
                currentTabs = new String[]{"info", "members", "manage", "party"};
            else currentTabs = new String[]{"info", "members", "party"};
        } else {
            if (guild == null) currentTabs = new String[]{"create"};
            else if (guild.isOwner(Minecraft.m_91087_().f_91074_.m_20148_()))
                currentTabs = new String[]{"info", "members", "manage"};
            else currentTabs = new String[]{"info", "members"};
        }

        // Keeps the index valid when the tab set shrinks. An owner on "party" (index 3) whose
        // guild becomes null gets the two-tab set, so the index becomes 1, which is still "party".
        // Without party tabs, index 2 ("manage") drops to 0 ("create").
        selectedTab = Math.min(selectedTab, currentTabs.length - 1);

        // Panel width is f_96543_ minus 20, capped at 480, and centred. With f_96543_ = 400:
        // panelW = 380, px = 10, contentX = 104, contentW = 282, halfW = 139. The second
        // half-width button then starts at contentX + 143.
        int panelW = Math.min(480, f_96543_ - 20);
        int px = (f_96543_ - panelW) / 2;
        int contentX = px + TAB_W + 4;
        int contentW = panelW - TAB_W - 8;
        int btnY = f_96544_ - 24;
        int halfW = contentW / 2 - 2;

        // On the party tab the row holds two half-width buttons: an action chosen by party state
        // (create when in no party, disband for the leader, leave otherwise) and a close button.
        if (showPartyTab && currentTabs[selectedTab].equals("party")) {
            Party myParty = Minecraft.m_91087_().f_91074_ != null
                ? PartyManager.getPlayerParty(Minecraft.m_91087_().f_91074_.m_20148_()) : null;
            if (myParty == null) {
                m_142416_(Button.m_253074_(Component.m_237113_("§a✔ " + Component.m_237115_("lannono.guild.create_party").getString()),
                    b -> {
                        if (Minecraft.m_91087_().f_91074_ != null) {
                            // Parties created from this button always get the literal name
                            // "Party". The rename field on the party tab is the way to change it.
                            PartyNetwork.createParty(Minecraft.m_91087_().f_91074_, "Party");
                        }
                        // Rebuilt at once so the button row matches the new state. The client-side
                        // PartyManager view may still show the old party until it is updated.
                        rebuildButtons();
                    }).m_252794_(contentX, btnY).m_253046_(halfW, 16).m_253136_());
                m_142416_(Button.m_253074_(Component.m_237113_(
                    Component.m_237115_("lannono.common.close").getString()),
                    b -> Minecraft.m_91087_().m_91152_(null)).m_252794_(contentX + halfW + 4, btnY).m_253046_(halfW, 16).m_253136_());
            } else if (myParty.isLeader(Minecraft.m_91087_().f_91074_.m_20148_())) {
                m_142416_(Button.m_253074_(Component.m_237113_("§c✖ " + Component.m_237115_("lannono.guild.disband_button").getString()),
                    b -> {
                        PartyNetwork.disbandParty();
                        rebuildButtons();
                    }).m_252794_(contentX, btnY).m_253046_(halfW, 16).m_253136_());
                m_142416_(Button.m_253074_(Component.m_237113_(
                    Component.m_237115_("lannono.common.close").getString()),
                    b -> Minecraft.m_91087_().m_91152_(null)).m_252794_(contentX + halfW + 4, btnY).m_253046_(halfW, 16).m_253136_());
            } else {
                m_142416_(Button.m_253074_(Component.m_237113_("§c"
                    + Component.m_237115_("lannono.guild.leave_party").getString()),
                    b -> {
                        PartyNetwork.leaveParty();
                        rebuildButtons();
                    }).m_252794_(contentX, btnY).m_253046_(halfW, 16).m_253136_());
                m_142416_(Button.m_253074_(Component.m_237113_(
                    Component.m_237115_("lannono.common.close").getString()),
                    b -> Minecraft.m_91087_().m_91152_(null)).m_252794_(contentX + halfW + 4, btnY).m_253046_(halfW, 16).m_253136_());
            }
        } else {
            // Every tab other than party gets a single 80-pixel close button aligned to the right
            // edge of the content area.
            m_142416_(Button.m_253074_(Component.m_237113_(
                Component.m_237115_("lannono.common.close").getString()),
                b -> Minecraft.m_91087_().m_91152_(null)).m_252794_(contentX + contentW - 80, btnY).m_253046_(80, 16).m_253136_());
        }
    }

    /**
     * Repeats the panel-width formula from rebuildButtons and returns the same content width, for
     * example 282 when f_96543_ is 400.
     */
    private int contentW() {
        int panelW = Math.min(480, f_96543_ - 20);
        return panelW - TAB_W - 8;
    }

    /**
     * A null result means the local player has no guild. rebuildButtons and the render dispatch
     * both branch on that.
     */
    private Guild getGuild() {
        return GuildManager.getClientGuild();
    }

    /**
     * Draw order: fresh widgets and tab list, background, panel chrome, sidebar, then tab content
     * inside the clip region, and the widgets last via super so buttons sit on top.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_169413_();
        // Runs on each call, so tabs and buttons follow guild and party changes without any event
        // wiring. The tab renderers below then add their buttons to this fresh set.
        rebuildButtons();
        m_280273_(g);

        int panelW = Math.min(480, f_96543_ - 20);
        int px = (f_96543_ - panelW) / 2;
        int topY = 4;
        int botY = f_96544_ - 4;

        // === Outer shadow ===
        g.m_280509_(px + 2, topY + 2, px + panelW + 2, botY + 2, 0x60000000);

        // === Main background ===
        g.m_280509_(px, topY, px + panelW, botY, BG);

        // === Subtle gradient overlay (darker at bottom) ===
        int gradSteps = 5;
        // The panel height is split into five bands. With f_96544_ = 250: topY = 4, botY = 246 and
        // gradH = 242 / 5 = 48.
        int gradH = (botY - topY) / gradSteps;
        int[] gradColors = {0xCC0D0D15, 0xCC0C0C12, 0xCC0B0B0F, 0xCC0A0A0C, 0xCC0A0A0A};
        for (int i = 0; i < gradSteps; i++) {
            int gy1 = topY + i * gradH;
            // The last band always runs to botY and absorbs the division remainder. In the
            // 250-high example it covers 196..246, 50 pixels instead of 48.
            int gy2 = (i == gradSteps - 1) ? botY : gy1 + gradH;
            g.m_280509_(px, gy1, px + panelW, gy2, gradColors[i]);
        }

        // === Sidebar ===
        g.m_280509_(px, topY, px + TAB_W + 2, botY, SIDEBAR_BG);
        // Separator line
        g.m_280509_(px + TAB_W + 2, topY, px + TAB_W + 3, botY, SIDEBAR_LINE);

        // === Border (outer) ===
        // Top border
        g.m_280509_(px, topY, px + panelW, topY + 1, BORDER);
        // Bottom border
        g.m_280509_(px, botY - 1, px + panelW, botY, BORDER);
        // Left border
        g.m_280509_(px, topY, px + 1, botY, BORDER);
        // Right border
        g.m_280509_(px + panelW - 1, topY, px + panelW, botY, BORDER);

        // === Sidebar Tabs ===
        for (int i = 0; i < currentTabs.length; i++) {
            // Tabs are 18 pixels tall with a 20-pixel pitch from topY + 2. m_6375_ uses the same
            // formula, so the two must change together.
            int ty = topY + 2 + i * 20;
            boolean selected = i == selectedTab;
            // The bounds are inclusive on every edge, the same as the click test, so a pixel that
            // highlights a tab also selects it.
            boolean hovered = mx >= px && mx <= px + TAB_W && my >= ty && my <= ty + 18;

            // Tab background
            g.m_280509_(px + 1, ty, px + TAB_W, ty + 18,
                selected ? 0xFF225522 :
                hovered ? 0xFF2A2A2A : TAB_BG);

            if (selected) {
                // Right-edge accent
                g.m_280509_(px + TAB_W - 2, ty, px + TAB_W, ty + 18, SELECTED);
            }

            // Tab text
            String displayTab = getTabLabel(currentTabs[i]);
            // Centred on px + TAB_W / 2. The selected tab gets a different colour prefix than the
            // others.
            g.m_280137_(f_96547_, (selected ? "§a" : "§7") + displayTab,
                px + TAB_W / 2, ty + 5, 0xFFFFFF);

            // Hover highlight
            if (hovered && !selected) {
                // A one-pixel line along the bottom of a hovered tab. It is skipped for the
                // selected tab, which already has the right-edge accent.
                g.m_280509_(px + 2, ty + 17, px + TAB_W, ty + 18, 0x80FFFFFF);
            }
        }

        // === Clip to content area ===
        g.m_280588_(px + TAB_W + 2, topY + 1, px + panelW - 1, botY - 1);

        // === Content ===
        int cx = px + TAB_W + 6;
        // Content x and width leave a 4-pixel inset past the separator. m_6375_ uses the same px +
        // TAB_W + 6 as contentX.
        int cy = topY + 8;
        int cw = panelW - TAB_W - 12;

        Guild guild = getGuild();
        // Safe to index because rebuildButtons ran earlier in this call and clamped selectedTab.
        String tab = currentTabs[selectedTab];

        // Create and party draw without a guild. The guild-only tabs are drawn only when
        // getGuild() is non-null, and currentTabs offers them only in that case.
        if (tab.equals("create")) {
            renderCreateTab(g, cx, cy, cw, mx, my);
        } else if (tab.equals("party")) {
            renderPartyTab(g, cx, cy, cw, mx, my);
        } else if (guild != null) {
            switch (tab) {
                case "info" -> renderInfoTab(g, cx, cy, cw, mx, my, guild);
                case "members" -> renderMembersTab(g, cx, cy, cw, mx, my, guild);
                case "manage" -> renderManageTab(g, cx, cy, cw, mx, my, guild);
            }
        }

        // Closes the clipping started before the content. It must come before super so buttons are
        // not clipped to the content rectangle.
        g.m_280618_();
        super.m_88315_(g, mx, my, pt);
    }

    /**
     * Draws the cost line, a hand-drawn 200-wide name box and a create button. Content starts at y
     * = topY + 8 = 12, so the box lands at 12 + 16 + 16 + 12 = 56, which is the fieldY that
     * m_6375_ tests.
     */
    private void renderCreateTab(GuiGraphics g, int x, int y, int w, int mx, int my) {
        g.m_280056_(f_96547_, "§6⚔ §e" + Component.m_237115_("lannono.guild.create_title").getString(), x, y, 0xFFFFFF, true);
        y += 16;
        g.m_280488_(f_96547_, "§7" + Component.m_237115_("lannono.guild.cost").getString() + GuildManager.getCreateCost(), x, y, 0xAAAAAA);
        y += 16;

        // Name field
        g.m_280056_(f_96547_, "§e" + Component.m_237115_("lannono.guild.name_label").getString(), x, y, 0xFFFFFF, true);
        y += 12;
        g.m_280509_(x, y, x + 200, y + 14, createFieldFocused ? 0xFF333333 : 0xFF222222);
        // The grey placeholder shows only when the name is empty and the box is unfocused. Once
        // focused, an empty box shows just the cursor.
        String disp = createName.isEmpty() && !createFieldFocused ? "§7" + Component.m_237115_("lannono.guild.name_placeholder").getString() : createName;
        g.m_280488_(f_96547_, disp, x + 4, y + 3, createName.isEmpty() && !createFieldFocused ? 0xFF666666 : 0xFFFFFF);
        // The cursor is placed right after the typed text, at x + 4 plus the text's width as
        // measured by f_96547_.m_92895_.
        if (createFieldFocused && cursorBlink % 30 < 15) {
            int cx = x + 4 + f_96547_.m_92895_(createName);
            g.m_280509_(cx, y + 2, cx + 1, y + 12, 0xFF00FF00);
        }
        y += 20;

        // Added on every draw after rebuildButtons cleared the widgets. An empty name does
        // nothing; otherwise the name is sent and the field is cleared and unfocused.
        m_142416_(Button.m_253074_(Component.m_237113_("§a✔ " + Component.m_237115_("lannono.guild.create_button").getString()), b -> {
            if (!createName.isEmpty()) {
                GuildNetwork.sendCreate(createName);
                createName = ""; createFieldFocused = false;
            }
        }).m_252794_(x, y).m_253046_(140, 18).m_253136_());
    }

    private void renderInfoTab(GuiGraphics g, int x, int y, int w, int mx, int my, Guild guild) {
        // Guild name with colored badge
        g.m_280509_(x, y + 1, x + 10, y + 9, 0xFFCC9900);
        // Reads charAt(0), so the guild name must be non-empty here.
        g.m_280056_(f_96547_, String.valueOf(guild.getName().charAt(0)), x + 2, y + 1, 0xFFFFFFFF, true);
        g.m_280056_(f_96547_, "§6⚔ §e" + guild.getName(), x + 14, y, 0xFFFFFF, true);
        y += 16;
        g.m_280488_(f_96547_, "§7" + Component.m_237115_("lannono.guild.members_count").getString() + guild.getSize(), x, y, 0xAAAAAA);
        y += 12;
        g.m_280488_(f_96547_, "§7" + Component.m_237115_("lannono.guild.owner").getString() + getMemberName(guild.getOwner()), x, y, 0xAAAAAA);
        y += 12;
        g.m_280488_(f_96547_, "§7" + Component.m_237115_("lannono.guild.id_label").getString() + "§7" + guild.getGuildId(), x, y, 0x666666);
        y += 14;

        // Separator
        g.m_280509_(x, y, x + w, y + 1, SIDEBAR_LINE);
        y += 4;

        // Members
        g.m_280056_(f_96547_, "§e" + Component.m_237115_("lannono.guild.members_header").getString(), x, y, 0xFFFFFF, true);
        y += 12;
        int memberIdx = 0;
        // Rows are 11 pixels apart, and odd-indexed rows get a faint translucent stripe to set
        // them apart.
        for (UUID memberId : guild.getMembers()) {
            // Alternating row background
            if (memberIdx % 2 == 1) {
                g.m_280509_(x + 2, y - 1, x + w - 2, y + 10, 0x15FFFFFF);
            }
            String name = getMemberName(memberId);
            String prefix = guild.isOwner(memberId) ? "§e★ " : "§7  ";
            // The online set holds UUID strings, so the UUID is compared in its toString form.
            boolean isOnline = GuildManager.getClientOnlineIds().contains(memberId.toString());
            // Online indicator
            g.m_280509_(x + 4, y + 2, x + 9, y + 7, isOnline ? 0xFF55FF55 : 0xFF888888);
            g.m_280488_(f_96547_, prefix + name, x + 14, y, 0xFFFFFF);
            y += 11;
            memberIdx++;
        }

        // Leave button
        Minecraft mc = Minecraft.m_91087_();
        // Only non-owners get the leave button. After sending, the tab set is rebuilt from
        // whatever getGuild() then returns.
        if (!guild.isOwner(mc.f_91074_.m_20148_())) {
            y += 8;
            m_142416_(Button.m_253074_(Component.m_237113_("§c" + Component.m_237115_("lannono.guild.leave").getString()), b -> {
                GuildNetwork.sendLeave(); rebuildButtons();
            }).m_252794_(x, y).m_253046_(120, 18).m_253136_());
        }
    }

    /**
     * Layout: title, the member list at 11 pixels per row, and for owners an optional
     * pending-invite block, an invite bar and a kick bar. m_6375_ recomputes these y offsets from
     * getSize() and the pending-name count, so any spacing change here must be mirrored there.
     */
    private void renderMembersTab(GuiGraphics g, int x, int y, int w, int mx, int my, Guild guild) {
        Minecraft mc = Minecraft.m_91087_();
        boolean isOwner = guild.isOwner(mc.f_91074_.m_20148_());

        g.m_280056_(f_96547_, "§6⚔ §e" + Component.m_237115_("lannono.guild.tab_members").getString() + " (" + guild.getSize() + ")",
            x, y, 0xFFFFFF, true);
        y += 16;

        // Member list
        int memberIdx = 0;
        for (UUID memberId : guild.getMembers()) {
            if (memberIdx % 2 == 1) {
                g.m_280509_(x + 2, y - 1, x + w - 2, y + 10, 0x15FFFFFF);
            }
            String name = getMemberName(memberId);
            String prefix = guild.isOwner(memberId) ? "§e★ " : "§7  ";
            boolean isOnline = GuildManager.getClientOnlineIds().contains(memberId.toString());
            g.m_280509_(x + 4, y + 2, x + 9, y + 7, isOnline ? 0xFF55FF55 : 0xFF888888);
            g.m_280488_(f_96547_, prefix + name, x + 14, y, 0xFFFFFF);
            y += 11;
            memberIdx++;
        }

        // Pending invites section (owner only)
        if (isOwner) {
            List<String> inviteNames = GuildManager.getClientPendingInviteNames();
            // Names and UUIDs are read as parallel lists: row i shows the name at i, and its
            // revoke button sends the UUID at i.
            List<String> inviteUUIDs = GuildManager.getClientPendingInviteUUIDs();
            if (!inviteNames.isEmpty()) {
                y += 4;
                g.m_280509_(x, y, x + w, y + 1, SIDEBAR_LINE);
                y += 4;
                g.m_280056_(f_96547_, "§e" + Component.m_237115_("lannono.guild.pending").getString(), x, y, 0xFFFFFF, true);
                y += 12;
                for (int i = 0; i < inviteNames.size(); i++) {
                    String invName = inviteNames.get(i);
                    g.m_280488_(f_96547_, "§7  " + invName, x + 4, y, 0xFFFFFF);
                    // Copies the loop index into a local that does not change, so the lambda can
                    // capture it. Each revoke button keeps its own row's index.
                    int idx = i;
                    m_142416_(Button.m_253074_(Component.m_237113_("§c" + Component.m_237115_("lannono.guild.revoke").getString()), b -> {
                        GuildNetwork.sendRevokeInvite(inviteUUIDs.get(idx));
                        rebuildButtons();
                    }).m_252794_(x + w - 60, y - 1).m_253046_(60, 10).m_253136_());
                    y += 11;
                }
            }

            // Invite bar
            y += 4;
            g.m_280509_(x, y, x + w, y + 1, SIDEBAR_LINE);
            y += 4;
            g.m_280056_(f_96547_, "§e" + Component.m_237115_("lannono.guild.invite_name").getString(), x, y, 0xFFFFFF, true);
            y += 12;
            g.m_280509_(x, y, x + 140, y + 14, inviteFieldFocused ? 0xFF333333 : 0xFF222222);
            String invDisp = inviteName.isEmpty() && !inviteFieldFocused ? "§7" + Component.m_237115_("lannono.guild.name_input").getString() : inviteName;
            g.m_280488_(f_96547_, invDisp, x + 4, y + 3, inviteName.isEmpty() && !inviteFieldFocused ? 0xFF666666 : 0xFFFFFF);
            if (inviteFieldFocused && cursorBlink % 30 < 15) {
                int cx = x + 4 + f_96547_.m_92895_(inviteName);
                g.m_280509_(cx, y + 2, cx + 1, y + 12, 0xFF00FF00);
            }
            // Sends only a non-empty name but rebuilds in both cases. The box sits 144 pixels in,
            // which matches the kick bar, and both are 140 wide for the hit tests.
            m_142416_(Button.m_253074_(Component.m_237113_("§a" + Component.m_237115_("lannono.guild.invite_button").getString()), b -> {
                if (!inviteName.isEmpty()) {
                    GuildNetwork.sendInvite(inviteName);
                    inviteName = ""; inviteFieldFocused = false;
                }
                rebuildButtons();
            }).m_252794_(x + 144, y).m_253046_(70, 14).m_253136_());
            y += 20;

            // Kick bar
            g.m_280056_(f_96547_, "§c" + Component.m_237115_("lannono.guild.kick_name").getString(), x, y, 0xFFFFFF, true);
            y += 12;
            g.m_280509_(x, y, x + 140, y + 14, kickFieldFocused ? 0xFF333333 : 0xFF222222);
            String kickDisp = kickName.isEmpty() && !kickFieldFocused ? "§7" + Component.m_237115_("lannono.guild.name_input").getString() : kickName;
            g.m_280488_(f_96547_, kickDisp, x + 4, y + 3, kickName.isEmpty() && !kickFieldFocused ? 0xFF666666 : 0xFFFFFF);
            if (kickFieldFocused && cursorBlink % 30 < 15) {
                int cx = x + 4 + f_96547_.m_92895_(kickName);
                g.m_280509_(cx, y + 2, cx + 1, y + 12, 0xFFFF5555);
            }
            // Uses the same pattern as invite: the typed name is sent through
            // GuildNetwork.sendKick, then the field is cleared and unfocused.
            m_142416_(Button.m_253074_(Component.m_237113_("§c" + Component.m_237115_("lannono.guild.kick_button").getString()), b -> {
                if (!kickName.isEmpty()) {
                    GuildNetwork.sendKick(kickName);
                    kickName = ""; kickFieldFocused = false;
                }
                rebuildButtons();
            }).m_252794_(x + 144, y).m_253046_(70, 14).m_253136_());
        }
    }

    /**
     * The rename box sits at topY + 8 + 16 + 12 = 40, the fieldY m_6375_ tests for this tab.
     */
    private void renderManageTab(GuiGraphics g, int x, int y, int w, int mx, int my, Guild guild) {
        g.m_280056_(f_96547_, "§6⚔ §e" + Component.m_237115_("lannono.guild.manage_title").getString(), x, y, 0xFFFFFF, true);
        y += 16;

        // Rename section
        g.m_280056_(f_96547_, "§e" + Component.m_237115_("lannono.guild.name_label").getString(), x, y, 0xFFFFFF, true);
        y += 12;
        g.m_280509_(x, y, x + 200, y + 14, renameFieldFocused ? 0xFF333333 : 0xFF222222);
        // When empty and unfocused, the box shows the current guild name greyed as a hint.
        // Clicking rename with nothing typed sends nothing.
        String renDisp = renameName.isEmpty() && !renameFieldFocused ? "§7" + guild.getName() : renameName;
        g.m_280488_(f_96547_, renDisp, x + 4, y + 3, renameName.isEmpty() && !renameFieldFocused ? 0xFF666666 : 0xFFFFFF);
        if (renameFieldFocused && cursorBlink % 30 < 15) {
            int cx = x + 4 + f_96547_.m_92895_(renameName);
            g.m_280509_(cx, y + 2, cx + 1, y + 12, 0xFF00FF00);
        }
        y += 20;
        m_142416_(Button.m_253074_(Component.m_237113_("§e" + Component.m_237115_("lannono.guild.rename_button").getString()), b -> {
            if (!renameName.isEmpty()) {
                GuildNetwork.sendRename(renameName);
                renameName = ""; renameFieldFocused = false;
            }
            rebuildButtons();
        }).m_252794_(x, y).m_253046_(120, 18).m_253136_());
        y += 24;

        // Disband
        g.m_280056_(f_96547_, "§c☠ " + Component.m_237115_("lannono.guild.danger_zone").getString(), x, y, 0xFFFFFF, true);
        y += 14;
        // Sends the disband request directly on click. The tab set is recomputed from getGuild()
        // on the next m_88315_ call.
        m_142416_(Button.m_253074_(Component.m_237113_("§c" + Component.m_237115_("lannono.guild.disband").getString()), b -> GuildNetwork.sendDisband())
            .m_252794_(x, y).m_253046_(140, 18).m_253136_());
    }

    /**
     * Content depends on membership: with no party only an invite box is shown; in a party the
     * name, members, rename and invite are shown, plus kick for the leader.
     */
    private void renderPartyTab(GuiGraphics g, int x, int y, int w, int mx, int my) {
        Minecraft mc = Minecraft.m_91087_();
        // Draws nothing when there is no local player, which also keeps the UUID lookups below
        // from running.
        if (mc.f_91074_ == null) return;
        Party myParty = PartyManager.getPlayerParty(mc.f_91074_.m_20148_());

        if (myParty == null) {
            // Not in a party
            g.m_280488_(f_96547_, "§7" + Component.m_237115_("lannono.guild.party_not_in").getString(), x, y, 0xAAAAAA);
            y += 16;

            // Invite field
            g.m_280056_(f_96547_, "§e" + Component.m_237115_("lannono.guild.party_invite").getString(), x, y, 0xFFFFFF, true);
            y += 12;
            // With no party the invite box is at topY + 8 + 16 + 12 = 40, matching the invY that
            // m_6375_ tests for this case.
            boolean focused = partyInviteFieldFocused;
            g.m_280509_(x, y, x + 140, y + 14, focused ? 0xFF333333 : 0xFF222222);
            String disp = partyInviteName.isEmpty() && !focused ? "§7" + Component.m_237115_("lannono.guild.name_input").getString() : partyInviteName;
            g.m_280488_(f_96547_, disp, x + 4, y + 3, partyInviteName.isEmpty() && !focused ? 0xFF666666 : 0xFFFFFF);
            if (focused && cursorBlink % 30 < 15) {
                int cx = x + 4 + f_96547_.m_92895_(partyInviteName);
                g.m_280509_(cx, y + 2, cx + 1, y + 12, 0xFF00FF00);
            }
            m_142416_(Button.m_253074_(Component.m_237113_("§a" + Component.m_237115_("lannono.guild.invite_button").getString()), b -> {
                if (!partyInviteName.isEmpty()) {
                    PartyNetwork.invitePlayer(partyInviteName);
                    partyInviteName = ""; partyInviteFieldFocused = false;
                }
                rebuildButtons();
            }).m_252794_(x + 144, y).m_253046_(70, 14).m_253136_());
        } else {
            // In a party
            g.m_280056_(f_96547_, "§e" + Component.m_237115_("lannono.guild.party_name").getString() + "§f" + myParty.getName(),
                x, y, 0xFFFFFF, true);
            y += 14;
            g.m_280488_(f_96547_, "§7" + Component.m_237115_("lannono.guild.party_members").getString(), x, y, 0xAAAAAA);
            y += 12;
            // Each member takes one 11-pixel row with no stripe, and the leader gets the star
            // prefix. The member count here drives renameY in m_6375_.
            for (UUID memberId : myParty.getMembers()) {
                String memberName = getMemberName(memberId);
                String prefix = myParty.isLeader(memberId) ? "§e★ " : "§7  ";
                g.m_280488_(f_96547_, prefix + memberName, x + 4, y, 0xFFFFFF);
                y += 11;
            }
            y += 4;

            // Rename section
            g.m_280056_(f_96547_, "§e" + Component.m_237115_("lannono.guild.name_label").getString(), x, y, 0xFFFFFF, true);
            y += 12;
            boolean renameFocused = partyRenameFieldFocused;
            g.m_280509_(x, y, x + 140, y + 14, renameFocused ? 0xFF333333 : 0xFF222222);
            String renameDisp = partyRenameName.isEmpty() && !renameFocused ? "§7" + myParty.getName() : partyRenameName;
            g.m_280488_(f_96547_, renameDisp, x + 4, y + 3, partyRenameName.isEmpty() && !renameFocused ? 0xFF666666 : 0xFFFFFF);
            if (renameFocused && cursorBlink % 30 < 15) {
                int cx = x + 4 + f_96547_.m_92895_(partyRenameName);
                g.m_280509_(cx, y + 2, cx + 1, y + 12, 0xFF00FF00);
            }
            // The button is 90 wide, unlike the 70-wide invite and kick buttons, but all three
            // boxes are 140 wide, which is what the click hit tests rely on.
            m_142416_(Button.m_253074_(Component.m_237113_("§e" + Component.m_237115_("lannono.guild.rename_button").getString()), b -> {
                if (!partyRenameName.isEmpty()) {
                    PartyNetwork.renameParty(partyRenameName);
                    partyRenameName = ""; partyRenameFieldFocused = false;
                }
                rebuildButtons();
            }).m_252794_(x + 144, y).m_253046_(90, 14).m_253136_());
            y += 20;

            // Invite field
            g.m_280056_(f_96547_, "§e" + Component.m_237115_("lannono.guild.party_invite").getString(), x, y, 0xFFFFFF, true);
            y += 12;
            boolean invFocused = partyInviteFieldFocused;
            g.m_280509_(x, y, x + 140, y + 14, invFocused ? 0xFF333333 : 0xFF222222);
            String invDisp = partyInviteName.isEmpty() && !invFocused ? "§7" + Component.m_237115_("lannono.guild.name_input").getString() : partyInviteName;
            g.m_280488_(f_96547_, invDisp, x + 4, y + 3, partyInviteName.isEmpty() && !invFocused ? 0xFF666666 : 0xFFFFFF);
            if (invFocused && cursorBlink % 30 < 15) {
                int cx = x + 4 + f_96547_.m_92895_(partyInviteName);
                g.m_280509_(cx, y + 2, cx + 1, y + 12, 0xFF00FF00);
            }
            m_142416_(Button.m_253074_(Component.m_237113_("§a" + Component.m_237115_("lannono.guild.invite_button").getString()), b -> {
                if (!partyInviteName.isEmpty()) {
                    PartyNetwork.invitePlayer(partyInviteName);
                    partyInviteName = ""; partyInviteFieldFocused = false;
                }
                rebuildButtons();
            }).m_252794_(x + 144, y).m_253046_(70, 14).m_253136_());

            // Kick field (leader only)
            if (myParty.isLeader(mc.f_91074_.m_20148_())) {
                // A 22-pixel gap after the invite row, which m_6375_ mirrors as invY + 22 + 12 for
                // the kick box.
                y += 22;
                g.m_280056_(f_96547_, "§c" + Component.m_237115_("lannono.guild.kick_name").getString(), x, y, 0xFFFFFF, true);
                y += 12;
                boolean kickFocused = partyKickFieldFocused;
                g.m_280509_(x, y, x + 140, y + 14, kickFocused ? 0xFF333333 : 0xFF222222);
                String kickDisp = partyKickName.isEmpty() && !kickFocused ? "§7" + Component.m_237115_("lannono.guild.name_input").getString() : partyKickName;
                g.m_280488_(f_96547_, kickDisp, x + 4, y + 3, partyKickName.isEmpty() && !kickFocused ? 0xFF666666 : 0xFFFFFF);
                if (kickFocused && cursorBlink % 30 < 15) {
                    int cx = x + 4 + f_96547_.m_92895_(partyKickName);
                    g.m_280509_(cx, y + 2, cx + 1, y + 12, 0xFFFF5555);
                }
                m_142416_(Button.m_253074_(Component.m_237113_("§c" + Component.m_237115_("lannono.guild.kick_button").getString()), b -> {
                    if (!partyKickName.isEmpty()) {
                        PartyNetwork.kickPlayer(partyKickName);
                        partyKickName = ""; partyKickFieldFocused = false;
                    }
                    rebuildButtons();
                }).m_252794_(x + 144, y).m_253046_(70, 14).m_253136_());
            }
        }
    }

    /**
     * Resolves a display name only for players present in the client's current level.
     */
    private String getMemberName(UUID uuid) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ != null) {
            Player player = mc.f_91073_.m_46003_(uuid);
            if (player != null) return player.m_7755_().getString();
        }
        // The fallback is the first 8 characters of the UUID string. It is used when the client
        // level has no such player.
        return uuid.toString().substring(0, 8);
    }

    /**
     * Handles only the primary button. It checks tabs first, then the text boxes of the current
     * tab. Anything it does not take goes to super, which is how the rebuilt buttons get their
     * clicks.
     */
    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Every other button is passed straight to super, so it never changes tabs or focus.
        if (button != 0) return super.m_6375_(mx, my, button);
        int panelW = Math.min(480, f_96543_ - 20);
        int px = (f_96543_ - panelW) / 2;
        int topY = 4;

        // Sidebar tabs
        for (int i = 0; i < currentTabs.length; i++) {
            int ty = topY + 2 + i * 20;
            // The same inclusive 18-pixel box as the hover test in m_88315_.
            if (mx >= px && mx <= px + TAB_W && my >= ty && my <= ty + 18) {
                // Switching tabs clears every focus flag and rebuilds the widgets for the new tab.
                // The typed texts are left in place.
                selectedTab = i; cursorBlink = 0; resetFields(); rebuildButtons();
                return true;
            }
        }

        int contentX = px + TAB_W + 6;
        String tab = currentTabs[selectedTab];

        if (tab.equals("create")) {
            // 4 + 8 + 16 + 16 + 12 = 56, repeating the create tab's title, cost and label spacing.
            int fieldY = topY + 8 + 16 + 16 + 12;
            if (my >= fieldY && my <= fieldY + 14 && mx >= contentX && mx <= contentX + 200) {
                createFieldFocused = true; cursorBlink = 0; rebuildButtons(); return true;
            }
        } else if (tab.equals("members")) {
            Guild guild = getGuild();
            if (guild != null && guild.isOwner(Minecraft.m_91087_().f_91074_.m_20148_())) {
                // For 3 members: 4 + 8 + 16 + 33 = 61, the y just below the member list.
                int invY = topY + 8 + 16 + guild.getSize() * 11;
                // Skip pending invites section
                List<String> pendingNames = GuildManager.getClientPendingInviteNames();
                if (!pendingNames.isEmpty()) {
                    // Adds the pending block: 4 (gap) + 4 (separator) + 12 (header) = 20, plus 11
                    // per invite row.
                    invY += 20 + pendingNames.size() * 11;
                }
                invY += 20; // skip separator + header
                if (my >= invY && my <= invY + 14 && mx >= contentX && mx <= contentX + 140) {
                    inviteFieldFocused = true; kickFieldFocused = false; cursorBlink = 0; rebuildButtons(); return true;
                }
                // Adds the invite row's 20 and the kick label's 12, matching the y steps in
                // renderMembersTab.
                int kickY = invY + 20 + 12; // skip past invite field + button row
                if (my >= kickY && my <= kickY + 14 && mx >= contentX && mx <= contentX + 140) {
                    kickFieldFocused = true; inviteFieldFocused = false; cursorBlink = 0; rebuildButtons(); return true;
                }
            }
        } else if (tab.equals("manage")) {
            int fieldY = topY + 8 + 16 + 12;
            if (my >= fieldY && my <= fieldY + 14 && mx >= contentX && mx <= contentX + 200) {
                renameFieldFocused = true; cursorBlink = 0; rebuildButtons(); return true;
            }
        } else if (tab.equals("party")) {
            Minecraft mc = Minecraft.m_91087_();
            Party party = mc.f_91074_ != null ? PartyManager.getPlayerParty(mc.f_91074_.m_20148_()) : null;
            if (party == null) {
                // Only the invite box exists when not in a party, at 4 + 8 + 16 + 12 = 40.
                int invY = topY + 8 + 16 + 12;
                if (my >= invY && my <= invY + 14 && mx >= contentX && mx <= contentX + 140) {
                    partyInviteFieldFocused = true; partyRenameFieldFocused = false; partyKickFieldFocused = false;
                    cursorBlink = 0; rebuildButtons(); return true;
                }
            } else {
                // Rename field position (after members list)
                int renameY = topY + 8 + 14 + 12 + party.getSize() * 11 + 4 + 12;
                // renameY adds the party name (14), the members label (12), 11 per member, a 4 gap
                // and the rename label (12). With 2 members that is 4 + 8 + 14 + 12 + 22 + 4 + 12
                // = 76.
                if (my >= renameY && my <= renameY + 14 && mx >= contentX && mx <= contentX + 140) {
                    partyRenameFieldFocused = true; partyInviteFieldFocused = false; partyKickFieldFocused = false;
                    cursorBlink = 0; rebuildButtons(); return true;
                }
                // 20 for the rename row plus 12 for the invite label. With 2 members this gives
                // 108.
                int invY = renameY + 20 + 12;
                if (my >= invY && my <= invY + 14 && mx >= contentX && mx <= contentX + 140) {
                    partyInviteFieldFocused = true; partyRenameFieldFocused = false; partyKickFieldFocused = false;
                    cursorBlink = 0; rebuildButtons(); return true;
                }
                if (party.isLeader(mc.f_91074_.m_20148_())) {
                    // The kick box is tested only for the leader, because only the leader sees it
                    // drawn.
                    int kickY = invY + 22 + 12;
                    if (my >= kickY && my <= kickY + 14 && mx >= contentX && mx <= contentX + 140) {
                        partyKickFieldFocused = true; partyInviteFieldFocused = false; partyRenameFieldFocused = false;
                        cursorBlink = 0; rebuildButtons(); return true;
                    }
                }
            }
        }

        // A click outside every box leaves the current focus flags unchanged.
        return super.m_6375_(mx, my, button);
    }

    /**
     * Clears only focus. The seven strings keep their text until sent or erased.
     */
    private void resetFields() {
        createFieldFocused = false;
        renameFieldFocused = false;
        inviteFieldFocused = false;
        kickFieldFocused = false;
        partyInviteFieldFocused = false;
        partyRenameFieldFocused = false;
        partyKickFieldFocused = false;
    }

    /**
     * ESC always closes, J closes only while no box is focused, and each focused box handles
     * backspace and the ENTER codes. Printable characters arrive through m_5534_ instead.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // ESC always closes
        if (keyCode == 256) {
            Minecraft.m_91087_().m_91152_(null);
            return true;
        }
        // J key closes when no text field is focused
        if (keyCode == 74 && !createFieldFocused && !renameFieldFocused && !inviteFieldFocused && !kickFieldFocused
                && !partyInviteFieldFocused && !partyRenameFieldFocused && !partyKickFieldFocused) {
            Minecraft.m_91087_().m_91152_(null);
            return true;
        }
        // While a box is focused, a J press skips the close above and does not return here, so the
        // letter reaches the box through m_5534_.
        if (createFieldFocused) {
            if (keyCode == 259) { // BACKSPACE
                // Removes the last char and does nothing on an empty string. The press is consumed
                // in both cases.
                if (!createName.isEmpty()) createName = createName.substring(0, createName.length() - 1);
                cursorBlink = 0;
                return true;
            }
            // ENTER only drops focus and does not send. Sending still needs the tab's button.
            if (keyCode == 257 || keyCode == 335) { // ENTER
                createFieldFocused = false;
                return true;
            }
        }
        if (renameFieldFocused) {
            if (keyCode == 259) {
                if (!renameName.isEmpty()) renameName = renameName.substring(0, renameName.length() - 1);
                cursorBlink = 0;
                return true;
            }
            if (keyCode == 257 || keyCode == 335) { renameFieldFocused = false; return true; }
        }
        if (inviteFieldFocused) {
            if (keyCode == 259) {
                if (!inviteName.isEmpty()) inviteName = inviteName.substring(0, inviteName.length() - 1);
                cursorBlink = 0;
                return true;
            }
            if (keyCode == 257 || keyCode == 335) { inviteFieldFocused = false; return true; }
        }
        if (kickFieldFocused) {
            if (keyCode == 259) {
                if (!kickName.isEmpty()) kickName = kickName.substring(0, kickName.length() - 1);
                cursorBlink = 0;
                return true;
            }
            if (keyCode == 257 || keyCode == 335) { kickFieldFocused = false; return true; }
        }
        // Party fields
        if (partyInviteFieldFocused) {
            if (keyCode == 259) {
                if (!partyInviteName.isEmpty()) partyInviteName = partyInviteName.substring(0, partyInviteName.length() - 1);
                cursorBlink = 0; return true;
            }
            if (keyCode == 257 || keyCode == 335) { partyInviteFieldFocused = false; return true; }
        }
        if (partyRenameFieldFocused) {
            if (keyCode == 259) {
                if (!partyRenameName.isEmpty()) partyRenameName = partyRenameName.substring(0, partyRenameName.length() - 1);
                cursorBlink = 0; return true;
            }
            if (keyCode == 257 || keyCode == 335) { partyRenameFieldFocused = false; return true; }
        }
        if (partyKickFieldFocused) {
            if (keyCode == 259) {
                if (!partyKickName.isEmpty()) partyKickName = partyKickName.substring(0, partyKickName.length() - 1);
                cursorBlink = 0; return true;
            }
            if (keyCode == 257 || keyCode == 335) { partyKickFieldFocused = false; return true; }
        }
        // Keys not handled above, including other keys while a box is focused, go to super.
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Appends the char to whichever box is focused, checked in a fixed order. Guild names are
     * capped at 24 chars, and invite, kick and party-rename names at 16.
     */
    @Override
    public boolean m_5534_(char cp, int mods) {
        // Control characters below 32 never enter a box and go to super.
        if (cp < 32) return super.m_5534_(cp, mods);

        if (createFieldFocused) {
            // At the cap, the char is dropped but still reported as handled, so it does not reach
            // super.
            if (createName.length() < 24) { createName += cp; cursorBlink = 0; }
            return true;
        }
        if (renameFieldFocused) {
            if (renameName.length() < 24) { renameName += cp; cursorBlink = 0; }
            return true;
        }
        if (inviteFieldFocused) {
            if (inviteName.length() < 16) { inviteName += cp; cursorBlink = 0; }
            return true;
        }
        if (kickFieldFocused) {
            if (kickName.length() < 16) { kickName += cp; cursorBlink = 0; }
            return true;
        }
        // Party fields
        if (partyInviteFieldFocused) {
            if (partyInviteName.length() < 16) { partyInviteName += cp; cursorBlink = 0; }
            return true;
        }
        if (partyRenameFieldFocused) {
            if (partyRenameName.length() < 16) { partyRenameName += cp; cursorBlink = 0; }
            return true;
        }
        if (partyKickFieldFocused) {
            if (partyKickName.length() < 16) { partyKickName += cp; cursorBlink = 0; }
            return true;
        }
        return super.m_5534_(cp, mods);
    }

    /**
     * Drives only the cursor blink. The counter is the sole state changed here.
     */
    @Override
    public void m_86600_() {
        super.m_86600_();
        cursorBlink++;
    }

    @Override
    public boolean m_7043_() { return false; }

    /**
     * Closes with the same m_91152_(null) call used by the close buttons and ESC.
     */
    @Override
    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(null);
    }
}
