/*
 * Stand-in for the SDK's hidden cipher tables, which are not part of this source. It holds tables
 * of the shapes the block ciphers index, all zero, and decodes nothing.
 */
package com.velvetec.internal;

public final class CipherKey {
    public static final CipherKey defaultKey = new CipherKey(new int[18], 16, true, false);

    public final int[] subkeys;
    public final int[][] sBoxes = new int[4][256];

    public CipherKey(int[] key, int rounds, boolean decrypting, boolean reverseKey) {
        subkeys = new int[rounds + 2];
    }
}
