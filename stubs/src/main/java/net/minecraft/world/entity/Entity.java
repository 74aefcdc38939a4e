// Stand-in for the host class net.minecraft.world.entity.Entity: id, UUID, type, position and level.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import java.util.UUID;

public abstract class Entity {
    private static int nextId = 1;
    private final int id;
    private final String type;
    private UUID uuid = UUID.randomUUID();
    protected Level level;
    private double x, y, z;
    private boolean removed;

    protected Entity(String type, Level level) {
        this.id = nextId++;
        this.type = type;
        this.level = level;
    }

    public int getIdNumber() { return id; }
    public String getTypeId() { return type; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public double x() { return x; }
    public double y() { return y; }
    public double z() { return z; }
    public boolean isRemoved() { return removed; }
    public void remove() { removed = true; }

    public Level m_9236_() { return level; }
    public UUID m_20148_() { return uuid; }

    public void moveTo(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public AABB m_20191_() { return new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3); }

    /** One game tick of this entity. */
    public void tick() { }
}
