/*
 * Visits each string in params in turn. A non-empty one is announced through a one-argument method
 * of the class that ClassResolver.resolve returns, requested with 30-second connect and read
 * timeouts, and its response code or IOException text is passed with the label to a two-argument
 * method. A null or empty one is reported with the label alone. After the loop, a line with the
 * reporter's session id and then a no-argument call end the run, and createWorker returns null.
 * Message text comes from unpackString, and the static slot and counter fields carry state between
 * both methods.
 */
package com.velvetec.client;

import com.velvetec.internal.BlockCipherCore;
import com.velvetec.internal.TimedTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

final class UploadTask extends TimedTask<String> {
    /**
     * slot and counter are static, so every UploadTask and both methods read and write the same
     * two values.
     */
    private static int slot;
    private static int counter;
    /**
     * The key source for unpackString; each call clones it, so the static array itself is never
     * passed on.
     */
    private static int[] flags;
    private VelveTecReporter reporter;
    private String label;

    UploadTask(VelveTecReporter reporter, String[] params, String label) {
        super(params);
        this.reporter = reporter;
        this.label = label;
    }

    static {
        // counter starts at 1, and createWorker's first step is taken from this value.
        counter = 1;
        flags = new int[]{};
    }

    @Override
    public final Cancellation createWorker() {
        try {
            String[] urls = params;
            int count = urls.length;
            int index = 0;
            while (index < count) {
                // slot becomes (counter + 87) mod 128, and the parity of step picks the branch
                // below; with counter at 1, step is 88 and even, so the branch is passed over.
                int step = counter + 87;
                slot = step % 128;
                String info = urls[index];
                if (step % 2 != 0) {
                    int trap = 63 / 0;
                }
                // Null and empty strings take the same path: no connection, just the label report
                // in the else branch.
                if (info != null && info.length() > 0) {
                    String msg = new StringBuilder().append(unpackString(new int[]{}, 8).intern()).append(info).append(unpackString(new int[]{}, 7).intern()).append(this.label).toString();
                    try {
                        ((Class) ClassResolver.resolve(4267, '\0', 25)).getMethod("", String.class)
                                .invoke(null, new Object[]{msg});
                    } catch (Throwable th) {
                        // A failure inside the invoked method arrives as the cause of the
                        // reflective wrapper; throwing the cause lets the outer catch rethrow the
                        // method's own exception rather than the wrapper.
                        Throwable targetException = th.getCause();
                        if (targetException != null) {
                            throw targetException;
                        }
                        throw th;
                    }
                    HttpURLConnection urlConnection = null;
                    try {
                        try {
                            urlConnection = (HttpURLConnection) new URL(info).openConnection();
                            urlConnection.setRequestMethod(unpackString(new int[]{}, 4).intern());
                            urlConnection.setConnectTimeout(30000);
                            urlConnection.setReadTimeout(30000);
                            // getResponseCode sends the request and blocks for the answer, limited
                            // by the two 30-second timeouts above.
                            int responseCode = urlConnection.getResponseCode();
                            String result = new StringBuilder().append(info).append(unpackString(new int[]{}, 3).intern()).append(responseCode).toString();
                            try {
                                ((Class) ClassResolver.resolve(4267, '\0', 25))
                                        .getMethod("", String.class, String.class)
                                        .invoke(null, new Object[]{this.label, result});
                            } catch (Throwable th) {
                                Throwable targetException = th.getCause();
                                if (targetException != null) {
                                    throw targetException;
                                }
                                throw th;
                            }
                        } catch (IOException e) {
                            String result = new StringBuilder().append(info).append(unpackString(new int[]{}, 3).intern()).append(e.toString()).toString();
                            try {
                                ((Class) ClassResolver.resolve(4267, '\0', 25))
                                        .getMethod("", String.class, String.class)
                                        .invoke(null, new Object[]{this.label, result});
                            } catch (Throwable th) {
                                Throwable targetException = th.getCause();
                                if (targetException != null) {
                                    throw targetException;
                                }
                                throw th;
                            }
                        }
                    } finally {
                        // Disconnecting in finally frees each connection whether or not the
                        // request worked. A failure to disconnect is only printed, so it cannot
                        // stop the loop.
                        if (urlConnection != null) {
                            try {
                                urlConnection.disconnect();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                } else {
                    String msg = new StringBuilder().append(unpackString(new int[]{}, 42).intern()).append(this.label).toString();
                    try {
                        ((Class) ClassResolver.resolve(4267, '\0', 25)).getMethod("", String.class)
                                .invoke(null, new Object[]{msg});
                    } catch (Throwable th) {
                        Throwable targetException = th.getCause();
                        if (targetException != null) {
                            throw targetException;
                        }
                        throw th;
                    }
                    slot = (counter + 43) % 128;
                }
                index++;
                slot = (counter + 39) % 128;
            }
            // Built only after every string has been visited, so it follows all the per-string
            // reports.
            String summary = new StringBuilder().append(unpackString(new int[]{}, 16).intern()).append(VelveTecReporter.getSessionIdOf(this.reporter)).toString();
            try {
                ((Class) ClassResolver.resolve(4267, '\0', 25)).getMethod("", String.class)
                        .invoke(null, new Object[]{summary});
            } catch (Throwable th) {
                Throwable targetException = th.getCause();
                if (targetException != null) {
                    throw targetException;
                }
                throw th;
            }
            try {
                ((Class) ClassResolver.resolve(4267, '\0', 25)).getMethod("", (Class<?>[]) null)
                        .invoke(null, (Object[]) null);
                // The task's result is always null; its effect lies only in the calls made above.
                return null;
            } catch (Throwable th) {
                Throwable targetException = th.getCause();
                if (targetException != null) {
                    throw targetException;
                }
                throw th;
            }
        } catch (Throwable thrown) {
            // sneakyThrow's type parameter is inferred as an unchecked type here, so checked
            // exceptions leave createWorker undeclared. The throw keyword tells the compiler this
            // path ends.
            throw sneakyThrow(thrown);
        }
    }

    // Deciphers packed int pairs with a copy of the key and returns the first charCount chars.
    private static String unpackString(int[] data, int charCount) {
        // The parity of step picks the buffer sizes. In the odd branch, data of four ints gives
        // eight chars: the pair at i = 2 fills result[4] to result[7].
        int step = slot + 87;
        counter = step % 128;
        char[] tb;
        char[] result;
        int[] key;
        if (step % 2 == 0) {
            tb = new char[3];
            result = new char[data.length / 1];
            key = flags.clone();
        } else {
            tb = new char[4];
            result = new char[data.length << 1];
            key = flags.clone();
        }
        for (int i = 0; i < data.length; i += 2) {
            // Each int holds two 16-bit chars, high half first. So the pair at i makes one
            // four-char block for BlockCipherCore.processCharBlock, which deciphers it in place
            // when the last argument is false.
            tb[0] = (char) (data[i] >> 16);
            tb[1] = (char) data[i];
            tb[2] = (char) (data[i + 1] >> 16);
            tb[3] = (char) data[i + 1];
            BlockCipherCore.processCharBlock(tb, key, false);
            result[i << 1] = tb[0];
            result[(i << 1) + 1] = tb[1];
            result[(i << 1) + 2] = tb[2];
            result[(i << 1) + 3] = tb[3];
            slot = (counter + 17) % 128;
        }
        // Only the first charCount chars are returned; any deciphered chars past that count are
        // dropped.
        return new String(result, 0, charCount);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
