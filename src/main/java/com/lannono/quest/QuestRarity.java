package com.lannono.quest;

/**
 * How rare a quest is. The quest screen shows it as a badge in its chat color; completing a RARE or
 * EPIC quest pays a bonus.
 */
public enum QuestRarity {
    COMMON("Common", 0xFFFFFF),
    UNCOMMON("Uncommon", 0x55FF55),
    RARE("Rare", 0x5555FF),
    EPIC("Epic", 0xFF55FF);

    private final String displayName;
    private final int chatColor;

    QuestRarity(String displayName, int chatColor) {
        this.displayName = displayName;
        this.chatColor = chatColor;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getChatColor() {
        return chatColor;
    }
}
