// Stand-in for the host class net.minecraft.world.entity.Mob: a mob of any entity type.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public Mob(String type, Level level) { super(type, level); }

    protected Mob(String type, Level level, int id) { super(type, level, id); }

    private Mob(Level level, Mob original) {
        super(original.getTypeId(), level, original.getIdNumber());
        setUUID(original.m_20148_());
    }

    @Override
    public Entity mirror(Level clientLevel) { return new Mob(clientLevel, this); }
}
