// Stand-in (part of the plain host in stubs/): Minecraft's RandomSource, a seeded, deterministic random number source.
package net.minecraft.util;

import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

public interface RandomSource {
    /** Seeds of unseeded sources follow a fixed sequence, so runs repeat. */
    static RandomSource create() {
        return create(Seeded.SEEDS.getAndAdd(0x9E3779B97F4A7C15L));
    }

    static RandomSource create(long seed) {
        return new Seeded(seed);
    }

    /** A new source seeded from this one. */
    RandomSource fork();

    void setSeed(long seed);

    int nextInt();

    int nextInt(int bound);

    default int nextInt(int origin, int bound) {
        return origin + nextInt(bound - origin);
    }

    default int nextIntBetweenInclusive(int min, int max) {
        return min + nextInt(max - min + 1);
    }

    long nextLong();

    boolean nextBoolean();

    float nextFloat();

    double nextDouble();

    double nextGaussian();

    /** The plain linear congruential generator of java.util.Random. */
    final class Seeded implements RandomSource {
        private static final AtomicLong SEEDS = new AtomicLong(0x5DEECE66DL);
        private final Random random;

        private Seeded(long seed) {
            random = new Random(seed);
        }

        @Override
        public RandomSource fork() {
            return new Seeded(random.nextLong());
        }

        @Override
        public void setSeed(long seed) {
            random.setSeed(seed);
        }

        @Override
        public int nextInt() {
            return random.nextInt();
        }

        @Override
        public int nextInt(int bound) {
            return random.nextInt(bound);
        }

        @Override
        public long nextLong() {
            return random.nextLong();
        }

        @Override
        public boolean nextBoolean() {
            return random.nextBoolean();
        }

        @Override
        public float nextFloat() {
            return random.nextFloat();
        }

        @Override
        public double nextDouble() {
            return random.nextDouble();
        }

        @Override
        public double nextGaussian() {
            return random.nextGaussian();
        }
    }
}
