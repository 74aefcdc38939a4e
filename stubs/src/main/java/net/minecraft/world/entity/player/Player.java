// Stand-in for the host class net.minecraft.world.entity.player.Player.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/**
 * Experience is a single running total; the host instead raises score, progress and levels.
 */
public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory();
    private boolean creative;
    private int experience;

    protected Player(Level level, String name) {
        super("minecraft:player", level);
        this.name = name;
    }

    protected Player(Level level, String name, int id) {
        super("minecraft:player", level, id);
        this.name = name;
    }

    public String getPlainName() { return name; }

    /** getName */
    public Component m_7755_() { return Component.m_237113_(name); }

    public Inventory m_150109_() { return inventory; }

    /** isCreative. */
    public boolean m_7500_() { return creative; }
    public void setCreative(boolean creative) { this.creative = creative; }

    /** giveExperiencePoints: the player sees the experience bar grow. */
    public void m_6756_(int amount) {
        experience += amount;
        m_5661_(Component.m_237113_("experience +" + amount + " (total " + experience + ")"), true);
    }

    /** drop: the stack lands in the world at the player's feet. */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        // The host drops from eye height with a pickup delay, giving null for an empty stack.
        ItemEntity item = new ItemEntity(level, x(), y(), z(), stack);
        level.addEntity(item);
        return item;
    }

    /** Forge's player tick events around the host's tick. */
    @Override
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    public abstract void m_5661_(Component message, boolean actionBar);

    /** sendSystemMessage: shown in the chat. */
    public void m_213846_(Component message) { m_5661_(message, false); }
}
