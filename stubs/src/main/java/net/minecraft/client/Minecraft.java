// Stand-in for the host class net.minecraft.client.Minecraft: the client of the one local player.
package net.minecraft.client;

import net.minecraft.client.resources.language.LanguageManager;

public class Minecraft {
    private static Minecraft instance;
    private final LanguageManager languageManager = new LanguageManager();

    public Minecraft() { instance = this; }

    public static Minecraft m_91087_() { return instance; }

    public LanguageManager m_91102_() { return languageManager; }
}
