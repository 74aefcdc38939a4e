/*
 * Shows one villager reply as a box of wrapped text above a close button. Closing it sends
 * closeDialog with the villager's id, which ends the talk; wrapText also lays out DialogueRunner's
 * node screen.
 */
package com.lannono.dialogue;

import com.lannono.network.QuestNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.npc.Villager;

/**
 * A villager's answer in the talk: the speaker's name over the text. Closing it ends the talk and
 * releases the villager.
 */
public class InfoDialogueScreen extends Screen {
    private final String speaker;
    private final String text;
    private final int villagerId;

    public InfoDialogueScreen(String speaker, String text, Villager villager) {
        super(Component.m_237115_("lannono.dialogue.title"));
        this.speaker = speaker;
        this.text = text;
        this.villagerId = villager.m_19879_();
    }

    @Override
    protected void m_7856_() {
        // An 80 by 20 button, centred and 40 pixels above the bottom. Pressing it runs m_7379_, so
        // it ends the talk the same way as the override below.
        m_142416_(Button.m_253074_(Component.m_237115_("lannono.common.close"), b -> m_7379_())
                .m_252794_(f_96543_ / 2 - 40, f_96544_ - 40).m_253046_(80, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int boxW = Math.min(320, f_96543_ - 20);
        int boxX = (f_96543_ - boxW) / 2;
        List<String> lines = wrapText(f_96547_, text, boxW - 16);
        // The height is 22 pixels down to the first line, 11 per line and 8 below the last, so 3
        // lines make a box 63 pixels high.
        int boxH = 30 + lines.size() * 11;
        // Centres the box in the height less 50 kept for the button, and never closer than 10 to
        // the top: a height of 240 with a 63-high box gives 63.
        int boxY = Math.max(10, (f_96544_ - 50 - boxH) / 2);
        g.m_280509_(boxX, boxY, boxX + boxW, boxY + boxH, 0xCC0A0A0A);
        g.m_280509_(boxX, boxY, boxX + boxW, boxY + 1, 0xFF555555);
        g.m_280509_(boxX, boxY + boxH - 1, boxX + boxW, boxY + boxH, 0xFF555555);
        g.m_280056_(f_96547_, speaker + ":", boxX + 8, boxY + 8, 0xFFFF55, true);
        int y = boxY + 22;
        for (String line : lines) {
            g.m_280056_(f_96547_, line, boxX + 8, y, 0xCCCCCC, false);
            y += 11;
        }
        // Drawn after the box so that the button sits on top of it.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_7379_() {
        QuestNetwork.closeDialog(villagerId);
        super.m_7379_();
    }

    /** Breaks the text at spaces into lines no wider than maxWidth. */
    public static List<String> wrapText(Font font, String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        // Splits on single spaces, so repeated spaces stay in the text as empty words. A word
        // wider than maxWidth is never broken, because it moves down only when the line already
        // holds text. Empty text gives no lines.
        for (String word : text.split(" ")) {
            if (line.length() > 0 && font.m_92895_(line + " " + word) > maxWidth) {
                lines.add(line.toString());
                line = new StringBuilder();
            }
            if (line.length() > 0) line.append(' ');
            line.append(word);
        }
        if (line.length() > 0) lines.add(line.toString());
        return lines;
    }
}
