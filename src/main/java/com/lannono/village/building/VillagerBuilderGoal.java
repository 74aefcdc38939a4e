/*
 * Drives one villager as a builder through a BuildingTask. With no unfinished task held, a
 * villager of profession VillagerProfession.f_35595_ on a ServerLevel claims an unclaimed task
 * from BuildingManager under a key built from its level. m_8056_ puts down the task's storage
 * once. Each m_8037_ call then moves the villager toward the current blueprint block and, when
 * close and the delay has passed, takes a material and sets the block, advancing the task. On
 * completion the storage is removed, a completion packet and messages are sent, and the task is
 * dropped; save and load carry the task under "Task".
 */
package com.lannono.village.building;

import java.util.EnumSet;
import java.util.Map;

import com.lannono.network.BuildingNetwork;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

public class VillagerBuilderGoal extends Goal {

    private final Villager villager;
    private BuildingTask task;
    /**
     * Reset whenever a task is set or cleared, and when m_8056_ runs.
     */
    private boolean askedForMaterials;

    public VillagerBuilderGoal(Villager villager) {
        this.villager = villager;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    public boolean hasTask() { return task != null; }
    public BuildingTask getTask() { return task; }

    public void setTask(BuildingTask task) {
        this.task = task;
        this.askedForMaterials = false;
    }

    public void clearTask() {
        this.task = null;
        this.askedForMaterials = false;
    }

    @Override
    public boolean m_8036_() {
        // A held unfinished task keeps the goal eligible whatever the villager's current
        // profession.
        if (task != null && !task.completed) return true;

        if (this.villager.m_7141_().m_35571_() != VillagerProfession.f_35595_) return false;

        if (!(this.villager.m_9236_() instanceof ServerLevel level)) return false;

        // The key comes from the level alone, so every builder in the same level draws from one
        // pool of tasks.
        String villageKey = level.m_46472_().m_135782_().toString();
        BuildingTask unclaimed = BuildingManager.getUnclaimedTask(villageKey);
        if (unclaimed != null) {
            // Claiming happens before setTask and only when a task is found; otherwise the goal
            // stays idle.
            BuildingManager.claimTask(unclaimed, this.villager.m_20149_());
            setTask(unclaimed);
            return true;
        }

        return false;
    }

    @Override
    public boolean m_8045_() {
        // Stays active until the task completes or is cleared, and onBuildingComplete clears it.
        return task != null && !task.completed;
    }

    @Override
    public void m_8056_() {
        if (task == null) return;
        askedForMaterials = false;
        // Storage goes down only once per task; the flag is saved with the task, so a reloaded
        // task does not place it again.
        if (!task.storagePlaced) {
            task.placeStorage((ServerLevel) villager.m_9236_());
            broadcastMessage("\u0420\u0405\u0421\u0453\u0420\u00b6\u0420\u0405\u0420\u0455 \u0420\u0457\u0420\u0455\u0420\u00bb\u0420\u0455\u0420\u00b6\u0420\u0451\u0421\u201a\u0421\u040a \u0421\u0402\u0420\u00b5\u0421\u0403\u0421\u0453\u0421\u0402\u0421\u0403\u0421\u2039 \u0420\u0406 \u0421\u0403\u0421\u0453\u0420\u0405\u0420\u0491\u0421\u0453\u0420\u0454 \u0421\u0402\u0421\u040f\u0420\u0491\u0420\u0455\u0420\u0458 \u0421\u0403 \u0420\u0458\u0420\u00b5\u0421\u0403\u0421\u201a\u0420\u0455\u0420\u0458 \u0421\u0403\u0421\u201a\u0421\u0402\u0420\u0455\u0420\u0451\u0421\u201a\u0420\u00b5\u0420\u00bb\u0421\u040a\u0421\u0403\u0421\u201a\u0420\u0406\u0420\u00b0!");
        }
    }

    @Override
    public void m_8037_() {
        if (task == null || villager.m_9236_() == null) return;

        // The level is cast to ServerLevel, which assumes a server-side villager.
        ServerLevel level = (ServerLevel) villager.m_9236_();
        BlockPos origin = new BlockPos(task.originX, task.originY, task.originZ);
        VillageBlueprints.BlueprintBlock current = task.getCurrentBlock();

        // A null current block means the stage list is used up; advancing moves to the next stage
        // or completes the task, one stage per call.
        if (current == null) {
            task.advanceStep();
            if (task.completed) onBuildingComplete(level);
            return;
        }

        BlockPos target = current.getPos(origin);
        // Movement is issued before the distance check, so the villager keeps approaching even
        // while it waits out the delay.
        moveNearTask(level, target);

        double distToBlock = villager.m_20275_(target.m_123341_() + 0.5, target.m_123342_(), target.m_123343_() + 0.5);

        // Placement needs a distance value under 6.0 and the delay of 10 checked by
        // isReadyToPlace; the material is taken before the block is set.
        if (distToBlock < 6.0) {
            if (task.isReadyToPlace(level.m_46467_())) {
                task.takeMaterialsFromStorage(level, current);
                placeCurrentBlock(level, origin);
            }
        }
    }

    private void placeCurrentBlock(ServerLevel level, BlockPos origin) {
        VillageBlueprints.BlueprintBlock current = task.getCurrentBlock();
        if (current == null) return;

        BlockPos pos = current.getPos(origin);
        // The blueprint state is set at its origin-relative position whatever occupies it.
        level.m_46597_(pos, current.state);

        // advanceStep zeroes lastPlaceTime, so the time is stored after it; in the other order the
        // delay before the next block would be lost.
        task.advanceStep();
        task.lastPlaceTime = level.m_46467_();

        if (task.completed) onBuildingComplete(level);
    }

    private void onBuildingComplete(ServerLevel level) {
        // Storage removal uses the task's origin, so it must run before clearTask drops the task.
        task.removeStorage(level);
        BuildingNetwork.sendBuildingComplete(level, task.buildingId, new BlockPos(task.originX, task.originY, task.originZ));
        broadcastMessage("\u0421\u0403\u0421\u201a\u0421\u0402\u0420\u0455\u0420\u0451\u0421\u201a\u0420\u00b5\u0420\u00bb\u0421\u040a\u0421\u0403\u0421\u201a\u0420\u0406\u0420\u0455 \u0420\u00b7\u0420\u00b0\u0420\u0406\u0420\u00b5\u0421\u0402\u0421\u20ac\u0420\u00b5\u0420\u0405\u0420\u0455!");
        broadcastChat("\u0420\u00b6\u0420\u0451\u0421\u201a\u0420\u00b5\u0420\u00bb\u0421\u040a \u0420\u00b7\u0420\u00b0\u0420\u0406\u0420\u00b5\u0421\u0402\u0421\u20ac\u0420\u0451\u0420\u00bb \u0421\u0403\u0421\u201a\u0421\u0402\u0420\u0455\u0420\u0451\u0421\u201a\u0420\u00b5\u0420\u00bb\u0421\u040a\u0421\u0403\u0421\u201a\u0420\u0406\u0420\u0455!");
        // With the task cleared, m_8045_ returns false and m_8036_ can claim a new task.
        clearTask();
    }

    private void moveNearTask(ServerLevel level, BlockPos target) {
        double distToBuild = villager.m_20275_(
                target.m_123341_() + 0.5, target.m_123342_(), target.m_123343_() + 0.5);
        // Only the distance to the block to place drives movement, so every block of the blueprint
        // comes within placement range. The move is reissued every tick while farther than 2.0.
        if (distToBuild > 2.0) {
            // Speed 0.8 is passed along with the block centre.
            villager.m_21573_().m_26519_(
                    target.m_123341_() + 0.5, target.m_123342_(), target.m_123343_() + 0.5, 0.8);
        }
    }

    private void askForMaterials(ServerLevel level) {
        // Lists the remaining items of the current stage as name x count pairs joined by commas;
        // nothing is sent when the map is empty.
        Map<Item, Integer> needed = task.getCurrentStageMaterials();
        if (needed.isEmpty()) return;

        StringBuilder sb = new StringBuilder("\u0420\u0405\u0421\u0453\u0420\u00b6\u0420\u0405\u0420\u0455 \u0420\u0457\u0420\u0455\u0420\u00bb\u0420\u0455\u0420\u00b6\u0420\u0451\u0421\u201a\u0421\u040a \u0420\u0406 \u0421\u0403\u0421\u0453\u0420\u0405\u0420\u0491\u0421\u0453\u0420\u0454: ");
        boolean first = true;
        for (Map.Entry<Item, Integer> entry : needed.entrySet()) {
            if (!first) sb.append(", ");
            sb.append(entry.getKey().m_41466_().getString()).append(" x").append(entry.getValue());
            first = false;
        }
        broadcastMessage(sb.toString());
    }

    private void broadcastMessage(String msg) {
        Component text = Component.m_237113_("[\u0420\u2013\u0420\u0451\u0421\u201a\u0420\u00b5\u0420\u00bb\u0421\u040a] " + msg);
        // Only players whose m_20280_ value to the villager is under 256 get the message.
        for (Player player : villager.m_9236_().m_6907_()) {
            if (player.m_20280_(villager) < 256) {
                player.m_213846_(text);
            }
        }
    }

    private void broadcastChat(String msg) {
        // Same delivery as broadcastMessage, with a different prefix that uses § formatting codes.
        Component text = Component.m_237113_("§6[§eСтроительство§6] §r" + msg);
        for (Player player : villager.m_9236_().m_6907_()) {
            if (player.m_20280_(villager) < 256) {
                player.m_213846_(text);
            }
        }
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        // An empty tag means no task; load then leaves the current task unchanged.
        if (task != null) tag.m_128365_("Task", task.save());
        return tag;
    }

    public void load(CompoundTag tag) {
        // The task is rebuilt through BuildingTask.load, which reloads its blocks from the
        // blueprint by id.
        if (tag.m_128441_("Task")) task = BuildingTask.load(tag.m_128469_("Task"));
    }
}
