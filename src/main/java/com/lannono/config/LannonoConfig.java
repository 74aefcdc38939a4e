/*
 * Keeps the settings as public static fields. save() writes each one to a JSON object by its field
 * name, and load() copies back only the keys present in the file, so missing keys keep their
 * defaults. Errors on either side are logged and not thrown.
 */
package com.lannono.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.lannono.MyMod;

import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * The mod's settings. Every public static field is written to config/lannono.json by save() and
 * read back from it by load() at start.
 */
public class LannonoConfig {
    public static int maxPartySize = 4;
    public static int guildCreateCost = 64;
    public static int villagerCooldownSeconds = 300;
    public static int questTimeLimitDays = 3;
    public static boolean playSounds = true;
    public static boolean showParticles = true;
    public static boolean showChatPrefixes = true;
    public static boolean showQuestHUD = true;
    public static int trustPerQuest = 20;
    public static int trustPerSkill = 10;
    public static int skillUnlockLevel = 3;
    public static int maxTrust = 1000;
    /** Reputation for a completed quest, indexed by difficulty - 1. */
    public static int[] reputationPerDifficulty = {5, 10, 15, 25, 40};

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve(MyMod.MODID + ".json");
    }

    public static void save() {
        JsonObject json = new JsonObject();
        try {
            for (Field f : settings()) json.add(f.getName(), GSON.toJsonTree(f.get(null)));
            // The config directory is created first, so the first save also works on a fresh
            // setup.
            Files.createDirectories(file().getParent());
            try (Writer w = Files.newBufferedWriter(file())) {
                GSON.toJson(json, w);
            }
        } catch (Exception e) {
            MyMod.LOGGER.error("Could not save the config", e);
        }
    }

    public static void load() {
        // With no file the defaults stay as they are; load() never creates the file.
        if (!Files.exists(file())) return;
        try (Reader r = Files.newBufferedReader(file())) {
            JsonObject json = GSON.fromJson(r, JsonObject.class);
            for (Field f : settings()) {
                // Each value is read as its field's own type, so reputationPerDifficulty takes a
                // JSON array. Keys that match no field are ignored. A bad value stops the loop
                // there, so earlier fields keep what was read and later ones keep their defaults.
                if (json.has(f.getName())) f.set(null, GSON.fromJson(json.get(f.getName()), f.getType()));
            }
        } catch (Exception e) {
            MyMod.LOGGER.error("Could not read the config", e);
        }
    }

    /**
     * Only public, static, non-final fields are settings. Any new public static field is saved and
     * loaded with no further change.
     */
    private static java.util.List<Field> settings() {
        java.util.List<Field> fields = new java.util.ArrayList<>();
        for (Field f : LannonoConfig.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) fields.add(f);
        }
        return fields;
    }
}
