// Stand-in for the host class net.minecraft.world.entity.ai.Brain: a mob's current activity, taken from
// its daily schedule (the host's villager schedule: work, meet, idle, rest).
package net.minecraft.world.entity.ai;

public class Brain<E> {
    private String activity = "idle";

    /** updateActivityFromSchedule */
    public void m_21862_(long dayTime, long gameTime) {
        long t = dayTime % 24000;
        activity = t < 2000 ? "idle" : t < 9000 ? "work" : t < 11000 ? "meet" : t < 12000 ? "idle" : "rest";
    }
}
