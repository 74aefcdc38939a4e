/*
 * Tracks the progress of one villager-built structure: a copied list of blueprint blocks grouped
 * by stage, a cursor made of a stage and a step, and a chest and a barrel beside the origin that
 * hold materials. The constructor or load builds the per-stage index. getCurrentBlock reads the
 * cursor, isReadyToPlace gates timing, and advanceStep walks each stage's list, then moves to
 * currentStage.next() until that returns null, which sets completed. The storage methods place
 * both containers, count and take items from them, and remove them at the end. save writes only
 * the cursor and flags, and load rebuilds the blocks from VillageBlueprints by buildingId.
 */
package com.lannono.village.building;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

public class BuildingTask {

    public String villageKey;
    public String buildingId;
    /**
     * The two storage spots sit two blocks to either side of this origin along x, and the goal
     * also resolves blueprint positions against it.
     */
    public int originX, originY, originZ;

    public BuildingStage currentStage;
    /**
     * Index into the current stage's list, not into blocks; it restarts at 0 on each new stage,
     * and once completed it equals the last stage's size, so getCurrentBlock returns null.
     */
    public int currentStep;
    /**
     * Count of all blueprint blocks, set by indexByStage, so the value read by load is replaced
     * once the blueprint is reloaded.
     */
    public int totalSteps;

    public String builderUUID;
    /**
     * Game time of the last placement; isReadyToPlace needs a gap of 10 before the next one, and
     * advanceStep sets it back to 0.
     */
    public long lastPlaceTime;
    public boolean completed;

    /** Временное хранилище размещено */
    public boolean storagePlaced;

    /**
     * Full blueprint list; the constructor copies the caller's list into its own ArrayList, while
     * load takes what VillageBlueprints.getBlocks returns.
     */
    public List<VillageBlueprints.BlueprintBlock> blocks;

    /**
     * Built by indexByStage with an entry, possibly empty, for every BuildingStage, so lookups by
     * stage find a list after construction or load.
     */
    private Map<BuildingStage, List<VillageBlueprints.BlueprintBlock>> blocksByStage;

    /**
     * Left empty for load, which fills every field and then calls indexByStage; block lookups need
     * that index first.
     */
    public BuildingTask() {}

    public BuildingTask(String villageKey, String buildingId,
                        int originX, int originY, int originZ,
                        List<VillageBlueprints.BlueprintBlock> blocks) {
        this.villageKey = villageKey;
        this.buildingId = buildingId;
        this.originX = originX;
        this.originY = originY;
        this.originZ = originZ;
        this.blocks = new ArrayList<>(blocks);
        // A new task always starts at the first block of CLEAR, with no builder and no storage.
        this.currentStage = BuildingStage.CLEAR;
        this.currentStep = 0;
        this.completed = false;
        this.lastPlaceTime = 0;
        this.builderUUID = null;
        this.storagePlaced = false;

        // Must run after blocks is set, since it reads blocks and sets totalSteps.
        indexByStage();
    }

    // ═══════════════════════════════════════════════
    // ВРЕМЕННОЕ ХРАНИЛИЩЕ
    // ═══════════════════════════════════════════════

    public BlockPos getStoragePos() {
        // Chest spot is two blocks toward negative x from the origin, at the same y and z; for
        // origin (10, 64, 5) this is (8, 64, 5).
        return new BlockPos(originX - 2, originY, originZ);
    }

    /** Позиция бочки — по другую сторону от точки стройки */
    public BlockPos getBarrelPos() {
        // Mirror of getStoragePos on positive x, so for origin (10, 64, 5) the barrel goes at (12,
        // 64, 5).
        return new BlockPos(originX + 2, originY, originZ);
    }

    /** Разместить сундук и бочку перед стройкой */
    public void placeStorage(ServerLevel level) {
        // The flag makes placement a one-time step per task; only removeStorage clears it.
        if (storagePlaced) return;
        BlockPos chestPos = getStoragePos();
        BlockPos barrelPos = getBarrelPos();
        // Each spot is filled only when its current state passes the m_247087_ test; otherwise
        // that spot is left as it is.
        if (level.m_8055_(chestPos).m_247087_()) {
            level.m_46597_(chestPos, Blocks.f_50087_.m_49966_());
        }
        if (level.m_8055_(barrelPos).m_247087_()) {
            level.m_46597_(barrelPos, Blocks.f_50618_.m_49966_());
        }
        // Set even when neither spot was filled, so no second attempt is made for this task.
        storagePlaced = true;
    }

    /** Убрать сундук и бочку после завершения */
    public void removeStorage(ServerLevel level) {
        // Only a chest and a barrel are cleared: placeStorage skips a position that holds another
        // block, and that block stays.
        if (!storagePlaced) return;
        BlockPos chestPos = getStoragePos();
        BlockPos barrelPos = getBarrelPos();
        if (level.m_8055_(chestPos).m_60734_() == Blocks.f_50087_) level.m_46597_(chestPos, Blocks.f_50016_.m_49966_());
        if (level.m_8055_(barrelPos).m_60734_() == Blocks.f_50618_) level.m_46597_(barrelPos, Blocks.f_50016_.m_49966_());
        // Clearing the flag lets placeStorage run again for this task.
        storagePlaced = false;
    }

    /** Получить контейнер сундука (если есть) */
    public Container getStorageContainer(ServerLevel level) {
        BlockPos pos = getStoragePos();
        // Returns the block entity only when it is a ChestBlockEntity; any other block, or none,
        // gives null, which the callers skip as holding nothing.
        if (level.m_7702_(pos) instanceof ChestBlockEntity chest) {
            return chest;
        }
        return null;
    }

    /** Получить контейнер бочки (если есть) */
    public Container getBarrelContainer(ServerLevel level) {
        BlockPos pos = getBarrelPos();
        // Same rule as getStorageContainer, but for a BarrelBlockEntity at the barrel spot.
        if (level.m_7702_(pos) instanceof BarrelBlockEntity barrel) {
            return barrel;
        }
        return null;
    }

    /** Есть ли в сундуке + бочке нужные материалы */
    public boolean hasMaterialsInStorage(ServerLevel level) {
        // The needs are the remaining blocks of the current stage only, from currentStep on; later
        // stages are not checked.
        Map<Item, Integer> needed = getCurrentStageMaterials();
        // With no remaining items in this stage there is nothing to wait for, so the answer is
        // true.
        if (needed.isEmpty()) return true;

        Container chest = getStorageContainer(level);
        Container barrel = getBarrelContainer(level);

        for (Map.Entry<Item, Integer> entry : needed.entrySet()) {
            if (entry.getKey() == Items.f_41852_) continue;
            // Counts are summed across both containers and every matching slot: 40 in the chest
            // plus 30 in the barrel cover a need of 64.
            int count = 0;

            // Считаем в сундуке
            if (chest != null) {
                for (int i = 0; i < chest.m_6643_(); i++) {
                    if (chest.m_8020_(i).m_150930_(entry.getKey())) {
                        count += chest.m_8020_(i).m_41613_();
                    }
                }
            }

            // Считаем в бочке
            if (barrel != null) {
                for (int i = 0; i < barrel.m_6643_(); i++) {
                    if (barrel.m_8020_(i).m_150930_(entry.getKey())) {
                        count += barrel.m_8020_(i).m_41613_();
                    }
                }
            }

            // Returns at the first item that falls short, so true needs every listed item fully
            // covered.
            if (count < entry.getValue()) return false;
        }

        return true;
    }

    /** Есть ли в сундуке + бочке материал для конкретного блока */
    public boolean hasMaterialForBlock(ServerLevel level, VillageBlueprints.BlueprintBlock bb) {
        // Blocks of the CLEAR stage need no material.
        if (bb.stage == BuildingStage.CLEAR) return true;

        Item target = bb.state.m_60734_().m_5456_();
        // The needed item is the one tied to the blueprint state's block; when that is
        // Items.f_41852_, nothing is needed.
        if (target == Items.f_41852_) return true;

        Container chest = getStorageContainer(level);
        Container barrel = getBarrelContainer(level);

        if (chest != null) {
            for (int i = 0; i < chest.m_6643_(); i++) {
                // One matching item in either container is enough; the chest is scanned before the
                // barrel.
                if (chest.m_8020_(i).m_150930_(target) && chest.m_8020_(i).m_41613_() >= 1) return true;
            }
        }
        if (barrel != null) {
            for (int i = 0; i < barrel.m_6643_(); i++) {
                if (barrel.m_8020_(i).m_150930_(target) && barrel.m_8020_(i).m_41613_() >= 1) return true;
            }
        }

        // Also false when both containers are missing.
        return false;
    }

    /** Взять 1 предмет из хранилища (сундук или бочка) */
    public boolean takeMaterialsFromStorage(ServerLevel level, VillageBlueprints.BlueprintBlock bb) {
        // Same free cases as hasMaterialForBlock: CLEAR blocks and blocks whose item is
        // Items.f_41852_ take nothing and report true.
        if (bb.stage == BuildingStage.CLEAR) return true;

        Item target = bb.state.m_60734_().m_5456_();
        if (target == Items.f_41852_) return true;

        Container chest = getStorageContainer(level);
        Container barrel = getBarrelContainer(level);

        // Сначала из сундука
        if (chest != null) {
            for (int i = 0; i < chest.m_6643_(); i++) {
                // The first matching slot gives up one item and m_6596_ is called on its
                // container, then the method returns, so at most one item is taken per call.
                if (chest.m_8020_(i).m_150930_(target)) {
                    chest.m_8020_(i).m_41774_(1);
                    chest.m_6596_();
                    return true;
                }
            }
        }
        // Потом из бочки
        if (barrel != null) {
            for (int i = 0; i < barrel.m_6643_(); i++) {
                if (barrel.m_8020_(i).m_150930_(target)) {
                    barrel.m_8020_(i).m_41774_(1);
                    barrel.m_6596_();
                    return true;
                }
            }
        }

        // False when neither container holds the item.
        return false;
    }

    // ═══════════════════════════════════════════════
    // РАБОТА С БЛОКАМИ
    // ═══════════════════════════════════════════════

    private void indexByStage() {
        // Starts with an empty list for each BuildingStage in declaration order, then appends
        // blocks in blueprint order, so each stage's list keeps the blueprint's order.
        blocksByStage = new LinkedHashMap<>();
        for (BuildingStage s : BuildingStage.values()) {
            blocksByStage.put(s, new ArrayList<>());
        }
        for (VillageBlueprints.BlueprintBlock bb : blocks) {
            // Every block must carry a non-null stage, since only the BuildingStage constants were
            // added as keys above.
            blocksByStage.get(bb.stage).add(bb);
        }
        totalSteps = blocks.size();
    }

    public List<VillageBlueprints.BlueprintBlock> getCurrentStageBlocks() {
        // getOrDefault gives an empty, unmodifiable list for a stage without an entry.
        return blocksByStage.getOrDefault(currentStage, Collections.emptyList());
    }

    public VillageBlueprints.BlueprintBlock getCurrentBlock() {
        List<VillageBlueprints.BlueprintBlock> stageBlocks = getCurrentStageBlocks();
        // Null when the cursor has passed the stage's list, which is also the state of an empty
        // stage or a completed task.
        if (currentStep >= stageBlocks.size()) return null;
        return stageBlocks.get(currentStep);
    }

    public boolean isReadyToPlace(long gameTime) {
        if (completed) return false;
        VillageBlueprints.BlueprintBlock current = getCurrentBlock();
        if (current == null) return false;
        // Needs a gap of at least 10: with lastPlaceTime 1000, gameTime 1009 gives false and 1010
        // gives true; after advanceStep zeroes it, any gameTime of 10 or more passes.
        return (gameTime - lastPlaceTime) >= 10;
    }

    public void advanceStep() {
        currentStep++;
        List<VillageBlueprints.BlueprintBlock> stageBlocks = getCurrentStageBlocks();
        // Past the end of the stage, the cursor moves to the first block of currentStage.next();
        // an empty next stage is left on the following call, since step 1 is already past its size
        // 0.
        if (currentStep >= stageBlocks.size()) {
            BuildingStage next = currentStage.next();
            // With no next stage the task is completed and the step is pinned to the stage size,
            // so getCurrentBlock keeps returning null.
            if (next == null) { completed = true; currentStep = stageBlocks.size(); }
            else { currentStage = next; currentStep = 0; }
        }
        // Zeroed so the caller records a fresh time after advancing; placeCurrentBlock sets it
        // right after this call.
        lastPlaceTime = 0;
    }

    public float getProgress() {
        // An empty blueprint counts as fully built instead of dividing by zero.
        if (totalSteps == 0) return 1.0f;
        int done = 0;
        for (BuildingStage s : BuildingStage.values()) {
            // Sums the whole stages whose ordinal is below the current one, then adds the step:
            // stages of 4 and 6 blocks with the cursor at step 3 of the second give (4 + 3) / 10 =
            // 0.7.
            if (s.ordinal() < currentStage.ordinal()) {
                done += blocksByStage.getOrDefault(s, Collections.emptyList()).size();
            }
        }
        done += currentStep;
        return (float) done / totalSteps;
    }

    public String getStageName() { return currentStage.displayName; }
    public int getStageColor() { return currentStage.color; }

    public Map<Item, Integer> getCurrentStageMaterials() {
        Map<Item, Integer> mats = new HashMap<>();
        // Counts one item per remaining block of the current stage from currentStep on; three
        // remaining blocks of the same item map that item to 3.
        for (int i = currentStep; i < getCurrentStageBlocks().size(); i++) {
            VillageBlueprints.BlueprintBlock bb = getCurrentStageBlocks().get(i);
            Item item = bb.state.m_60734_().m_5456_();
            // Blocks whose item is Items.f_41852_ are left out, so the map can be empty while
            // blocks remain.
            if (item != Items.f_41852_) mats.merge(item, 1, Integer::sum);
        }
        return mats;
    }

    // ═══════════════════════════════════════════════
    // СОХРАНЕНИЕ
    // ═══════════════════════════════════════════════

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("VillageKey", villageKey);
        tag.m_128359_("BuildingId", buildingId);
        tag.m_128405_("OriginX", originX);
        tag.m_128405_("OriginY", originY);
        tag.m_128405_("OriginZ", originZ);
        // The stage is stored by its enum name; load maps a name that matches no constant to
        // CLEAR.
        tag.m_128359_("Stage", currentStage.name());
        tag.m_128405_("CurrentStep", currentStep);
        tag.m_128405_("TotalSteps", totalSteps);
        tag.m_128356_("LastPlaceTime", lastPlaceTime);
        tag.m_128379_("Completed", completed);
        tag.m_128379_("StoragePlaced", storagePlaced);
        // The builder key is written only when set, and load reads it only when present, so an
        // unclaimed task stays null after a round trip.
        if (builderUUID != null) tag.m_128359_("BuilderUUID", builderUUID);
        return tag;
    }

    public static BuildingTask load(CompoundTag tag) {
        BuildingTask task = new BuildingTask();
        task.villageKey = tag.m_128461_("VillageKey");
        task.buildingId = tag.m_128461_("BuildingId");
        task.originX = tag.m_128451_("OriginX");
        task.originY = tag.m_128451_("OriginY");
        task.originZ = tag.m_128451_("OriginZ");
        // Any name that valueOf rejects restarts the task at CLEAR, while currentStep keeps its
        // saved value.
        try { task.currentStage = BuildingStage.valueOf(tag.m_128461_("Stage")); }
        catch (Exception e) { task.currentStage = BuildingStage.CLEAR; }
        task.currentStep = tag.m_128451_("CurrentStep");
        task.totalSteps = tag.m_128451_("TotalSteps");
        task.lastPlaceTime = tag.m_128454_("LastPlaceTime");
        task.completed = tag.m_128471_("Completed");
        task.storagePlaced = tag.m_128471_("StoragePlaced");
        if (tag.m_128441_("BuilderUUID")) task.builderUUID = tag.m_128461_("BuilderUUID");
        // Blocks are not saved; they come from VillageBlueprints by buildingId, and indexByStage
        // then recomputes totalSteps from them, replacing the saved count.
        task.blocks = VillageBlueprints.getBlocks(task.buildingId);
        task.indexByStage();
        return task;
    }
}
