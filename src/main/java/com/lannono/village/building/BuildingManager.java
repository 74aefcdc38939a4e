package com.lannono.village.building;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The building tasks of every village, saved with the world. A village reaching a level gets a task
 * for each of that level's buildings; a builder claims one, and from then on the builder's own copy
 * (VillagerBuilderGoal.save) carries the progress.
 */
public class BuildingManager extends SavedData {
    private static final String DATA_NAME = "lannono_buildings";
    private final List<BuildingTask> tasks = new ArrayList<>();

    private static BuildingManager get() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return null;
        return server.m_129783_().m_8895_().m_164861_(BuildingManager::load, BuildingManager::new, DATA_NAME);
    }

    /** The first task of the village that is neither claimed nor finished, or null. */
    public static BuildingTask getUnclaimedTask(String villageKey) {
        BuildingManager data = get();
        if (data == null) return null;
        for (BuildingTask task : data.tasks) {
            if (task.villageKey.equals(villageKey) && task.builderUUID == null && !task.completed) return task;
        }
        return null;
    }

    public static void claimTask(BuildingTask task, String builderUUID) {
        task.builderUUID = builderUUID;
        BuildingManager data = get();
        if (data != null) data.m_77762_();
    }

    /**
     * Adds a task for each building of the level. Sites are 6 blocks apart, in rows of five from 6
     * blocks to +Z of the given position, numbered by the village's earlier tasks so none overlap. A
     * village with earlier tasks goes on from the position its first task was sited from.
     */
    public static void createTasks(String villageKey, int villageLevel, BlockPos site) {
        BuildingManager data = get();
        if (data == null) return;
        for (BuildingTask t : data.tasks) {
            if (t.villageKey.equals(villageKey)) {
                site = new BlockPos(t.originX + 12, t.originY, t.originZ - 6);
                break;
            }
        }
        for (String buildingId : VillageLevelConfig.getBuildingsForLevel(villageLevel)) {
            int n = (int) data.tasks.stream().filter(t -> t.villageKey.equals(villageKey)).count();
            data.tasks.add(new BuildingTask(villageKey, buildingId, site.m_123341_() + 6 * (n % 5 - 2),
                    site.m_123342_(), site.m_123343_() + 6 * (n / 5 + 1), VillageBlueprints.getBlocks(buildingId)));
        }
        data.m_77762_();
    }

    private static BuildingManager load(CompoundTag tag) {
        BuildingManager data = new BuildingManager();
        ListTag list = tag.m_128437_("Tasks", 10);
        for (int i = 0; i < list.size(); i++) data.tasks.add(BuildingTask.load(list.m_128728_(i)));
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (BuildingTask task : tasks) list.add(task.save());
        tag.m_128365_("Tasks", list);
        return tag;
    }
}
