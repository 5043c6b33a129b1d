// Stand-in (part of the plain host in stubs/): Minecraft's RandomSource, a seeded, deterministic random number source.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {

    static RandomSource create(long seed) {
        return new Seeded(seed);
    }

    int nextInt(int bound);

    float nextFloat();

    double nextDouble();

    /** The plain linear congruential generator of java.util.Random. */
    final class Seeded implements RandomSource {
        private final Random random;

        private Seeded(long seed) {
            random = new Random(seed);
        }

        @Override
        public int nextInt(int bound) {
            return random.nextInt(bound);
        }

        @Override
        public float nextFloat() {
            return random.nextFloat();
        }

        @Override
        public double nextDouble() {
            return random.nextDouble();
        }
    }
}
