/*
 * Retries stored transactions by scanning a list of files for marked names and submitting each
 * one's saved fields to a server through HttpResponseReader. withFiles must supply the file array
 * before createWorker runs. If it does not, reading its length throws, and the catch returns null.
 * Every storage helper makes a reflective static call, and unwrap hands back the underlying
 * failure. The two static counters are shared by every method here, decodeString included, and
 * each pass moves them.
 */
package com.velvetec.client;

import android.content.Context;

import com.velvetec.internal.BlockCipherCore;
import com.velvetec.internal.TimedTask;
import com.velvetec.internal.HttpResponseReader;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The task is parameterised by a String, and only params[0] is read, as a name filter in the first
 * pass of createWorker.
 */
final class FileScanTask extends TimedTask<String> {
    // Opaque counters that steer the obfuscated branches.
    private static int primarySeed = 1;
    /**
     * Every update to either counter is taken % 128, so both stay in 0..127; they are static and
     * shared by all instances.
     */
    private static int secondarySeed;
    // Key for decoding the string constants.
    private static int[] stringKey = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Stays null until withFiles is called.
     */
    private File[] files;
    /**
     * Supplies sessionIds, which marks transactions to skip, and nullString, which must be
     * non-empty before anything is submitted.
     */
    private VelveTecReporter owner;

    /**
     * The varargs go to TimedTask unchanged; createWorker later reads params[0].
     */
    FileScanTask(VelveTecReporter velveTecReporter, String... params) {
        super(params);
        this.owner = velveTecReporter;
    }

    /**
     * Returns this so it can be chained before the task is started.
     */
    final TimedTask withFiles(File[] files) {
        int a = (secondarySeed + 81) % 128;
        primarySeed = a;
        this.files = files;
        int c = primarySeed + 61;
        secondarySeed = c % 128;
        // Example: primarySeed 20 gives c = 81, which is odd, so the ternary yields 37 and the
        // branch below is taken; an even c yields 94 and skips it.
        if ((c % 2 != 0 ? 37 : 94) != 94) {
            // Deliberately throws NullPointerException.
            ((FileScanTask) null).superHashCode();
            return this;
        }
        return this;
    }

    @Override
    public final TimedTask.Cancellation createWorker() {
        try {
            int start = primarySeed + 105;
            secondarySeed = start % 128;
            Context context;
            if (start % 2 != 0) {
                context = appContext();
                // Always throws ArithmeticException, which ends the scan.
                int trap = 26 / 0;
            } else {
                context = appContext();
            }
            // This pass collects nothing; for names containing params[0] it only moves the
            // counters, and decodeString moves them too.
            if (files != null) {
                for (File file : files) {
                    String name = file.getName();
                    if ((name.contains(params[0]) ? 74 : 15) == 74) {
                        primarySeed = (secondarySeed + 59) % 128;
                        name.contains(decodeString(new int[]{1283906334, 633294540, 1414609538, 1107516722,
                                -853935318, -261160763}, 9).intern());
                    }
                }
            }
            // No null check here, unlike the first pass.
            File[] scanned = files;
            int count = scanned.length;
            primarySeed = (secondarySeed + 51) % 128;
            for (int index = 0; index < count; index++) {
                String name = scanned[index].getName();
                // Only names containing the decoded marker go on; all others are skipped without
                // cleanup.
                if (!name.contains(decodeString(new int[]{1283906334, 633294540, 1414609538, 1107516722,
                        -1443548420, 1726467307, 1696193536, -1774549710}, 13).intern())) {
                    continue;
                }
                // split takes a regex, and index 1 is the text after the first separator, for
                // example "a<sep>b" gives "b"; a name without the separator throws here, and the
                // outer catch then ends the whole scan.
                String realFileName = name.split(decodeString(new int[]{1696193536, -1774549710}, 1).intern())[1];
                // The companion entry's name is a decoded prefix followed by the same real file
                // name, which pairs the two entries.
                String infoFileName = new StringBuilder()
                        .append(decodeString(new int[]{1283906334, 633294540, 1414609538, 1107516722, 2065326174,
                                897014698, 365767001, -1976401188, -1456980991, -176845980}, 18).intern())
                        .append(realFileName).toString();
                // A submission needs both the info entry and the data entry.
                if (isStored(context, infoFileName)) {
                    primarySeed = (secondarySeed + 103) % 128;
                    if (isStored(context, name)) {
                        int pick = primarySeed + 97;
                        secondarySeed = pick % 128;
                        // Known session ids are not resubmitted; they fall through to the checks
                        // at the bottom, which leave an intact pair alone.
                        boolean known = owner.sessionIds.contains(realFileName);
                        if (pick % 2 != 0) {
                            // Deliberately throws NullPointerException.
                            ((FileScanTask) null).superHashCode();
                        }
                        if (!known) {
                            // The entries are read before the info entry is rewritten below.
                            String[] entries = readFileEntries(context, name);
                            String key = decodeString(new int[]{-379899838, 1869771766, 1514051123, -1724332054,
                                    -274872984, 1097254481, -1284420352, 742633523}, 14).intern();
                            String value = decodeString(new int[]{-1273597458, -1635076066}, 1).intern();
                            // Both writes happen before readStored, so the fields read back
                            // include them.
                            writeStored(appContext(), infoFileName, key, value);
                            String emptyKey = decodeString(new int[]{-725090204, -1256297410, 1430733732,
                                    -1935104913, 922506631, -1935478240, 1065050159, 1444356623}, 15).intern();
                            writeStored(appContext(), infoFileName, emptyKey, "");
                            String[] siteInfo = readStored(context, infoFileName);
                            // Submitting needs a non-empty owner.nullString and at least 13
                            // fields, since indices 0 to 12 are passed on.
                            if (owner.nullString == null || owner.nullString.length() <= 0 || siteInfo == null
                                    || siteInfo.length < 13) {
                                // Example: if nullString is empty but siteInfo has 13 fields, both
                                // files are kept; if siteInfo is null, both are removed; a short
                                // array is kept only when its first field is a known session id.
                                if (siteInfo != null) {
                                    if (siteInfo.length >= 13) {
                                        continue;
                                    }
                                    int next = primarySeed + 95;
                                    secondarySeed = next % 128;
                                    if (siteInfo.length > 0 && owner.sessionIds.contains(siteInfo[0])) {
                                        continue;
                                    }
                                }
                                removeStored(context, name);
                                removeStored(context, infoFileName);
                                continue;
                            }
                            // The fields are not passed in index order: 0 to 7, then 11, 12, 8, 9,
                            // 10. Field 6 becomes "" when it equals the decoded marker.
                            Object response = new HttpResponseReader(context, null).submitTransaction(owner.nullString,
                                    siteInfo[0], siteInfo[1], siteInfo[2], siteInfo[3], siteInfo[4], siteInfo[5],
                                    siteInfo[6].equals(decodeString(new int[]{-1318327214, -1849737610}, 2).intern())
                                            ? "" : siteInfo[6],
                                    siteInfo[7], siteInfo[11], siteInfo[12], siteInfo[8], siteInfo[9], siteInfo[10],
                                    entries);
                            // A null response keeps both entries for a later scan.
                            if (response == null) {
                                continue;
                            }
                            try {
                                // A JSONException is only printed, so an unparsable reply still
                                // leads to removal. A non-String response throws
                                // ClassCastException, which is logged by the outer catch, and then
                                // nothing is removed.
                                try {
                                    // Keep the files when the server could not be reached.
                                    if (new JSONObject((String) response)
                                            .optInt(decodeString(new int[]{-1683443938, -31684288}, 4).intern(), -1)
                                            == Error.NETWORK_CONNECTION.getCode()) {
                                        continue;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                removeStored(context, name);
                                removeStored(context, infoFileName);
                            } catch (Exception e) {
                                // If logging fails, its failure is caught by the outermost catch
                                // and the scan ends.
                                log(e.toString());
                            }
                            continue;
                        }
                    }
                }
                // A data entry without its info entry is deleted.
                if (!isStored(context, infoFileName)) {
                    if (isStored(context, name)) {
                        removeStored(context, name);
                        continue;
                    }
                }
                // An info entry without its data entry is deleted.
                if (isStored(context, infoFileName)) {
                    if (!isStored(context, name)) {
                        removeStored(context, infoFileName);
                    }
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Resolves a class, calls one of its static no-argument methods by reflection and casts the
     * result to Context.
     */
    private static Context appContext() throws Throwable {
        try {
            return (Context) ((Class<?>) ClassResolver.resolve(5163, '\0', 25)).getMethod("\u02cb").invoke(null);
        } catch (Throwable t) {
            throw unwrap(t);
        }
    }

    /**
     * isStored, writeStored, readStored and removeStored resolve the same class with the same
     * arguments and differ only in the static method they call.
     */
    private static boolean isStored(Context context, String name) throws Throwable {
        try {
            return (Boolean) ((Class<?>) ClassResolver.resolve(4170, '\ua502', 24))
                    .getMethod("\u0971", Context.class, String.class).invoke(null, context, name);
        } catch (Throwable t) {
            throw unwrap(t);
        }
    }

    /**
     * Uses the same class as log, but a different one from the other storage helpers.
     */
    private static String[] readFileEntries(Context context, String name) throws Throwable {
        try {
            return (String[]) ((Class<?>) ClassResolver.resolve(4267, '\0', 25))
                    .getMethod("\u0971", Context.class, String.class).invoke(null, context, name);
        } catch (Throwable t) {
            throw unwrap(t);
        }
    }

    private static void writeStored(Context context, String name, String key, String value) throws Throwable {
        try {
            ((Class<?>) ClassResolver.resolve(4170, '\ua502', 24))
                    .getMethod("\u02ca", Context.class, String.class, String.class, String.class)
                    .invoke(null, context, name, key, value);
        } catch (Throwable t) {
            throw unwrap(t);
        }
    }

    private static String[] readStored(Context context, String name) throws Throwable {
        try {
            return (String[]) ((Class<?>) ClassResolver.resolve(4170, '\ua502', 24))
                    .getMethod("\u02cf", Context.class, String.class).invoke(null, context, name);
        } catch (Throwable t) {
            throw unwrap(t);
        }
    }

    private static void removeStored(Context context, String name) throws Throwable {
        try {
            ((Class<?>) ClassResolver.resolve(4170, '\ua502', 24))
                    .getMethod("\u02ce", Context.class, String.class).invoke(null, context, name);
        } catch (Throwable t) {
            throw unwrap(t);
        }
    }

    private static void log(String message) throws Throwable {
        try {
            ((Class<?>) ClassResolver.resolve(4267, '\0', 25))
                    .getMethod("\u02cb", String.class).invoke(null, message);
        } catch (Throwable t) {
            throw unwrap(t);
        }
    }

    // Reflection wraps the real failure; hand back the cause when there is one.
    private static Throwable unwrap(Throwable thrown) {
        // A throwable with no cause, such as one thrown by resolve itself, is returned unchanged.
        Throwable cause = thrown.getCause();
        return cause != null ? cause : thrown;
    }

    /**
     * Each pair of ints becomes four chars, taken as the high and low 16 bits of each int, and
     * every block is processed with a fresh copy of stringKey. keys must have even length, or
     * keys[idx + 1] goes out of bounds; every call here passes an even count.
     */
    private static String decodeString(int[] keys, int len) {
        char[] temp = new char[4];
        char[] result = new char[(keys.length << 1)];
        int[] tmpKey = stringKey.clone();
        int idx = 0;

        while ((idx < keys.length ? 0 : 1) == 0) {
            primarySeed = (secondarySeed + 17) % 128;
            temp[0] = (char) (keys[idx] >> 16);
            temp[1] = (char) (keys[idx]);
            temp[2] = (char) (keys[idx + 1] >> 16);
            temp[3] = (char) (keys[idx + 1]);
            BlockCipherCore.processCharBlock(temp, tmpKey, false);
            // Ints idx and idx + 1 fill chars 2·idx to 2·idx + 3; for example idx 2 fills chars 4
            // to 7.
            int ris = idx << 1;
            result[ris] = temp[0];
            result[ris + 1] = temp[1];
            result[ris + 2] = temp[2];
            result[ris + 3] = temp[3];
            idx += 2;
            secondarySeed = (primarySeed + 99) % 128;
        }
        // Only the first len chars are kept. Example: 6 ints give 12 chars, and len 9 keeps 9 of
        // them. len must not exceed twice keys.length.
        return new String(result, 0, len);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns the hash code from the TimedTask chain, bypassing any override in this class.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
