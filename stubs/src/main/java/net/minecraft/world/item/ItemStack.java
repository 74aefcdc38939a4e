// Stand-in for the host class net.minecraft.world.item.ItemStack: an item and a count.
package net.minecraft.world.item;

public class ItemStack {
    private final Item item;
    private int count;

    public ItemStack(Item item, int count) { this.item = item; this.count = count; }

    public Item getItem() { return item; }
    public int m_41613_() { return count; }

    @Override public String toString() { return count + " x " + item; }
}
