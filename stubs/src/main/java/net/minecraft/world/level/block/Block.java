// Stand-in for the host class net.minecraft.world.level.block.Block: a block type known by its id, with
// one state; container blocks make their block entity.
package net.minecraft.world.level.block;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import java.util.function.Supplier;

public class Block {
    private final String id;
    private final BlockState state;
    private final Supplier<BlockEntity> blockEntity;

    Block(String id, boolean replaceable, Supplier<BlockEntity> blockEntity) {
        this.id = id;
        this.state = new BlockState(this, replaceable);
        this.blockEntity = blockEntity;
    }

    public BlockState m_49966_() { return state; }

    public Item m_5456_() { return Item.byId(id); }

    /** A new block entity for a placed block of this type, or null for a plain block. */
    public BlockEntity newBlockEntity() { return blockEntity == null ? null : blockEntity.get(); }

    @Override public String toString() { return id; }
}
