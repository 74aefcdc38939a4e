// Stand-in for the host interface net.minecraft.world.Container: slots of item stacks.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int m_6643_();

    ItemStack m_8020_(int slot);

    /** setChanged */
    void m_6596_();
}
