// Stand-in for the host class net.minecraft.world.entity.Entity: id, UUID, type, position, level and
// Forge's persistent data.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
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
    private boolean shiftKeyDown;
    private final CompoundTag persistentData = new CompoundTag();
    private final RandomSource random = RandomSource.create();

    protected Entity(String type, Level level) { this(type, level, nextId++); }

    /** A client copy takes the id of the server's entity. */
    protected Entity(String type, Level level, int id) {
        this.id = id;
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
    public String m_20149_() { return uuid.toString(); }
    public CompoundTag getPersistentData() { return persistentData; }
    public boolean m_6144_() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }
    public int m_19879_() { return id; }
    public EntityType<?> m_6095_() { return EntityType.of(type); }
    public RandomSource m_217043_() { return random; }
    public boolean m_6084_() { return !removed; }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20275_(other.x, other.y, other.z)); }

    public void moveTo(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    /** distanceToSqr */
    public double m_20275_(double x, double y, double z) {
        return (this.x - x) * (this.x - x) + (this.y - y) * (this.y - y) + (this.z - z) * (this.z - z);
    }

    public double m_20280_(Entity other) { return m_20275_(other.x, other.y, other.z); }

    public AABB m_20191_() { return new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3); }

    /** The client's own copy of this entity, or null for one the client does not show. */
    public Entity mirror(Level clientLevel) { return null; }

    /** The host's right-click of this entity by a player; true when something happened. */
    public boolean interact(net.minecraft.world.entity.player.Player player) { return false; }

    /** One game tick of this entity. */
    public void tick() { }
}
