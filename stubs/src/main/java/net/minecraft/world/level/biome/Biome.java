// Stand-in for the host class net.minecraft.world.level.biome.Biome; biomes are known by their key.
package net.minecraft.world.level.biome;

public class Biome {
}
