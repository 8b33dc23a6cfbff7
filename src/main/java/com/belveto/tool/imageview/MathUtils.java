/*
 * Integer base-2 logarithm helpers and clamps, done with plain loops and comparisons.
 */
package com.belveto.tool.imageview;

public class MathUtils {

    /**
     * Finds the smallest i with 2^i >= value: 5 gives 3 and 8 gives 3. Values of 1 or less give 0,
     * and the loop stops at 31.
     */
    public static int ceilLog2(float value) {
        int i = 0;
        int maxNumBit = 31;
        for (; i < maxNumBit; i++) {
            if ((1 << i) >= value) {
                break;
            }
        }
        return i;
    }

    /**
     * Finds the first i with 2^i > value and returns i-1: 5 gives 2, 8 gives 3 and 1 gives 0,
     * while values below 1 give -1.
     */
    public static int floorLog2(float value) {
        int i = 0;
        int maxNumBit = 31;
        for (; i < maxNumBit; i++) {
            if ((1 << i) > value) {
                break;
            }
        }
        return i - 1;
    }

    /**
     * The max check runs first; if min exceeds max, any x above max returns max and every other x
     * returns min.
     */
    public static int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    public static float clamp(float x, float min, float max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    public static long clamp(long x, long min, long max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

}
