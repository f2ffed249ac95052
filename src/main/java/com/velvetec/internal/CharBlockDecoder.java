/*
 * Applies 16 inverse rounds of a TEA-style mix to two chars in place. It uses four key chars and a
 * running sum that drops by 40503 each round, with char arithmetic wrapping modulo 65536.
 */
package com.velvetec.internal;

public final class CharBlockDecoder {
    public static void decryptRound(char[] block, char v1, char v2, char v3, char v4) {
        char sum = 58224;
        for (int i = 0; i < 16; i++) {
            block[1] -= (block[0] + sum) ^ (block[0] << 4) + v3
                    ^ (block[0] >>> 5) + v4;
            block[0] -= (block[1] + sum) ^ (block[1] << 4) + v1
                    ^ (block[1] >>> 5) + v2;
            sum -= 40503;
        }
    }
}
