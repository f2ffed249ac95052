/*
 * Acts as a VelveTecClientListener placed between an IVelveTecClient and an optional downstream
 * listener. On each geolocation success or failure it runs a fixed series of reflective calls on
 * classes obtained from ClassResolver.resolve. It then wraps the outcome, the pending errorDetail
 * and lastStatus into an ErrorResult and stores it under the current session id before forwarding
 * the callback. startSession creates a random session id, records it in sessionIds and schedules a
 * task that stores the session parameters and trims older stored files. persistResult and
 * reportStatus read that same id. Every string literal is produced by decode from one static char
 * table, and failures of the reflective invocations are unwrapped to their cause and rethrown
 * unchecked.
 */
package com.velvetec.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.velvetec.core.ErrorCodeTable;
import com.velvetec.internal.TimedTask;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.UUID;

/**
 * <p>
 *     Reports geolocation results and errors to the registered VelveTecClientListener.
 * </p>
 * Most work is done through reflective calls on classes resolved at runtime; when such a call
 * fails, the cause of the failure is rethrown.
 */
public final class VelveTecReporter implements VelveTecClientListener {

    /**
     * Timeout in milliseconds given to the upload task built in uploadFile, so 30000 is 30
     * seconds.
     */
    private static final int timeoutMs = 30000;
    /**
     * Upper bound used by the trimming loop in the startSession task: while more than 10 matching
     * files remain, the oldest is removed, so 13 candidates lead to 3 removals and 10 left.
     */
    private static final int maxCachedFiles = 10;
    /**
     * Char table read by decode at positions offset to offset+length-1; the largest end position
     * used here is 550+11 = 561, exactly the size the static initializer fills.
     */
    private static char[] encodedChars;
    /**
     * Mixed into every decoded char as index times this key, so each position in a string gets a
     * different mask even for equal table chars.
     */
    private static long decodeKey;
    /**
     * Set by each startSession call and written into the stored session parameters; stays null
     * until the first session starts.
     */
    private String userId;
    /**
     * Downstream receiver of both callbacks; when null, results are still handled and stored
     * locally but nothing is forwarded.
     */
    private VelveTecClientListener listener;
    /**
     * Starts as NONE, but reset and both callbacks set it to null, so any code reading it after
     * the first callback must accept null.
     */
    private ErrorCode lastStatus = ErrorCode.NONE;
    /**
     * The client given to the constructor; it is the target of most reflective method calls, field
     * reads and the isInstance checks in both callbacks.
     */
    private IVelveTecClient client;
    /**
     * Session-cleanup marker: startSession sets it to -1 and persistResult sets it to 1, and the
     * next startSession drops the old id from sessionIds itself only when it is not 1.
     */
    private int cleanupState = -1;
    /**
     * Ids of sessions whose files the trimming task must not touch. The list is wrapped so each
     * add, remove and contains call takes the list's lock, because the task calls contains without
     * holding the reporter's monitor.
     */
    List<String> sessionIds = Collections.synchronizedList(new ArrayList<>());
    /**
     * sessionId is the random id of the current session, previousStatus is the last status
     * accepted by reportStatus (reset to null per session), and sessionLabel holds the sessId
     * argument or a decoded default when it is empty.
     */
    String sessionId, previousStatus, sessionLabel;
    // The address that stored transactions are sent again to; the engine sets it.
    String nullString;

    /**
     * Static read of a reporter's current session id for code in this package; returns null before
     * the first startSession.
     */
    static String getSessionIdOf(VelveTecReporter reporter) {
        return reporter.sessionId;
    }

    /**
     * Despite its name this returns the sessionLabel field, which is null until startSession has
     * run once.
     */
    static String getLogTagsOf(VelveTecReporter reporter) {
        return reporter.sessionLabel;
    }

    /**
     * Optional detail that must be set before a callback to reach the ErrorResult; both callbacks
     * clear it in their finally blocks, so it applies to one result only.
     */
    private String errorDetail;

    static {
        // Fills the table once per class load: the ISO-8859-1 bytes are read as big-endian
        // two-byte chars, the ByteBuffer default order, and 561 of them are copied.
        try {
            char[] chars = new char[561];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 561);
            // The table and key are assigned only after the read succeeds, so decode never sees a
            // partly filled table from this block.
            encodedChars = chars;
            decodeKey = -49171748266605595L;
        } catch (Throwable thrown) {
            // Any failure is rethrown unchecked, which makes class initialization of the reporter
            // fail.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The listener may be replaced at any time; each callback reads the field only when it is
     * about to forward.
     */
    public final void setListener(VelveTecClientListener listener) {
        this.listener = listener;
    }

    public final VelveTecClientListener getListener() {
        return listener;
    }

    public final String getSessionId() {
        return sessionId;
    }

    /**
     * Consumed by the next onGeolocationAvailable or onGeolocationFailed, which clears it
     * afterwards whether storing succeeds or not.
     */
    public final void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    /**
     * Like errorDetail, this value holds only until the next callback finishes, after which it is
     * null.
     */
    public final void setStatus(ErrorCode status){
        lastStatus = status;
    }

    /**
     * Clears both pending values to null rather than NONE, which persistResult treats as an absent
     * status code.
     */
    public final void reset(){
        errorDetail = null;
        lastStatus = null;
    }

    /**
     * May return null after reset or after any callback has run.
     */
    public final ErrorCode getStatus(){
        return lastStatus;
    }

    /**
     * The reporter holds no session until startSession is called, so sessionId is null and
     * sessionLabel too.
     */
    public VelveTecReporter(IVelveTecClient client){
        this.client = client;
    }

    /**
     * Success path. A message goes to a static String method, the same parameterless client method
     * runs three times, and a boolean client field picks XML_OMITTED or NONE. Then the result is
     * stored, the pending values are cleared and the listener is called, possibly after a gate.
     */
    @Override
    public final void onGeolocationAvailable(String geoData) {
        try {
            // Decoded strings are interned, so repeated calls share one String instance per
            // literal.
            String message = decode(28, '\0', 0).intern();
            try {
                Object[] args = {message};
                ((Class) ClassResolver.resolve(4267, '\0', 25)).getMethod("", String.class)
                        .invoke(null, args);
            } catch (Throwable e) {
                // Reflective invoke wraps whatever the target throws; rethrowing the cause gives
                // callers the target's own exception, while failures with no cause, such as a
                // missing method, are rethrown as they are.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // The same parameterless method of the client's resolved class is called three times
            // in a row; each call must succeed before the next runs, since any failure leaves this
            // callback at once.
            try {
                ((Class) ClassResolver.resolve(0, '\ued5d', 23)).getMethod("", null).invoke(client, null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            try {
                ((Class) ClassResolver.resolve(0, '\ued5d', 23)).getMethod("", null).invoke(client, null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            try {
                ((Class) ClassResolver.resolve(0, '\ued5d', 23)).getMethod("", null).invoke(client, null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            try {
                // A true value in the client's field marks the result as XML_OMITTED; false gives
                // NONE, which persistResult treats as the success branch.
                Error err = ((Class) ClassResolver.resolve(0, '\ued5d', 23))
                        .getDeclaredField("\u141d\u141d").getBoolean(client) ? Error.XML_OMITTED : Error.NONE;
                // Storing failures that are Exceptions are only passed on as text below, so a
                // storage problem does not stop the listener from being called.
                handleResult(new ErrorResult(err, errorDetail, lastStatus));
            } catch (Exception ex) {
                String text = ex.toString();
                try {
                    Object[] args = {text};
                    ((Class) ClassResolver.resolve(4267, '\0', 25)).getMethod("", String.class)
                            .invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            } finally {
                // Cleared in finally so a stale detail or status is never attached to the next
                // result, even when storing threw.
                errorDetail = null;
                lastStatus = null;
            }

            // With no listener the method ends here, after the result has been stored.
            if (listener != null) {
                // Only clients that are instances of the class resolved with 467 go through the
                // gate below; any other client gets the callback forwarded directly.
                if (((Class) ClassResolver.resolve(467, '\0', 22)).isInstance(client)) {
                    boolean duplicate;
                    try {
                        // A field of the client is read and a parameterless method of another
                        // resolved class is invoked on it; its Boolean result decides whether the
                        // int-field check is skipped.
                        Object provider = ((Class) ClassResolver.resolve(0, '\ued5d', 23))
                                .getDeclaredField("").get(client);
                        try {
                            duplicate = (Boolean) ((Class) ClassResolver.resolve(302, '\0', 22))
                                    .getMethod("", null).invoke(provider, null);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                    } catch (NullPointerException ex) {
                        String text = decode(22, '\0', 28).intern() + ex.getMessage();
                        try {
                            Object[] args = {text};
                            ((Class) ClassResolver.resolve(4267, '\0', 25)).getMethod("", String.class)
                                    .invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        duplicate = true;
                    }
                    // When duplicate is false the listener is called only if the client's int
                    // field equals 1; any other value ends the callback without forwarding.
                    if (!duplicate) {
                        if (((Class) ClassResolver.resolve(0, '\ued5d', 23)).getDeclaredField("")
                                .getInt(client) != 1) {
                            return;
                        }
                    }
                    String text = decode(29, '\uf0e2', 50).intern();
                    try {
                        Object[] args = {text};
                        ((Class) ClassResolver.resolve(4267, '\0', 25)).getMethod("", String.class)
                                .invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // Returns right after forwarding so the unconditional forward below does not
                    // call the listener a second time.
                    listener.onGeolocationAvailable(geoData);
                    return;
                }
                listener.onGeolocationAvailable(geoData);
            }
        } catch (Throwable thrown) {
            // Any Throwable, checked ones included, leaves the listener method unchecked, since
            // the interface method declares no exceptions.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Failure path. The error code and message go to a static String method and the client's
     * parameterless method runs. An updating client of the 467 class gets the error passed on,
     * then the same method runs again and a static call may follow. After that the result is
     * stored and the listener is always called when set.
     */
    @Override
    public final void onGeolocationFailed(Error error, String geoData) {
        try {
            // The decoded prefix is joined with the numeric code, so code 7 gives the prefix
            // followed by "7".
            String codeMessage = decode(16, '\uc97f', 79).intern() + error.getCode();
            try {
                Object[] args = {codeMessage};
                ((Class) ClassResolver.resolve(4267, '\0', 25)).getMethod("", String.class)
                        .invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            String message = error.getMessage();
            try {
                Object[] args = {message};
                ((Class) ClassResolver.resolve(4267, '\0', 25)).getMethod("", String.class)
                        .invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            try {
                ((Class) ClassResolver.resolve(0, '\ued5d', 23)).getMethod("", null).invoke(client, null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }

            // For clients of the class resolved with 467, isUpdating decides whether the error and
            // geoData are handed to a declared two-argument method of that class on the client.
            if (((Class) ClassResolver.resolve(467, '\0', 22)).isInstance(client)) {
                boolean updating;
                try {
                    updating = ((Boolean) ((Class) ClassResolver.resolve(0, '\ued5d', 23))
                            .getMethod("isUpdating", null).invoke(client, null)).booleanValue();
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                if (updating) {
                    try {
                        Object[] args = {error, geoData};
                        ((Class) ClassResolver.resolve(467, '\0', 22))
                                .getDeclaredMethod("", Error.class, String.class).invoke(client, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
            }

            try {
                ((Class) ClassResolver.resolve(0, '\ued5d', 23)).getMethod("", null).invoke(client, null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }

            // When the client's boolean field is false, a parameterless static method of the class
            // resolved with 4095 is invoked before the result is stored.
            if (!((Class) ClassResolver.resolve(0, '\ued5d', 23)).getDeclaredField("").getBoolean(client)) {
                try {
                    ((Class) ClassResolver.resolve(4095, '\u043a', 25)).getMethod("", null)
                            .invoke(null, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }

            try {
                // Unlike the success path, the error passed in is stored unchanged, so its code
                // and retry flag reach persistResult.
                handleResult(new ErrorResult(error, errorDetail, lastStatus));
            } catch (Exception ex) {
                String text = ex.toString();
                try {
                    Object[] args = {text};
                    ((Class) ClassResolver.resolve(4267, '\0', 25)).getMethod("", String.class)
                            .invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            } finally {
                errorDetail = null;
                lastStatus = null;
            }

            // No duplicate gate here: every failure is forwarded whenever a listener is set.
            if (listener != null) {
                listener.onGeolocationFailed(error, geoData);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Obtains a Context from a static parameterless method and stores the result under the current
     * sessionId, passing the files directory listing for later cleanup. Any Exception, including a
     * null Context or a storage failure, is written as a warning with its stack trace and not
     * rethrown.
     */
    @SuppressLint("LongLogTag")
    private void handleResult(ErrorResult result) {
        try {
            try {
                Context context;
                try {
                    context = (Context) ((Class) ClassResolver.resolve(5163, '\0', 25))
                            .getMethod("", null).invoke(null, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // sessionId is handed over as the key, so a result stored before startSession uses
                // null, and the key text ends in "null" when joined.
                persistResult(result, context.getFilesDir().listFiles(), sessionId);
            } catch (Exception ex) {
                Log.w(decode(30, '\0', 95).intern(), decode(27, '\u417c', 125).intern() + ex.getMessage());
                ex.printStackTrace();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Makes two calls to the same static Context-and-String method, one with each of two decoded
     * prefixes joined to msg. The second prefix is the one persistResult and reportStatus use for
     * their keys, so both entries are addressed by the same msg.
     */
    @SuppressLint("LongLogTag")
    private static void writeLogEntry(final Context context, final String msg) {
        try {
            String firstKey = decode(13, '\u0488', 152).intern() + msg;
            try {
                Object[] args = {context, firstKey};
                ((Class) ClassResolver.resolve(4170, '\ua502', 24))
                        .getMethod("", Context.class, String.class).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            String secondKey = decode(18, '\0', 165).intern() + msg;
            try {
                Object[] args = {context, secondKey};
                ((Class) ClassResolver.resolve(4170, '\ua502', 24))
                        .getMethod("", Context.class, String.class).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds an UploadTask from two decoded parameters and the given name, with a 30 second
     * timeout. A provider object comes from a static method of the class resolved with 856, and
     * the task is handed to it through an instance method.
     */
    @SuppressLint("LongLogTag")
    private void uploadFile(final String fileName) {
        try {
            String[] params = new String[2];
            params[0] = decode(22, '\u8995', 183).intern();
            params[1] = decode(20, '\u923f', 205).intern();
            Object taskProvider;
            try {
                taskProvider = ((Class) ClassResolver.resolve(856, '\0', 24)).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            TimedTask<String> uploadTask = new UploadTask(this, params, fileName)
                    .setName(decode(10, '\ud087', 225).intern()).setTimeoutMillis(timeoutMs);
            try {
                Object[] args = {uploadTask};
                ((Class) ClassResolver.resolve(856, '\0', 24)).getMethod("", TimedTask.class)
                        .invoke(taskProvider, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Stores the outcome of the session, then schedules the cleanup of the given files.
     * @param reporterStatus the result to store
     * @param files files of the app's files directory
     * @param timestamp the session the result belongs to
     */
    @SuppressLint("LongLogTag")
    private synchronized void persistResult(ErrorResult reporterStatus, File[] files, String timestamp) {
        // Synchronized on the reporter like startSession and reportStatus, so a session switch
        // cannot run between the steps below. The result goes down one of two branches. Then, if a
        // Context exists, the session is released from sessionIds and a FileScanTask is scheduled
        // over the passed files.
        try {
            String prefix = decode(18, '\0', 165).intern();
            // Set before any early return, so even when no Context is found the next startSession
            // skips its own removal of the previous id.
            cleanupState = 1;  // Pending session cleanup

            Object appContext;
            try {
                appContext = ((Class) ClassResolver.resolve(5163, '\0', 25)).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // Without a Context nothing is stored, the id stays in sessionIds and no cleanup task
            // is scheduled.
            if (appContext == null) {
                return;
            }

            // Success branch: only a NONE error together with a false client field takes it. Two
            // calls receive keys built from two prefixes plus the session key, then the session id
            // is passed as text and a parameterless static method runs.
            if (reporterStatus.getError() == Error.NONE
                    && !((Class) ClassResolver.resolve(0, '\ued5d', 23)).getDeclaredField("").getBoolean(client)) {
                String firstKey = decode(13, '\u0488', 152).intern() + timestamp;
                try {
                    Object[] args = {appContext, firstKey};
                    ((Class) ClassResolver.resolve(4170, '\ua502', 24))
                            .getMethod("", Context.class, String.class).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                String secondKey = decode(18, '\0', 165).intern() + timestamp;
                try {
                    Object[] args = {appContext, secondKey};
                    ((Class) ClassResolver.resolve(4170, '\ua502', 24))
                            .getMethod("", Context.class, String.class).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                String text = decode(16, '\0', 235).intern() + sessionId;
                try {
                    Object[] args = {text};
                    ((Class) ClassResolver.resolve(4267, '\0', 25)).getMethod("", String.class)
                            .invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                try {
                    ((Class) ClassResolver.resolve(4267, '\0', 25)).getMethod("", null)
                            .invoke(null, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            } else {
                // Failure branch: a text with the error code and the full key is passed on first,
                // then each field of the result is written under the same key, prefix plus session
                // key.
                String text = decode(34, '\u7be2', 251).intern() + reporterStatus.getError().getCode()
                        + decode(4, '\0', 285).intern() + prefix + timestamp;
                try {
                    Object[] args = {text};
                    ((Class) ClassResolver.resolve(4267, '\0', 25)).getMethod("", String.class)
                            .invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }

                try {
                    // Each four-argument call receives the Context, the key, a decoded field name
                    // and a value; the first writes the numeric error code as a decimal string.
                    String key = prefix + timestamp;
                    String name = decode(2, '\u9b40', 289).intern();
                    String value = String.valueOf(reporterStatus.getError().getCode());
                    try {
                        Object[] args = {appContext, key, name, value};
                        ((Class) ClassResolver.resolve(4170, '\ua502', 24))
                                .getMethod("", Context.class, String.class, String.class, String.class)
                                .invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }

                    // The code text is chosen in order: the result's own code when it is neither
                    // null nor NONE, else the first entry of ErrorCodeTable.MESSAGES for the
                    // error's int code, else the error's message. For example, a null code and an
                    // error code with a table entry store that entry's first element.
                    if (reporterStatus.getCode() != null && reporterStatus.getCode() != ErrorCode.NONE) {
                        String codeKey = prefix + timestamp;
                        String codeName = decode(13, '\0', 291).intern();
                        String codeValue = reporterStatus.getCode().getDescription();
                        try {
                            Object[] args = {appContext, codeKey, codeName, codeValue};
                            ((Class) ClassResolver.resolve(4170, '\ua502', 24))
                                    .getMethod("", Context.class, String.class, String.class, String.class)
                                    .invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                    } else {
                        int code = reporterStatus.getError().getCode();
                        if (ErrorCodeTable.MESSAGES.get(code) != null) {
                            String codeKey = prefix + timestamp;
                            String codeName = decode(13, '\0', 291).intern();
                            String codeValue = ErrorCodeTable.MESSAGES.get(code)[0];
                            try {
                                Object[] args = {appContext, codeKey, codeName, codeValue};
                                ((Class) ClassResolver.resolve(4170, '\ua502', 24))
                                        .getMethod("", Context.class, String.class, String.class, String.class)
                                        .invoke(null, args);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                        } else {
                            String codeKey = prefix + timestamp;
                            String codeName = decode(13, '\0', 291).intern();
                            String codeValue = reporterStatus.getError().getMessage();
                            try {
                                Object[] args = {appContext, codeKey, codeName, codeValue};
                                ((Class) ClassResolver.resolve(4170, '\ua502', 24))
                                        .getMethod("", Context.class, String.class, String.class, String.class)
                                        .invoke(null, args);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                        }
                    }

                    String retryKey = prefix + timestamp;
                    String retryName = decode(9, '\0', 304).intern();
                    // String.valueOf gives "true" or "false" for the retry flag.
                    String retryValue = String.valueOf(reporterStatus.getError().isNeedRetry());
                    try {
                        Object[] args = {appContext, retryKey, retryName, retryValue};
                        ((Class) ClassResolver.resolve(4170, '\ua502', 24))
                                .getMethod("", Context.class, String.class, String.class, String.class)
                                .invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }

                    // TextUtils.isEmpty is true for both null and "", so either case stores the
                    // decoded one-char default instead of the message.
                    if (!TextUtils.isEmpty(reporterStatus.getMessage())) {
                        String detailKey = prefix + timestamp;
                        String detailName = decode(14, '\0', 313).intern();
                        String detailValue = reporterStatus.getMessage();
                        try {
                            Object[] args = {appContext, detailKey, detailName, detailValue};
                            ((Class) ClassResolver.resolve(4170, '\ua502', 24))
                                    .getMethod("", Context.class, String.class, String.class, String.class)
                                    .invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                    } else {
                        String detailKey = prefix + timestamp;
                        String detailName = decode(14, '\0', 313).intern();
                        String detailValue = decode(1, '\0', 327).intern();
                        try {
                            Object[] args = {appContext, detailKey, detailName, detailValue};
                            ((Class) ClassResolver.resolve(4170, '\ua502', 24))
                                    .getMethod("", Context.class, String.class, String.class, String.class)
                                    .invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                    }

                    // Unlike the code choice above, NONE is not excluded here: any non-null code
                    // stores its description, and only a null code stores an empty string.
                    if (reporterStatus.getCode() != null) {
                        String statusKey = prefix + timestamp;
                        String statusName = decode(15, '\0', 328).intern();
                        String statusValue = reporterStatus.getCode().getDescription();
                        try {
                            Object[] args = {appContext, statusKey, statusName, statusValue};
                            ((Class) ClassResolver.resolve(4170, '\ua502', 24))
                                    .getMethod("", Context.class, String.class, String.class, String.class)
                                    .invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                    } else {
                        String statusKey = prefix + timestamp;
                        String statusName = decode(15, '\0', 328).intern();
                        try {
                            Object[] args = {appContext, statusKey, statusName, ""};
                            ((Class) ClassResolver.resolve(4170, '\ua502', 24))
                                    .getMethod("", Context.class, String.class, String.class, String.class)
                                    .invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                    }
                } catch (Exception ex) {
                    String format = decode(70, '\0', 343).intern();
                    Object[] formatArgs = {ex.getMessage()};
                    try {
                        Object[] args = {ex, format, formatArgs};
                        ((Class) ClassResolver.resolve(4267, '\0', 25))
                                .getMethod("", Throwable.class, String.class, Object[].class)
                                .invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }

                // Only SERVER_COMMUNICATION triggers an upload of the key; every other error
                // passes the session id on as text and calls the same parameterless static method
                // as the success branch.
                if (reporterStatus.getError() == Error.SERVER_COMMUNICATION) {
                    uploadFile(timestamp);
                } else {
                    String sessionText = decode(16, '\0', 235).intern() + sessionId;
                    try {
                        Object[] args = {sessionText};
                        ((Class) ClassResolver.resolve(4267, '\0', 25)).getMethod("", String.class)
                                .invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    try {
                        ((Class) ClassResolver.resolve(4267, '\0', 25)).getMethod("", null)
                                .invoke(null, null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
            }

            // Releasing the key lets later trimming tasks treat this session's files as
            // candidates; if the key is absent the list is unchanged.
            sessionIds.remove(timestamp);

            Object ctx;
            try {
                ctx = ((Class) ClassResolver.resolve(5163, '\0', 25)).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            if (ctx != null) {
                // The cleanup task gets the directory listing taken in handleResult, the current
                // sessionId and a 300000 ms (five minute) timeout; its name joins a decoded prefix
                // with this reporter's toString.
                TimedTask fileCleanupTask = new FileScanTask(this, sessionId).withFiles(files)
                        .setName(decode(8, '\0', 413).intern() + toString())
                        .setTimeoutMillis(300000);
                Object taskProvider;
                try {
                    taskProvider = ((Class) ClassResolver.resolve(856, '\0', 24)).getMethod("", null)
                            .invoke(null, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                try {
                    Object[] args = {fileCleanupTask};
                    ((Class) ClassResolver.resolve(856, '\0', 24)).getMethod("", TimedTask.class)
                            .invoke(taskProvider, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Starts a new session and schedules the removal of the oldest stored files.
     * @return the id of the new session
     */
    @SuppressLint("LongLogTag")
    public final synchronized String startSession(String contractLabel, String orgName, String userId, String sessId, int devId, int secs) {
        // Replaces the current session and returns its new id. A static call receives a flag,
        // devId and the id, then the id is passed on as text. Thirteen session parameters are
        // built and a trimming task is scheduled through the task provider.
        try {
            // The old id is dropped here only when persistResult has not already run for it; on
            // the first call sessionId is null and nothing is removed.
            if (cleanupState != 1 && sessionId != null){
                sessionIds.remove(sessionId);
            }
            // Marks the new session as not yet persisted, so the next call knows to remove its id
            // itself.
            cleanupState = -1;
            // The id is always a fresh random UUID; the sessId argument only becomes the label.
            this.sessionId = UUID.randomUUID().toString();
            this.userId = userId;
            this.previousStatus = null;
            this.sessionLabel = sessId;
            // A null or empty sessId gets a decoded default label.
            if(TextUtils.isEmpty(sessId)) {
                this.sessionLabel = decode(33, '\u1100', 421).intern();
            }
            // Added before the trimming task is scheduled, so the task's contains check already
            // protects the new session's files.
            sessionIds.add(sessionId);

            String currentSession = sessionId;
            try {
                Object[] args = {true, devId, currentSession};
                ((Class) ClassResolver.resolve(4267, '\0', 25))
                        .getMethod("", boolean.class, int.class, String.class).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            String text = decode(18, '\0', 454).intern() + sessionId;
            try {
                Object[] args = {text};
                ((Class) ClassResolver.resolve(4267, '\0', 25)).getMethod("", String.class)
                        .invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }

            // Pattern and time zone both come from decoded strings, while the locale is the device
            // default.
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    decode(28, '\0', 472).intern(), Locale.getDefault());
            dateFormat.setTimeZone( TimeZone.getTimeZone(decode(3, '\u35f1', 500).intern()) );

            // Parameter slots: 0 session id, 1 contract label or a decoded default, 2 orgName as
            // given, 3 a decoded constant, 4 the current time formatted, 5 userId, 6 the prior
            // status. Slots 7 to 9, 11 and 12 hold the decoded field names persistResult writes
            // under, and slot 10 holds secs.
            String[] params = new String[13];
            params[0] = sessionId;
            if (contractLabel == null) {
                contractLabel = decode(4, '\0', 503).intern();
            }
            params[1] = contractLabel;
            params[2] = orgName;
            params[3] = decode(13, '\0', 507).intern();
            params[4] = dateFormat.format(Long.valueOf(System.currentTimeMillis()));
            params[5] = this.userId;
            // previousStatus was set to null a few steps earlier, so this slot always gets the
            // decoded default here.
            params[6] = previousStatus == null ? decode(2, '\u51b7', 520).intern() : previousStatus;
            params[7] = decode(2, '\u9b40', 289).intern();
            params[8] = decode(13, '\0', 291).intern();
            params[9] = decode(9, '\0', 304).intern();
            params[10] = String.valueOf(secs);
            params[11] = decode(14, '\0', 313).intern();
            params[12] = decode(15, '\0', 328).intern();

            Object taskProvider;
            try {
                taskProvider = ((Class) ClassResolver.resolve(856, '\0', 24)).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }

            // The anonymous task stores the parameters under a key for the session and then trims
            // stored files of sessions no longer in sessionIds. It always returns null as its
            // worker.
            TimedTask<String> fileCleanupTask = new TimedTask<String>(params) {

                private final char[] encoded = {};
                // Plays the same role for decodeLocal that decodeKey plays for decode.
                private static final long KEY = 874722648174862836L;

                @Override
                public final TimedTask.Cancellation createWorker() {
                    try {
                        Object appContext;
                        try {
                            appContext = ((Class) ClassResolver.resolve(5163, '\0', 25)).getMethod("", null)
                                    .invoke(null, null);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        // With no Context nothing is stored or trimmed.
                        if (appContext == null) {
                            return null;
                        }

                        // Store the session parameters
                        try {
                            Object ctx;
                            try {
                                ctx = ((Class) ClassResolver.resolve(5163, '\0', 25)).getMethod("", null)
                                        .invoke(null, null);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            // The reporter's sessionId is read when the task runs, not when it was
                            // scheduled, so a startSession in between makes the key name the newer
                            // session.
                            String key = decodeLocal(18, '\0', 0).intern() + VelveTecReporter.this.sessionId;
                            String[] values = params;
                            try {
                                Object[] args = {ctx, key, values};
                                ((Class) ClassResolver.resolve(4170, '\ua502', 24))
                                        .getMethod("", Context.class, String.class, String[].class)
                                        .invoke(null, args);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                        } catch (Exception ignored) {
                            // failure to store the parameters does not stop the cleanup
                        }

                        // A failed Context lookup ends the task without trimming; a null Context
                        // would instead fail at getFilesDir and end in the catch below.
                        Context context;
                        try {
                            try {
                                context = (Context) ((Class) ClassResolver.resolve(5163, '\0', 25))
                                        .getMethod("", null).invoke(null, null);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                        } catch (Exception ex) {
                            return null;
                        }

                        // Remove the oldest files of finished sessions beyond the allowed count
                        try {
                            // A file is a candidate when its name contains a decoded marker and
                            // the text after the first separator is not an active session id. A
                            // name without the separator makes the index 1 lookup throw, and a
                            // null listing throws too; either case ends the whole trim through the
                            // catch below.
                            File[] files = context.getFilesDir().listFiles();
                            // Ordering comes from TimestampedFile.compareTo, so two files whose
                            // looked-up timestamps are equal compare as 0 and only the first one
                            // is kept.
                            TreeSet<TimestampedFile> sorted = new TreeSet<>();
                            for (File file : files) {
                                String name = file.getName();
                                if (name.contains(decodeLocal(13, '\u73b7', 18).intern())
                                        && !VelveTecReporter.this.sessionIds.contains(name.split(decodeLocal(1, '\u6124', 31).intern())[1])) {
                                    sorted.add(new TimestampedFile(name));
                                }
                            }

                            // Each pass removes the oldest candidate: one call with its name, then
                            // one with the marker replaced by the key prefix, so both related
                            // entries go. For example, 12 candidates take 2 passes.
                            while (sorted.size() > maxCachedFiles) {
                                TimestampedFile toDelete = sorted.first();
                                String name = toDelete.getName();
                                Object ctx;
                                try {
                                    ctx = ((Class) ClassResolver.resolve(5163, '\0', 25))
                                            .getMethod("", null).invoke(null, null);
                                } catch (Throwable e) {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                                try {
                                    Object[] args = {ctx, name};
                                    ((Class) ClassResolver.resolve(4170, '\ua502', 24))
                                            .getMethod("", Context.class, String.class).invoke(null, args);
                                } catch (Throwable e) {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                                Object secondCtx;
                                try {
                                    secondCtx = ((Class) ClassResolver.resolve(5163, '\0', 25))
                                            .getMethod("", null).invoke(null, null);
                                } catch (Throwable e) {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                                String renamed = name.replace(decodeLocal(13, '\u73b7', 18).intern(), decodeLocal(18, '\0', 0).intern());
                                try {
                                    Object[] args = {secondCtx, renamed};
                                    ((Class) ClassResolver.resolve(4170, '\ua502', 24))
                                            .getMethod("", Context.class, String.class).invoke(null, args);
                                } catch (Throwable e) {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                                // Removing the handled entry is what moves the loop forward;
                                // without it first() would return the same file forever.
                                sorted.remove(toDelete);
                            }
                            return null;
                        } catch (Exception ex) {
                            return null;
                        }
                    } catch (Throwable thrown) {
                        throw sneakyThrow(thrown);
                    }
                }

                // Same scheme as decode, but over this task's own table and KEY.
                private String decodeLocal(int length, char mask, int offset) {
                    char[] chars = new char[length];
                    for (int index = 0; index < length; index++) {
                        chars[index] = (char) (int) (encoded[offset + index] ^ index * KEY ^ mask);
                    }
                    return new String(chars);
                }

                private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                    throw (T) thrown;
                }
            }.setName(decode(14, '\0', 522).intern() + toString());
            try {
                Object[] args = {fileCleanupTask};
                ((Class) ClassResolver.resolve(856, '\0', 24)).getMethod("", TimedTask.class)
                        .invoke(taskProvider, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            return sessionId;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Passes the status on as text, then a static Context-and-key call returns a boolean telling
     * whether an entry exists for the current session. When true, the prior status is recorded
     * and, if a Context is available, a SubmitTask is scheduled with that prior value.
     */
    @SuppressLint("LongLogTag")
    public final synchronized void reportStatus(final String status) {
        try {
            String text = decode(14, '\u569a', 536).intern() + status;
            try {
                Object[] args = {false, text};
                ((Class) ClassResolver.resolve(4267, '\0', 25)).getMethod("", boolean.class, String.class)
                        .invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            Object context;
            try {
                context = ((Class) ClassResolver.resolve(5163, '\0', 25)).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // The key uses the same prefix as persistResult's keys, joined to the current
            // sessionId.
            String key = decode(18, '\0', 165).intern() + sessionId;
            boolean important;
            try {
                Object[] args = {context, key};
                important = ((Boolean) ((Class) ClassResolver.resolve(4170, '\ua502', 24))
                        .getMethod("", Context.class, String.class).invoke(null, args)).booleanValue();
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }

            if (important) {
                // previousStatus changes only when the check passes, so a status rejected here is
                // not remembered for the next call.
                String priorStatus = previousStatus != null ? previousStatus : decode(2, '\u51b7', 520).intern();
                previousStatus = status;

                Object appContext;
                try {
                    appContext = ((Class) ClassResolver.resolve(5163, '\0', 25)).getMethod("", null)
                            .invoke(null, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // previousStatus has already been updated at this point, so a missing Context
                // drops this submission without rolling it back.
                if (appContext != null) {
                    Object taskProvider;
                    try {
                        taskProvider = ((Class) ClassResolver.resolve(856, '\0', 24)).getMethod("", null)
                                .invoke(null, null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // The task receives the status that was current before this call. For example,
                    // two accepted calls with A then B give the first task the decoded default and
                    // the second A.
                    TimedTask<Void> submitTask = new SubmitTask(this, new Void[0], priorStatus)
                            .setName(decode(11, '\ub1a0', 550).intern() + toString());
                    try {
                        Object[] args = {submitTask};
                        ((Class) ClassResolver.resolve(856, '\0', 24)).getMethod("", TimedTask.class)
                                .invoke(taskProvider, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Char i of the result is table[offset+i] XOR (i times decodeKey) XOR mask, cut to 16 bits by
     * the char cast. The long product may overflow silently and only its low 16 bits matter. At
     * index 0 the key term is 0, so the first char is just table[offset] XOR mask. offset+length
     * must stay within 561.
     */
    private static String decode(int length, char mask, int offset) {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            chars[index] = (char) (int) (encodedChars[offset + index] ^ index * decodeKey ^ mask);
        }
        return new String(chars);
    }

    /** Rethrows any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at each call site, so checked exceptions pass without
        // a throws clause. The declared return type lets callers write throw sneakyThrow(x) so
        // that each catch path ends with a throw.
        throw (T) thrown;
    }

    /**
     * <p>
     *     A file ordered by the timestamp stored for its name, oldest first.
     * </p>
     */
    static final class TimestampedFile extends File {

        /**
         * The cleanup loop passes a bare file name, so getName returns it unchanged and the path
         * is relative.
         */
        public TimestampedFile(@NonNull String pathname) {
            super(pathname);
        }

        /**
         * Looks up a long for each file's name through a static Context-and-String call and orders
         * them ascending, so TreeSet.first() gives the smallest value. Equal values return 0,
         * which a TreeSet treats as the same element.
         */
        @Override
        public final int compareTo(File file) {
            try {
                Object ownContext;
                try {
                    ownContext = ((Class) ClassResolver.resolve(5163, '\0', 25)).getMethod("", null)
                            .invoke(null, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                String ownName = getName();
                long ownTimestamp;
                try {
                    Object[] args = {ownContext, ownName};
                    ownTimestamp = (Long) ((Class) ClassResolver.resolve(4170, '\ua502', 24))
                            .getMethod("", Context.class, String.class).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                Object otherContext;
                try {
                    otherContext = ((Class) ClassResolver.resolve(5163, '\0', 25)).getMethod("", null)
                            .invoke(null, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                String otherName = file.getName();
                long otherTimestamp;
                try {
                    Object[] args = {otherContext, otherName};
                    otherTimestamp = (Long) ((Class) ClassResolver.resolve(4170, '\ua502', 24))
                            .getMethod("", Context.class, String.class).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // Explicit comparisons avoid the overflow that subtracting two longs and narrowing
                // to int could cause.
                if (ownTimestamp < otherTimestamp)
                    return -1;
                if (ownTimestamp == otherTimestamp)
                    return 0;
                return 1;
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        /**
         * Local copy of the outer helper with the same behaviour, used so compareTo, which
         * declares no checked exceptions, can rethrow any failure.
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
