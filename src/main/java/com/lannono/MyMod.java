/*
 * Wires the mod into Forge when it loads: reads the config, sets up the five packet channels, and
 * subscribes the handlers to the game and mod event buses. On the client, five key mappings are
 * registered on the mod bus and checked on every client tick to open the mod's screens. On the
 * server, each villager that joins a level gets a builder goal loaded from its persistent data.
 * The goal is kept in a map until the villager leaves, when its state is written back under the
 * same key.
 */
package com.lannono;

import com.lannono.client.gui.CreativeMenuScreen;
import com.lannono.client.gui.GuildScreen;
import com.lannono.client.gui.QuestJournalScreen;
import com.lannono.client.gui.StoryScreen;
import com.lannono.client.gui.VillageScreen;
import com.lannono.commands.ChatCommands;
import com.lannono.commands.GuildCommand;
import com.lannono.commands.LannonoCommand;
import com.lannono.commands.PartyCommand;
import com.lannono.config.LannonoConfig;
import com.lannono.network.BuildingNetwork;
import com.lannono.network.GuildNetwork;
import com.lannono.network.PartyNetwork;
import com.lannono.network.QuestNetwork;
import com.lannono.network.VillageNetwork;
import com.lannono.village.building.VillagerBuilderGoal;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mod's entry point, created by Forge. Joins the networks, commands, event handlers and key
 * mappings to the game.
 */
@Mod(MyMod.MODID)
public class MyMod {
    public static final String MODID = "lannono";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);
    /**
     * Key of the builder goal's saved task in a villager's persistent data. onEntityJoin reads it
     * and onEntityLeave writes it back.
     */
    private static final String BUILDER_DATA = "LannonoBuilder";
    /**
     * Lets the leave handler save the same goal instance that the join handler created. The keys
     * are weak, so an entry never keeps a villager object alive.
     */
    private final Map<Villager, VillagerBuilderGoal> builders = new WeakHashMap<>();

    /**
     * The config is read before anything else, so all later setup sees the saved values and not
     * the defaults.
     */
    public MyMod() {
        LannonoConfig.load();
        QuestNetwork.register();
        PartyNetwork.register();
        BuildingNetwork.register();
        GuildNetwork.register();
        VillageNetwork.register();
        // Registering the instance subscribes its non-static handlers. Registering
        // VillagerInteractionHandler as a class subscribes only its static handlers.
        MinecraftForge.EVENT_BUS.register(this);
        MinecraftForge.EVENT_BUS.register(VillagerInteractionHandler.class);
        // Key mappings exist only on the client, and their registration event fires on the mod bus
        // rather than the game bus. So ClientKeys is registered there, and only on a client dist.
        if (FMLEnvironment.dist == Dist.CLIENT) FMLJavaModLoadingContext.get().getModEventBus().register(ClientKeys.class);
    }

    /**
     * Puts a path in the mod's namespace. For example, resourceLoc("quest") gives lannono:quest.
     */
    public static ResourceLocation resourceLoc(String path) {
        return new ResourceLocation(MODID, path);
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        LannonoCommand.register(event.getDispatcher());
        ChatCommands.register(event.getDispatcher());
        GuildCommand.register(event.getDispatcher());
        PartyCommand.register(event.getDispatcher());
    }

    /** A player who logs in gets the story progress and the guild the client shows. */
    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Only a server-side player can be sent the sync packets.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        QuestNetwork.syncStoryProgress(player);
        GuildNetwork.syncGuildToPlayer(player);
    }

    /** Opens the screen of each key mapping pressed while no screen is open. */
    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        if (event.phase != TickEvent.Phase.END || mc.f_91080_ != null) return;
        if (ClientKeys.STORY.m_90859_()) mc.m_91152_(new StoryScreen());
        if (ClientKeys.JOURNAL.m_90859_()) mc.m_91152_(new QuestJournalScreen());
        if (ClientKeys.GUILD.m_90859_()) mc.m_91152_(new GuildScreen(true));
        if (ClientKeys.MENU.m_90859_()) mc.m_91152_(new CreativeMenuScreen());
        // The village screen opens at once for the key, and the server is then asked for that
        // village's data.
        if (ClientKeys.VILLAGE.m_90859_()) {
            String villageKey = mc.f_91073_.m_46472_().m_135782_().toString();
            VillageScreen.openForVillage(villageKey);
            VillageNetwork.requestVillageData(villageKey);
        }
    }

    /**
     * Each name is a lang key and each number a default key code. All five share one category.
     */
    public static class ClientKeys {
        public static final KeyMapping STORY = new KeyMapping("key.lannono.story", 72, "key.categories.lannono");
        public static final KeyMapping VILLAGE = new KeyMapping("key.lannono.village", 86, "key.categories.lannono");
        public static final KeyMapping JOURNAL = new KeyMapping("key.lannono.journal", 85, "key.categories.lannono");
        public static final KeyMapping GUILD = new KeyMapping("key.lannono.guild", 74, "key.categories.lannono");
        public static final KeyMapping MENU = new KeyMapping("key.lannono.menu", 75, "key.categories.lannono");

        /**
         * Every mapping that onClientTick checks must be registered here.
         */
        @SubscribeEvent
        public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
            event.register(STORY);
            event.register(VILLAGE);
            event.register(JOURNAL);
            event.register(GUILD);
            event.register(MENU);
        }
    }

    /**
     * Every villager on the server gets the builder goal, with its saved task; the goal looks for
     * work only while the villager is a mason. The task is saved back when the villager leaves.
     */
    @SubscribeEvent
    public void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().f_46443_ || !(event.getEntity() instanceof Villager villager)) return;
        VillagerBuilderGoal goal = new VillagerBuilderGoal(villager);
        // The goal is loaded from the tag that onEntityLeave saved before it is added, so it
        // carries on with its stored task.
        goal.load(villager.getPersistentData().m_128469_(BUILDER_DATA));
        villager.f_21345_.m_25352_(1, goal);
        // A villager that joins again gets a new goal loaded from its saved tag, and that goal
        // replaces the entry.
        builders.put(villager, goal);
    }

    /**
     * This runs on both sides. A client-side villager never has an entry, because onEntityJoin
     * skips client levels, so nothing is saved for it.
     */
    @SubscribeEvent
    public void onEntityLeave(EntityLeaveLevelEvent event) {
        if (!(event.getEntity() instanceof Villager villager)) return;
        // The goal is removed from the map here, so a later join starts from the saved tag and not
        // from this instance.
        VillagerBuilderGoal goal = builders.remove(villager);
        if (goal != null) villager.getPersistentData().m_128365_(BUILDER_DATA, goal.save());
    }
}
