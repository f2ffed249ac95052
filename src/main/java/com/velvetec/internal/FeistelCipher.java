/*
 * Runs a Feistel network over two 32-bit halves. Each round XORs the left half with a subkey,
 * mixes its four bytes through four 256-entry tables, and XORs the result into the right half.
 * Decryption reverses the subkey array in place and restores it afterward.
 */
package com.velvetec.internal;

/** Feistel network block encryption with 4 interleaved round function tables. */
public final class FeistelCipher {
    /**
     * The key must hold at least numRounds + 2 entries; its last two whiten the output halves,
     * which are written in swapped order.
     */
    public static void encryptBlock(int ptFirst, int ptLast, boolean encrypt, int numRounds, int[] key, int[][] tables, int[] output) {
        int left = ptFirst;
        int right = ptLast;
        if (!encrypt) {
            reverseKey(key);
        }
        int round = 0;
        while (round < numRounds) {
            int prev = left ^ key[round];
            left = right
                    ^ (((tables[0][prev >>> 24]
                    + tables[1][(prev >>> 16) & 255])
                    ^ tables[2][(prev >>> 8) & 255])
                    + tables[3][prev & 255]);
            round++;
            right = prev;
        }
        int finalLeft = left ^ key[key.length - 2];
        int finalRight = right ^ key[key.length - 1];
        if (!encrypt) {
            // Reversing again leaves the caller's key array in its original order.
            reverseKey(key);
        }
        output[0] = finalRight;
        output[1] = finalLeft;
    }

    private static void reverseKey(int[] key) {
        for (int i = 0; i < key.length / 2; i++) {
            int tmp = key[i];
            key[i] = key[key.length - i - 1];
            key[key.length - i - 1] = tmp;
        }
    }
}
