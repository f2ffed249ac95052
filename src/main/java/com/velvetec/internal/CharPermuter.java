/*
 * Reorders chars so that positions whose mask bit is set fill result slots 0 to 3 in order. All
 * other chars fill the slots from index 4 onward; once those run out, the rest go to the low
 * slots.
 */
package com.velvetec.internal;

public final class CharPermuter {
    public static char[] permute(long mask, char[] share) {
        char[] result = new char[share.length];
        int odd = 4;
        int idx = 0;
        for (int i = 0; i < share.length; i++) {
            if (((mask >>> i) & 1) == 1 && idx < 4 || odd >= result.length) {
                result[idx] = share[i];
                idx++;
            } else {
                result[odd] = share[i];
                odd++;
            }
        }
        return result;
    }
}
