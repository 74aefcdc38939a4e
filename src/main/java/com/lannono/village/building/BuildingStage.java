package com.lannono.village.building;

/**
 * The stages a build goes through, in this order. A task starts at CLEAR.
 */
public enum BuildingStage {
    CLEAR("Clearing", 0xAAAAAA),
    FOUNDATION("Foundation", 0x888888),
    WALLS("Walls", 0xC8A064),
    ROOF("Roof", 0x8B5A2B);

    public final String displayName;
    public final int color;

    BuildingStage(String displayName, int color) {
        this.displayName = displayName;
        this.color = color;
    }

    /** The stage after this one, or null after the last. */
    public BuildingStage next() {
        BuildingStage[] all = values();
        return ordinal() + 1 < all.length ? all[ordinal() + 1] : null;
    }
}
