// Stand-in for the host class net.minecraft.client.gui.Font: a fixed 6 px a character, § codes not counted.
package net.minecraft.client.gui;

public class Font {
    public static final int CHAR_WIDTH = 6;

    public static String strip(String text) { return text.replaceAll("\u00a7.", ""); }

    public int m_92895_(String text) { return strip(text).length() * CHAR_WIDTH; }

    /** plainSubstrByWidth: as much of the text as fits the width, from its end when tail is set. */
    public String m_92837_(String text, int maxWidth, boolean tail) {
        int n = Math.max(0, Math.min(text.length(), maxWidth / CHAR_WIDTH));
        return tail ? text.substring(text.length() - n) : text.substring(0, n);
    }
}
