// Stand-in for the host class net.minecraft.world.entity.player.Inventory: the player's 36 slots.
package net.minecraft.world.entity.player;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds 36 main slots without the host's armour and offhand slots, and m_6596_ does nothing.
 */
public class Inventory implements Container {
    private final List<ItemStack> items = new ArrayList<>();

    public Inventory() {
        for (int i = 0; i < 36; i++) items.add(ItemStack.f_41583_);
    }

    @Override public int m_6643_() { return items.size(); }
    @Override public ItemStack m_8020_(int slot) { return items.get(slot); }
    public void m_6836_(int slot, ItemStack stack) { items.set(slot, stack); }
    public void m_6596_() { }

    /** add: fills stacks of the same item first, then empty slots; what does not fit stays in the stack. */
    public boolean m_36054_(ItemStack stack) {
        for (ItemStack s : items) {
            if (stack.m_41619_()) return true;
            if (!s.m_41619_() && s.canStackWith(stack)) {
                // Caps every item at 64, ignoring smaller stack limits.
                int moved = Math.min(stack.m_41613_(), 64 - s.m_41613_());
                s.m_41764_(s.m_41613_() + moved);
                stack.m_41774_(moved);
            }
        }
        for (int i = 0; i < items.size() && !stack.m_41619_(); i++) {
            if (items.get(i).m_41619_()) {
                int moved = Math.min(stack.m_41613_(), 64);
                ItemStack put = stack.copyWithCount(moved);
                items.set(i, put);
                stack.m_41774_(moved);
            }
        }
        return stack.m_41619_();
    }
}
