// Stand-in for the host class net.minecraft.world.level.block.entity.BaseContainerBlockEntity: a block
// entity with 27 slots.
package net.minecraft.world.level.block.entity;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseContainerBlockEntity extends BlockEntity implements Container {
    private final List<ItemStack> items = new ArrayList<>();

    protected BaseContainerBlockEntity() {
        for (int i = 0; i < 27; i++) items.add(ItemStack.f_41583_);
    }

    @Override public int m_6643_() { return items.size(); }
    @Override public ItemStack m_8020_(int slot) { return items.get(slot); }
    /** setChanged: the stand-in keeps no chunks to be saved, so there is nothing to mark. */
    @Override public void m_6596_() { }
}
