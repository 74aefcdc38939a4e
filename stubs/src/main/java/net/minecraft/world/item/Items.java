// Stand-in for the host class net.minecraft.world.item.Items.
package net.minecraft.world.item;

/**
 * Only these items are defined here; the game's Items holds a constant for every vanilla item.
 */
public class Items {
    public static final Item f_41852_ = Item.byId("air");
    public static final Item f_42616_ = Item.byId("emerald");
    public static final Item f_42615_ = Item.byId("written_book");
    public static final Item f_42573_ = Item.byId("filled_map");
    public static final Item f_42676_ = Item.byId("map");
    public static final Item f_42415_ = Item.byId("diamond");
    public static final Item f_42417_ = Item.byId("gold_ingot");
    public static final Item f_42416_ = Item.byId("iron_ingot");
    public static final Item f_42419_ = Item.byId("netherite_scrap");
    public static final Item f_42413_ = Item.byId("coal");
    public static final Item f_42451_ = Item.byId("redstone");
    public static final Item f_42534_ = Item.byId("lapis_lazuli");
    public static final Item f_42690_ = Item.byId("enchanted_book");
    public static final Item f_42517_ = Item.byId("book");
    public static final Item f_42411_ = Item.byId("bow");
    public static final Item f_42523_ = Item.byId("fishing_rod");
    public static final Item f_42385_ = Item.byId("iron_pickaxe");
    public static final Item f_42383_ = Item.byId("iron_sword");
    public static final Item f_151049_ = Item.byId("amethyst_shard");
    public static final Item f_42412_ = Item.byId("arrow");
    public static final Item f_42395_ = Item.byId("netherite_pickaxe");
    public static final Item f_42747_ = Item.byId("totem_of_undying");
    public static final Item f_42480_ = Item.byId("netherite_helmet");
    public static final Item f_42481_ = Item.byId("netherite_chestplate");
    public static final Item f_42482_ = Item.byId("netherite_leggings");
    public static final Item f_42483_ = Item.byId("netherite_boots");
    public static final Item f_42436_ = Item.byId("golden_apple");
}
