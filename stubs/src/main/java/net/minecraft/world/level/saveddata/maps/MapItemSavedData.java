// Stand-in for the host class net.minecraft.world.level.saveddata.maps.MapItemSavedData: a map's centre,
// scale and dimension, saved with the world; no pixels are kept.
package net.minecraft.world.level.saveddata.maps;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public class MapItemSavedData extends SavedData {
    private final int x, z;
    private final byte scale;
    private final String dimension;

    private MapItemSavedData(int x, int z, byte scale, String dimension) {
        this.x = x;
        this.z = z;
        this.scale = scale;
        this.dimension = dimension;
    }

    /** createFresh */
    public static MapItemSavedData m_164780_(double x, double z, byte scale, boolean tracking, boolean unlimited, ResourceKey<Level> dimension) {
        // Tracking and unlimited are ignored and the centre is only floored; the game's
        // createFresh snaps it to the grid of the scale and stores both flags.
        return new MapItemSavedData((int) Math.floor(x), (int) Math.floor(z), scale, dimension.m_135782_().toString());
    }

    /** load */
    public static MapItemSavedData m_164807_(CompoundTag tag) {
        return new MapItemSavedData(tag.m_128451_("xCenter"), tag.m_128451_("zCenter"), (byte) tag.m_128451_("scale"),
                tag.m_128461_("dimension"));
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128405_("xCenter", x);
        tag.m_128405_("zCenter", z);
        tag.m_128405_("scale", scale);
        tag.m_128359_("dimension", dimension);
        return tag;
    }

    /** addTargetDecoration: the mark goes into the map item's tag, where the map reads it. */
    public static void m_77925_(ItemStack map, BlockPos target, String id, MapDecoration.Type type) {
        CompoundTag deco = new CompoundTag();
        deco.m_128359_("id", id);
        deco.m_128405_("type", type.ordinal());
        deco.m_128405_("x", target.m_123341_());
        deco.m_128405_("z", target.m_123343_());
        ListTag decorations = map.m_41784_().m_128437_("Decorations", 10);
        decorations.add(deco);
        map.m_41784_().m_128365_("Decorations", decorations);
    }
}
