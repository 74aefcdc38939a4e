// Stand-in for the host class net.minecraft.world.entity.ai.goal.GoalSelector: each tick it stops the
// running goals that may not go on, starts, in priority order, the goals that can be used and share no
// flag with a running one, then ticks the running goals.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoalSelector {
    private final List<Object[]> goals = new ArrayList<>();

    /** addGoal */
    public void m_25352_(int priority, Goal goal) {
        goals.add(new Object[]{priority, goal, false});
        goals.sort((a, b) -> (int) a[0] - (int) b[0]);
    }

    public void tick() {
        for (Object[] g : goals) {
            if ((boolean) g[2] && !((Goal) g[1]).m_8045_()) {
                g[2] = false;
                ((Goal) g[1]).m_8041_();
            }
        }
        for (Object[] g : goals) {
            Goal goal = (Goal) g[1];
            if ((boolean) g[2] || !free(goal) || !goal.m_8036_()) continue;
            g[2] = true;
            goal.m_8056_();
        }
        for (Object[] g : goals) if ((boolean) g[2]) ((Goal) g[1]).m_8037_();
    }

    private boolean free(Goal goal) {
        for (Object[] g : goals) {
            if ((boolean) g[2] && !Collections.disjoint(((Goal) g[1]).flags(), goal.flags())) return false;
        }
        return true;
    }
}
