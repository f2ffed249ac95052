/*
 * initState packs two 32-bit seeds into one 64-bit word and derives three more words from it, each
 * computed as the index plus (previous XOR previous >> 30) times 1812433253. mixState performs a
 * multiply-with-carry step modulo 2^31 - 1 over four-slot state and carry rings, with slots
 * selected by i.
 */
package com.velvetec.internal;

public final class PrngState {
    static long[] initState(int seed1, int seed2) {
        long[] state = new long[4];
        state[0] = ((seed1 & 0xFFFFFFFFL) << 32) | (seed2 & 0xFFFFFFFFL);
        for (int j = 1; j < 4; j++) {
            long mix = state[j - 1] ^ (state[j - 1] >> 30);
            state[j] = j + mix * 1812433253L;
        }
        return state;
    }

    static void mixState(long[] a, long[] carry, int i) {
        long prod = a[i % 4] * 2147483085L;
        int idx = (i + 2) % 4;
        long newA = (prod + carry[idx]) % 2147483647L;
        int idx2 = (i + 3) % 4;
        carry[idx2] = (a[idx2] * 2147483085L + carry[idx]) / 2147483647L;
        a[idx2] = newA;
    }
}
