// Stand-in for the host class net.minecraft.world.entity.Mob: a mob of any entity type; on the server
// each tick runs its goals and its navigation.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    private final PathNavigation navigation = new PathNavigation(this);

    public Mob(String type, Level level) { super(type, level); }

    protected Mob(String type, Level level, int id) { super(type, level, id); }

    private Mob(Level level, Mob original) {
        super(original.getTypeId(), level, original.getIdNumber());
        setUUID(original.m_20148_());
    }

    @Override
    public Entity mirror(Level clientLevel) { return new Mob(clientLevel, this); }

    /** getNavigation */
    public PathNavigation m_21573_() { return navigation; }

    @Override
    public void tick() {
        f_21345_.tick();
        navigation.tick();
    }
}
