package com.velvetec.internal;

/** 16-round Feistel block cipher: splits a 64-bit block in half and uses the shared key's 4 round-function tables. */
public final class BlockCipherCore {
    /**
     * Processes a 4-char block: splits into 2 int halves, applies 16 Feistel rounds, writes back.
     */
    public static int[] processCharBlock(char[] block, int[] tables, boolean encrypt) {
        int left = (block[0] << 16) + block[1];
        int right = (block[2] << 16) + block[3];
        if (!encrypt) {
            reverseArray(tables);
        }
        int round = 0;
        while (round < 16) {
            int prev = left ^ tables[round];
            int f = roundFunction(prev);
            left = right ^ f;
            round++;
            right = prev;
        }
        int newLeft = left ^ tables[16];
        int newRight = tables[17] ^ right;
        int[] result = new int[]{newRight, newLeft};
        block[0] = (char) (result[0] >>> 16);
        block[1] = (char) result[0];
        block[2] = (char) (result[1] >>> 16);
        block[3] = (char) result[1];
        if (!encrypt) {
            reverseArray(tables);
        }
        return result;
    }

    public static void reverseArray(int[] arr) {
        for (int i = 0; i < arr.length / 2; i++) {
            int tmp = arr[i];
            arr[i] = arr[arr.length - i - 1];
            arr[arr.length - i - 1] = tmp;
        }
    }

    /** Round function using 4 interleaved lookup tables. */
    public static int roundFunction(int input) {
        CipherKey cipher = CipherKey.defaultKey;
        return ((cipher.sBoxes[0][input >>> 24] + cipher.sBoxes[1][(input >>> 16) & 255])
                ^ cipher.sBoxes[2][(input >>> 8) & 255])
                + cipher.sBoxes[3][input & 255];
    }
}
