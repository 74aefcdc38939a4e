package com.lannono;

import com.lannono.common.ModCommon;
import com.lannono.config.LannonoConfig;
import com.lannono.dialogue.DialogueBuilder;
import com.lannono.dialogue.DialogueRegistry;
import com.lannono.dialogue.DialogueTree;
import com.lannono.network.QuestNetwork;
import com.lannono.quest.PlayerQuestData;
import com.lannono.quest.QuestType;
import com.lannono.reputation.ExtendedReputation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Server side of the talk with a villager: a right-click holds the villager for the talk and opens
 * the mod's talk menu instead of trading. Also counts the progress of the player's active quest:
 * kills, reaching its target, and its time running out.
 */
public class VillagerInteractionHandler {
    /** Villagers held for a talk, by entity id, with the player they talk to. */
    private static final Map<Integer, UUID> HELD = new HashMap<>();
    /** Villagers whose next right-click goes to the host's trading. */
    private static final Set<Integer> BYPASS = new HashSet<>();
    /** How near a player must come to a quest's target, in blocks across the map. */
    private static final int TARGET_RANGE = 32;

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getTarget() instanceof Villager villager) || !(event.getEntity() instanceof ServerPlayer player)) return;
        int id = villager.m_19879_();
        if (BYPASS.remove(id)) return;
        event.setCanceled(true);
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        String profession = ModCommon.normalizeProfession(villager.m_7141_().m_35571_().toString());
        DialogueTree tree = DialogueRegistry.get().getAssignedTree(villager.m_20148_());
        // A creative player who sneaks edits the villager's tree, a new one for its profession when it has none.
        if (player.m_7500_() && player.m_6144_()) {
            if (tree == null) tree = DialogueBuilder.create(profession + "_" + villager.m_20149_().substring(0, 8), profession).build();
            QuestNetwork.openDialogueEditor(player, id, tree.save());
            return;
        }
        // One talk at a time, as one trade at a time: busy while another player here talks to it.
        UUID talker = HELD.get(id);
        if (talker != null && !talker.equals(player.m_20148_())
                && ServerLifecycleHooks.getCurrentServer().m_6846_().m_11259_(talker) != null) return;

        // Held as the host holds a trading villager: it stays with the player until released.
        HELD.put(id, player.m_20148_());
        villager.m_7189_(player);

        CompoundTag data = villager.getPersistentData();
        boolean hasQuest = System.currentTimeMillis() - data.m_128454_("LastQuestCompletedTime")
                >= LannonoConfig.villagerCooldownSeconds * 1000L;
        data.m_128379_("HasQuest", hasQuest);
        QuestNetwork.syncQuestToClients(villager, hasQuest);
        syncReputation(player, ExtendedReputation.villageKeyFromPos(villager.m_20183_()));
        // A villager with a tree of its own, or else its profession's, plays it in place of the talk menu;
        // a tree without its start node is not played.
        for (DialogueTree t : DialogueRegistry.get().getAllTrees().values()) {
            if (tree == null && t.getProfession().equals(profession)) tree = t;
        }
        if (tree != null && tree.getNode(tree.getStartNodeId()) != null)
            QuestNetwork.openDialogue(player, tree.getId(), String.valueOf(id), profession);
        else QuestNetwork.openDialog(player, id);
    }

    public static void unfreeze(int villagerId) {
        HELD.remove(villagerId);
    }

    public static void bypassTrade(int villagerId) {
        BYPASS.add(villagerId);
    }

    /** An item by id: "wheat" and "minecraft:wheat" alike, or "modid:path"; null when unknown. */
    public static Item resolveModdedItem(String itemId) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(itemId));
        return item == Items.f_41852_ ? null : item;
    }

    /** Sends the player's points and rank in this village to the talk menu. */
    public static void syncReputation(ServerPlayer player, String villageKey) {
        int points = ExtendedReputation.getPoints(player.m_20148_(), villageKey);
        QuestNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new QuestNetwork.ReputationSyncPacket(villageKey, ExtendedReputation.getRank(points), points));
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        PlayerQuestData.loadFromPlayer(player);
        QuestNetwork.syncJournalToClient(player);
    }

    /** A kill of the target mob counts for the killer's KILL or HUNT quest. */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;
        PlayerQuestData.ActiveQuest quest = PlayerQuestData.getActiveQuest(player.m_20148_());
        if (quest == null) return;
        QuestType type = quest.getDefinition().getType();
        String target = quest.getDefinition().getTargetId();
        if ((type != QuestType.KILL && type != QuestType.HUNT)
                || !event.getEntity().m_6095_().m_147048_().equals(target.substring(target.indexOf(':') + 1))) return;
        quest.addKill();
        PlayerQuestData.saveToPlayer(player);
        QuestNetwork.syncQuestProgress(player, quest);
    }

    /** Ends the quest when its time is up, and marks its target reached when the player is there. */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        PlayerQuestData.ActiveQuest quest = PlayerQuestData.getActiveQuest(player.m_20148_());
        if (quest == null) return;
        if (quest.isExpired()) {
            QuestNetwork.questExpired(player, quest.getVillagerId());
            PlayerQuestData.clearFromPlayer(player);
            QuestNetwork.syncConditionData(player);
            QuestNetwork.syncJournalToClient(player);
            return;
        }
        BlockPos target = quest.getTargetPos();
        if (target == null || quest.hasReachedTarget()) return;
        double dx = player.m_20185_() - target.m_123341_(), dz = player.m_20189_() - target.m_123343_();
        if (dx * dx + dz * dz > TARGET_RANGE * TARGET_RANGE) return;
        quest.reachTarget();
        PlayerQuestData.saveToPlayer(player);
        QuestNetwork.syncQuestProgress(player, quest);
    }
}
