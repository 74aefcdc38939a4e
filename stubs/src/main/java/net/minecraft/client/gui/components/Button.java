// Stand-in for the host class net.minecraft.client.gui.components.Button: a labelled area that calls
// its action on a left click inside it.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button {
    @FunctionalInterface
    public interface OnPress {
        void m_93750_(Button button);
    }

    private final Component message;
    private final OnPress onPress;
    private final int x, y, width, height;

    private Button(Component message, OnPress onPress, int x, int y, int width, int height) {
        this.message = message; this.onPress = onPress; this.x = x; this.y = y; this.width = width; this.height = height;
    }

    public static Builder m_253074_(Component message, OnPress onPress) { return new Builder(message, onPress); }

    public String label() { return message.getString(); }
    public int centerX() { return x + width / 2; }
    public int centerY() { return y + height / 2; }

    public void render(GuiGraphics g) {
        g.m_280509_(x, y, x + width, y + height, 0xFF555555);
        g.m_280137_(Minecraft.m_91087_().font(), label(), centerX(), y + (height - 8) / 2, 0xFFFFFF);
    }

    public boolean mouseClicked(double mx, double my, int button) {
        // No active or visible check and no click sound here; the library's button ignores clicks
        // while inactive or hidden and plays a sound when pressed.
        if (button != 0 || mx < x || my < y || mx >= x + width || my >= y + height) return false;
        onPress.m_93750_(this);
        return true;
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;

        Builder(Component message, OnPress onPress) { this.message = message; this.onPress = onPress; }

        public Builder m_252794_(int x, int y) { this.x = x; this.y = y; return this; }

        public Builder m_253046_(int width, int height) { this.width = width; this.height = height; return this; }

        public Button m_253136_() { return new Button(message, onPress, x, y, width, height); }
    }
}
