// Stand-in for the host class net.minecraft.client.gui.GuiGraphics: draws onto a BufferedImage with
// Java2D and keeps the text it drew (where the scissor lets it show) with its position.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class GuiGraphics {
    public record DrawnText(String text, int x, int y, int width) { }

    private final BufferedImage image;
    private final Graphics2D g;
    private final PoseStack pose = new PoseStack();
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    private final List<DrawnText> texts = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setColor(new Color(0x30, 0x40, 0x30));
        g.fillRect(0, 0, width, height);
        g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9));
    }

    public BufferedImage image() { return image; }
    public List<DrawnText> texts() { return texts; }

    public PoseStack m_280168_() { return pose; }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        g.setTransform(pose.current());
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public int m_280488_(Font font, String text, int x, int y, int color) { return m_280056_(font, text, x, y, color, true); }

    /**
     * The shadow flag is ignored here; the library draws a darker copy of the text behind it when
     * the flag is set.
     */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        Point2D at = pose.current().transform(new Point2D.Double(x, y), null);
        Rectangle clip = scissors.peek();
        String plain = Font.strip(text);
        // Text counts as shown only when its starting point lies inside the scissor, while the
        // library clips drawn text pixel by pixel.
        if (clip == null || clip.contains(at)) texts.add(new DrawnText(plain, (int) at.getX(), (int) at.getY(), font.m_92895_(text)));
        g.setTransform(pose.current());
        g.setColor(new Color((color & 0xFF000000) == 0 ? color | 0xFF000000 : color, true));
        g.drawString(plain, x, y + 8);
        return x + font.m_92895_(text);
    }

    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        m_280488_(font, text, centerX - font.m_92895_(text) / 2, y, color);
    }

    /** enableScissor: nested areas intersect. */
    public void m_280588_(int x1, int y1, int x2, int y2) {
        Rectangle r = new Rectangle(x1, y1, x2 - x1, y2 - y1);
        if (!scissors.isEmpty()) r = r.intersection(scissors.peek());
        scissors.push(r);
        g.setClip(null);
        g.setTransform(new java.awt.geom.AffineTransform());
        g.setClip(r);
    }

    public void m_280618_() {
        scissors.pop();
        g.setTransform(new java.awt.geom.AffineTransform());
        g.setClip(scissors.peek());
    }
}
