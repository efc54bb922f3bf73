// Stand-in for the host (Minecraft 1.21.1): a source of random numbers.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    double nextDouble();

    static RandomSource create() {
        Random random = new Random();
        return random::nextDouble;
    }
}
