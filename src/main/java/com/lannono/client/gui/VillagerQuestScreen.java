/*
 * Shows a villager's quest offer or accepted quest in a centred panel, and turns clicks on its two
 * buttons into QuestNetwork calls. Quest data reaches the screen through static fields.
 * setInlineData, or updateProgress and markComplete while no screen exists, stash values that the
 * constructor reads once and clears, with inline values winning over pending ones. Updates that
 * arrive while a screen is open go straight into its last* fields through currentInstance. The
 * constructor resolves the QuestDefinition with questFor; that quest and lastAcceptedAt then steer
 * drawing, button labels and click handling. m_88315_ and getClickedButton compute the same button
 * layout separately, so any change to sizes or labels must be made in both.
 */
package com.lannono.client.gui;

import com.lannono.common.ModCommon;
import com.lannono.network.QuestNetwork;
import com.lannono.quest.PlayerQuestData;
import com.lannono.quest.QuestDefinition;
import com.lannono.quest.QuestRarity;
import com.lannono.quest.QuestRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.npc.Villager;

/**
 * Экран квеста жителя — показывает инфо о задании с кнопками принятия/сдачи и отказа.
 */
public class VillagerQuestScreen extends Screen {

    /**
     * Set by the constructor and cleared when the screen closes. While it is non-null,
     * updateProgress and markComplete write into this screen instead of the static cache.
     */
    private static VillagerQuestScreen currentInstance = null;

    // ══ INLINE DATA — данные квеста, переданные перед открытием экрана ══
    private static String inlineQuestId = null;
    private static int inlineVillagerId = 0;
    private static int inlineProgress = 0;
    private static int inlineTarget = 0;
    private static boolean inlineComplete = false;
    private static long inlineAcceptedAt = 0;
    /**
     * This is the only inline flag the constructor checks, and the constructor clears it after one
     * read, so each setInlineData call feeds exactly one newly built screen.
     */
    private static boolean hasInlineData = false;

    /**
     * Stores the values without checking whether a screen is open. They take effect only when the
     * next VillagerQuestScreen is constructed, never on an existing instance.
     */
    public static void setInlineData(String questId, int villagerId, int progress, int target, boolean complete, long acceptedAt) {
        inlineQuestId = questId;
        inlineVillagerId = villagerId;
        inlineProgress = progress;
        inlineTarget = target;
        inlineComplete = complete;
        inlineAcceptedAt = acceptedAt;
        hasInlineData = true;
    }

    // ══ PENDING DATA — данные, установленные ДО открытия экрана (если screen ещё не существует) ══
    // Обновление progress: проверяем currentInstance, иначе кэшируем.
    private static String pendingQuestId = null;
    private static int pendingVillagerId = 0;
    private static int pendingProgress = 0;
    private static int pendingTarget = 0;
    private static boolean pendingComplete = false;
    private static long pendingAcceptedAt = 0;
    /**
     * The constructor uses the pending set only when this flag is true and pendingQuestId is
     * non-null. A markComplete with no earlier updateProgress sets the flag but leaves the id
     * null, so that alone never selects a quest.
     */
    private static boolean hasPendingData = false;

    /**
     * With a screen open, only the four progress fields are overwritten, and questId and
     * villagerId are ignored. Otherwise every argument is cached for the next constructor,
     * replacing any earlier pending set as a whole.
     */
    public static void updateProgress(String questId, int villagerId, int progress, int target, boolean complete, long acceptedAt) {
        if (currentInstance != null) {
            // Экран уже открыт — обновляем напрямую
            currentInstance.lastProgress = progress;
            currentInstance.lastTarget = target;
            currentInstance.lastComplete = complete;
            currentInstance.lastAcceptedAt = acceptedAt;
        } else {
            // Экран ещё не создан — кэшируем для конструктора
            pendingQuestId = questId;
            pendingVillagerId = villagerId;
            pendingProgress = progress;
            pendingTarget = target;
            pendingComplete = complete;
            pendingAcceptedAt = acceptedAt;
            hasPendingData = true;
        }
    }

    /**
     * Same routing as updateProgress, but it touches only the completion flag. In the cached case,
     * earlier pending progress, target and id stay as they were.
     */
    public static void markComplete() {
        if (currentInstance != null) {
            currentInstance.lastComplete = true;
        } else {
            pendingComplete = true;
            hasPendingData = true;
        }
    }

    // ── Состояние прогресса (обновляется из пакета) ──
    private int lastProgress = 0;
    private int lastTarget = 0;
    private boolean lastComplete = false;
    private long lastAcceptedAt = 0;
    /**
     * A value of -1 means not yet computed. Zero is a valid cached result, which is why the check
     * in getChainTotalSteps is >= 0.
     */
    private int cachedChainTotalSteps = -1;  // кэш для цепочки

    // ── Данные ──
    private final int villagerId;
    private final String villagerName;
    private final QuestDefinition quest;
    /**
     * The villager's level as read in the constructor, drawn as up to five stars.
     */
    private final int tradeLevel;

    /**
     * Index 0 is always the positive action (submit once accepted, accept otherwise) and index 1
     * is always reject. m_6375_ maps clicks by these indices, so the order must not change.
     */
    private static String[] getButtonLabels(boolean accepted) {
        if (accepted) {
            return new String[]{
                    Component.m_237115_("lannono.common.submit").getString(),
                    Component.m_237115_("lannono.common.reject").getString()
            };
        }
        return new String[]{
                Component.m_237115_("lannono.common.accept").getString(),
                Component.m_237115_("lannono.common.reject").getString()
        };
    }

    // ── Состояние наведения на кнопки ──
    private int hoveredButton = -1;

    // Tick-счётчик для проверки таймера (каждые 2 тика)
    private int tickCounter = 0;

    /**
     * Registers itself as currentInstance first, so that any later updateProgress call writes into
     * this screen. The name falls back to the default translation when the normalized profession
     * has no entry in PROFESSION_NAMES.
     */
    public VillagerQuestScreen(Villager villager) {
        super(Component.m_237115_("lannono.quest_screen.title"));
        currentInstance = this;
        this.villagerId = villager.m_19879_();
        this.villagerName = ModCommon.PROFESSION_NAMES.getOrDefault(
                ModCommon.normalizeProfession(villager.m_7141_().m_35571_().toString()),
                Component.m_237115_("lannono.villager.default_name").getString());
        this.tradeLevel = villager.m_7141_().m_35576_();

        // Приоритет: 1) inline data, 2) pending data (кэш), 3) нет данных
        QuestDefinition resolvedQuest = null;
        // Inline data beats pending data. When the inline branch runs, any pending set stays
        // cached and can still feed a later screen.
        if (hasInlineData) {
            resolvedQuest = questFor(inlineQuestId, inlineAcceptedAt);
            this.lastProgress = inlineProgress;
            this.lastTarget = inlineTarget;
            this.lastComplete = inlineComplete;
            this.lastAcceptedAt = inlineAcceptedAt;
            // Clearing the flag and the id consumes the inline set. The other inline fields keep
            // stale values, but nothing reads them while the flag is false.
            hasInlineData = false;
            inlineQuestId = null;
        } else if (hasPendingData && pendingQuestId != null) {
            resolvedQuest = questFor(pendingQuestId, pendingAcceptedAt);
            this.lastProgress = pendingProgress;
            this.lastTarget = pendingTarget;
            this.lastComplete = pendingComplete;
            this.lastAcceptedAt = pendingAcceptedAt;
            hasPendingData = false;
            pendingQuestId = null;
        }
        this.quest = resolvedQuest;
        // Сброс кэша цепочки при открытии нового экрана
        this.cachedChainTotalSteps = -1;
    }

    /** An accepted quest (acceptedAt set) is the local player's own; an offer is the latest draw of its id. */
    private static QuestDefinition questFor(String questId, long acceptedAt) {
        // A null player field leaves active null, which forces the registry lookup.
        PlayerQuestData.ActiveQuest active = Minecraft.m_91087_().f_91074_ == null ? null
                : PlayerQuestData.getActiveQuest(Minecraft.m_91087_().f_91074_.m_20148_());
        // Example: acceptedAt 0 always gives the registry entry for questId. If acceptedAt is
        // positive and the player has an active quest, that quest's own definition is returned,
        // even when its id differs from questId.
        return acceptedAt > 0 && active != null ? active.getDefinition() : QuestRegistry.getById(questId);
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // Counts calls to this method so the expiry check below runs on every second call, not on
        // every call.
        tickCounter++;

        // Проверяем истечение времени каждые 2 тика
        if (tickCounter % 2 == 0 && lastAcceptedAt > 0 && quest != null) {
            // lastAcceptedAt is compared with System.currentTimeMillis, so it is a wall-clock
            // millisecond timestamp. Example: a limit of 7,200,000 ms, with acceptance 7,300,000
            // ms ago, gives max(0, -100000) = 0, which closes the screen.
            long elapsed = System.currentTimeMillis() - lastAcceptedAt;
            long limitMs = quest.getTimeLimitMs();
            if (limitMs > 0) {
                long remainingMs = Math.max(0, limitMs - elapsed);
                // resetState clears lastAcceptedAt first, so later calls skip this check. m_7379_
                // then also sends closeDialog and clears currentInstance.
                if (remainingMs <= 0) {
                    // Время истекло — закрываем экран
                    resetState();
                    m_7379_();
                }
            }
        }
    }

    /** Кэширование вычисления chain_total_steps. */
    private int getChainTotalSteps(QuestDefinition q) {
        // One scan per screen. The cache is reset in the constructor and in resetState, so a quest
        // swapped in later triggers a recount.
        if (cachedChainTotalSteps >= 0) return cachedChainTotalSteps;

        // Only quests of the same profession are scanned. The total is the highest chain step
        // sharing this chain id; it is not a count, so steps 1, 2 and 5 give 5.
        List<QuestDefinition> all = QuestRegistry.getAllForProfession(q.getProfession());
        int maxStep = 0;
        for (QuestDefinition other : all) {
            if (other.isChain() && other.getChainId().equals(q.getChainId())) {
                if (other.getChainStep() > maxStep) {
                    maxStep = other.getChainStep();
                }
            }
        }
        cachedChainTotalSteps = maxStep;
        return maxStep;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        int screenWidth = this.f_96543_;
        int screenHeight = this.f_96544_;
        hoveredButton = -1;

        // A screen built without a resolved quest closes on its first draw and paints nothing of
        // its own.
        if (quest == null) {
            m_7379_();
            return;
        }

        // Box sizes are fixed, and the box is centred by integer division. Example: a width of 480
        // gives boxX = (480 - 230) / 2 = 125. getClickedButton repeats 230, 250, 8, 14 and 6, and
        // these must match the values here.
        int boxWidth = 230;
        int boxX = (screenWidth - boxWidth) / 2;
        int padX = 10;
        int padY = 8;
        int lineH = 11;
        int boxHeight = 250; // фиксированная высота под максимум контента
        int boxY = (screenHeight - boxHeight) / 2;

        // ── Рамка (с учётом редкости) ──
        QuestRarity rarity = quest.getRarity();
        // Редкая рамка — полупрозрачное цветное сияние
        int rarityGlow = 0;
        // Only these three rarities get a glow. Any other rarity, or null, leaves rarityGlow at 0,
        // and the glow rectangle is skipped.
        if (rarity == QuestRarity.UNCOMMON) rarityGlow = 0x2200FF00;
        else if (rarity == QuestRarity.RARE) rarityGlow = 0x220000FF;
        else if (rarity == QuestRarity.EPIC) rarityGlow = 0x22FF00FF;

        // Фон glow
        if (rarityGlow != 0) {
            // The glow extends 2 px past every edge of the panel, so it shows as a coloured rim
            // behind the main fill drawn next.
            graphics.m_280509_(boxX - 2, boxY - 2, boxX + boxWidth + 2, boxY + boxHeight + 2, rarityGlow);
        }

        // Основной фон
        graphics.m_280509_(boxX, boxY, boxX + boxWidth, boxY + boxHeight, 0xCC0A0A0A);
        // One-pixel lines along the top, bottom, left and right edges, drawn over the fill.
        graphics.m_280509_(boxX, boxY, boxX + boxWidth, boxY + 1, 0x66FFFFFF);
        graphics.m_280509_(boxX, boxY + boxHeight - 1, boxX + boxWidth, boxY + boxHeight, 0x66FFFFFF);
        graphics.m_280509_(boxX, boxY, boxX + 1, boxY + boxHeight, 0x33FFFFFF);
        graphics.m_280509_(boxX + boxWidth - 1, boxY, boxX + boxWidth, boxY + boxHeight, 0x33FFFFFF);

        int y = boxY + padY;

        // ── Заголовок с именем жителя ──
        graphics.m_280056_(this.f_96547_, villagerName, boxX + padX, y, 0xFF55FF55, true);
        y += lineH + 2;

        // ── Уровень торговли ──
        StringBuilder tradeLevelStars = new StringBuilder(10);
        // Draws exactly five symbols, using the § formatting codes. Example: tradeLevel 3 gives
        // three filled stars and two hollow ones; any level of 5 or above fills all five, and any
        // level of 0 or below fills none.
        for (int i = 1; i <= 5; i++) {
            tradeLevelStars.append(i <= tradeLevel ? "§a★" : "§8☆");
        }
        graphics.m_280056_(this.f_96547_,
                Component.m_237115_("lannono.quest_screen.trade_level").getString() + tradeLevelStars,
                boxX + padX, y, 0xAAAAAA, false);
        y += lineH + 2;

        // ── Сложность и редкость в шапке ──
        String diffText = quest.getDifficultyText();
        String titleLine = quest.getTitle() + " [" + diffText + "]";
        // Measured before the badge is drawn, because the badge is placed right after the title's
        // pixel width.
        int titleLineW = this.f_96547_.m_92895_(titleLine);
        graphics.m_280056_(this.f_96547_, titleLine, boxX + padX, y, 0xFFFFFF, true);
        // Бейдж редкости справа заголовка
        if (rarity != null) {
            String rarityName = rarity.getDisplayName();
            int rarityChatColor = rarity.getChatColor();
            // The badge sits 6 px after the title, with 3 px of padding on each side of the rarity
            // name; its width adds those 6 px to the text width.
            int rarityBadgeX = boxX + padX + titleLineW + 6;
            int rarityBadgeW = this.f_96547_.m_92895_(rarityName) + 6;
            int rarityBadgeH = 10;
            int rarityBadgeY = y;
            // Фон бейджа
            graphics.m_280509_(rarityBadgeX, rarityBadgeY, rarityBadgeX + rarityBadgeW, rarityBadgeY + rarityBadgeH, 0x66000000);
            graphics.m_280056_(this.f_96547_, rarityName, rarityBadgeX + 3, rarityBadgeY + 1, rarityChatColor, false);
        }
        y += lineH + 2;

        // ── Цепочка (если есть) ──
        if (quest.isChain()) {
            // Example: step 3 of a chain whose highest step is 6 reads as the chain label, then 3,
            // the "of" label and 6.
            int totalSteps = getChainTotalSteps(quest);
            int currentStep = quest.getChainStep();
            // Формат: "Цепочка: этап 3 из 6"
            String chainText = Component.m_237115_("lannono.quest_screen.chain").getString()
                    + currentStep + " " + Component.m_237115_("lannono.quest_screen.chain_of").getString() + " " + totalSteps;
            graphics.m_280056_(this.f_96547_, chainText, boxX + padX, y, 0xFFDD55, false);
            y += lineH + 2;
        }

        // ── Разделитель ──
        graphics.m_280509_(boxX + padX, y, boxX + boxWidth - padX, y + 1, 0x44FFFFFF);
        y += 4;

        // ── Описание (с переносом) ──
        int maxTextWidth = boxWidth - padX * 2;
        // Uses the inner width, 230 - 2 * 10 = 210 px. Each wrapped line advances y by 11, and a
        // null or empty description still takes one line.
        List<String> descLines = wrapText(quest.getDescription(), maxTextWidth);
        for (String line : descLines) {
            graphics.m_280056_(this.f_96547_, line, boxX + padX, y, 0xAAAAAA, false);
            y += lineH;
        }
        y += 4;

        // ── Задание ──
        graphics.m_280056_(this.f_96547_,
                Component.m_237115_("lannono.quest_screen.objective_header").getString(),
                boxX + padX, y, 0xFFDD55, true);
        y += lineH;
        // Wrapped to the same 210 px as the description. The leading two spaces are meant as an
        // indent.
        List<String> objLines = wrapText("  " + formatObjective(), maxTextWidth);
        for (String line : objLines) {
            graphics.m_280056_(this.f_96547_, line, boxX + padX, y, 0xCCCCCC, false);
            y += lineH;
        }
        y += 4;

        // ── Награда ──
        graphics.m_280056_(this.f_96547_,
                Component.m_237115_("lannono.quest_screen.reward_header").getString(),
                boxX + padX, y, 0xFFDD55, true);
        y += lineH;
        List<String> rewLines = wrapText("  " + quest.getRewardText(), maxTextWidth);
        for (String line : rewLines) {
            graphics.m_280056_(this.f_96547_, line, boxX + padX, y, 0x55FF55, false);
            y += lineH;
        }
        y += 4;

        // ── Таймер обратного отсчёта ──
        graphics.m_280056_(this.f_96547_,
                Component.m_237115_("lannono.quest_screen.time_header").getString(),
                boxX + padX, y, 0xFFDD55, true);
        y += lineH;
        // Remaining time is shown only for an accepted quest with a positive limit. In every other
        // case only the limit text from the quest is shown.
        if (lastAcceptedAt > 0) {
            long elapsed = System.currentTimeMillis() - lastAcceptedAt;
            long limitMs = quest.getTimeLimitMs();
            if (limitMs > 0) {
                long remainingMs = Math.max(0, limitMs - elapsed);
                String timeText = quest.getTimeRemainingText(remainingMs);
                // Under 3,600,000 ms (one hour) left, the countdown switches to the stronger
                // colour.
                int timeColor = remainingMs < 3600000 ? 0xFF5555 : 0xFF9999;
                graphics.m_280056_(this.f_96547_, "  " + timeText + " / " + quest.getTimeLimit(),
                        boxX + padX, y, timeColor, false);
            } else {
                graphics.m_280056_(this.f_96547_, "  " + quest.getTimeLimit(),
                        boxX + padX, y, 0xFF9999, false);
            }
        } else {
            // Квест ещё не принят — показываем лимит до начала
            graphics.m_280056_(this.f_96547_, "  " + quest.getTimeLimit(),
                    boxX + padX, y, 0xFF9999, false);
        }
        y += lineH + 4;

        // ── Прогресс (если есть) ──
        if (lastProgress > 0 || lastComplete) {
            // An incomplete quest with some progress gets the counter and a bar. A complete one
            // gets only the completed label. Zero progress on an incomplete quest draws nothing
            // here.
            if (lastProgress > 0 && !lastComplete) {
                graphics.m_280056_(this.f_96547_,
                        Component.m_237115_("lannono.quest_screen.progress").getString()
                                + lastProgress + "/" + lastTarget,
                        boxX + padX, y, 0x55FF55, false);
                y += lineH;

                // Прогресс-бар
                int barWidth = boxWidth - padX * 2;
                graphics.m_280509_(boxX + padX, y, boxX + padX + barWidth, y + 5, 0x33333333);
                // Example: 3 of 8 gives 0.375, and 210 * 0.375 = 78.75, which truncates to a 78 px
                // fill. Progress above target is capped at a full bar, and a target of 0 gives an
                // infinite ratio, which the cap also turns into a full bar.
                float pct = Math.min(1f, (float) lastProgress / lastTarget);
                graphics.m_280509_(boxX + padX, y, boxX + padX + (int) (barWidth * pct), y + 5, 0xFF55FF55);
                y += 8;
            } else if (lastComplete) {
                graphics.m_280056_(this.f_96547_,
                        Component.m_237115_("lannono.quest_screen.completed").getString(),
                        boxX + padX, y, 0x55FF55, false);
                y += lineH + 2;
            }
        }

        // ── Бонус за цепочку (если последний шаг) ──
        if (quest.isChain()) {
            int totalSteps = getChainTotalSteps(quest);
            int currentStep = quest.getChainStep();
            // The bonus line shows on the step that equals the highest step found for the chain,
            // or on any step beyond it.
            if (currentStep >= totalSteps) {
                graphics.m_280056_(this.f_96547_,
                        Component.m_237115_("lannono.quest_screen.chain_bonus").getString(),
                        boxX + padX, y, 0xFFD700, true);
                y += lineH + 2;
            }
        }

        // ── Кнопки ──
        // Если квест принят (есть lastAcceptedAt) → Submit + Reject
        // Иначе → Accept + Reject
        String[] buttonLabels;
        // An accepted quest swaps the first button from accept to submit. getClickedButton makes
        // the same choice so that click hits match what is drawn.
        if (lastAcceptedAt > 0) {
            // Квест принят — показываем Submit + Reject
            buttonLabels = getButtonLabels(true);
        } else {
            buttonLabels = getButtonLabels(false);
        }

        int btnH = 14;
        int btnGap = 6;
        int totalBtnWidth = 0;
        int[] btnWidths = new int[buttonLabels.length];
        for (int i = 0; i < buttonLabels.length; i++) {
            // Each button is its label width plus 8 px of padding on each side. Example: labels 30
            // and 36 px wide give buttons of 46 and 52.
            btnWidths[i] = this.f_96547_.m_92895_(buttonLabels[i]) + 16;
            totalBtnWidth += btnWidths[i];
        }
        totalBtnWidth += btnGap * (buttonLabels.length - 1);
        // Continuing the example, 46 + 52 + 6 = 104, so btnX = boxX + (230 - 104) / 2 = boxX + 63.
        int btnX = boxX + (boxWidth - totalBtnWidth) / 2;
        // The buttons are pinned to the bottom of the fixed box: boxY + 250 - 8 - 14 = boxY + 228,
        // whatever the content above uses.
        int btnY = boxY + boxHeight - padY - btnH;

        for (int i = 0; i < buttonLabels.length; i++) {
            int bw = btnWidths[i];
            // The bounds are inclusive on both ends, which matches getClickedButton. hoveredButton
            // is only recorded here and is reset to -1 at the start of each draw.
            boolean hovered = mouseX >= btnX && mouseX <= btnX + bw && mouseY >= btnY && mouseY <= btnY + btnH;
            if (hovered) hoveredButton = i;

            // Цвет фона: зелёный для Accept/Submit, красный для Reject
            int bgColor, textColor;
            // Index 0 uses the positive colours whether it reads accept or submit.
            if (i == 0) { // Accept или Submit
                bgColor = hovered ? 0x7722AA22 : 0x55228822;
                textColor = hovered ? 0xFFFFFF : 0x55FF55;
            } else { // Reject
                bgColor = hovered ? 0x77AA2222 : 0x55882222;
                textColor = hovered ? 0xFFFFFF : 0xFF9999;
            }

            graphics.m_280509_(btnX, btnY, btnX + bw, btnY + btnH, bgColor);
            graphics.m_280509_(btnX, btnY + btnH - 1, btnX + bw, btnY + btnH, hovered ? 0xFFDDDDDD : 0xFF888888);
            graphics.m_280056_(this.f_96547_, buttonLabels[i], btnX + 8, btnY + 3, textColor, false);

            // Advances by this button's width plus the 6 px gap, just as getClickedButton does.
            btnX += bw + btnGap;
        }
    }

    /**
     * Builds the objective line from translated fragments joined to the quest's target data, and
     * only reads quest. The caller has already ensured quest is non-null.
     */
    private String formatObjective() {
        String name = quest.getTargetName();
        String nameGen = quest.getTargetNameGenitive();
        int count = quest.getTargetCount();
        return switch (quest.getType()) {
            case GATHER -> Component.m_237115_("lannono.quest_screen.obj.gather").getString() + count + " " + nameGen;
            // The proof-item clause is added only when the quest has a drop item name. It repeats
            // the same count as the kill target.
            case KILL -> {
                String dropName = quest.getDropItemNameGenitive();
                yield Component.m_237115_("lannono.quest_screen.obj.kill").getString()
                        + count + " " + nameGen
                        + (dropName != null ? Component.m_237115_("lannono.quest_screen.obj.kill_proof").getString() + count + " " + dropName : "");
            }
            case EXPLORE -> Component.m_237115_("lannono.quest_screen.obj.explore").getString();
            // Falls back to the target name when no structure name is set, and to the default
            // proof translation when no loot name is set.
            case CLEAR -> {
                String structureName = quest.getStructureName();
                String lootName = quest.getClearLootName();
                yield Component.m_237115_("lannono.quest_screen.obj.clear").getString()
                        + (structureName != null ? structureName : name)
                        + Component.m_237115_("lannono.quest_screen.obj.clear_proof").getString()
                        + (lootName != null ? lootName : Component.m_237115_("lannono.quest_screen.obj.proof_default").getString());
            }
            case HUNT -> Component.m_237115_("lannono.quest_screen.obj.hunt").getString()
                    + name + Component.m_237115_("lannono.quest_screen.obj.hunt_map").getString();
            case DELIVERY -> Component.m_237115_("lannono.quest_screen.obj.delivery").getString()
                    + count + " " + nameGen
                    + Component.m_237115_("lannono.quest_screen.obj.delivery_place").getString();
            case ESCORT -> Component.m_237115_("lannono.quest_screen.obj.delivery_cargo").getString();
            case CONSTRUCTION -> Component.m_237115_("lannono.quest_screen.obj.construction").getString()
                    + count + " " + nameGen
                    + Component.m_237115_("lannono.quest_screen.obj.construction_for").getString();
            case INVESTIGATION -> Component.m_237115_("lannono.quest_screen.obj.investigation").getString();
            case DIALOGUE -> Component.m_237115_("lannono.quest_screen.obj.dialogue").getString();
        };
    }

    /**
     * Recomputes the layout from m_88315_ rather than using the stored hoveredButton, so a click
     * resolves correctly even before any draw has run.
     */
    private int getClickedButton(double mouseX, double mouseY) {
        String[] buttonLabels;
        if (lastAcceptedAt > 0) {
            buttonLabels = getButtonLabels(true);
        } else {
            buttonLabels = getButtonLabels(false);
        }

        int btnH = 14;
        int btnGap = 6;
        int boxWidth = 230;
        int boxX = (this.f_96543_ - boxWidth) / 2;
        int boxHeight = 250;
        int boxY = (this.f_96544_ - boxHeight) / 2;
        int padY = 8;
        int totalBtnWidth = 0;
        int[] btnWidths = new int[buttonLabels.length];
        for (int i = 0; i < buttonLabels.length; i++) {
            btnWidths[i] = this.f_96547_.m_92895_(buttonLabels[i]) + 16;
            totalBtnWidth += btnWidths[i];
        }
        totalBtnWidth += btnGap * (buttonLabels.length - 1);
        int btnX = boxX + (boxWidth - totalBtnWidth) / 2;
        int btnY = boxY + boxHeight - padY - btnH;

        for (int i = 0; i < buttonLabels.length; i++) {
            int bw = btnWidths[i];
            // Returns the first button whose inclusive rectangle contains the point. Buttons do
            // not overlap, because of the gap.
            if (mouseX >= btnX && mouseX <= btnX + bw && mouseY >= btnY && mouseY <= btnY + btnH) {
                return i;
            }
            btnX += bw + btnGap;
        }
        // A miss returns -1, and m_6375_ then falls through to the superclass.
        return -1;
    }

    /**
     * Only the left button (0) is handled here. The positive button sends a submit for an accepted
     * quest or an accept with the quest id, and the other button sends a refusal. Both then close
     * the screen.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            int clicked = getClickedButton(mouseX, mouseY);
            if (clicked == 0) {
                // Проверяем: если квест уже принят (есть lastAcceptedAt) → переходим к сдаче
                if (lastAcceptedAt > 0) {
                    // The same call is made for every accepted quest, whatever the quest type.
                    QuestNetwork.completeGatherQuest(villagerId);
                } else {
                    // With no quest resolved, the id sent is null.
                    QuestNetwork.acceptQuest(villagerId, quest != null ? quest.getId() : null);
                }
                // State and currentInstance are cleared before m_91152_(null), so any update
                // arriving afterwards goes to the pending cache instead of this screen.
                resetState();
                currentInstance = null;
                Minecraft mc = Minecraft.m_91087_();
                mc.m_91152_(null);
                // closeDialog is sent here only when the field f_91080_ reads null after the
                // m_91152_ call.
                if (mc.f_91080_ == null) {
                    QuestNetwork.closeDialog(villagerId);
                }
                return true;
            } else if (clicked == 1) {
                // Refusal is sent for offered and accepted quests alike, before the same cleanup
                // as the positive button.
                QuestNetwork.refuseQuest(villagerId);
                resetState();
                currentInstance = null;
                Minecraft mc = Minecraft.m_91087_();
                mc.m_91152_(null);
                if (mc.f_91080_ == null) {
                    QuestNetwork.closeDialog(villagerId);
                }
                return true;
            }
        }
        // Other mouse buttons, and left clicks that miss both buttons, go to the superclass.
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Clears the per-screen progress fields and the chain cache. It does not touch the static
     * inline or pending data, and it does not touch currentInstance.
     */
    private void resetState() {
        lastProgress = 0;
        lastTarget = 0;
        lastComplete = false;
        lastAcceptedAt = 0;
        cachedChainTotalSteps = -1;
    }

    /**
     * Clears currentInstance and tells the server the dialog closed, before the superclass runs.
     * This path is used for timer expiry and for drawing with no quest.
     */
    @Override
    public void m_7379_() {
        currentInstance = null;
        QuestNetwork.closeDialog(villagerId);
        resetState();
        super.m_7379_();
    }

    /**
     * Returns false whatever the screen's state.
     */
    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Greedy word wrap on single spaces, measured with the screen's font. Words are never split,
     * so a word wider than maxWidth gets a line of its own and overflows it.
     */
    private List<String> wrapText(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        // Returning one empty line instead of none keeps callers' y advancing by a full line for
        // missing text.
        if (text == null || text.isEmpty()) {
            lines.add("");
            return lines;
        }
        String[] words = text.split(" ");
        StringBuilder currentLine = new StringBuilder();
        for (String word : words) {
            String test = currentLine.length() == 0 ? word : currentLine + " " + word;
            // A line breaks only when it already holds text. This is what lets an over-wide first
            // word stay on the current line.
            if (this.f_96547_.m_92895_(test) > maxWidth && currentLine.length() > 0) {
                lines.add(currentLine.toString());
                currentLine = new StringBuilder(word);
            } else {
                if (currentLine.length() > 0) currentLine.append(" ");
                currentLine.append(word);
            }
        }
        // Adds the last line only when it is non-empty. For non-empty input made only of spaces,
        // this can leave the result list empty.
        if (currentLine.length() > 0) lines.add(currentLine.toString());
        return lines;
    }
}
