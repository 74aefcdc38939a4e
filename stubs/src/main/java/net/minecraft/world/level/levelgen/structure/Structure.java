// Stand-in for the host class net.minecraft.world.level.levelgen.structure.Structure; structures are
// known by their tags' positions in the level.
package net.minecraft.world.level.levelgen.structure;

public abstract class Structure {
}
