// Stand-in for the host class net.minecraft.core.BlockPos: a block position.
package net.minecraft.core;

public class BlockPos {
    private final int x, y, z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override public String toString() { return x + " " + y + " " + z; }
}
