// Stand-in for the host class net.minecraft.world.entity.ai.navigation.PathNavigation: walks its mob
// straight to the target, a quarter block a tick at speed 1.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;

public class PathNavigation {
    private final Mob mob;
    private double x, y, z, speed;
    private boolean moving;

    public PathNavigation(Mob mob) { this.mob = mob; }

    /** moveTo */
    public boolean m_26519_(double x, double y, double z, double speed) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.speed = speed;
        this.moving = true;
        return true;
    }

    public void tick() {
        if (!moving) return;
        double dx = x - mob.x(), dy = y - mob.y(), dz = z - mob.z();
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double step = speed * 0.25;
        if (dist <= step) {
            mob.moveTo(x, y, z);
            moving = false;
        } else {
            mob.moveTo(mob.x() + dx / dist * step, mob.y() + dy / dist * step, mob.z() + dz / dist * step);
        }
    }
}
