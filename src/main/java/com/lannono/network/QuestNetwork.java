/*
 * Defines a Forge SimpleChannel, the messages carried on it for villager quests, dialogues,
 * stories, trades and journals, and the static helpers that build and send them. Client screens
 * call the sendToServer helpers. Each handler written out here queues its work with enqueueWork,
 * then updates villager persistent data and PlayerQuestData, and answers with server-to-client
 * messages such as QuestProgressPacket, JournalSyncPacket and SyncQuestData. A quest moves from
 * RequestQuestScreenPacket (an offer stored on the villager) to AcceptQuestPacket (an active quest
 * with a book and possibly a map), and ends in CompleteGatherPacket, RefuseQuestPacket or
 * AbandonQuestPacket. The steps share state through villager persistent-data keys such as
 * OfferedQuestId, OfferedQuest, HasActiveQuest and LastQuestCompletedTime, and register must run
 * before any message is sent.
 */
package com.lannono.network;

import com.lannono.MyMod;
import com.lannono.VillagerInteractionHandler;
import com.lannono.client.gui.QuestJournalScreen;
import com.lannono.client.gui.VillagerDialogScreen;
import com.lannono.client.gui.VillagerQuestScreen;
import com.lannono.common.ModCommon;
import com.lannono.config.LannonoConfig;
import com.lannono.party.Party;
import com.lannono.party.PartyManager;
import com.lannono.providers.BiomeProvider;
import com.lannono.quest.ItemReward;
import com.lannono.quest.PlayerQuestData;
import com.lannono.quest.QuestDefinition;
import com.lannono.quest.QuestRegistry;
import com.lannono.quest.QuestType;
import com.lannono.reputation.ExtendedReputation;
import com.lannono.village.VillageProgression;
import com.lannono.village.VillagerTrust;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.saveddata.maps.MapDecoration;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.server.ServerLifecycleHooks;

public class QuestNetwork {

    /**
     * Both connection predicates compare the remote side's version string with this value using
     * equals, so client and server must carry the identical PROTOCOL string to connect. Any change
     * to the wire format of a message in this class only stays compatible if this value changes
     * with it.
     */
    private static final String PROTOCOL = "1";
    /**
     * The channel name comes from MyMod.resourceLoc("main"); the supplier and both acceptance
     * predicates all refer to PROTOCOL.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            MyMod.resourceLoc("main"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );

    /**
     * Running discriminator for registerMessage. Each call takes the current value and then
     * increments it, so a message's id depends only on its position in register. Nothing resets
     * this field, so register must run exactly once per side.
     */
    static int id = 0;

    /**
     * Registration order is the id assignment: SyncQuestData gets 0, OpenDialogPacket 1, and so on
     * through AbandonQuestPacket at 16, the dialogue packets at 17 to 19, the story packets at 20
     * to 22 and SyncConditionDataPacket at 23. Client and server must run the same sequence.
     * Inserting, removing or reordering a line shifts every later id, and the two sides then
     * decode each other's messages as the wrong types. New messages go at the end.
     */
    public static void register() {
        CHANNEL.registerMessage(id++, SyncQuestData.class, SyncQuestData::encode, SyncQuestData::decode, SyncQuestData::handle);
        CHANNEL.registerMessage(id++, OpenDialogPacket.class, OpenDialogPacket::encode, OpenDialogPacket::decode, OpenDialogPacket::handle);
        CHANNEL.registerMessage(id++, ServerOpenTradePacket.class, ServerOpenTradePacket::encode, ServerOpenTradePacket::decode, ServerOpenTradePacket::handle);
        CHANNEL.registerMessage(id++, ClientOpenTradePacket.class, ClientOpenTradePacket::encode, ClientOpenTradePacket::decode, ClientOpenTradePacket::handle);
        CHANNEL.registerMessage(id++, CloseDialogPacket.class, CloseDialogPacket::encode, CloseDialogPacket::decode, CloseDialogPacket::handle);
        CHANNEL.registerMessage(id++, AcceptQuestPacket.class, AcceptQuestPacket::encode, AcceptQuestPacket::decode, AcceptQuestPacket::handle);
        CHANNEL.registerMessage(id++, RefuseQuestPacket.class, RefuseQuestPacket::encode, RefuseQuestPacket::decode, RefuseQuestPacket::handle);
        CHANNEL.registerMessage(id++, CompleteGatherPacket.class, CompleteGatherPacket::encode, CompleteGatherPacket::decode, CompleteGatherPacket::handle);
        CHANNEL.registerMessage(id++, QuestProgressPacket.class, QuestProgressPacket::encode, QuestProgressPacket::decode, QuestProgressPacket::handle);
        CHANNEL.registerMessage(id++, QuestCompletedPacket.class, QuestCompletedPacket::encode, QuestCompletedPacket::decode, QuestCompletedPacket::handle);
        CHANNEL.registerMessage(id++, QuestExpiredPacket.class, QuestExpiredPacket::encode, QuestExpiredPacket::decode, QuestExpiredPacket::handle);
        CHANNEL.registerMessage(id++, OpenQuestScreenPacket.class, OpenQuestScreenPacket::encode, OpenQuestScreenPacket::decode, OpenQuestScreenPacket::handle);
        CHANNEL.registerMessage(id++, ReputationSyncPacket.class, ReputationSyncPacket::encode, ReputationSyncPacket::decode, ReputationSyncPacket::handle);
        CHANNEL.registerMessage(id++, RequestQuestScreenPacket.class, RequestQuestScreenPacket::encode, RequestQuestScreenPacket::decode, RequestQuestScreenPacket::handle);
        CHANNEL.registerMessage(id++, JournalSyncPacket.class, JournalSyncPacket::encode, JournalSyncPacket::decode, JournalSyncPacket::handle);
        CHANNEL.registerMessage(id++, PartyJournalSyncPacket.class, PartyJournalSyncPacket::encode, PartyJournalSyncPacket::decode, PartyJournalSyncPacket::handle);
        CHANNEL.registerMessage(id++, AbandonQuestPacket.class, AbandonQuestPacket::encode, AbandonQuestPacket::decode, AbandonQuestPacket::handle);

        // Диалоговые квесты
        CHANNEL.registerMessage(id++, DialoguePacket.class, DialoguePacket::encode, DialoguePacket::decode, DialoguePacket::handle);
        CHANNEL.registerMessage(id++, OpenDialogueEditorPacket.class, OpenDialogueEditorPacket::encode, OpenDialogueEditorPacket::decode, OpenDialogueEditorPacket::handle);
        CHANNEL.registerMessage(id++, SaveDialogueTreePacket.class, SaveDialogueTreePacket::encode, SaveDialogueTreePacket::decode, SaveDialogueTreePacket::handle);

        // Сюжетные квесты
        CHANNEL.registerMessage(id++, StorySyncPacket.class, StorySyncPacket::encode, StorySyncPacket::decode, StorySyncPacket::handle);
        CHANNEL.registerMessage(id++, SaveStoryPacket.class, SaveStoryPacket::encode, SaveStoryPacket::decode, SaveStoryPacket::handle);
        CHANNEL.registerMessage(id++, StoryActionPacket.class, StoryActionPacket::encode, StoryActionPacket::decode, StoryActionPacket::handle);

        // Синхронизация данных для условий
        CHANNEL.registerMessage(id++, SyncConditionDataPacket.class, SyncConditionDataPacket::encode, SyncConditionDataPacket::decode, SyncConditionDataPacket::handle);
    }

    // ==================== DIALOGUE QUEST PACKETS ====================
    public static void openDialogue(ServerPlayer player, String treeId, String villagerId, String profession) {
        // Синхронизируем данные условий перед открытием диалога
        syncConditionData(player);
        // SyncConditionDataPacket is queued first on the same channel to the same player, so the
        // client already holds current condition data when it handles the DialoguePacket that
        // follows.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
            new DialoguePacket(treeId, villagerId, profession));
    }

    public static void openDialogueEditor(ServerPlayer player, int villagerId, CompoundTag treeTag) {
        // Sends the villager's dialogue tree to the player as a compound tag. saveDialogueTree
        // carries an edited tag back under the same villager id.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
            new OpenDialogueEditorPacket(villagerId, treeTag));
    }

    public static void saveDialogueTree(int villagerId, CompoundTag treeTag) {
        // Client-to-server counterpart of openDialogueEditor: the villager id and the whole tree
        // tag travel in one SaveDialogueTreePacket.
        CHANNEL.sendToServer(new SaveDialogueTreePacket(villagerId, treeTag));
    }

    // ==================== STORY QUEST PACKETS ====================

    /**
     * Синхронизировать прогресс сюжетных квестов с клиентом
     */
    public static void syncStoryProgress(ServerPlayer player) {
        // Flattens the player's story states into one compound keyed by story id. Each entry holds
        // Chapter, Completed and StartedAt, so the client gets every story in a single
        // StorySyncPacket. With no stories the compound is empty and is still sent.
        java.util.Map<String, com.lannono.story.StoryProgression.StoryState> stories =
            com.lannono.story.StoryProgression.getAllPlayerStories(player.m_20148_());
        CompoundTag tag = new CompoundTag();
        for (var entry : stories.entrySet()) {
            CompoundTag s = new CompoundTag();
            s.m_128405_("Chapter", entry.getValue().currentChapter);
            s.m_128379_("Completed", entry.getValue().completed);
            s.m_128356_("StartedAt", entry.getValue().startedAt);
            tag.m_128365_(entry.getKey(), s);
        }
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
            new StorySyncPacket(tag));
    }

    /**
     * Синхронизировать данные условий с клиентом (для корректной проверки условий)
     */
    public static void syncConditionData(ServerPlayer player) {
        // SyncConditionDataPacket.forPlayer builds the payload from the player's state at call
        // time. Callers therefore run this after they change quest, trust or completion data, as
        // several handlers below do right after each such change.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
            SyncConditionDataPacket.forPlayer(player));
    }

    /**
     * Клиент → Сервер: сохранить сюжетный квест
     */
    public static void saveStory(CompoundTag storyTag) {
        // The whole story definition travels as one compound tag in a single SaveStoryPacket.
        CHANNEL.sendToServer(new SaveStoryPacket(storyTag));
    }

    /**
     * Клиент → Сервер: действие с сюжетным квестом
     */
    public static void sendStoryAction(String actionType, String storyId, int value) {
        // actionType, storyId and value go to the server together; how they are read is up to
        // StoryActionPacket.
        CHANNEL.sendToServer(new StoryActionPacket(actionType, storyId, value));
    }

    // ==================== OPEN DIALOG ====================
    public static void openDialog(ServerPlayer player, int villagerId) {
        // Отправляем trust для отображения в диалоге
        int trust = 0;
        // Trust stays 0 unless the id resolves to a Villager that sits in a ServerLevel. The key
        // is the string form of sLevel.m_46472_().m_135782_(). CompleteGatherPacket builds the
        // same key when it calls VillagerTrust.addTrust, so the dialog shows the value that
        // finishing quests raises.
        Entity entity = player.m_9236_().m_6815_(villagerId);
        if (entity instanceof Villager villager) {
            if (villager.m_9236_() instanceof ServerLevel sLevel) {
                String villageKey = sLevel.m_46472_().m_135782_().toString();
                trust = VillagerTrust.getTrust(villageKey, player.m_20148_());
            }
        }
        // Trust rides inside OpenDialogPacket; on the client it is handed to
        // VillagerDialogScreen.setTrust before the screen is built.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new OpenDialogPacket(villagerId, trust));
    }

    public static void openVillagerTrade(int villagerId) {
        // The server answers with ClientOpenTradePacket once it has released the villager, so the
        // client does not start the trade on its own.
        CHANNEL.sendToServer(new ServerOpenTradePacket(villagerId));
    }

    public static void closeDialog(int villagerId) {
        // The server handler runs only the release sequence for this villager and changes no quest
        // state.
        CHANNEL.sendToServer(new CloseDialogPacket(villagerId));
    }

    public static void acceptQuest(int villagerId) {
        // Sends a null quest id; encode writes it as an empty string and decode turns it back into
        // null.
        CHANNEL.sendToServer(new AcceptQuestPacket(villagerId, null));
    }

    public static void acceptQuest(int villagerId, String questId) {
        CHANNEL.sendToServer(new AcceptQuestPacket(villagerId, questId));
    }

    public static void refuseQuest(int villagerId) {
        // The server clears the player's active quest and takes 5 reputation points for the
        // refusal.
        CHANNEL.sendToServer(new RefuseQuestPacket(villagerId));
    }

    public static void completeGatherQuest(int villagerId) {
        // The server handler settles every quest type in one switch, not only gathering, and pays
        // all rewards when the check passes.
        CHANNEL.sendToServer(new CompleteGatherPacket(villagerId));
    }

    public static void requestQuestScreen(int villagerId) {
        // The server replies with QuestProgressPacket and OpenQuestScreenPacket, either for the
        // player's active quest or for a new offer it stores on the villager.
        CHANNEL.sendToServer(new RequestQuestScreenPacket(villagerId));
    }

    // ==================== SYNC QUEST HAVE/NOT HAVE ====================
    public static void syncQuestToClients(Entity entity, boolean hasQuest) {
        // Nothing is sent unless the entity sits in a ServerLevel. hasQuest comes from the caller,
        // but HasActiveQuest and LastQuestCompletedTime are read from the entity's persistent data
        // at this moment. Callers must write those keys before calling, as AcceptQuestPacket does
        // with HasActiveQuest set to true.
        if (entity.m_9236_() instanceof ServerLevel serverLevel) {
            boolean hasActiveQuest = entity.getPersistentData().m_128471_("HasActiveQuest");
            long lastCompletedTime = entity.getPersistentData().m_128454_("LastQuestCompletedTime");
            for (ServerPlayer player : serverLevel.m_6907_()) {
                // Only players for whom m_20270_(entity) is below 64 get this update; other
                // players in the level receive nothing from this call.
                if (player.m_20270_(entity) < 64) {
                    CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                            new SyncQuestData(entity.m_19879_(), hasQuest, hasActiveQuest, lastCompletedTime));
                }
            }
        }
    }

    // ==================== QUEST PROGRESS ====================
    public static void syncQuestProgress(ServerPlayer player, PlayerQuestData.ActiveQuest quest) {
        // Sends the active quest's id, villager id, progress, target count, completion flag,
        // acceptance time and drop-item count, then runs a full journal refresh. Every progress
        // update therefore also rebuilds the journal and the party journal on the client.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new QuestProgressPacket(
                        quest.getQuestId(),
                        quest.getVillagerId(),
                        quest.getProgress(),
                        quest.getDefinition().getTargetCount(),
                        quest.isComplete(),
                        quest.getAcceptedAt(),
                        quest.getDropItemCount()));
        // Синхронизация журнала
        syncJournalToClient(player);
    }

    /** Перегрузка: синхронизирует прогресс по QuestDefinition (с нулевым прогрессом) */
    public static void syncQuestProgress(ServerPlayer player, QuestDefinition def, int villagerId) {
        // Used for an offer that has not been accepted yet: progress 0, complete false, acceptedAt
        // 0 and, through the six-argument constructor, a drop count of 0. The zero acceptedAt
        // keeps QuestProgressPacket.handle from creating an active quest on the client, since it
        // rebuilds one only when acceptedAt is above 0.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new QuestProgressPacket(def.getId(), villagerId, 0, def.getTargetCount(), false, 0));
        syncJournalToClient(player);
    }

    public static void questCompleted(ServerPlayer player, int villagerId) {
        // The client clears its local active quest and marks the quest screen complete.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new QuestCompletedPacket(villagerId));
    }

    public static void questExpired(ServerPlayer player, int villagerId) {
        // The client clears its local active quest and shows an expiry message.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new QuestExpiredPacket(villagerId));
    }

    public static void openQuestScreen(ServerPlayer player, int villagerId, PlayerQuestData.ActiveQuest active) {
        // With an active quest the screen opens filled with its id, progress, target, completion
        // flag and acceptance time. With null, the single-argument constructor sends no quest id,
        // and the packet writes a false flag in its place.
        if (active != null) {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new OpenQuestScreenPacket(villagerId, active.getQuestId(),
                            active.getProgress(), active.getDefinition().getTargetCount(),
                            active.isComplete(), active.getAcceptedAt()));
        } else {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new OpenQuestScreenPacket(villagerId));
        }
    }

    public static void openQuestScreen(ServerPlayer player, int villagerId) {
        // Convenience overload that always opens the screen without quest data.
        openQuestScreen(player, villagerId, null);
    }

    // ==================== MESSAGE: SyncQuestData (Server → Client) ====================
    public static class SyncQuestData {
        /**
         * Id that the client passes to m_6815_ to find the villager; on the sender it is
         * entity.m_19879_().
         */
        private final int entityId;
        private final boolean hasQuest;
        /**
         * Copied from the villager's HasActiveQuest key on the server, not supplied by the caller.
         */
        private final boolean hasActiveQuest;
        /**
         * Mirror of the villager's LastQuestCompletedTime, in the same units that
         * System.currentTimeMillis uses on the server.
         */
        private final long lastCompletedTime;

        public SyncQuestData(int entityId, boolean hasQuest, boolean hasActiveQuest, long lastCompletedTime) {
            this.entityId = entityId;
            this.hasQuest = hasQuest;
            this.hasActiveQuest = hasActiveQuest;
            this.lastCompletedTime = lastCompletedTime;
        }

        /**
         * The write order here (int, boolean, boolean, long) must match decode exactly. Changing
         * one side alone misreads every field after the change.
         */
        public static void encode(SyncQuestData msg, FriendlyByteBuf buf) {
            buf.writeInt(msg.entityId);
            buf.writeBoolean(msg.hasQuest);
            buf.writeBoolean(msg.hasActiveQuest);
            buf.writeLong(msg.lastCompletedTime);
        }

        public static SyncQuestData decode(FriendlyByteBuf buf) {
            // Java evaluates arguments left to right, so the reads happen in the same order as the
            // constructor parameters and the same order as encode.
            return new SyncQuestData(buf.readInt(), buf.readBoolean(), buf.readBoolean(), buf.readLong());
        }

        public static void handle(SyncQuestData msg, Supplier<NetworkEvent.Context> ctx) {
            // The work is queued to run on the client's main thread instead of the network thread,
            // because it touches the client level and its entities.
            ctx.get().enqueueWork(() -> {
                ClientLevel level = Minecraft.m_91087_().f_91073_;
                if (level != null) {
                    Entity entity = level.m_6815_(msg.entityId);
                    if (entity instanceof Villager) {
                        // Copies the three values into the client-side entity's persistent data
                        // under the same key names the server uses. Ids that do not resolve to a
                        // Villager are ignored.
                        entity.getPersistentData().m_128379_("HasQuest", msg.hasQuest);
                        entity.getPersistentData().m_128379_("HasActiveQuest", msg.hasActiveQuest);
                        entity.getPersistentData().m_128356_("LastQuestCompletedTime", msg.lastCompletedTime);
                    }
                }
            });
            // The message is marked handled at once; the queued work runs later.
            ctx.get().setPacketHandled(true);
        }
    }

    // ==================== MESSAGE: OpenDialogPacket (Server → Client) ====================
    public static class OpenDialogPacket {
        /**
         * Id that the client resolves to a Villager before it opens the dialog.
         */
        private final int villagerId;
        /**
         * Trust the server computed in openDialog; 0 when that lookup failed.
         */
        private final int trust;

        public OpenDialogPacket(int villagerId, int trust) {
            this.villagerId = villagerId;
            this.trust = trust;
        }

        public static void encode(OpenDialogPacket msg, FriendlyByteBuf buf) {
            buf.writeInt(msg.villagerId);
            // Two ints in a fixed order; decode reads them back in the same order.
            buf.writeInt(msg.trust);
        }

        public static OpenDialogPacket decode(FriendlyByteBuf buf) {
            return new OpenDialogPacket(buf.readInt(), buf.readInt());
        }

        public static void handle(OpenDialogPacket msg, Supplier<NetworkEvent.Context> ctx) {
            // If there is no client level, or the id no longer resolves to a Villager, a
            // CloseDialogPacket goes straight back. The server then runs its release sequence for
            // that villager, which would otherwise stay frozen with no dialog open.
            ctx.get().enqueueWork(() -> {
                ClientLevel level = Minecraft.m_91087_().f_91073_;
                if (level != null) {
                    Entity entity = level.m_6815_(msg.villagerId);
                    if (entity instanceof Villager villager) {
                        // setTrust runs before the screen is constructed, because the screen's
                        // constructor takes only the villager and the trust value has to be in
                        // place by then.
                        VillagerDialogScreen.setTrust(msg.trust);
                        Minecraft.m_91087_().m_91152_(new VillagerDialogScreen(villager));
                    } else {
                        // Entity not found - close the dialog immediately
                        QuestNetwork.CHANNEL.sendToServer(new CloseDialogPacket(msg.villagerId));
                    }
                } else {
                    QuestNetwork.CHANNEL.sendToServer(new CloseDialogPacket(msg.villagerId));
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // ==================== MESSAGE: ServerOpenTradePacket (Client → Server) ====================
    public static class ServerOpenTradePacket {
        /**
         * Id that the server looks up in the sender's level before it allows the trade.
         */
        private final int villagerId;
        public ServerOpenTradePacket(int villagerId) { this.villagerId = villagerId; }
        public static void encode(ServerOpenTradePacket msg, FriendlyByteBuf buf) { buf.writeInt(msg.villagerId); }
        public static ServerOpenTradePacket decode(FriendlyByteBuf buf) { return new ServerOpenTradePacket(buf.readInt()); }
        public static void handle(ServerOpenTradePacket msg, Supplier<NetworkEvent.Context> ctx) {
            // Runs only for a sender in a ServerLevel whose id resolves to a Villager; otherwise
            // nothing is sent and the client never starts the trade.
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player != null && player.m_9236_() instanceof ServerLevel) {
                    Entity entity = player.m_9236_().m_6815_(msg.villagerId);
                    if (entity instanceof Villager villager) {
                        // The m_7189_(null) call, the m_21862_ call and unfreeze form the release
                        // sequence also used by CloseDialogPacket, AcceptQuestPacket,
                        // RefuseQuestPacket and AbandonQuestPacket. m_21862_ is given the values
                        // m_46468_() and m_46467_() from the villager's level.
                        villager.m_7189_(null);
                        villager.m_6274_().m_21862_(villager.m_9236_().m_46468_(), villager.m_9236_().m_46467_());
                        VillagerInteractionHandler.unfreeze(msg.villagerId);
                        // bypassTrade is recorded before ClientOpenTradePacket is sent, so it is
                        // already in place when the client acts on that reply and interacts with
                        // the villager.
                        VillagerInteractionHandler.bypassTrade(msg.villagerId);
                        // Отправляем разрешение на клиент, чтобы он инициировал торговлю
                        QuestNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                            new ClientOpenTradePacket(msg.villagerId));
                    }
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // ==================== MESSAGE: ClientOpenTradePacket (Server → Client) ====================
    public static class ClientOpenTradePacket {
        /**
         * Id of the villager the client should interact with; the server sends it only after its
         * release steps.
         */
        private final int villagerId;
        public ClientOpenTradePacket(int villagerId) { this.villagerId = villagerId; }
        public static void encode(ClientOpenTradePacket msg, FriendlyByteBuf buf) { buf.writeInt(msg.villagerId); }
        public static ClientOpenTradePacket decode(FriendlyByteBuf buf) { return new ClientOpenTradePacket(buf.readInt()); }
        public static void handle(ClientOpenTradePacket msg, Supplier<NetworkEvent.Context> ctx) {
            // Does nothing when there is no client level or the villager is no longer there, so a
            // villager that vanished in the meantime leaves the player without a trade screen.
            ctx.get().enqueueWork(() -> {
                ClientLevel level = Minecraft.m_91087_().f_91073_;
                if (level != null) {
                    Entity entity = level.m_6815_(msg.villagerId);
                    if (entity instanceof Villager villager) {
                        // Start the vanilla trade interaction with the villager
                        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
                        // Calls m_105226_ on mc.f_91072_ with the local player mc.f_91074_, the
                        // villager and the main hand.
                        mc.f_91072_.m_105226_(mc.f_91074_, villager, net.minecraft.world.InteractionHand.MAIN_HAND);
                    }
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // ==================== MESSAGE: CloseDialogPacket (Client → Server) ====================
    public static class CloseDialogPacket {
        /**
         * Id of the villager to release.
         */
        private final int villagerId;
        public CloseDialogPacket(int villagerId) { this.villagerId = villagerId; }
        public static void encode(CloseDialogPacket msg, FriendlyByteBuf buf) { buf.writeInt(msg.villagerId); }
        public static CloseDialogPacket decode(FriendlyByteBuf buf) { return new CloseDialogPacket(buf.readInt()); }
        public static void handle(CloseDialogPacket msg, Supplier<NetworkEvent.Context> ctx) {
            // Only the release sequence runs; the player's quest data, reputation and the
            // villager's quest keys stay untouched. Ids that do not resolve to a Villager are
            // ignored.
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player != null) {
                    Entity entity = player.m_9236_().m_6815_(msg.villagerId);
                    if (entity instanceof Villager villager) {
                        villager.m_7189_(null);
                        villager.m_6274_().m_21862_(villager.m_9236_().m_46468_(), villager.m_9236_().m_46467_());
                        VillagerInteractionHandler.unfreeze(msg.villagerId);
                    }
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // ==================== MESSAGE: AcceptQuestPacket (Client → Server) ====================
    public static class AcceptQuestPacket {
        /**
         * Id of the villager the quest is accepted from; the handler also reads the offer stored
         * on that villager.
         */
        private final int villagerId;
        /**
         * Optional. Null travels as an empty string, so after decoding an empty id cannot be told
         * apart from null.
         */
        private final String questId;

        public AcceptQuestPacket(int villagerId, String questId) {
            this.villagerId = villagerId;
            this.questId = questId;
        }

        public static void encode(AcceptQuestPacket msg, FriendlyByteBuf buf) {
            buf.writeInt(msg.villagerId);
            // A null id is replaced by the empty string before m_130070_ writes it; decode maps
            // the empty string back to null.
            buf.m_130070_(msg.questId != null ? msg.questId : "");
        }

        public static AcceptQuestPacket decode(FriendlyByteBuf buf) {
            int vid = buf.readInt();
            String qid = buf.m_130277_();
            // The string is read after the int, in the order encode wrote them.
            return new AcceptQuestPacket(vid, qid.isEmpty() ? null : qid);
        }

        public static void handle(AcceptQuestPacket msg, Supplier<NetworkEvent.Context> ctx) {
            // Server side of accepting. The handler releases the villager, refuses while the
            // player has an active quest or the villager is on cooldown, then resolves the quest
            // from the villager's stored offer or from the registry. It makes the quest active and
            // gives a book and possibly a map. Finally it updates the villager's flags, the
            // journal and the party. Senders without a player, and ids that do not resolve to a
            // Villager, change nothing.
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player != null) {
                    Entity entity = player.m_9236_().m_6815_(msg.villagerId);
                    if (entity instanceof Villager villager) {
                        // Release the villager whether or not a quest was given
                        villager.m_7189_(null);
                        villager.m_6274_().m_21862_(villager.m_9236_().m_46468_(), villager.m_9236_().m_46467_());
                        VillagerInteractionHandler.unfreeze(msg.villagerId);

                        // data is the villager's persistent tag. Its keys OfferedQuestId,
                        // OfferedQuest, HasActiveQuest, HasQuest and LastQuestCompletedTime are
                        // shared with RequestQuestScreenPacket, CompleteGatherPacket,
                        // RefuseQuestPacket and AbandonQuestPacket.
                        CompoundTag data = villager.getPersistentData();

                        // ----- Cooldown check -----
                        long lastCompletedTime = data.m_128454_("LastQuestCompletedTime");
                        // Multiplying by 1000L keeps the product in long arithmetic, so a large
                        // seconds setting cannot wrap around as int; for example, 300 seconds
                        // gives 300000 ms.
                        long cooldownMs = LannonoConfig.villagerCooldownSeconds * 1000L;
                        // A stored time of 0 or less counts as no completion on record, so there
                        // is no cooldown. RefuseQuestPacket and AbandonQuestPacket remove this
                        // key, and after that the cooldown check no longer sees a completion time.
                        boolean isCooldownActive = lastCompletedTime > 0 &&
                                (System.currentTimeMillis() - lastCompletedTime) < cooldownMs;

                        // ----- Active quest check -----
                        com.lannono.quest.PlayerQuestData.ActiveQuest existingQuest =
                                com.lannono.quest.PlayerQuestData.getActiveQuest(player.m_20148_());

                        // The active-quest check comes first, so a player with a quest in progress
                        // gets that message even when the villager is also on cooldown. Both early
                        // returns happen after the release sequence above, so the villager is free
                        // either way.
                        if (existingQuest != null) {
                            player.m_5661_(Component.m_237113_(
                                    "\u0412\u00a7c\u0420\u2019\u0421\u2039 \u0421\u0453\u0420\u00b6\u0420\u00b5 \u0420\u0406\u0421\u2039\u0420\u0457\u0420\u0455\u0420\u00bb\u0420\u0405\u0421\u040f\u0420\u00b5\u0421\u201a\u0420\u00b5 \u0420\u00b7\u0420\u00b0\u0420\u0491\u0420\u00b0\u0420\u0405\u0420\u0451\u0420\u00b5! \u0420\u040e\u0420\u0491\u0420\u00b0\u0420\u2116\u0421\u201a\u0420\u00b5 \u0420\u0451\u0420\u00bb\u0420\u0451 \u0420\u0455\u0421\u201a\u0420\u0454\u0420\u00b0\u0420\u00b6\u0420\u0451\u0421\u201a\u0420\u00b5\u0421\u0403\u0421\u040a \u0420\u0455\u0421\u201a \u0421\u201a\u0420\u00b5\u0420\u0454\u0421\u0453\u0421\u2030\u0420\u00b5\u0420\u0456\u0420\u0455 \u0420\u00b7\u0420\u00b0\u0420\u0491\u0420\u00b0\u0420\u0405\u0420\u0451\u0421\u040f."), true);
                            return;
                        }

                        if (isCooldownActive) {
                            // The remaining time is rounded up to whole seconds. With 1500 ms
                            // left, (1500 + 999) / 1000 = 2; with exactly 1000 ms left, it is 1.
                            // The cooldown applies only while remainingMs is at least 1, so the
                            // message never shows 0.
                            long remainingMs = cooldownMs - (System.currentTimeMillis() - lastCompletedTime);
                            long remainingSeconds = (remainingMs + 999) / 1000;
                            player.m_5661_(Component.m_237113_(
                                    "\u0412\u00a7c\u0420\u00ad\u0421\u201a\u0420\u0455\u0421\u201a \u0420\u00b6\u0420\u0451\u0421\u201a\u0420\u00b5\u0420\u00bb\u0421\u040a \u0420\u0405\u0420\u00b0 \u0420\u0457\u0420\u00b5\u0421\u0402\u0420\u00b5\u0421\u0402\u0421\u2039\u0420\u0406\u0420\u00b5. \u0420\u2013\u0420\u0491\u0420\u0451\u0421\u201a\u0420\u00b5 \u0420\u00b5\u0421\u2030\u0421\u2018 " + remainingSeconds + " \u0421\u0403\u0420\u00b5\u0420\u0454."), true);
                            return;
                        }

                        // ----- Resolve quest -----
                        QuestDefinition def = null;
                        // A non-empty OfferedQuestId means RequestQuestScreenPacket stored an
                        // offer. The definition is then rebuilt from the OfferedQuest JSON written
                        // next to it, rather than drawn again from the registry.
                        String offeredQuestId = data.m_128461_("OfferedQuestId");
                        if (offeredQuestId != null && !offeredQuestId.isEmpty()) {
                            def = QuestDefinition.fromJson(data.m_128461_("OfferedQuest"));
                        }

                        // With no stored offer, or when fromJson yields null, a quest is chosen
                        // from the same inputs RequestQuestScreenPacket uses: the normalized
                        // profession, the trade level and the biome category at the villager's
                        // position. The result can differ from what the player was shown if the
                        // registry picks differently now.
                        if (def == null) {
                            // Fallback: use BiomeProvider for dynamic quest
                            String profession = com.lannono.common.ModCommon.normalizeProfession(villager.m_7141_().m_35571_().toString());
                            int tradeLevel = villager.m_7141_().m_35576_();
                            com.lannono.providers.BiomeProvider.BiomeCategory biome =
                                    com.lannono.providers.BiomeProvider.getBiomeCategory(villager.m_9236_(), villager.m_20183_());
                            def = QuestRegistry.getForVillager(profession, msg.villagerId, tradeLevel, biome);
                        }

                        // When no definition is found, nothing is accepted and the player gets no
                        // message; the villager was still released above.
                        if (def != null) {
                            // The definition is stored along with its id and the villager id, and
                            // condition data is then synced so the client sees the new active
                            // quest.
                            PlayerQuestData.acceptQuest(player.m_20148_(), def.getId(), msg.villagerId, def);
                            syncConditionData(player);

                            // The active quest is read back from PlayerQuestData instead of being
                            // built here, so the steps below act on the stored object.
                            // setTargetPos changes that object before saveToPlayer persists it.
                            PlayerQuestData.ActiveQuest active = PlayerQuestData.getActiveQuest(player.m_20148_());
                            if (active != null) {
                                syncQuestProgress(player, active);

                                // Целевую позицию ищем для CLEAR, EXPLORE, ESCORT, HUNT и INVESTIGATION
                                BlockPos targetPos = null;
                                // CLEAR uses the definition's structure tag, EXPLORE and ESCORT
                                // the village search, and HUNT and INVESTIGATION the entity search
                                // with its random fallback. Every other type keeps targetPos null,
                                // which also means no map and no coordinates in the book.
                                if (def.getType() == QuestType.CLEAR) {
                                    targetPos = findStructure(player, def);
                                } else if (def.getType() == QuestType.EXPLORE || def.getType() == QuestType.ESCORT) {
                                    targetPos = findVillage(player);
                                } else if (def.getType() == QuestType.HUNT || def.getType() == QuestType.INVESTIGATION) {
                                    targetPos = findHuntTarget(player, def);
                                }
                                if (targetPos != null) {
                                    active.setTargetPos(targetPos);
                                }
                                // Saved after setTargetPos so that the stored quest includes its
                                // target.
                                PlayerQuestData.saveToPlayer(player);

                                // Выдаём книгу с описанием задания и локацией
                                giveQuestBook(player, villager, def, targetPos);

                                // Выдаём карту, только если найдена целевая позиция
                                if (targetPos != null) {
                                    // giveExplorationMap returns early on a null target as well,
                                    // so this check and the one inside it agree.
                                    giveExplorationMap(player, targetPos, def);
                                }

                                // HasActiveQuest is written before syncQuestToClients, which reads
                                // it back from this tag. HasQuest becomes false and OfferedQuestId
                                // is removed, so a later accept without a fresh offer falls back
                                // to the registry.
                                data.m_128379_("HasActiveQuest", true);
                                data.m_128379_("HasQuest", false);
                                data.m_128473_("OfferedQuestId");
                                QuestNetwork.syncQuestToClients(villager, false);

                                // Refresh the journal so new quest appears immediately
                                syncJournalToClient(player);

                                // Синхронизация с группой
                                Party party = PartyManager.getPlayerParty(player.m_20148_());
                                // A shared quest is set only for parties of two or more. The
                                // member count at acceptance becomes the shared target, for
                                // example 3 in a three-player party. CompleteGatherPacket adds 1
                                // shared progress each time a member finishes a quest.
                                if (party != null && party.getMembers().size() > 1) {
                                    party.setSharedQuest(def.getId(), party.getMembers().size());
                                    // The party is synced before its members' journals, so the
                                    // journals are built from the party's updated shared quest.
                                    com.lannono.network.PartyNetwork.syncPartyToAllMembers(party);
                                    // Обновляем журнал всем участникам группы
                                    syncJournalToAllPartyMembers(party);
                                }
                            }
                        }
                    }
                }
            });
            ctx.get().setPacketHandled(true);
        }

        private static void giveQuestBook(ServerPlayer player, Villager villager, QuestDefinition def, BlockPos targetPos) {
            // The author is the display name for the normalized profession, or a fixed default
            // text when PROFESSION_NAMES has no entry for it. The same normalization is used when
            // quests are chosen.
            String profName = com.lannono.common.ModCommon.PROFESSION_NAMES.getOrDefault(
                    com.lannono.common.ModCommon.normalizeProfession(villager.m_7141_().m_35571_().toString()),
                    "\u0420\u0459\u0421\u0402\u0420\u00b5\u0421\u0403\u0421\u201a\u0421\u040a\u0421\u040f\u0420\u0405\u0420\u0451\u0420\u0405");

            // Создаём книгу с описанием задания
            ItemStack book = new ItemStack(Items.f_42615_);
            // The book's NBT carries title (the quest title), author, resolved set to true, and
            // one page. CompleteGatherPacket later finds this book by comparing the title tag with
            // def.getTitle(), so two quests with the same title match the same books.
            CompoundTag tag = book.m_41784_();
            tag.m_128359_("title", def.getTitle());
            tag.m_128359_("author", profName);
            tag.m_128379_("resolved", true);

            // The switch expression has no default, so it compiles only while it names every
            // QuestType constant. A new constant in QuestType needs a case here.
            String objectiveText = switch (def.getType()) {
                case GATHER -> "\u0420\u040e\u0420\u0455\u0420\u00b1\u0421\u0402\u0420\u00b0\u0421\u201a\u0421\u040a \u0420\u0451 \u0420\u0457\u0421\u0402\u0420\u0451\u0420\u0405\u0420\u00b5\u0421\u0403\u0421\u201a\u0420\u0451: " + def.getTargetName() +
                               " x" + def.getTargetCount();
                // KILL adds a second line only when the quest names a drop item. Its amount is
                // getTargetCount, the same number of drops that CompleteGatherPacket demands.
                case KILL   -> {
                    String dropName = def.getDropItemName();
                    yield "\u0420\u0408\u0420\u00b1\u0420\u0451\u0421\u201a\u0421\u040a: " + def.getTargetName() + " x" + def.getTargetCount() +
                          (dropName != null ? "\n  \u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0405\u0420\u00b5\u0421\u0403\u0421\u201a\u0420\u0451: " + dropName + " x" + def.getTargetCount() : "");
                }
                // The structure name falls back to the target name, and the loot name to a fixed
                // default text; the loot amount is always written as x1.
                case CLEAR  -> {
                    String structureName = def.getStructureName();
                    String lootName = def.getClearLootName();
                    yield "\u0420\u2014\u0420\u00b0\u0421\u2021\u0420\u0451\u0421\u0403\u0421\u201a\u0420\u0451\u0421\u201a\u0421\u040a: " + (structureName != null ? structureName : def.getTargetName()) +
                           "\n  \u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0405\u0420\u00b5\u0421\u0403\u0421\u201a\u0420\u0451: " + (lootName != null ? lootName : "\u0420\u0491\u0420\u0455\u0420\u0454\u0420\u00b0\u0420\u00b7\u0420\u00b0\u0421\u201a\u0420\u00b5\u0420\u00bb\u0421\u040a\u0421\u0403\u0421\u201a\u0420\u0406\u0420\u0455") + " x1";
                }
                case EXPLORE -> "\u0420\u045c\u0420\u00b0\u0420\u2116\u0421\u201a\u0420\u0451 \u0420\u0491\u0420\u00b5\u0421\u0402\u0420\u00b5\u0420\u0406\u0420\u0405\u0421\u040b \u0420\u0457\u0420\u0455 \u0420\u0454\u0420\u0455\u0420\u0458\u0420\u0457\u0420\u00b0\u0421\u0403\u0421\u0453 \u0420\u0451 \u0420\u0406\u0420\u00b5\u0421\u0402\u0420\u0405\u0421\u0453\u0421\u201a\u0421\u040a\u0421\u0403\u0421\u040f";
                case HUNT   -> "\u0420\u045c\u0420\u00b0\u0420\u2116\u0421\u201a\u0420\u0451 \u0420\u00bb\u0420\u0455\u0420\u0456\u0420\u0455\u0420\u0406\u0420\u0455 " + def.getTargetName() + " \u0420\u0457\u0420\u0455 \u0420\u0454\u0420\u00b0\u0421\u0402\u0421\u201a\u0420\u00b5 \u0420\u0451 \u0421\u0453\u0420\u00b1\u0420\u00b5\u0420\u2116 \u0420\u00b5\u0420\u0456\u0420\u0455";
                case DELIVERY -> "\u0420\u201d\u0420\u0455\u0421\u0403\u0421\u201a\u0420\u00b0\u0420\u0406\u0420\u0451\u0421\u201a\u0421\u040a: " + def.getTargetName() + " x" + def.getTargetCount();
                case ESCORT -> "\u0420\u201d\u0420\u0455\u0421\u0403\u0421\u201a\u0420\u00b0\u0420\u0406\u0420\u0451\u0421\u201a\u0421\u040a \u0420\u0456\u0421\u0402\u0421\u0453\u0420\u00b7 \u0420\u0406 \u0421\u0453\u0420\u0454\u0420\u00b0\u0420\u00b7\u0420\u00b0\u0420\u0405\u0420\u0405\u0420\u0455\u0420\u00b5 \u0420\u0458\u0420\u00b5\u0421\u0403\u0421\u201a\u0420\u0455";
                case CONSTRUCTION -> "\u0420\u045f\u0421\u0402\u0420\u0451\u0420\u0405\u0420\u00b5\u0421\u0403\u0421\u201a\u0420\u0451: " + def.getTargetName() + " x" + def.getTargetCount() + " \u0420\u0491\u0420\u00bb\u0421\u040f \u0421\u0403\u0421\u201a\u0421\u0402\u0420\u0455\u0420\u0451\u0421\u201a\u0420\u00b5\u0420\u00bb\u0421\u040a\u0421\u0403\u0421\u201a\u0420\u0406\u0420\u00b0";
                case INVESTIGATION -> "\u0420\u0098\u0421\u0403\u0421\u0403\u0420\u00bb\u0420\u00b5\u0420\u0491\u0420\u0455\u0420\u0406\u0420\u00b0\u0421\u201a\u0421\u040a \u0421\u0453\u0420\u0454\u0420\u00b0\u0420\u00b7\u0420\u00b0\u0420\u0405\u0420\u0405\u0420\u0455\u0420\u00b5 \u0420\u0458\u0420\u00b5\u0421\u0403\u0421\u201a\u0420\u0455";
                case DIALOGUE -> "\u0420\u045f\u0420\u0455\u0420\u0456\u0420\u0455\u0420\u0406\u0420\u0455\u0421\u0402\u0420\u0451\u0421\u201a\u0421\u040a \u0421\u0403 NPC";
            };

            // The page lists the title, the giver, the difficulty text, the description, the
            // objective, the reward text and the time limit, in that order.
            String pageText = "\u0420\u2014\u0420\u00b0\u0420\u0491\u0420\u00b0\u0420\u0405\u0420\u0451\u0420\u00b5: " + def.getTitle() + "\n" +
                    "\n\u0420\u045b\u0421\u201a \u0420\u0454\u0420\u0455\u0420\u0456\u0420\u0455: " + profName +
                    "\n\u0420\u040e\u0420\u00bb\u0420\u0455\u0420\u00b6\u0420\u0405\u0420\u0455\u0421\u0403\u0421\u201a\u0421\u040a: " + def.getDifficultyText() +
                    "\n\n" + def.getDescription() +
                    "\n\n\u0432\u2013\u0454 \u0420\u00a6\u0420\u00b5\u0420\u00bb\u0421\u040a:\n  " + objectiveText +
                    "\n\n\u0432\u2013\u0454 \u0420\u045c\u0420\u00b0\u0420\u0456\u0421\u0402\u0420\u00b0\u0420\u0491\u0420\u00b0:\n  " + def.getRewardText() +
                    "\n\n\u0432\u2013\u0454 \u0420\u2019\u0421\u0402\u0420\u00b5\u0420\u0458\u0421\u040f: " + def.getTimeLimit();

            // Coordinates are added only for a found target; for other types the book carries no
            // location.
            if (targetPos != null) {
                pageText += "\n\n\u0432\u2013\u0454 \u0420\u0459\u0420\u0455\u0420\u0455\u0421\u0402\u0420\u0491\u0420\u0451\u0420\u0405\u0420\u00b0\u0421\u201a\u0421\u2039 \u0421\u2020\u0420\u00b5\u0420\u00bb\u0420\u0451:\n  X: " + targetPos.m_123341_() +
                           "  Y: " + targetPos.m_123342_() + "  Z: " + targetPos.m_123343_();
            }

            // All the text goes onto a single page: pageText is wrapped in a literal component,
            // serialized with Component.Serializer and stored as a StringTag in the pages list.
            ListTag pages = new ListTag();
            pages.add(StringTag.m_129297_(Component.Serializer.m_130703_(
                    Component.m_237113_(pageText))));
            tag.m_128365_("pages", pages);

            // Same add-then-drop pattern as giveItem: whatever is left in the stack after m_36054_
            // is handed to m_36176_.
            player.m_150109_().m_36054_(book);
            if (!book.m_41619_()) player.m_36176_(book, false);
        }
    }

    // ==================== НАГРАДЫ ====================
    // Простая система маппинга ключевых слов в Minecraft-итемы
    private static final java.util.Map<String, Item> REWARD_KEYWORDS = new java.util.LinkedHashMap<>();
    static {
        // The map is a LinkedHashMap, so lookups follow insertion order. giveRewardByKeyword stops
        // at the first key contained in a reward piece, so an earlier key wins when a piece
        // contains several. Keys are lowercased at lookup, and more than one key may point to the
        // same item, as this entry and the "emerald" entry do.
        REWARD_KEYWORDS.put("\u0420\u0451\u0420\u00b7\u0421\u0453\u0420\u0458\u0421\u0402\u0421\u0453\u0420\u0491", Items.f_42616_);
        REWARD_KEYWORDS.put("\u0420\u00b0\u0420\u00bb\u0420\u0458\u0420\u00b0\u0420\u00b7", Items.f_42415_);
        REWARD_KEYWORDS.put("\u0420\u00b7\u0420\u0455\u0420\u00bb\u0420\u0455\u0421\u201a", Items.f_42417_);
        REWARD_KEYWORDS.put("\u0420\u00b6\u0420\u00b5\u0420\u00bb\u0420\u00b5\u0420\u00b7\u0420\u0405", Items.f_42416_);
        REWARD_KEYWORDS.put("\u0420\u0405\u0420\u00b5\u0420\u00b7\u0420\u00b5\u0421\u0402\u0420\u0451\u0421\u201a", Items.f_42419_);
        REWARD_KEYWORDS.put("\u0421\u0453\u0420\u0456\u0420\u0455\u0420\u00bb\u0421\u040a", Items.f_42413_);
        REWARD_KEYWORDS.put("\u0421\u0402\u0420\u00b5\u0420\u0491\u0421\u0403\u0421\u201a\u0420\u0455\u0421\u0453\u0420\u0405", Items.f_42451_);
        REWARD_KEYWORDS.put("\u0420\u00bb\u0420\u00b0\u0420\u0457\u0420\u0451\u0421\u0403", Items.f_42534_);
        REWARD_KEYWORDS.put("\u0420\u00b7\u0420\u00b0\u0421\u2021\u0420\u00b0\u0421\u0402\u0420\u0455\u0420\u0406\u0420\u00b0\u0420\u0405", Items.f_42690_);
        REWARD_KEYWORDS.put("\u0420\u0454\u0420\u0405\u0420\u0451\u0420\u0456", Items.f_42517_);
        REWARD_KEYWORDS.put("\u0420\u00bb\u0421\u0453\u0420\u0454", Items.f_42411_);
        REWARD_KEYWORDS.put("\u0421\u0453\u0420\u0491\u0420\u0455\u0421\u2021\u0420\u0454", Items.f_42523_);
        REWARD_KEYWORDS.put("\u0420\u0454\u0420\u0451\u0421\u0402\u0420\u0454", Items.f_42385_);
        REWARD_KEYWORDS.put("\u0420\u0458\u0420\u00b5\u0421\u2021", Items.f_42383_);
        REWARD_KEYWORDS.put("\u0420\u0454\u0420\u00b0\u0421\u0402\u0421\u201a", Items.f_42676_);
        REWARD_KEYWORDS.put("\u0420\u0454\u0421\u0402\u0420\u0451\u0421\u0403\u0421\u201a\u0420\u00b0\u0420\u00bb", Items.f_151049_);
        REWARD_KEYWORDS.put("\u0421\u0403\u0421\u201a\u0421\u0402\u0420\u00b5\u0420\u00bb", Items.f_42412_);
        // The creative menu's reward text: its number and lannono.default.emeralds_suffix
        REWARD_KEYWORDS.put("emerald", Items.f_42616_);
    }

    private static void giveReward(ServerPlayer player, QuestDefinition def) {
        // Lowercasing the reward text here, and each key at lookup, makes the matching
        // case-insensitive on both sides.
        String reward = def.getRewardText().toLowerCase();

        // 1. Пытаемся извлечь количество из текста вида "5 изумрудов + 2 алмаза"
        // Разбиваем по "+" и обрабатываем каждую часть отдельно
        String[] parts = reward.split("\\+");
        for (String part : parts) {
            part = part.trim();
            int count = 1;
            // Only the first run of digits counts, so "3 to 5" yields 3. A digit run beyond int
            // range makes parseInt throw, and the rest of the reward is then not paid.
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)").matcher(part);
            if (m.find()) {
                count = Integer.parseInt(m.group(1));
            }

            giveRewardByKeyword(player, part, count);
        }

        // 2. Выдаём предметы из rewardItems (data-driven)
        if (def.getRewardItems() != null) {
            for (ItemReward ir : def.getRewardItems()) {
                // Entries whose id does not resolve are skipped without any message to the player.
                Item item = resolveRewardItem(ir.getItemId());
                if (item != null) {
                    giveItem(player, item, ir.getCount());
                }
            }
        }
    }

    // Опыт проверяется первым, затем первое совпавшее ключевое слово
    private static void giveRewardByKeyword(ServerPlayer player, String text, int count) {
        // This keyword is tested before the item map. A piece containing it passes count to
        // player.m_6756_ and gives no item, even if it also contains an item keyword.
        if (text.contains("\u0420\u0455\u0420\u0457\u0421\u2039\u0421\u201a\u0420\u00b0".toLowerCase())) {
            player.m_6756_(count);
            return;
        }
        // Each piece pays at most one keyword, the first in map order that it contains.
        for (var entry : REWARD_KEYWORDS.entrySet()) {
            if (text.contains(entry.getKey().toLowerCase())) {
                giveItem(player, entry.getValue(), count);
                return;
            }
        }
    }

    /**
     * Every item reward in this class goes through here, including the rarity and chain bonuses.
     */
    private static void giveItem(ServerPlayer player, Item item, int count) {
        ItemStack stack = new ItemStack(item, count);
        player.m_150109_().m_36054_(stack);
        // What does not fit in the inventory is dropped at the player's feet
        if (!stack.m_41619_()) player.m_36176_(stack, false);
    }

    /**
     * Resolution order: VillagerInteractionHandler.resolveModdedItem first, then the id as a path
     * in the minecraft namespace, then an explicit namespace:path split. The first non-null result
     * wins.
     */
    private static Item resolveRewardItem(String itemId) {
        // Сначала пробуем через VillagerInteractionHandler (поддержка minecraft: и modid:)
        Item item = com.lannono.VillagerInteractionHandler.resolveModdedItem(itemId);
        if (item != null) return item;

        // Иначе ищем по ForgeRegistries напрямую
        var reg = net.minecraftforge.registries.ForgeRegistries.ITEMS;
        // A plain id such as "diamond" resolves at this step under the minecraft namespace.
        Item found = reg.getValue(new net.minecraft.resources.ResourceLocation("minecraft", itemId));
        if (found != null) return found;

        // Пробуем с modid:
        if (itemId.contains(":")) {
            return reg.getValue(new net.minecraft.resources.ResourceLocation(
                itemId.split(":")[0], itemId.split(":")[1]));
        }
        return null;
    }

    /**
     * A null chain id returns before anything is given. Each listed chain id pays its fixed items,
     * and any other id pays no items but still gets the message at the end.
     */
    private static void giveChainBonus(ServerPlayer player, String chainId) {
        if (chainId == null) return;
        // Дополнительные предметы за завершение полной цепочки квестов
        switch (chainId) {
            case "farmer_chain_wheat" -> {
                giveItem(player, Items.f_42415_, 5);
                giveItem(player, Items.f_42395_, 1);
            }
            case "weapon_chain_iron" -> {
                giveItem(player, Items.f_42415_, 10);
                giveItem(player, Items.f_42690_, 1);
            }
            case "librarian_chain_books" -> {
                giveItem(player, Items.f_42415_, 8);
                giveItem(player, Items.f_42747_, 1);
            }
            case "armorer_chain_forge" -> {
                giveItem(player, Items.f_42480_, 1);
                giveItem(player, Items.f_42481_, 1);
                giveItem(player, Items.f_42482_, 1);
                giveItem(player, Items.f_42483_, 1);
            }
            case "butcher_chain_meat" -> {
                giveItem(player, Items.f_42436_, 5);
                giveItem(player, Items.f_42415_, 10);
            }
        }
        // Sent for every non-null chain id, whether or not the switch above matched.
        player.m_213846_(Component.m_237113_("\u0412\u00a76\u0412\u00a7l\u0420\u00a6\u0420\u00b5\u0420\u0457\u0420\u0455\u0421\u2021\u0420\u0454\u0420\u00b0 \u0420\u0406\u0421\u2039\u0420\u0457\u0420\u0455\u0420\u00bb\u0420\u0405\u0420\u00b5\u0420\u0405\u0420\u00b0! \u0420\u2018\u0420\u0455\u0420\u0405\u0421\u0453\u0421\u0403\u0420\u0405\u0421\u2039\u0420\u00b5 \u0420\u0405\u0420\u00b0\u0420\u0456\u0421\u0402\u0420\u00b0\u0420\u0491\u0421\u2039 \u0420\u0457\u0420\u0455\u0420\u00bb\u0421\u0453\u0421\u2021\u0420\u00b5\u0420\u0405\u0421\u2039!"));
    }

    // ==================== ПОИСК СТРУКТУРЫ ====================
    private static BlockPos findStructure(ServerPlayer player, QuestDefinition def) {
        // Returns null when the player is not in a ServerLevel, when the definition has no
        // structure type, or when the first search finds nothing. getStructureType is turned into
        // a TagKey, so it must name a structure tag, not a single structure.
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) return null;

        String structureType = def.getStructureType();
        if (structureType == null) return null;

        TagKey<Structure> structureTag = TagKey.m_203882_(
                Registries.f_256944_,
                new ResourceLocation(structureType)
        );

        // The first search is centred on the player's position and passes 200 and false as its
        // last two arguments; the probes below use the same values.
        BlockPos nearest = serverLevel.m_215011_(
                structureTag, player.m_20183_(), 200, false);

        if (nearest == null) return null;

        // Ищем ещё несколько структур в радиусе ~512 блоков от первой и выбираем ближайшую к игроку
        int offset = 512;
        // Eight probe centres, each 512 blocks from the first hit: four diagonal and four along
        // the axes. This makes up to nine searches for every accepted CLEAR quest.
        int[][] offsets = {{offset,offset},{-offset,offset},{offset,-offset},{-offset,-offset},
                           {offset,0},{-offset,0},{0,offset},{0,-offset}};
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        for (int[] off : offsets) {
            BlockPos searchCenter = nearest.m_7918_(off[0], 0, off[1]);
            BlockPos found = serverLevel.m_215011_(structureTag, searchCenter, 200, false);
            // A probe hit equal to nearest is skipped. Among the other hits, the one with the
            // smallest m_20275_ value to the player wins. Because nearest is never part of this
            // comparison, any other hit is returned even when it lies farther from the player than
            // nearest does.
            if (found != null && !found.equals(nearest)) {
                double d = player.m_20275_(found.m_123341_(), found.m_123342_(), found.m_123343_());
                if (d < bestDist) { bestDist = d; best = found; }
            }
        }
        // nearest is returned only when every probe found nothing new.
        return best != null ? best : nearest; // если не нашли другой — возвращаем оригинальный
    }

    /**
     * Same nine-search pattern as findStructure, with the fixed tag "village". The id has no
     * namespace, so ResourceLocation places it in the minecraft namespace.
     */
    private static BlockPos findVillage(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) return null;
        TagKey<Structure> villageTag = TagKey.m_203882_(Registries.f_256944_, new ResourceLocation("village"));
        // Returns null when not in a ServerLevel or when nothing is found around the player;
        // otherwise the probe logic below applies as in findStructure.
        BlockPos nearest = serverLevel.m_215011_(villageTag, player.m_20183_(), 200, false);
        if (nearest == null) return null;

        // Ищем ещё деревни в радиусе ~512 блоков и выбираем ближайшую к игроку
        int offset = 512;
        int[][] offsets = {{offset,offset},{-offset,offset},{offset,-offset},{-offset,-offset},
                           {offset,0},{-offset,0},{0,offset},{0,-offset}};
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        for (int[] off : offsets) {
            BlockPos searchCenter = nearest.m_7918_(off[0], 0, off[1]);
            BlockPos found = serverLevel.m_215011_(villageTag, searchCenter, 200, false);
            if (found != null && !found.equals(nearest)) {
                double d = player.m_20275_(found.m_123341_(), found.m_123342_(), found.m_123343_());
                if (d < bestDist) { bestDist = d; best = found; }
            }
        }
        return best != null ? best : nearest;
    }

    private static BlockPos findHuntTarget(ServerPlayer player, QuestDefinition def) {
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) return null;
        // The target id is lowercased so that the matching below is case-insensitive.
        String targetId = def.getTargetId().toLowerCase();
        double bestDist = Double.MAX_VALUE;
        BlockPos best = null;
        // Only the player's own world: the map and the book point into it
        for (ServerLevel level : serverLevel.m_7654_().m_129785_()) {
            if (level != serverLevel) continue;
            // Every entity from level.m_8583_() is checked, except players. The closest match by
            // m_20275_ to the player wins, and bestDist keeps its distance value for the
            // comparison at the end.
            for (Entity entity : level.m_8583_()) {
                if (entity instanceof Player) continue;
                String typeId = entity.m_6095_().m_147048_().toLowerCase();
                // A match works in both directions: the target "wolf" matches any type string
                // containing "wolf", and a type string that is itself a substring of the target
                // matches too.
                boolean matches = typeId.contains(targetId) || targetId.contains(typeId);
                if (!matches) continue;
                double d = player.m_20275_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
                if (d < bestDist) {
                    bestDist = d;
                    best = entity.m_20183_();
                }
            }
        }
        // Если мобы не найдены — берём случайную позицию вокруг игрока
        if (best == null) {
            int range = 2000;
            best = player.m_20183_().m_7918_(
                    player.m_217043_().m_188503_(range) - range / 2, 0,
                    player.m_217043_().m_188503_(range) - range / 2);
        }
        // Добавляем случайную погрешность (до 512 блоков)
        int offset = 512;
        // The jittered point is shifted again by m_188503_(1024) - 512 on X and Z, with Y
        // unchanged, so the map and book do not point at the exact spot.
        BlockPos searchCenter = best.m_7918_(
                player.m_217043_().m_188503_(offset * 2) - offset, 0,
                player.m_217043_().m_188503_(offset * 2) - offset);
        // Выбираем ближайший из двух
        double d = player.m_20275_(searchCenter.m_123341_(), searchCenter.m_123342_(), searchCenter.m_123343_());
        // The jittered point wins only when it is no farther from the player than the best match.
        // After the fallback, bestDist is still Double.MAX_VALUE, so the jittered point is
        // returned.
        if (d > bestDist) return best;
        return searchCenter;
    }

    // ==================== КАРТА НА МЕСТО СОБЫТИЯ ====================
    private static void giveExplorationMap(ServerPlayer player, BlockPos targetPos, QuestDefinition def) {
        // Returns without giving anything when the player is not in a ServerLevel or the target is
        // null.
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) return;
        if (targetPos == null) return;

        // Вычисляем дистанцию: чем дальше — тем меньше масштаб (больше область)
        int dist = (int) Math.sqrt(player.m_20183_().m_123331_(targetPos));
        byte scale;
        if (dist > 1024) scale = 4;       // большая область
        else if (dist > 512) scale = 3;
        else if (dist > 256) scale = 2;
        else if (dist > 128) scale = 1;
        else scale = 0;                   // детально

        // Создаём данные карты
        int mapId = serverLevel.m_7354_();
        // mapKey is derived from the fresh id returned by m_7354_, so each quest map gets its own
        // saved data.
        String mapKey = MapItem.m_42848_(mapId);

        // The factory builds the data from the target's X and Z, the scale chosen above and
        // serverLevel.m_46472_(); it runs only when m_164861_ finds nothing stored under mapKey.
        MapItemSavedData mapData = serverLevel.m_8895_().m_164861_(MapItemSavedData::m_164807_, () ->
            MapItemSavedData.m_164780_(
                targetPos.m_123341_(),
                targetPos.m_123343_(),
                scale,
                true,   // trackingPosition — маркер на позиции игрока (false = статическая)
                false,  // unlimitedTracking
                serverLevel.m_46472_()
            ),
            mapKey
        );

        mapData.m_77762_();

        ItemStack mapStack = new ItemStack(Items.f_42573_);
        // "map" links the item to the saved data created above. "QuestId" ties the item to this
        // quest, so CompleteGatherPacket removes only this map on completion and leaves maps the
        // player made alone.
        mapStack.m_41784_().m_128405_("map", mapId);
        mapStack.m_41784_().m_128359_("QuestId", def.getId());
        // Устанавливаем маркер на целевой позиции
        MapItemSavedData.m_77925_(mapStack, targetPos, "target", MapDecoration.Type.TARGET_X);
        player.m_150109_().m_36054_(mapStack);
        // Same add-then-drop pattern as giveItem for whatever does not fit.
        if (!mapStack.m_41619_()) player.m_36176_(mapStack, false);
    }

    // ==================== MESSAGE: RefuseQuestPacket (Client → Server) ====================
    public static class RefuseQuestPacket {
        /**
         * Id of the villager whose quest flags are reset; the player's quest is cleared whatever
         * villager gave it.
         */
        private final int villagerId;

        public RefuseQuestPacket(int villagerId) {
            this.villagerId = villagerId;
        }

        public static void encode(RefuseQuestPacket msg, FriendlyByteBuf buf) {
            buf.writeInt(msg.villagerId);
        }

        public static RefuseQuestPacket decode(FriendlyByteBuf buf) {
            return new RefuseQuestPacket(buf.readInt());
        }

        public static void handle(RefuseQuestPacket msg, Supplier<NetworkEvent.Context> ctx) {
            // Refusing resets the villager's quest flags, clears the player's active quest, costs
            // 5 reputation points, releases the villager and advertises a quest on it again. Ids
            // that do not resolve to a Villager change nothing, not even the player's quest.
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player != null) {
                    Entity entity = player.m_9236_().m_6815_(msg.villagerId);
                    if (entity instanceof Villager villager) {
                        villager.getPersistentData().m_128379_("HasActiveQuest", false);
                        // QuestRefusedTime records the refusal. Removing LastQuestCompletedTime
                        // means AcceptQuestPacket's cooldown check no longer sees a completion
                        // time for this villager.
                        villager.getPersistentData().m_128356_("QuestRefusedTime", System.currentTimeMillis());
                        villager.getPersistentData().m_128473_("LastQuestCompletedTime");

                        // Clear active quest from player
                        PlayerQuestData.clearFromPlayer(player);
                        syncConditionData(player); // синхронизируем убыль квеста

                        // Небольшое падение репутации за отказ (-5)
                        String refuseVillageKey = ExtendedReputation.villageKeyFromPos(villager.m_20183_());
                        ExtendedReputation.addPoints(player.m_20148_(), refuseVillageKey,
                                ExtendedReputation.ReputationSource.QUEST_REFUSE, -5);
                        // The journal is refreshed after both the quest removal and the reputation
                        // change, so one packet carries both.
                        syncJournalToClient(player);

                        // Release villager so player can talk again
                        villager.m_7189_(null);
                        villager.m_6274_().m_21862_(villager.m_9236_().m_46468_(), villager.m_9236_().m_46467_());
                        VillagerInteractionHandler.unfreeze(msg.villagerId);

                        if (villager.m_9236_() instanceof ServerLevel) {
                            // Passing true makes nearby clients show this villager as having a
                            // quest again.
                            QuestNetwork.syncQuestToClients(villager, true);
                        }
                    }
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // ==================== MESSAGE: CompleteGatherPacket (Client → Server) ====================
    public static class CompleteGatherPacket {
        /**
         * Id of the villager the quest is handed in to; it is used for the villager bookkeeping
         * and the reputation key, not to check that this villager gave the quest.
         */
        private final int villagerId;

        public CompleteGatherPacket(int villagerId) {
            this.villagerId = villagerId;
        }

        public static void encode(CompleteGatherPacket msg, FriendlyByteBuf buf) {
            buf.writeInt(msg.villagerId);
        }

        public static CompleteGatherPacket decode(FriendlyByteBuf buf) {
            return new CompleteGatherPacket(buf.readInt());
        }

        public static void handle(CompleteGatherPacket msg, Supplier<NetworkEvent.Context> ctx) {
            // Settles the player's active quest of any type. It returns quietly with no sender or
            // no active quest, and handles expiry before anything else. A per-type check decides
            // canComplete, and some types take items at that point. On success it removes the
            // quest book and map, updates the villager and trust, pays rewards and bonuses,
            // records stats, milestones and chains, advances the party, clears the quest and syncs
            // the client.
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null) return;

                // Get active quest
                PlayerQuestData.ActiveQuest quest = PlayerQuestData.getActiveQuest(player.m_20148_());
                if (quest == null) return;

                // An expired quest is told to the client, then cleared and synced; nothing is
                // checked or paid.
                if (quest.isExpired()) {
                    questExpired(player, msg.villagerId);
                    PlayerQuestData.clearFromPlayer(player);
                    syncConditionData(player); // убыль квеста при истечении
                    return;
                }

                // Check completion based on quest type
                QuestDefinition def = quest.getDefinition();
                boolean canComplete = false;
                // Each case either sets canComplete or sends a message and leaves it false.
                // Item-based cases remove the items inside the case, so items are taken only when
                // that case succeeds.
                switch (def.getType()) {
                    // Example: a target count of 10 with 12 items held removes 10 and adds 10 to
                    // gathered_items. An id that does not resolve counts as 0 held, so the check
                    // passes only for a target count of 0 or less.
                    case GATHER: {
                        String checkItemId = def.getTargetId();
                        int checkCount = def.getTargetCount();
                        int hasCount = countItem(player, checkItemId);
                        if (hasCount >= checkCount) {
                            removeItem(player, checkItemId, checkCount);
                            // Track gathered items for statistics
                            PlayerQuestData.incrementStat(player.m_20148_(), "gathered_items", checkCount);
                            canComplete = true;
                        } else {
                            player.m_213846_(Component.m_237113_(
                                    "\u0412\u00a7c\u0420\u045c\u0420\u00b5\u0420\u0491\u0420\u0455\u0421\u0403\u0421\u201a\u0420\u00b0\u0421\u201a\u0420\u0455\u0421\u2021\u0420\u0405\u0420\u0455 \u0421\u0402\u0420\u00b5\u0421\u0403\u0421\u0453\u0421\u0402\u0421\u0403\u0420\u0455\u0420\u0406! \u0420\u045c\u0421\u0453\u0420\u00b6\u0420\u0405\u0420\u0455: " + def.getTargetName() + " x" + checkCount +
                                    ", \u0420\u00b5\u0421\u0403\u0421\u201a\u0421\u040a: " + hasCount));
                        }
                        break;
                    }
                    // The kill count must reach the target first; below it the case ends silently
                    // with canComplete false.
                    case KILL: {
                        if (quest.getKillCount() >= def.getTargetCount()) {
                            String dropId = def.getDropItemId();
                            if (dropId != null && !dropId.isEmpty()) {
                                int hasDrops = countItem(player, dropId);
                                int needed = def.getTargetCount();
                                // The drop count required equals the target count, as the book
                                // states. This break leaves the whole switch with canComplete
                                // still false, so nothing is removed when drops are short.
                                if (hasDrops < needed) {
                                    String dropName = def.getDropItemName();
                                    if (dropName == null) dropName = dropId;
                                    player.m_213846_(Component.m_237113_(
                                            "\u0412\u00a7c\u0420\u045c\u0421\u0453\u0420\u00b6\u0420\u0405\u0420\u0455 " + needed + " " + dropName + "! \u0420\u2022\u0421\u0403\u0421\u201a\u0421\u040a: " + hasDrops));
                                    break;
                                }
                                removeItem(player, dropId, needed);
                            }
                            canComplete = true;
                        }
                        break;
                    }
                    // CLEAR, EXPLORE, ESCORT and INVESTIGATION all pass on
                    // quest.hasReachedTarget() alone and differ only in their message.
                    case CLEAR:
                        if (!quest.hasReachedTarget()) {
                            player.m_213846_(Component.m_237113_(
                                    "\u0412\u00a7c\u0420\u2019\u0421\u2039 \u0420\u0405\u0420\u00b5 \u0420\u00b1\u0421\u2039\u0420\u00bb\u0420\u0451 \u0421\u0453 \u0421\u2020\u0420\u00b5\u0420\u00bb\u0420\u0451! \u0420\u045f\u0420\u0455\u0420\u0491\u0420\u0455\u0420\u2116\u0420\u0491\u0420\u0451\u0421\u201a\u0420\u00b5 \u0420\u00b1\u0420\u00bb\u0420\u0451\u0420\u00b6\u0420\u00b5 \u0420\u0454 \u0421\u0403\u0421\u201a\u0421\u0402\u0421\u0453\u0420\u0454\u0421\u201a\u0421\u0453\u0421\u0402\u0420\u00b5."));
                        } else {
                            canComplete = true;
                        }
                        break;
                    case EXPLORE:
                        if (!quest.hasReachedTarget()) {
                            player.m_213846_(Component.m_237113_(
                                    "\u0412\u00a7c\u0420\u2019\u0421\u2039 \u0420\u0405\u0420\u00b5 \u0420\u00b1\u0421\u2039\u0420\u00bb\u0420\u0451 \u0421\u0453 \u0421\u2020\u0420\u00b5\u0420\u00bb\u0420\u0451! \u0420\u045f\u0420\u0455\u0420\u0491\u0420\u0455\u0420\u2116\u0420\u0491\u0420\u0451\u0421\u201a\u0420\u00b5 \u0420\u00b1\u0420\u00bb\u0420\u0451\u0420\u00b6\u0420\u00b5 \u0420\u0454 \u0420\u0491\u0420\u00b5\u0421\u0402\u0420\u00b5\u0420\u0406\u0420\u0405\u0420\u00b5."));
                        } else {
                            canComplete = true;
                        }
                        break;
                    // HUNT needs both conditions: the target reached first, then a kill count of
                    // at least the target count.
                    case HUNT:
                        if (!quest.hasReachedTarget()) {
                            player.m_213846_(Component.m_237113_(
                                    "\u0412\u00a7c\u0420\u2019\u0421\u2039 \u0420\u0405\u0420\u00b5 \u0420\u00b1\u0421\u2039\u0420\u00bb\u0420\u0451 \u0421\u0453 \u0420\u00bb\u0420\u0455\u0420\u0456\u0420\u0455\u0420\u0406\u0420\u00b0! \u0420\u045f\u0420\u0455\u0420\u0491\u0420\u0455\u0420\u2116\u0420\u0491\u0420\u0451\u0421\u201a\u0420\u00b5 \u0420\u00b1\u0420\u00bb\u0420\u0451\u0420\u00b6\u0420\u00b5 \u0420\u0454 \u0421\u2020\u0420\u00b5\u0420\u00bb\u0420\u0451."));
                        } else if (quest.getKillCount() < def.getTargetCount()) {
                            player.m_213846_(Component.m_237113_(
                                    "\u0412\u00a7c\u0420\u045c\u0421\u0453\u0420\u00b6\u0420\u0405\u0420\u0455 \u0421\u0453\u0420\u00b1\u0420\u0451\u0421\u201a\u0421\u040a " + def.getTargetCount() +
                                    " \u0421\u2020\u0420\u00b5\u0420\u00bb\u0420\u00b5\u0420\u2116! \u0420\u0408\u0420\u00b1\u0420\u0451\u0421\u201a\u0420\u0455: " + quest.getKillCount()));
                        } else {
                            canComplete = true;
                        }
                        break;
                    // Same count-and-remove check as GATHER, without the gathered_items stat.
                    case DELIVERY: {
                        String itemId = def.getTargetId();
                        int need = def.getTargetCount();
                        int has = countItem(player, itemId);
                        if (has >= need) {
                            removeItem(player, itemId, need);
                            canComplete = true;
                        } else {
                            player.m_213846_(Component.m_237113_(
                                    "\u0412\u00a7c\u0420\u201d\u0420\u00bb\u0421\u040f \u0420\u0491\u0420\u0455\u0421\u0403\u0421\u201a\u0420\u00b0\u0420\u0406\u0420\u0454\u0420\u0451 \u0420\u0405\u0421\u0453\u0420\u00b6\u0420\u0405\u0420\u0455: " + def.getTargetName() + " x" + need +
                                    ", \u0420\u00b5\u0421\u0403\u0421\u201a\u0421\u040a: " + has));
                        }
                        break;
                    }
                    case ESCORT:
                        if (!quest.hasReachedTarget()) {
                            player.m_213846_(Component.m_237113_(
                                    "\u0412\u00a7c\u0420\u2019\u0421\u2039 \u0420\u0405\u0420\u00b5\u0420\u00b1\u0421\u2039\u0420\u00bb\u0420\u0451 \u0421\u0453 \u0421\u2020\u0420\u00b5\u0420\u00bb\u0420\u0451! \u0420\u045f\u0420\u0455\u0420\u0491\u0420\u0455\u0420\u2116\u0420\u0491\u0420\u0451\u0421\u201a\u0420\u00b5 \u0420\u0454 \u0421\u201a\u0420\u0455\u0421\u2021\u0420\u0454\u0420\u00b5 \u0420\u0405\u0420\u00b0\u0420\u00b7\u0420\u0405\u0420\u00b0\u0421\u2021\u0420\u00b5\u0420\u0405\u0420\u0451\u0421\u040f."));
                        } else {
                            canComplete = true;
                        }
                        break;
                    // Same count-and-remove check as DELIVERY, with its own message.
                    case CONSTRUCTION: {
                        String buildItemId = def.getTargetId();
                        int buildNeed = def.getTargetCount();
                        int buildHas = countItem(player, buildItemId);
                        if (buildHas >= buildNeed) {
                            removeItem(player, buildItemId, buildNeed);
                            canComplete = true;
                        } else {
                            player.m_213846_(Component.m_237113_(
                                    "\u0412\u00a7c\u0420\u201d\u0420\u00bb\u0421\u040f \u0421\u0403\u0421\u201a\u0421\u0402\u0420\u0455\u0420\u0451\u0421\u201a\u0420\u00b5\u0420\u00bb\u0421\u040a\u0421\u0403\u0421\u201a\u0420\u0406\u0420\u00b0 \u0420\u0405\u0421\u0453\u0420\u00b6\u0420\u0405\u0420\u0455: " + def.getTargetName() + " x" + buildNeed +
                                    ", \u0420\u00b5\u0421\u0403\u0421\u201a\u0421\u040a: " + buildHas));
                        }
                        break;
                    }
                    case INVESTIGATION:
                        if (!quest.hasReachedTarget()) {
                            player.m_213846_(Component.m_237113_(
                                    "\u0412\u00a7c\u0420\u2019\u0421\u2039 \u0420\u0405\u0420\u00b5 \u0420\u0451\u0421\u0403\u0421\u0403\u0420\u00bb\u0420\u00b5\u0420\u0491\u0420\u0455\u0420\u0406\u0420\u00b0\u0420\u00bb\u0420\u0451 \u0420\u0458\u0420\u00b5\u0421\u0403\u0421\u201a\u0420\u0455! \u0420\u045f\u0420\u0455\u0420\u0491\u0420\u0455\u0420\u2116\u0420\u0491\u0420\u0451\u0421\u201a\u0420\u00b5 \u0420\u00b1\u0420\u00bb\u0420\u0451\u0420\u00b6\u0420\u00b5 \u0420\u0454 \u0421\u2020\u0420\u00b5\u0420\u00bb\u0420\u0451."));
                        } else {
                            canComplete = true;
                        }
                        break;
                    // DIALOGUE passes with no condition at all.
                    case DIALOGUE:
                        // Диалоговые квесты сдаются без дополнительной проверки
                        canComplete = true;
                        break;
                    // Any other type leaves canComplete false and sends no message.
                    default:
                        break;
                }

                if (canComplete) {
                    // Clean up: remove quest book and map
                    for (int i = player.m_150109_().m_6643_() - 1; i >= 0; i--) {
                        ItemStack stack = player.m_150109_().m_8020_(i);
                        if (!stack.m_41619_() && stack.m_41720_() == Items.f_42615_) {
                            CompoundTag tag = stack.m_41783_();
                            if (tag != null && def.getTitle().equals(tag.m_128461_("title"))) {
                                stack.m_41774_(1);
                                break;
                            }
                        }
                    }
                    // Remove the quest's exploration map, not a map of the player's own
                    for (int i = player.m_150109_().m_6643_() - 1; i >= 0; i--) {
                        ItemStack stack = player.m_150109_().m_8020_(i);
                        if (!stack.m_41619_() && stack.m_41720_() == Items.f_42573_) {
                            CompoundTag tag = stack.m_41783_();
                            if (tag != null && def.getId().equals(tag.m_128461_("QuestId"))) {
                                stack.m_41774_(1);
                                break;
                            }
                        }
                    }

                    // Complete quest
                    Entity villagerEntity = player.m_9236_().m_6815_(msg.villagerId);
                    // The villager bookkeeping and the trust bonus run only when the id still
                    // resolves to a Villager. Rewards, reputation aside, are paid below in either
                    // case.
                    if (villagerEntity instanceof Villager villager) {
                        CompoundTag data = villager.getPersistentData();
                        // This timestamp starts the cooldown that AcceptQuestPacket checks on the
                        // next accept from this villager.
                        data.m_128356_("LastQuestCompletedTime", System.currentTimeMillis());
                        // The count goes up by one; a villager with no stored count becomes 1.
                        int currentCount = data.m_128451_("CompletedQuestCount");
                        data.m_128405_("CompletedQuestCount", currentCount + 1);
                        data.m_128379_("HasActiveQuest", false);
                        data.m_128379_("HasQuest", false);
                        if (villager.m_9236_() instanceof ServerLevel serverLevel) {
                            // Passing false, with HasActiveQuest and HasQuest just cleared, tells
                            // nearby clients this villager has nothing to offer right now.
                            QuestNetwork.syncQuestToClients(villager, false);

                            // Trust bonus
                            String villageKey = serverLevel.m_46472_().m_135782_().toString();
                            // Uses the same level-derived key that openDialog reads, so the next
                            // dialog shows the raised trust.
                            VillagerTrust.addTrust(villageKey, player.m_20148_(), LannonoConfig.trustPerQuest);
                            syncConditionData(player); // обновляем trust
                        }
                    }

                    // Give reward
                    giveReward(player, def);
                    // Flat payout on top of the text and item rewards, passed to m_6756_: for
                    // example, difficulty 3 gives 10 + 15 = 25.
                    player.m_6756_(10 + def.getDifficulty() * 5);

                    // Special reward for rare/epic quests
                    com.lannono.quest.QuestRarity rarity = def.getRarity();
                    // A null rarity, or any rarity other than RARE and EPIC, adds nothing.
                    if (rarity != null) {
                        switch (rarity) {
                            case RARE -> {
                                giveItem(player, Items.f_42616_, 2);
                                giveItem(player, Items.f_42415_, 1);
                                player.m_213846_(Component.m_237113_(
                                        "\u0412\u00a7b\u0412\u00a7l\u0420\u00a0\u0420\u00b5\u0420\u0491\u0420\u0454\u0420\u0451\u0420\u2116 \u0420\u0454\u0420\u0406\u0420\u00b5\u0421\u0403\u0421\u201a! \u0420\u2018\u0420\u0455\u0420\u0405\u0421\u0453\u0421\u0403: 2 \u0420\u0451\u0420\u00b7\u0421\u0453\u0420\u0458\u0421\u0402\u0421\u0453\u0420\u0491\u0420\u00b0 + 1 \u0420\u00b0\u0420\u00bb\u0420\u0458\u0420\u00b0\u0420\u00b7"));
                            }
                            case EPIC -> {
                                giveItem(player, Items.f_42616_, 5);
                                giveItem(player, Items.f_42415_, 3);
                                giveItem(player, Items.f_42690_, 1);
                                player.m_213846_(Component.m_237113_(
                                        "\u0412\u00a75\u0412\u00a7l\u0420\u00ad\u0420\u0457\u0420\u0451\u0421\u2021\u0420\u00b5\u0421\u0403\u0420\u0454\u0420\u0451\u0420\u2116 \u0420\u0454\u0420\u0406\u0420\u00b5\u0421\u0403\u0421\u201a! \u0420\u2018\u0420\u0455\u0420\u0405\u0421\u0453\u0421\u0403: 5 \u0420\u0451\u0420\u00b7\u0421\u0453\u0420\u0458\u0421\u0402\u0421\u0453\u0420\u0491\u0420\u0455\u0420\u0406 + 3 \u0420\u00b0\u0420\u00bb\u0420\u0458\u0420\u00b0\u0420\u00b7\u0420\u00b0 + \u0420\u00b7\u0420\u00b0\u0421\u2021\u0420\u00b0\u0421\u0402\u0420\u0455\u0420\u0406\u0420\u00b0\u0420\u0405\u0420\u0405\u0420\u00b0\u0421\u040f \u0420\u0454\u0420\u0405\u0420\u0451\u0420\u0456\u0420\u00b0"));
                            }
                            default -> { } // остальные редкости не дают доп. бонуса
                        }
                    }

                    // Репутация за выполнение квеста по сложности
                    Entity rewardVillager = player.m_9236_().m_6815_(msg.villagerId);
                    if (rewardVillager instanceof Villager rewardVillagerInstance) {
                        String villageKey = ExtendedReputation.villageKeyFromPos(rewardVillagerInstance.m_20183_());
                        // The difficulty is clamped to an index from 0 to 4 into
                        // reputationPerDifficulty: difficulty 3 uses index 2, difficulty 0 or
                        // below uses 0, and difficulty 9 uses 4.
                        int diffIdx = Math.min(4, Math.max(0, def.getDifficulty() - 1));
                        int repAmount = com.lannono.config.LannonoConfig.reputationPerDifficulty[diffIdx];
                        ExtendedReputation.addPoints(player.m_20148_(), villageKey,
                                ExtendedReputation.ReputationSource.QUEST_COMPLETE, repAmount);
                        // The same amount goes to VillageProgression for the villager's position;
                        // both calls happen only if the villager is still present.
                        VillageProgression.addContribution(player.m_284548_(), rewardVillagerInstance.m_20183_(), repAmount);
                    }

                    // Track player stats for statistics/leaderboard
                    PlayerQuestData.incrementStat(player.m_20148_(), "totalQuests");
                    // Stats are counted under "totalQuests", under the profession name itself and
                    // under "type_" plus the quest type name.
                    PlayerQuestData.incrementStat(player.m_20148_(), def.getProfession());
                    PlayerQuestData.incrementStat(player.m_20148_(), "type_" + def.getType().name());
                    // Track emeralds earned (based on difficulty)
                    int emeralds = def.getDifficulty() * 2;
                    PlayerQuestData.addEmeralds(player.m_20148_(), emeralds);
                    // Track on-time completion (quests that are not expired)
                    if (!quest.isExpired()) {
                        PlayerQuestData.incrementStat(player.m_20148_(), "onTime");
                    }
                    // Check milestones
                    PlayerQuestData.checkMilestones(player);

                    // Mark quest as completed for uniqueness tracking
                    PlayerQuestData.markQuestCompleted(player.m_20148_(), def.getId());
                    syncConditionData(player); // добавляем в completed

                    // Mark chain progress - unlock bonus rewards for completing the chain
                    if (def.isChain()) {
                        // For chain quests, the chain is marked completed and its bonus paid on
                        // every completion of a quest with isChain set.
                        PlayerQuestData.markChainCompleted(player.m_20148_(), def.getChainId());
                        // Give chain bonus to player
                        giveChainBonus(player, def.getChainId());
                    }

                    // Синхронизация группы
                    Party party = PartyManager.getPlayerParty(player.m_20148_());
                    // Unlike acceptance, which sets a shared quest only for parties of two or
                    // more, any party here gains 1 shared progress per completion.
                    if (party != null) {
                        // Увеличиваем общий прогресс группы
                        party.addSharedProgress(1);
                        PartyNetwork.syncPartyToAllMembers(party);
                        syncJournalToAllPartyMembers(party);
                    }

                    // Clear quest
                    PlayerQuestData.clearFromPlayer(player);
                    questCompleted(player, msg.villagerId);

                    // Sync updated stats + clear quest state to client
                    syncConditionData(player);
                    syncJournalToClient(player);

                    // Визуальные эффекты при завершении квеста
                    playQuestCompleteEffects(player);
                }
            });
            ctx.get().setPacketHandled(true);
        }

        /**
         * Plays a sound if playSounds is set, announces the completion to every player on the
         * server, and spawns 30 particles around the player if showParticles is set.
         */
        private static void playQuestCompleteEffects(ServerPlayer player) {
            // Звук завершения
            if (com.lannono.config.LannonoConfig.playSounds) {
                player.m_9236_().m_5594_(null, player.m_20183_(),
                        net.minecraft.sounds.SoundEvents.f_12275_,
                        net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 1.5f);
            }
            // Сообщение всем на сервере
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server != null) {
                // Every player in the server's list receives the chat line with the finishing
                // player's name, not only players near them.
                server.m_6846_().m_11314_().forEach(p -> {
                    p.m_240418_(net.minecraft.network.chat.Component.m_237113_(
                        "§a✨ " + player.m_7755_().getString() + " завершил задание!"), false);
                });
            }
            // Частицы
            if (com.lannono.config.LannonoConfig.showParticles) {
                // Each of the 30 iterations sends one particle at an offset of (r - 0.5) * 3 on X
                // and Z and r * 2 on Y, where each r is a fresh m_188500_ value.
                for (int i = 0; i < 30; i++) {
                    double ox = (player.m_217043_().m_188500_() - 0.5) * 3.0;
                    double oy = player.m_217043_().m_188500_() * 2.0;
                    double oz = (player.m_217043_().m_188500_() - 0.5) * 3.0;
                    if (player.m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
                        serverLevel.m_8624_(player,
                            net.minecraft.core.particles.ParticleTypes.f_123767_,
                            false, player.m_20185_() + ox, player.m_20186_() + oy, player.m_20189_() + oz,
                            1, 0.0, 0.05, 0.0, 0.02);
                    }
                }
            }
        }

        /**
         * Sums the counts of the slots whose stack matches the resolved item through m_150930_,
         * over slot indices from 0 to m_6643_() - 1. An id that does not resolve returns 0.
         */
        private static int countItem(ServerPlayer player, String itemId) {
            Item targetItem = com.lannono.VillagerInteractionHandler.resolveModdedItem(itemId);
            if (targetItem == null) return 0;
            int count = 0;
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                ItemStack stack = player.m_150109_().m_8020_(i);
                if (stack.m_150930_(targetItem)) {
                    count += stack.m_41613_();
                }
            }
            return count;
        }

        /**
         * Takes items from the lowest slots first until toRemove reaches 0. Example: removing 10
         * from slots holding 4 and 64 takes 4 and then 6, leaving 58. An unresolved id removes
         * nothing, and callers check countItem first so the full amount is available.
         */
        private static void removeItem(ServerPlayer player, String itemId, int toRemove) {
            Item targetItem = com.lannono.VillagerInteractionHandler.resolveModdedItem(itemId);
            if (targetItem == null) return;
            for (int i = 0; i < player.m_150109_().m_6643_() && toRemove > 0; i++) {
                ItemStack stack = player.m_150109_().m_8020_(i);
                if (stack.m_150930_(targetItem)) {
                    int rem = Math.min(stack.m_41613_(), toRemove);
                    stack.m_41774_(rem);
                    if (stack.m_41619_()) {
                        // An emptied slot is set to ItemStack.f_41583_ explicitly.
                        player.m_150109_().m_6836_(i, ItemStack.f_41583_);
                    }
                    toRemove -= rem;
                }
            }
            // Called once after the loop, whether or not anything was removed.
            player.m_150109_().m_6596_();
        }

    }

    // ==================== MESSAGE: QuestProgressPacket (Server → Client) ====================
    public static class QuestProgressPacket {
        /**
         * Written with m_130070_, so it must not be null; both senders in this class take it from
         * a quest or definition.
         */
        private final String questId;
        private final int villagerId;
        private final int progress;
        private final int target;
        private final boolean complete;
        private final long acceptedAt;
        /**
         * How many drop items the active quest reports; 0 when sent through the six-argument
         * constructor.
         */
        private final int dropItemCount;

        public QuestProgressPacket(String questId, int villagerId, int progress, int target, boolean complete, long acceptedAt) {
            // Offers and other callers without drop data use this form.
            this(questId, villagerId, progress, target, complete, acceptedAt, 0);
        }

        public QuestProgressPacket(String questId, int villagerId, int progress, int target, boolean complete, long acceptedAt, int dropItemCount) {
            this.questId = questId;
            this.villagerId = villagerId;
            this.progress = progress;
            this.target = target;
            this.complete = complete;
            this.acceptedAt = acceptedAt;
            this.dropItemCount = dropItemCount;
        }

        public static void encode(QuestProgressPacket msg, FriendlyByteBuf buf) {
            // The write order (string, int, int, int, boolean, long, int) must match decode field
            // for field.
            buf.m_130070_(msg.questId);
            buf.writeInt(msg.villagerId);
            buf.writeInt(msg.progress);
            buf.writeInt(msg.target);
            buf.writeBoolean(msg.complete);
            buf.writeLong(msg.acceptedAt);
            buf.writeInt(msg.dropItemCount);
        }

        public static QuestProgressPacket decode(FriendlyByteBuf buf) {
            return new QuestProgressPacket(buf.m_130277_(), buf.readInt(), buf.readInt(), buf.readInt(),
                    buf.readBoolean(), buf.readLong(), buf.readInt());
        }

        public static void handle(QuestProgressPacket msg, Supplier<NetworkEvent.Context> ctx) {
            // Runs on the client. Without a local player, only the screen update at the end
            // happens.
            ctx.get().enqueueWork(() -> {
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91074_ != null) {
                    var active = PlayerQuestData.getActiveQuest(mc.f_91074_.m_20148_());
                    // Восстанавливаем ActiveQuest из пакета если данные потеряны
                    if (active == null && msg.acceptedAt > 0 && msg.questId != null && !msg.questId.isEmpty()) {
                        QuestDefinition def = QuestRegistry.getById(msg.questId);
                        if (def != null) {
                            PlayerQuestData.acceptQuest(mc.f_91074_.m_20148_(), msg.questId, msg.villagerId, def);
                            active = PlayerQuestData.getActiveQuest(mc.f_91074_.m_20148_());
                        }
                    }
                    if (active != null) {
                        // Only the progress is copied into the local quest; target, completion and
                        // acceptance time go to the screen below.
                        active.setProgress(msg.progress);
                    }
                }
                // Runs even with no local player or no local quest, so the screen's static state
                // still gets the new values.
                VillagerQuestScreen.updateProgress(msg.questId, msg.villagerId, msg.progress, msg.target, msg.complete, msg.acceptedAt);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // ==================== MESSAGE: QuestCompletedPacket (Server → Client) ====================
    public static class QuestCompletedPacket {
        private final int villagerId;
        public QuestCompletedPacket(int villagerId) { this.villagerId = villagerId; }
        public static void encode(QuestCompletedPacket msg, FriendlyByteBuf buf) { buf.writeInt(msg.villagerId); }
        public static QuestCompletedPacket decode(FriendlyByteBuf buf) { return new QuestCompletedPacket(buf.readInt()); }
        /**
         * The client clears its local active quest and then marks the quest screen complete.
         */
        public static void handle(QuestCompletedPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91074_ != null) {
                    PlayerQuestData.clearActiveQuest(mc.f_91074_.m_20148_());
                }
                VillagerQuestScreen.markComplete();
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // ==================== MESSAGE: QuestExpiredPacket (Server → Client) ====================
    public static class QuestExpiredPacket {
        private final int villagerId;
        public QuestExpiredPacket(int villagerId) { this.villagerId = villagerId; }
        public static void encode(QuestExpiredPacket msg, FriendlyByteBuf buf) { buf.writeInt(msg.villagerId); }
        public static QuestExpiredPacket decode(FriendlyByteBuf buf) { return new QuestExpiredPacket(buf.readInt()); }
        /**
         * The client clears its local active quest and shows the expiry text on the player; with
         * no local player nothing happens.
         */
        public static void handle(QuestExpiredPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91074_ != null) {
                    PlayerQuestData.clearActiveQuest(mc.f_91074_.m_20148_());
                    mc.f_91074_.m_5661_(Component.m_237113_(
                            "\u0412\u00a7c\u0420\u2019\u0421\u0402\u0420\u00b5\u0420\u0458\u0421\u040f \u0420\u0405\u0420\u00b0 \u0420\u00b7\u0420\u00b0\u0420\u0491\u0420\u00b0\u0420\u0405\u0420\u0451\u0420\u00b5 \u0420\u0406\u0421\u2039\u0421\u20ac\u0420\u00bb\u0420\u0455!"), true);
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // ==================== MESSAGE: OpenQuestScreenPacket (Server → Client) ====================
    public static class OpenQuestScreenPacket {
        /**
         * Id the client must resolve to a Villager before the screen opens.
         */
        private final int villagerId;
        /**
         * Null when no quest is shown; encode writes a presence flag in place of the string.
         */
        private final String questId;
        private final int progress;
        private final int target;
        private final boolean complete;
        private final long acceptedAt;

        public OpenQuestScreenPacket(int villagerId) {
            // All other fields are zero or false; only the missing quest id separates this from an
            // offer that has zero progress.
            this(villagerId, null, 0, 0, false, 0L);
        }

        public OpenQuestScreenPacket(int villagerId, String questId, int progress, int target, boolean complete, long acceptedAt) {
            this.villagerId = villagerId;
            this.questId = questId;
            this.progress = progress;
            this.target = target;
            this.complete = complete;
            this.acceptedAt = acceptedAt;
        }

        public static void encode(OpenQuestScreenPacket msg, FriendlyByteBuf buf) {
            buf.writeInt(msg.villagerId);
            // Флаг наличия квеста перед его id
            buf.writeBoolean(msg.questId != null);
            if (msg.questId != null) {
                buf.m_130070_(msg.questId);
            }
            // Numbers are written whether or not a quest id was sent, so decode reads them
            // unconditionally.
            buf.writeInt(msg.progress);
            buf.writeInt(msg.target);
            buf.writeBoolean(msg.complete);
            buf.writeLong(msg.acceptedAt);
        }

        public static OpenQuestScreenPacket decode(FriendlyByteBuf buf) {
            int vid = buf.readInt();
            // The presence flag is read before the id, so a null id costs one boolean and no
            // string.
            String qid = buf.readBoolean() ? buf.m_130277_() : null;
            return new OpenQuestScreenPacket(vid, qid, buf.readInt(), buf.readInt(), buf.readBoolean(), buf.readLong());
        }

        public static void handle(OpenQuestScreenPacket msg, Supplier<NetworkEvent.Context> ctx) {
            // The data is stored on the screen class before the screen is built. If the villager
            // is not found on the client, nothing opens and nothing is sent back, unlike
            // OpenDialogPacket.
            ctx.get().enqueueWork(() -> {
                ClientLevel level = Minecraft.m_91087_().f_91073_;
                if (level != null) {
                    Entity entity = level.m_6815_(msg.villagerId);
                    if (entity instanceof Villager villager) {
                        VillagerQuestScreen.setInlineData(msg.questId, msg.villagerId, msg.progress, msg.target,
                                msg.complete, msg.acceptedAt);
                        Minecraft.m_91087_().m_91152_(new VillagerQuestScreen(villager));
                    }
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // ==================== MESSAGE: ReputationSyncPacket (Server → Client) ====================
    public static class ReputationSyncPacket {
        /**
         * Key of the village that the displayed reputation belongs to, passed through to the
         * dialog screen as is.
         */
        private final String villageKey;
        private final int reputationLevel;
        private final int reputationValue;

        public ReputationSyncPacket(String villageKey, int reputationLevel, int reputationValue) {
            this.villageKey = villageKey;
            this.reputationLevel = reputationLevel;
            this.reputationValue = reputationValue;
        }

        public static void encode(ReputationSyncPacket msg, FriendlyByteBuf buf) {
            // String first, then the two ints, matching decode.
            buf.m_130070_(msg.villageKey);
            buf.writeInt(msg.reputationLevel);
            buf.writeInt(msg.reputationValue);
        }

        public static ReputationSyncPacket decode(FriendlyByteBuf buf) {
            return new ReputationSyncPacket(buf.m_130277_(), buf.readInt(), buf.readInt());
        }

        public static void handle(ReputationSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
            // Only hands the three values to VillagerDialogScreen's static display update; no
            // screen is opened.
            ctx.get().enqueueWork(() -> VillagerDialogScreen.updateReputationDisplay(msg.villageKey,
                    msg.reputationLevel, msg.reputationValue));
            ctx.get().setPacketHandled(true);
        }
    }

    // ==================== MESSAGE: RequestQuestScreenPacket (Client → Server) ====================
    public static class RequestQuestScreenPacket {
        /**
         * Id of the villager whose screen the client wants.
         */
        private final int villagerId;
        public RequestQuestScreenPacket(int villagerId) { this.villagerId = villagerId; }
        public static void encode(RequestQuestScreenPacket msg, FriendlyByteBuf buf) { buf.writeInt(msg.villagerId); }
        public static RequestQuestScreenPacket decode(FriendlyByteBuf buf) { return new RequestQuestScreenPacket(buf.readInt()); }
        public static void handle(RequestQuestScreenPacket msg, Supplier<NetworkEvent.Context> ctx) {
            // Serves the player's active quest if there is one, after reloading from saved player
            // data if memory has none. Otherwise it asks the registry for a new offer, stores it
            // on the villager for AcceptQuestPacket and opens the screen with it. With no offer,
            // the screen opens empty.
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null) return;

                Entity entity = player.m_9236_().m_6815_(msg.villagerId);
                if (entity instanceof Villager villager) {
                    PlayerQuestData.ActiveQuest active = PlayerQuestData.getActiveQuest(player.m_20148_());
                    // Подгружаем квест из данных игрока, если в памяти его нет
                    if (active == null) {
                        // Memory can be empty while the player still has a saved quest; loading
                        // once and asking again avoids offering a new quest on top of it.
                        PlayerQuestData.loadFromPlayer(player);
                        active = PlayerQuestData.getActiveQuest(player.m_20148_());
                    }
                    if (active != null) {
                        // Progress is synced before the screen opens, and syncQuestProgress also
                        // refreshes the journal.
                        syncQuestProgress(player, active);
                        QuestNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                                new OpenQuestScreenPacket(msg.villagerId, active.getQuestId(), active.getProgress(),
                                        active.getDefinition().getTargetCount(), active.isComplete(), active.getAcceptedAt()));
                    } else {
                        // Предлагаем новый квест по профессии, уровню и биому жителя
                        String profession = ModCommon.normalizeProfession(villager.m_7141_().m_35571_().toString());
                        int tradeLevel = villager.m_7141_().m_35576_();
                        BiomeProvider.BiomeCategory biome = BiomeProvider.getBiomeCategory(villager.m_9236_(),
                                villager.m_20183_());
                        QuestDefinition def = QuestRegistry.getForVillager(profession, msg.villagerId, tradeLevel, biome);
                        if (def != null) {
                            // OfferedQuestId and the JSON in OfferedQuest are what
                            // AcceptQuestPacket reads back, so accepting yields this exact offer
                            // and not a fresh registry pick.
                            villager.getPersistentData().m_128359_("OfferedQuestId", def.getId());
                            villager.getPersistentData().m_128359_("OfferedQuest", def.toJson());
                            syncQuestProgress(player, def, msg.villagerId);
                            QuestNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                                    new OpenQuestScreenPacket(msg.villagerId, def.getId(), 0, def.getTargetCount(),
                                            false, 0L));
                        } else {
                            // Removing OfferedQuestId sends a later accept down the registry
                            // fallback. OfferedQuest is left in place but is read only when
                            // OfferedQuestId is set.
                            villager.getPersistentData().m_128473_("OfferedQuestId");
                            QuestNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                                    new OpenQuestScreenPacket(msg.villagerId));
                        }
                    }
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // ==================== MESSAGE: JournalSyncPacket (Server → Client) ====================
    public static class JournalSyncPacket {
        /**
         * Journal payload built by syncJournal; read whole on the client.
         */
        private final CompoundTag data;
        public JournalSyncPacket(CompoundTag data) { this.data = data; }
        public static void encode(JournalSyncPacket msg, FriendlyByteBuf buf) { buf.m_130079_(msg.data); }
        public static JournalSyncPacket decode(FriendlyByteBuf buf) { return new JournalSyncPacket(buf.m_130260_()); }
        public static void handle(JournalSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                // The client ignores a payload that decodes to null.
                if (msg.data != null) QuestJournalScreen.syncQuestData(msg.data);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /** Serialize player journal data (active quest + reputation + completed quest ids) */
    public static void syncJournal(ServerPlayer player) {
        // Builds one compound with the active quest's fields (when there is one), reputation data
        // and up to 20 completed quest ids, then sends it as a JournalSyncPacket. Without an
        // active quest, those keys are simply absent.
        CompoundTag tag = new CompoundTag();

        // Active quest
        PlayerQuestData.ActiveQuest active = PlayerQuestData.getActiveQuest(player.m_20148_());
        if (active != null) {
            tag.m_128359_("QuestId", active.getQuestId());
            tag.m_128359_("Title", active.getDefinition().getTitle());
            tag.m_128359_("Desc", active.getDefinition().getDescription());
            tag.m_128359_("Type", active.getDefinition().getType().name());
            tag.m_128359_("TargetName", active.getDefinition().getTargetName());
            tag.m_128405_("Progress", active.getProgress());
            tag.m_128405_("Target", active.getDefinition().getTargetCount());
            tag.m_128379_("Complete", active.isComplete());
            tag.m_128356_("AcceptedAt", active.getAcceptedAt());
            tag.m_128359_("Reward", active.getDefinition().getRewardText());
            tag.m_128405_("Difficulty", active.getDefinition().getDifficulty());
            tag.m_128405_("VillagerId", active.getVillagerId());
        }

        // Reputation in current village
        java.util.UUID pid = player.m_20148_();
        // Reputation is read for the village key at the player's current position, not the quest
        // villager's, so the journal shows whichever village the player is standing in.
        String vk = ExtendedReputation.villageKeyFromPos(player.m_20183_());
        int repPoints = ExtendedReputation.getPoints(pid, vk);
        int repRank = ExtendedReputation.getRank(repPoints);
        // RepNext is the threshold for the rank after repRank, as computed by
        // getNextRankThreshold.
        int repNext = ExtendedReputation.getNextRankThreshold(repRank);
        tag.m_128405_("RepPoints", repPoints);
        tag.m_128405_("RepRank", repRank);
        tag.m_128405_("RepNext", repNext);

        // Collect completed quest IDs for journal display (limit to 20)
        java.util.Set<String> completed = PlayerQuestData.getCompletedQuestIds(pid);
        ListTag completedList = new ListTag();
        int count = 0;
        for (String qid : completed) {
            // The counter is checked before the add, so exactly the first 20 ids in the set's
            // iteration order are sent: with 25 completed quests, ids 1 to 20 go and the loop
            // breaks at the 21st.
            if (count++ >= 20) break;
            completedList.add(StringTag.m_129297_(qid));
        }
        tag.m_128365_("CompletedQuestIds", completedList);

        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new JournalSyncPacket(tag));
    }

    // ==================== MESSAGE: PartyJournalSyncPacket (Server → Client) ====================
    public static class PartyJournalSyncPacket {
        /**
         * Party payload built by syncJournalToClient; it may be an empty compound.
         */
        private final CompoundTag data;
        public PartyJournalSyncPacket(CompoundTag data) { this.data = data; }
        public static void encode(PartyJournalSyncPacket msg, FriendlyByteBuf buf) { buf.m_130079_(msg.data); }
        public static PartyJournalSyncPacket decode(FriendlyByteBuf buf) { return new PartyJournalSyncPacket(buf.m_130260_()); }
        public static void handle(PartyJournalSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                // The client ignores a payload that decodes to null.
                if (msg.data != null) QuestJournalScreen.syncPartyQuestData(msg.data);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /** Sync journal and party quest data to a single player */
    public static void syncJournalToClient(ServerPlayer player) {
        // Sends the personal journal first, then the party journal. With no party, or a party
        // without a shared quest, an empty compound is still sent in the second packet.
        syncJournal(player);

        CompoundTag partyTag = new CompoundTag();
        Party party = PartyManager.getPlayerParty(player.m_20148_());
        if (party != null && party.getSharedQuestId() != null) {
            partyTag.m_128359_("PartyQuestId", party.getSharedQuestId());
            QuestDefinition partyDef = QuestRegistry.getById(party.getSharedQuestId());
            // Falls back to the raw quest id as the title when the registry has no definition for
            // it.
            partyTag.m_128359_("PartyQuestTitle", partyDef != null ? partyDef.getTitle() : party.getSharedQuestId());
            partyTag.m_128405_("PartyProgress", party.getSharedQuestProgress());
            partyTag.m_128405_("PartyTarget", party.getSharedQuestTarget());
            partyTag.m_128379_("PartyComplete", party.isSharedQuestComplete());

            ListTag memberList = new ListTag();
            net.minecraft.server.MinecraftServer server = net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer();
            for (UUID memberId : party.getMembers()) {
                CompoundTag mTag = new CompoundTag();
                mTag.m_128359_("UUID", memberId.toString());
                // A member's name starts as "?", which stays when there is no server, or when the
                // member is offline and the profile lookup finds nothing.
                String name = "?";
                if (server != null) {
                    ServerPlayer mp = server.m_6846_().m_11259_(memberId);
                    if (mp != null) {
                        name = mp.m_7755_().getString();
                        mTag.m_128379_("Online", true);
                    } else {
                        // For offline members the name comes from server.m_129927_().m_11002_ by
                        // UUID, and Online is set to false.
                        java.util.Optional<com.mojang.authlib.GameProfile> profile =
                             server.m_129927_().m_11002_(memberId);
                        if (profile.isPresent()) name = profile.get().getName();
                        mTag.m_128379_("Online", false);
                    }
                } else {
                    mTag.m_128379_("Online", false);
                }
                mTag.m_128359_("Name", name);
                // Every member, online or not, is listed with the leader flag from party.isLeader.
                mTag.m_128379_("IsLeader", party.isLeader(memberId));
                memberList.add(mTag);
            }
            partyTag.m_128365_("Members", memberList);
        }

        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new PartyJournalSyncPacket(partyTag));
    }

    /** Sync party quest data to all party members */
    public static void syncJournalToAllPartyMembers(Party party) {
        // Sends both journal packets to each member currently online; offline members are skipped
        // and receive nothing. Without a server it does nothing.
        net.minecraft.server.MinecraftServer server = net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        for (UUID memberId : party.getMembers()) {
            ServerPlayer member = server.m_6846_().m_11259_(memberId);
            if (member != null) {
                syncJournalToClient(member);
            }
        }
    }

    // ==================== MESSAGE: AbandonQuestPacket (Client → Server) ====================
    public static void sendAbandonQuest(int villagerId) {
        // The server handler abandons whatever quest the player holds; villagerId only selects
        // whose flags are reset.
        CHANNEL.sendToServer(new AbandonQuestPacket(villagerId));
    }

    /**
     * Client-to-server request to drop the active quest. Unlike RefuseQuestPacket, it answers when
     * there is nothing to abandon and applies the penalty through applyPenalty.
     */
    public static class AbandonQuestPacket {
        /**
         * Id of the villager whose quest flags are reset; the quest is abandoned even when this id
         * does not resolve.
         */
        private final int villagerId;

        public AbandonQuestPacket(int villagerId) {
            this.villagerId = villagerId;
        }

        public static void encode(AbandonQuestPacket msg, FriendlyByteBuf buf) {
            buf.writeInt(msg.villagerId);
        }

        public static AbandonQuestPacket decode(FriendlyByteBuf buf) {
            return new AbandonQuestPacket(buf.readInt());
        }

        public static void handle(AbandonQuestPacket msg, Supplier<NetworkEvent.Context> ctx) {
            // Order: reject when there is no active quest, reset and release the villager if
            // found, apply the penalty, clear the quest, tell the player, then refresh the
            // journal.
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null) return;

                PlayerQuestData.ActiveQuest active = PlayerQuestData.getActiveQuest(player.m_20148_());
                // With no active quest the player gets a message and nothing else changes, not
                // even the villager.
                if (active == null) {
                    player.m_5661_(Component.m_237113_("\u00a7c\u0420\u045c\u0420\u00b5\u0421\u201a \u0420\u00b0\u0420\u0454\u0421\u201a\u0420\u0451\u0420\u0406\u0420\u0405\u0420\u0455\u0420\u0456\u0420\u0455 \u0420\u00b7\u0420\u00b0\u0420\u0491\u0420\u00b0\u0420\u0405\u0420\u0451\u0421\u040f!"), false);
                    return;
                }

                // Update villager state
                Entity entity = player.m_9236_().m_6815_(msg.villagerId);
                if (entity instanceof Villager villager) {
                    // Same resets as RefuseQuestPacket, plus removing OfferedQuestId, so the next
                    // accept from this villager falls back to the registry instead of a stored
                    // offer.
                    villager.getPersistentData().m_128379_("HasActiveQuest", false);
                    villager.getPersistentData().m_128356_("QuestRefusedTime", System.currentTimeMillis());
                    villager.getPersistentData().m_128473_("LastQuestCompletedTime");
                    villager.getPersistentData().m_128473_("OfferedQuestId");
                    villager.m_7189_(null);
                    villager.m_6274_().m_21862_(villager.m_9236_().m_46468_(), villager.m_9236_().m_46467_());
                    VillagerInteractionHandler.unfreeze(msg.villagerId);
                    if (villager.m_9236_() instanceof ServerLevel) {
                        // true makes nearby clients show this villager as having a quest again.
                        QuestNetwork.syncQuestToClients(villager, true);
                    }
                }

                // Penalty for abandoning
                String vk = ExtendedReputation.villageKeyFromPos(player.m_20183_());
                ExtendedReputation.applyPenalty(player.m_20148_(), vk,
                        ExtendedReputation.ReputationSource.QUEST_REFUSE, 5);

                // Cleared after the villager and reputation updates; the player's quest goes even
                // if the villager was not found.
                PlayerQuestData.clearFromPlayer(player);
                player.m_5661_(Component.m_237113_("\u00a7e\u0420\u2019\u0421\u2039 \u0420\u0455\u0421\u201a\u0420\u0454\u0420\u00b0\u0420\u00b7\u0420\u00b0\u0420\u00bb\u0420\u0451\u0421\u0403\u0421\u040a \u0420\u0455\u0421\u201a \u0420\u00b7\u0420\u00b0\u0420\u0491\u0420\u00b0\u0420\u0405\u0420\u0451\u0421\u040f."), false);

                // Sends only the personal journal packet; the party journal packet is not part of
                // this step.
                QuestNetwork.syncJournal(player);
            });
            ctx.get().setPacketHandled(true);
        }
    }
}
