// Stand-in for the host class net.minecraft.world.item.Item: an item type known by its id.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

import java.util.LinkedHashMap;
import java.util.Map;

public class Item {
    public static final Map<String, Item> REGISTRY = new LinkedHashMap<>();
    /** The vanilla items the mod's quest templates and creative menu name, registered as the game starts. */
    static {
        for (String id : ("andesite anvil arrow baked_potato beacon beetroot blaze_rod book bookshelf bow bread brick"
            + " cactus carrot coal cobblestone cocoa_beans cod compass cooked_beef cooked_chicken cooked_cod"
            + " cooked_mutton cooked_porkchop cooked_salmon cookie crafting_table crossbow dead_bush diamond"
            + " diamond_axe diamond_chestplate diamond_pickaxe diamond_shovel diamond_sword diorite"
            + " dripstone_block elytra emerald enchanted_book enchanting_table ender_chest ender_pearl"
            + " experience_bottle feather fermented_spider_eye fishing_rod flint furnace glass glowstone_dust"
            + " gold_ingot golden_apple golden_carrot granite hay_block iron_axe iron_boots iron_chestplate"
            + " iron_helmet iron_hoe iron_ingot iron_leggings iron_pickaxe iron_shovel iron_sword lapis_lazuli"
            + " lead leather leather_boots leather_chestplate leather_helmet leather_leggings light_blue_wool"
            + " map melon_slice mushroom_stew name_tag nautilus_shell nether_star nether_wart netherite_axe"
            + " netherite_chestplate netherite_ingot netherite_pickaxe netherite_scrap netherite_sword"
            + " orange_wool packed_ice painting paper polished_andesite polished_diorite potato pufferfish"
            + " pumpkin quartz quartz_block rabbit_hide raw_gold raw_iron red_sandstone redstone saddle salmon"
            + " sandstone shield shulker_box smooth_quartz smooth_sandstone spectral_arrow stick stone"
            + " stone_bricks string sugar_cane totem_of_undying tropical_fish wheat white_bed white_wool").split(" ")) byId(id);
    }
    private final String id;

    private Item(String id) { this.id = id; }

    /** The registered item of this id (namespace "minecraft" when none is given), made on first use. */
    public static Item byId(String id) {
        String full = id.contains(":") ? id : "minecraft:" + id;
        return REGISTRY.computeIfAbsent(full, Item::new);
    }

    /** getDescription: the item's name key. */
    public Component m_41466_() { return Component.m_237115_("item." + id.replace(':', '.')); }

    @Override public String toString() { return id; }
}
