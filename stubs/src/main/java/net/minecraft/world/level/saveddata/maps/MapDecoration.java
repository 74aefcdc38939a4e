// Stand-in for the host class net.minecraft.world.level.saveddata.maps.MapDecoration: a mark on a map.
package net.minecraft.world.level.saveddata.maps;

public class MapDecoration {
    public enum Type {
        TARGET_X
    }
}
