package com.velvetec.internal;

/**
 * Multiply-with-carry style mixing step over a 4-element char state and its carry array.
 */
public final class CharMixer {
    public static void mixStep(char[] state, char[] prev, int i) {
        char newState = (char) ((state[i % 4] * 32718 + prev[(i + 2) % 4]) % 65535);
        prev[(i + 3) % 4] = (char) ((state[(i + 3) % 4] * 32718
                + prev[(i + 2) % 4]) / 65535);
        state[(i + 3) % 4] = newState;
    }
}
