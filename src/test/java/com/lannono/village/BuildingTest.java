package com.lannono.village;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lannono.Play;

import java.io.File;
import java.nio.file.Path;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import org.junit.jupiter.api.Test;

class BuildingTest {
    /** A world whose overworld village has one open task: a well with its origin at 6 0 0. */
    private static Play worldWithTask() throws Exception {
        Play play = new Play();
        CompoundTag task = new CompoundTag();
        task.m_128359_("VillageKey", "minecraft:overworld");
        task.m_128359_("BuildingId", "well");
        task.m_128405_("OriginX", 6);
        task.m_128359_("Stage", "CLEAR");
        ListTag tasks = new ListTag();
        tasks.add(task);
        CompoundTag data = new CompoundTag();
        data.m_128365_("Tasks", tasks);
        CompoundTag root = new CompoundTag();
        root.m_128365_("data", data);
        File folder = play.gameDir().resolve("world/data").toFile();
        folder.mkdirs();
        NbtIo.m_128955_(root, new File(folder, "lannono_buildings.dat"));
        return play;
    }

    private static CompoundTag savedTask(Path gameDir) throws Exception {
        CompoundTag root = NbtIo.m_128953_(gameDir.resolve("world/data/lannono_buildings.dat").toFile());
        return root.m_128469_("data").m_128437_("Tasks", 10).m_128728_(0);
    }

    @Test
    void masonClaimsTheTaskAndBuildsItOverTicks() throws Exception {
        Play early = worldWithTask();
        early.run("spawn villager mason 1", "tick 100");
        CompoundTag task = savedTask(early.gameDir());
        assertFalse(task.m_128461_("BuilderUUID").isEmpty(), task.toString());
        assertTrue(task.m_128471_("StoragePlaced"), task.toString());
        assertFalse(task.m_128471_("Completed"), task.toString());

        Play late = worldWithTask();
        String out = late.run("spawn villager mason 1", "tick 700");
        task = savedTask(late.gameDir());
        assertTrue(task.m_128471_("Completed"), task + out);
        assertFalse(task.m_128471_("StoragePlaced"), task.toString());
    }

    @Test
    void aVillagerWhoIsNoMasonTakesNoTask() throws Exception {
        Play play = worldWithTask();
        play.run("spawn villager farmer 1", "tick 100");
        assertEquals("", savedTask(play.gameDir()).m_128461_("BuilderUUID"));
    }
}
