// Stand-in for the host class net.minecraft.world.entity.npc.VillagerProfession; each profession
// carries the two items of the stand-in's trades (what it buys, what it sells).
package net.minecraft.world.entity.npc;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Professions are keyed by bare name; buys and sells are this stub's own item ids, as the host
 * takes trades from separate tables.
 */
public class VillagerProfession {
    public static final Map<String, VillagerProfession> REGISTRY = new LinkedHashMap<>();
    public static final VillagerProfession NONE = register("none", "", "");
    static {
        register("armorer", "coal", "iron_helmet");
        register("butcher", "chicken", "cooked_porkchop");
        register("cartographer", "paper", "map");
        register("cleric", "rotten_flesh", "redstone");
        register("farmer", "wheat", "bread");
        register("fisherman", "string", "cod_bucket");
        register("fletcher", "stick", "arrow");
        register("leatherworker", "leather", "leather_chestplate");
        register("librarian", "paper", "bookshelf");
        register("mason", "clay_ball", "brick");
        register("nitwit", "", "");
        register("shepherd", "white_wool", "shears");
        register("toolsmith", "coal", "stone_axe");
        register("weaponsmith", "coal", "iron_axe");
    }
    public static final VillagerProfession f_35595_ = REGISTRY.get("mason");

    private final String name;
    final String buys;
    final String sells;

    private VillagerProfession(String name, String buys, String sells) { this.name = name; this.buys = buys; this.sells = sells; }

    private static VillagerProfession register(String name, String buys, String sells) {
        VillagerProfession p = new VillagerProfession(name, buys, sells);
        REGISTRY.put(name, p);
        return p;
    }

    @Override public String toString() { return name; }
}
