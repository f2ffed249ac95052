/*
 * Integer helpers for division, remainder and row-major flat indexing.
 */
package com.velvetec.internal;

/** Small integer index helpers. */
public final class IndexMath {
    public static int divide(int indexA, int indexB) {
        return indexA / indexB;
    }

    public static int modulo(int indexA, int indexB) {
        return indexA % indexB;
    }
    public static int linearIndex(int row, int col, int stride) {
        return row * stride + col;
    }

    /**
     * Wraps around the ring, so previousIndex(0, 5) is 4; adding length keeps the dividend
     * non-negative.
     */
    public static int previousIndex(int i, int length) {
        return (i + length - 1) % length;
    }
}
