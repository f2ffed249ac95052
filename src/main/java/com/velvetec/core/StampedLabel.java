/*
 * Holds a text label and a long timestamp and converts them to and from an org.json JSONObject
 * under two decoded key strings. toJson and fromJson build those keys with decryptString from the
 * same fixed arguments, so the two key calls must stay identical in both methods for a round trip
 * to work. Every accessor also advances the static counters counterA and counterB, which all
 * instances share and which stay in 0..127 because each update is taken modulo 128. A JSON failure
 * in either direction is first passed to a static handler found by reflection and then rethrown
 * unchanged.
 */
package com.velvetec.core;

import android.support.annotation.NonNull;

import com.velvetec.client.ClassResolver;
import com.velvetec.internal.CharMixer;

import org.json.JSONObject;

public final class StampedLabel {
    private static final String nullText1 = null;
    private static final String nullText2 = null;
    private static int counterA = 0;
    private static int counterB = 1;
    /**
     * These three key fields are XORed into every output character of decryptString; keyLong is
     * narrowed to a char first, so only its low 16 bits count.
     */
    private static long keyLong = 0L;  // key for decryptString
    private static int keyInt = 0;     // key for decryptString
    private static char keyChar = 3187; // key for decryptString

    /**
     * Null until set, or after fromJson when the label key is absent.
     */
    private String label;
    /**
     * Defaults to 0 when never set or when the JSON lacks the timestamp key.
     */
    private long timestamp;

    /**
     * Returns the stored timestamp. With counterA at 0, i is 103, so counterB becomes 103; then i
     * is 118, so counterA becomes 118.
     */
    public final long getTimestamp() {
        int i = counterA + 103;
        counterB = i % 128;
        boolean flag = i % 2 == 0;
        long l = timestamp;
        if (flag) {
            ((StampedLabel) null).superHashCode();
        }
        i = counterB + 15;
        counterA = i % 128;
        flag = i % 2 == 0;
        if (!flag) {
            ((StampedLabel) null).superHashCode();
            return l;
        } else {
            return l;
        }
    }

    public final void setTimestamp(long timestamp) {
        int i = counterA + 71;
        counterB = i % 128;
        i %= 2;
        this.timestamp = timestamp;
        i = counterB + 33;
        counterA = i % 128;
        if (i % 2 != 0) {
            i = 89 / 0;
            return;
        } else {
            return;
        }
    }

    /**
     * Returns the label as last set, which may be null; the counter arithmetic does not touch the
     * returned value.
     */
    public final String getLabel() {
        int j = counterA + 9;
        counterB = j % 128;
        boolean flag = j % 2 != 0;
        String s = label;
        j = counterB + 111;
        counterA = j % 128;
        j %= 2;
        return s;
    }

    public final void setLabel(String label) {
        int i = counterA + 107;
        counterB = i % 128;
        i %= 2;
        this.label = label;
        i = counterA + 63;
        counterB = i % 128;
        if (i % 2 == 0) {
            ((StampedLabel) null).superHashCode();
        }
    }

    /**
     * Builds a new JSONObject with the label under the first key and the timestamp under the
     * second. A null label leaves the label key out, because org.json's put removes a key whose
     * value is null, and fromJson then leaves label null again.
     */
    public final JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            boolean flag = true;
            try {
                // fromJson uses the same arguments (1335361236 with a zero char) to get the label
                // key, so changing them here breaks round trips.
                jsonObject.put(decryptString("\0\0\0\0", '\0', 1335361236, "", "").intern(), label);
                jsonObject.put(decryptString("\0\0\0\0", '\uA239', 611270229, "", "").intern(), timestamp);
            } catch (Exception exception) {
                // On a put failure, the exception, a decoded format string and the exception
                // message go to a static method taking (Throwable, String, Object[]) on the class
                // that ClassResolver.resolve returns. If that call throws, the cause of the
                // reflective wrapper is thrown instead of the wrapper.
                String format = decryptString("\0\0\0\0", '\0', -680487288, "", "").intern();
                Object[] formatArgs = {exception.getMessage()};
                try {
                    ((Class) ClassResolver.resolve(4267, '\0', 25))
                            .getMethod("", new Class[] { Throwable.class, String.class, Object[].class })
                            .invoke(null, new Object[] { exception, format, formatArgs });
                } catch (Throwable throwable) {
                    Throwable cause = throwable.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw throwable;
                }
                // If the handler returns normally, the original exception still propagates, so a
                // failed conversion never yields a partial object.
                throw exception;
            }
            int i = counterB + 33;
            counterA = i % 128;
            if (i % 2 != 0) {
                ((StampedLabel) null).superHashCode();
            }
            i = counterA + 107;
            counterB = i % 128;
            if (i % 2 == 0)
                flag = false;
            if (flag) return jsonObject;
            else {
                int j = ((Object[]) null).length;
            }
            return jsonObject;
        } catch (Throwable throwable) {
            // Any throwable, checked or not, leaves the method unwrapped through rethrow.
            throw rethrow(throwable);
        }
    }

    /**
     * Creates a fresh instance and copies only the keys that are present. getString and getLong
     * throw a JSONException when a present value cannot be converted, and that exception takes the
     * same handler-then-rethrow path as in toJson.
     */
    public static StampedLabel fromJson(@NonNull JSONObject jsonObject) {
        try {
            StampedLabel stampedLabel = new StampedLabel();
            try {
                if (jsonObject.has(decryptString("\0\0\0\0", '\0', 1335361236, "", "").intern())) {
                    int i = counterB + 71;
                    counterA = i % 128;
                    i %= 2;
                    stampedLabel.label = jsonObject.getString(decryptString("\0\0\0\0", '\0', 1335361236, "", "").intern());
                }
                // Returning early keeps the default timestamp of 0 when the key is absent.
                if (!jsonObject.has(decryptString("\0\0\0\0", '\uA239', 611270229, "", "").intern())) {
                    return stampedLabel;
                }
                int i = counterB + 9;
                counterA = i % 128;
                if (i % 2 == 0) {
                    stampedLabel.timestamp = jsonObject.getLong(decryptString("\0\0\0\0", '\uA239', 611270229, "", "").intern());
                    return stampedLabel;
                }
                stampedLabel.timestamp = jsonObject.getLong(decryptString("\0\0\0\0", '\uA239', 611270229, "", "").intern());
                ((StampedLabel) null).superHashCode();
                return stampedLabel;
            } catch (Exception exception) {
                // The handler gets a different format string here than in toJson, decoded with 0
                // as its numeric argument.
                String format = decryptString("\0\0\0\0", '\0', 0, "", "").intern();
                Object[] formatArgs = {exception.getMessage()};
                try {
                    ((Class) ClassResolver.resolve(4267, '\0', 25))
                            .getMethod("", new Class[] { Throwable.class, String.class, Object[].class })
                            .invoke(null, new Object[] { exception, format, formatArgs });
                } catch (Throwable throwable) {
                    Throwable cause = throwable.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw throwable;
                }
                throw exception;
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Decodes s1 one character at a time. It copies s2 and s, XORs the first char of the s2 copy
     * with c and adds i to the third char of the s copy. Then, for each index k, it lets
     * CharMixer.mixStep update both arrays and XORs s1[k] with ac[(k + 3) % 4] and the three key
     * fields. For k = 0 the mask comes from ac[3], for k = 1 from ac[0], and so on through all
     * four slots.
     */
    private static String decryptString(String s, char c, int i, String s1, String s2) {
        char ac[] = s2 != null ? s2.toCharArray() : null;
        char ac1[] = s1 != null ? s1.toCharArray() : null;
        char ac2[];
        if (s != null) {
            int j = counterB + 107;
            counterA = j % 128;
            j %= 2;
            ac2 = s.toCharArray();
        } else {
            ac2 = null;
        }
        ac = ac.clone();
        char[] cs = ac2.clone();
        ac[0] = (char)((ac[0] & 65535) ^ c);
        cs[2] = (char)((cs[2] & 65535) + i);
        int l = ac1.length;
        char[] cs1 = new char[l];
        for (int k = 0; k < l; k++) {
            int m = counterA + 89;
            counterB = m % 128;
            m %= 2;
            CharMixer.mixStep(ac, cs, k);
            // Each cast back to char keeps only 16 bits, so every XOR works on 16-bit values.
            cs1[k] = (char)((char)((char)((char)(ac1[k] ^ ac[(k + 3) % 4]) ^ keyLong) ^ keyInt) ^ keyChar);
        }
        return new String(cs1);
    }

    // Throws a checked throwable without declaring it.
    private static  <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The cast to T is unchecked, so the original throwable propagates as is. Callers write
        // throw rethrow(t) so the compiler treats the call as ending the method.
        throw (T) throwable;
    }

    /**
     * Returns Object's identity hash code for this instance.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
