package com.lannono.quest;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lannono.MyMod;
import com.lannono.generation.QuestGenerator;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * The quests an admin manages in the creative menu: one entry for each generator template (its id is
 * the id of every quest drawn from it), then the custom quests. Which ids are switched off and the
 * custom quests are kept in config/lannono-quests.json, written on every change and read on first use.
 */
public class QuestConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** What the file keeps. */
    private static class Stored {
        Set<String> disabled = new LinkedHashSet<>();
        List<QuestDefinition> custom = new ArrayList<>();
    }

    private static Stored stored;
    private static List<QuestDefinition> templates;

    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve(MyMod.MODID + "-quests.json");
    }

    private static Stored stored() {
        if (stored == null) {
            stored = new Stored();
            if (Files.exists(file())) {
                try (Reader r = Files.newBufferedReader(file())) {
                    stored = GSON.fromJson(r, Stored.class);
                } catch (Exception e) {
                    MyMod.LOGGER.error("Could not read the quest config", e);
                }
            }
        }
        return stored;
    }

    private static void save() {
        try {
            Files.createDirectories(file().getParent());
            try (Writer w = Files.newBufferedWriter(file())) {
                GSON.toJson(stored(), w);
            }
        } catch (Exception e) {
            MyMod.LOGGER.error("Could not save the quest config", e);
        }
    }

    /** Templates first, then custom quests; the same instances on every call. */
    public static List<QuestDefinition> getAllQuests() {
        if (templates == null) {
            templates = new ArrayList<>();
            for (QuestGenerator.UnifiedTemplate t : QuestGenerator.getTemplates()) {
                // A template stands for its quests with its first target and its lowest count.
                String target = t.targets().isEmpty() ? "" : t.targets().get(0);
                String name = QuestDefinition.getTargetNameStatic(target);
                templates.add(new QuestDefinition(t.id(), t.titlePattern().replace("%s", name),
                        t.descPattern().replace("%s", name), t.type(), target, t.minCount(), t.rewardText(),
                        t.timeText(), t.profession(), t.difficulty(), QuestRarity.COMMON, null, 0));
            }
        }
        List<QuestDefinition> all = new ArrayList<>(templates);
        all.addAll(stored().custom);
        return all;
    }

    static List<QuestDefinition> getCustomQuests() {
        return stored().custom;
    }

    public static boolean isQuestDisabled(String questId) {
        return stored().disabled.contains(questId);
    }

    public static void toggleQuest(String questId) {
        if (!stored().disabled.remove(questId))
            stored().disabled.add(questId);
        save();
    }

    /** A quest with the id of an earlier one replaces it. */
    public static void addCustomQuest(QuestDefinition quest) {
        stored().custom.removeIf(q -> q.getId().equals(quest.getId()));
        stored().custom.add(quest);
        save();
    }

    public static void removeCustomQuest(String questId) {
        stored().custom.removeIf(q -> q.getId().equals(questId));
        save();
    }
}
