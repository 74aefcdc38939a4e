// Stand-in for the host interface net.minecraft.util.RandomSource.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** nextDouble */
    double m_188500_();

    static RandomSource create() {
        Random random = new Random();
        return random::nextDouble;
    }
}
