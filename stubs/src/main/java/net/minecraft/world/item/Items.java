// Stand-in for the host class net.minecraft.world.item.Items.
package net.minecraft.world.item;

public class Items {
    public static final Item f_41852_ = Item.byId("air");
    public static final Item f_42616_ = Item.byId("emerald");
    public static final Item f_42415_ = Item.byId("diamond");
}
