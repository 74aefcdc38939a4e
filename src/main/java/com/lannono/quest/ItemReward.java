package com.lannono.quest;

/** An item a quest pays on completion, besides its reward text. Ids may be bare vanilla paths ("diamond"). */
public class ItemReward {
    private final String itemId;
    private final int count;

    public ItemReward(String itemId, int count) {
        this.itemId = itemId;
        this.count = count;
    }

    public String getItemId() {
        return itemId;
    }

    public int getCount() {
        return count;
    }
}
