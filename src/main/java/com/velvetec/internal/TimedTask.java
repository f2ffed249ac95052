/*
 * Runs a Callable worker on an ExecutorService and waits for it at most a configurable number of
 * milliseconds, logging success, timeout or failure. The setters return this, so name, timeout and
 * params can be chained before run. getWorker creates the worker lazily by reflection and caches
 * it, and run submits that worker and blocks on its Future. The executor must be set before run.
 * The static block sets decryptKey before any decoding happens, and static counters shared by all
 * instances are advanced modulo 128 by most methods.
 */
package com.velvetec.internal;

import android.text.TextUtils;
import android.util.Log;

import com.velvetec.client.ClassResolver;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class TimedTask<Params> implements Runnable {
    /**
     * The static block assigns both logTag and decryptKey. decryptKey must be set before any
     * decryptString call, including the one that sets name for each new instance.
     */
    private static String logTag = null;
    private static long decryptKey = 0L;
    private static int counterA = 1;
    private static int counterB = 0;

    /**
     * Filled lazily by getWorker and reused for every later run.
     */
    protected Callable<Cancellation>	worker;
    /**
     * Default wait is 30 * 1000 = 30000 ms per run; setTimeoutMillis accepts only positive values.
     */
    protected int						timeoutMillis	= 30 * 1000;
    public    Params[]					params;
    protected String					name			= decryptString("").intern();
    /**
     * Must be set through setExecutor before run; otherwise submit fails, and run only logs the
     * error.
     */
    protected ExecutorService           executor;

    static {
        // initDecryptKey must run first because the next line decodes with decryptKey.
        initDecryptKey();
        logTag = decryptString("").intern();
        int i = counterA + 61;
        counterB = i % 128;
        if (i % 2 != 0) {
            ((TimedTask) null).superHashCode();
        }
    }

    /**
     * Stores the varargs array directly as params; calling with no arguments gives an empty array.
     */
    @SafeVarargs
    public TimedTask(Params... params) {
        setParams(params);
    }

    /**
     * Rejects a null or empty name (TextUtils.isEmpty) with IllegalArgumentException and returns
     * this for chaining.
     */
    public TimedTask<Params> setName(String name) {
        int i = counterA + 17;
        counterB = i % 128;
        i %= 2;
        if (!TextUtils.isEmpty(name)) {
            this.name = name;
            int j = counterA + 99;
            counterB = j % 128;
            if (!(j % 2 == 0)) {
                ((TimedTask) null).superHashCode();
                return this;
            }
        } else {
            throw new IllegalArgumentException(decryptString("").intern());
        }
        return this;
    }

    public String getName() {
        String s;

        // When the name matches a fixed decoded string, compared case-insensitively, a separator
        // and the identity hashCode (not overridden here) are appended. This gives tasks that
        // share that name distinct names in logs.
        if (name.equalsIgnoreCase(decryptString("").intern())) {
            String uniqueName = new StringBuilder().append(name).append(decryptString("").intern()).append(hashCode()).toString();
            int i = counterA + 1;
            counterB = i % 128;
            if (i % 2 == 0) {
                return uniqueName;
            } else {
                int j = ((Object[]) null).length;
                return uniqueName;
            }
        }
        s = name;
        int k = counterB + 15;
        counterA = k % 128;
        if (!(k % 2 == 0)) {
            return s;
        } else {
            ((TimedTask) null).superHashCode();
            return s;
        }
    }

    /**
     * Zero or negative values throw IllegalArgumentException and leave the previous timeout in
     * place.
     */
    public TimedTask<Params> setTimeoutMillis(int timeoutMillis) {
        int i = counterB + 91;
        counterA = i % 128;
        i %= 2;
        if (timeoutMillis > 0) {
            this.timeoutMillis = timeoutMillis;
            int j = counterB + 105;
            counterA = j % 128;
            if (j % 2 != 0) {
                return this;
            }
        } else {
            throw new IllegalArgumentException(decryptString("").intern());
        }
        int k = 88 / 0;
        return this;
    }

    public int getTimeoutMillis() {
        int i = counterA + 91;
        counterB = i % 128;
        i %= 2;
        int j = timeoutMillis;
        i = counterB + 81;
        counterA = i % 128;
        i %= 2;
        return j;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller's changes to it are seen by the
     * task.
     */
    public Params[] getParams() {
        int i = counterB + 53;
        counterA = i % 128;
        boolean flag = i % 2 == 0;
        Object aobj[] = params;
        if (flag) {
            int j = 33 / 0;
        }
        i = counterA + 57;
        counterB = i % 128;
        int k = i % 2;
        return (Params[]) aobj;
    }

    /**
     * Replaces params with the given array. The raw TimedTask return type drops the Params type
     * for chained calls.
     */
    public TimedTask setParams(Params... params) {
        int i = counterB + 125;
        counterA = i % 128;
        int j = i % 2;
        this.params = params;
        i = counterA + 53;
        counterB = i % 128;
        j = i % 2;
        return this;
    }

    public void setExecutor(ExecutorService executor) {
        int i = counterB + 47;
        counterA = i % 128;
        int j = i % 2;
        boolean flag = false;
        if (j == 0) {
            flag = true;
        }
        this.executor = executor;
        if (flag) {
            int k = 57 / 0;
        }
        i = counterA + 75;
        counterB = i % 128;
        j = i % 2;
        flag = false;
        if (j != 0) {
            flag = true;
        }

        if (flag) {
            int l = ((Object[]) null).length;
        }
    }

    /**
     * Returns the cached worker when one exists. Otherwise it uses the class from
     * ClassResolver.resolve, calls that class's constructor taking a TimedTask with this as the
     * argument, caches the new object in worker and returns it. A failure in newInstance surfaces
     * as its cause rather than as the reflective wrapper.
     */
    public Callable<Cancellation> getWorker() {
        try {
            int i = counterB + 77;
            counterA = i % 128;
            boolean flag = i % 2 == 0;
            if (flag) {
                Callable<Cancellation> callable = worker;
                int j = 29 / 0;
                if (callable != null) {
                    return worker;
                }
            } else if (worker != null) {
                return worker;
            }
            Callable callable;
            try {
                Object[] aobj = {this};
                callable = (Callable) ((Class) ClassResolver.resolve(805, '\0', 26))
                        .getDeclaredConstructor(TimedTask.class).newInstance(aobj);
            } catch (Throwable throwable) {
                Throwable cause = throwable.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw throwable;
            }
            worker = callable;
            int k = counterA + 93;
            counterB = k % 128;
            k %= 2;
            return worker;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Abstract hook that every concrete subclass must implement; it returns a Cancellation.
     */
    public abstract Cancellation createWorker();

    @Override
    public final synchronized void run() {
        Future<Cancellation> future;
        try {
            // A null executor or a rejected submission throws here and is caught by the outer
            // handler, which logs the exception's string form.
            future = executor.submit(getWorker());
            try {
                future.get(getTimeoutMillis(), TimeUnit.MILLISECONDS);
                Log.i(logTag, new StringBuilder().append(toString()).append(decryptString("").intern()).toString());
            } catch (TimeoutException timeoutexception) {
                // cancel(true) interrupts the worker's thread if the task has already started.
                future.cancel(true);
                Log.w(logTag, new StringBuilder().append(toString()).append(decryptString("").intern()).toString());
                return;
            } catch (Exception exception) {
                Log.e(logTag, new StringBuilder().append(toString()).append(decryptString("").intern()).append(exception.getMessage()).toString());
                return;
            }
        } catch (Exception submitFailure) {
            Log.e(logTag, String.valueOf(submitFailure));
            return;
        }
        int i = counterA + 43;
        counterB = i % 128;
        i %= 2;
    }

    @Override
    public String toString() {
        // Prefixes getName() with a decoded string. run uses this text in every log line, so tasks
        // renamed by getName also log their hash code.
        String s = new StringBuilder().append(decryptString("").intern()).append(getName()).toString();
        int i = counterA + 15;
        counterB = i % 128;
        i %= 2;
        return s;
    }

    /**
     * Mutable holder for one cancelled flag, false until setCancelled(true); it does no
     * synchronization of its own.
     */
    public static class Cancellation {
        private boolean cancelled = false;

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        public boolean isCancelled() {
            return cancelled;
        }
    }

    /**
     * Rearranges the input chars with CharPermuter.permute under decryptKey. When the counter
     * check takes the first branch, each char from index 4 on is XORed with (i - 4) * decryptKey
     * narrowed to 16 bits and with cs[i % 4]. The method returns everything after the first four
     * chars. Those four chars act as a repeating mask: index 4 uses cs[0], index 7 uses cs[3], and
     * index 8 goes back to cs[0].
     */
    private static String decryptString(String s) {
        char[] ac = null;
        if (s != null) {
            int i = counterB + 103;
            counterA = i % 128;
            int j = i % 2;
            ac = s.toCharArray();
        }
        char[] cs = CharPermuter.permute(decryptKey, ac);
        int i = 4;
        while (i < cs.length) {
            int i1 = counterB + 23;
            counterA = i1 % 128;
            if (!(i1 % 2 == 0)) {
                cs[i] = (char)(cs[i] ^ (char)((i - 4) * decryptKey) ^ cs[i % 4]);
                i++;
            } else {
                cs[i] = (char) (cs[i] & cs[i + 2] ^ (char) ((i + 4) / decryptKey));
                i += 57;
            }
            int i2 = counterA + 69;
            counterB = i2 % 128;
            i2 %= 2;
        }
        return new String(cs, 4, cs.length - 4);
    }

    /**
     * Sets the key that decryptString uses; the static initializer calls this before it decodes
     * logTag.
     */
    static void initDecryptKey() {
        decryptKey = -4768208171332483726L;
    }

    // Throws a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The unchecked cast lets a checked throwable escape as is, and callers write throw
        // rethrow(t) so the compiler treats the method as ending.
        throw (T) throwable;
    }

    private int superHashCode() {
        // Returns Object's identity hash code for this instance.
        return super.hashCode();
    }
}
