// Stand-in for the host class net.minecraft.world.level.block.Blocks.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

/**
 * Only five blocks here; the game's Blocks holds every vanilla block.
 */
public class Blocks {
    public static final Block f_50016_ = new Block("minecraft:air", true, null);
    public static final Block f_50652_ = new Block("minecraft:cobblestone", false, null);
    public static final Block f_50705_ = new Block("minecraft:oak_planks", false, null);
    public static final Block f_50087_ = new Block("minecraft:chest", false, ChestBlockEntity::new);
    public static final Block f_50618_ = new Block("minecraft:barrel", false, BarrelBlockEntity::new);
}
