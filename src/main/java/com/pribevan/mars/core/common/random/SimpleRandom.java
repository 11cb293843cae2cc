/*
 * Shared static generator: each call advances one int seed and reduces a 15-bit output to the
 * requested range.
 */
package com.pribevan.mars.core.common.random;

// Linear congruential pseudo-random generator seeded from the current time
public class SimpleRandom {
    private static int seed = (int)(System.currentTimeMillis() % 2147483648L);

    private static int advanceSeed()
    {
        seed = seed * 214013 + 2531011;
        // Int overflow wraps silently; shifting by 16 and masking keep bits 16 to 30, so the
        // result is 0 to 32767.
        return seed >> 16 & 32767;
    }

    public static int next()
    {
        return advanceSeed() % 100;
    }

    public static int next(int maxValue)
    {
        if (maxValue <= 0)
            return 0;
        return advanceSeed() % maxValue;
    }

    public static int next(int minValue, int maxValue)
    {
        // Yields minValue up to maxValue minus one, and just minValue when maxValue is not above
        // minValue.
        return minValue + next(maxValue - minValue);
    }

}
