// Stand-in for the host interface net.minecraft.util.RandomSource.
package net.minecraft.util;

import java.util.Random;

/**
 * create wraps java.util.Random, not the host's own generator.
 */
public interface RandomSource {
    /** nextInt(bound) */
    int m_188503_(int bound);

    /** nextDouble */
    double m_188500_();

    static RandomSource create() {
        Random random = new Random();
        return new RandomSource() {
            @Override public int m_188503_(int bound) { return random.nextInt(bound); }
            @Override public double m_188500_() { return random.nextDouble(); }
        };
    }
}
