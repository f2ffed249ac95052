/*
 * Runs a subclass's doInBackground work on an executor and returns results and progress to a
 * Handler whose looper is chosen when the task is built. The constructor builds the default
 * executor, a Callable worker holding this task, and a FutureTask wrapping that worker, all
 * through ClassResolver and reflection. executeOnExecutor checks and advances the status field,
 * posts a runnable to resultHandler, stores the params in the worker and submits workerFuture.
 * Results return through postResult and progress through publishProgress, each posting a runnable
 * built with this task. The static tickCounter and tickIndex fields are shared by every instance
 * and rewritten by many methods.
 */
package com.velvetec.internal;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;

import com.velvetec.client.ClassResolver;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A background task that runs asynchronously.
 *
 * A task is defined by a computation that runs on a background thread and whose result is published through a handler.
 */
public abstract class BackgroundTask<Params, Progress, Result> {
    public static final String LOG_TAG = null;
    // Counters that drive the parity checks throughout this class.
    private static int tickCounter = 0x1;
    private static int tickIndex;
    /**
     * Source array that decodeString copies slices from; it is filled by initCharTable in the
     * static initializer below.
     */
    private static char[] charTable;

    static {
        // Must run before any decodeString call, because decodeString reads charTable directly.
        initCharTable();
    }

    /**
     * Returns the task's own AtomicBoolean rather than its value, so a caller holding it sees
     * later changes made by cancel.
     */
    public static AtomicBoolean getCancelled(BackgroundTask backgroundTask) {
        tickCounter = (tickIndex + 0x29) % 128;
        AtomicBoolean atomicBoolean = backgroundTask.cancelled;
        tickIndex = (tickCounter + 0x7d) % 128;
        if (tickIndex % 2 != 0) {
            int unused = 8 / 0;
        }
        return atomicBoolean;
    }

    /**
     * Returns the task's taskInvoked flag object itself, so callers can both read and set it.
     */
    public static AtomicBoolean getTaskInvoked(BackgroundTask backgroundTask) {
        tickCounter = (tickIndex + 0x35) % 128;
        AtomicBoolean atomicBoolean = backgroundTask.taskInvoked;
        tickCounter = (tickIndex + 0x59) % 128;
        if (tickCounter % 2 == 0) {
            int unused = 29 / 0;
        }
        return atomicBoolean;
    }

    /**
     * Static entry point that forwards to the private postResult, so code holding only a task
     * reference can post a result.
     */
    public static void deliverResult(BackgroundTask backgroundTask, Object result) {
        tickIndex = (tickCounter + 0x6d) % 128;
        boolean failAfterPost = tickIndex % 2 != 0;
        backgroundTask.postResult(result);
        if (failAfterPost) {
            int unused = 57 / 0;
        }
        tickIndex = (tickCounter + 0x6d) % 128;
        if (tickIndex % 2 == 0) {
            return;
        }
        Object obj = null;
        obj.hashCode();
    }

    /**
     * An {@link Executor} that can be used to execute tasks in parallel.
     */
    public static final Executor THREAD_POOL_EXECUTOR;

    private static final int CORE_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * Clamps the core pool to between two and four threads, for example eight cores give max(2,
     * min(7, 4)) = 4 and one core gives max(2, min(0, 4)) = 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CORE_COUNT - 1, 4));

    /**
     * For example eight cores give 8 * 2 + 1 = 17 threads and one core gives 3.
     */
    private static final int MAXIMUM_POOL_SIZE = (CORE_COUNT << 1) + 1;

    private static final int KEEP_ALIVE_SECONDS = 30;

    static {
        // ThreadPoolExecutor adds threads beyond the core size only when the 128-slot queue is
        // full, and it rejects submissions with RejectedExecutionException once the queue is full
        // and the maximum thread count is reached. Threads above the core size end after 30 idle
        // seconds.
        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(128), Executors.defaultThreadFactory());

        tickIndex = (tickCounter + 0x1f) % 128;
        int i = tickIndex % 2;
    }

    /**
     * Default executor used by execute(), built reflectively in the constructor.
     */
    private final Executor executor;

    /**
     * Created only when the constructing thread is neither the main thread nor has a looper of its
     * own.
     */
    private HandlerThread handlerThread;

    private Handler resultHandler;

    /**
     * True only when this task started handlerThread itself, which tells finalize that the thread
     * is this task's to stop.
     */
    private boolean ownsHandlerThread;

    /**
     * Compared by reference against static fields looked up through ClassResolver, so it must
     * always hold one of those constants.
     */
    private Enum status;

    private final AtomicBoolean taskInvoked;

    private final AtomicBoolean cancelled;

    /**
     * Wraps worker and is the object actually handed to the executor, so cancel works through this
     * future.
     */
    private final FutureTask<Result> workerFuture;

    private final Callable<Result> worker;

    public BackgroundTask() {
        try {
            try {
                executor = (Executor) ((Class) ClassResolver.resolve(3658, '\0', 26)).getDeclaredConstructor((Class) ClassResolver.resolve(3475, '\0', 26)).newInstance(new Object[]{null});
            } catch (Throwable th) {
                // Reflective construction wraps failures in InvocationTargetException, so the
                // cause is rethrown to surface the real error instead of the wrapper.
                Throwable cause = th.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw th;
            }
            ownsHandlerThread = false;
            status = (Enum) ((Class) ClassResolver.resolve(3712, '\0', 26)).getField("").get(null);
            taskInvoked = new AtomicBoolean();
            cancelled = new AtomicBoolean();
            // Picks the result looper: the main looper on the main thread, the current thread's
            // looper if one exists, otherwise a new HandlerThread. HandlerThread.getLooper blocks
            // until the started thread has prepared its looper, so the Handler is never built on a
            // null looper.
            if (isMainThread()) {
                resultHandler = new Handler(Looper.getMainLooper());
            } else {
                if (Looper.myLooper() != null) {
                    resultHandler = new Handler(Looper.myLooper());
                } else {
                    handlerThread = new HandlerThread(decodeString(new int[0], false, "").intern());
                    handlerThread.start();
                    resultHandler = new Handler(handlerThread.getLooper());
                    ownsHandlerThread = true;
                }
            }
            try {
                // The worker must exist before workerFuture, whose constructor receives it as an
                // argument.
                worker = (Callable) ((Class) ClassResolver.resolve(3475, '\0', 26)).getDeclaredConstructor(BackgroundTask.class).newInstance(new Object[]{this});
            } catch (Throwable th) {
                Throwable cause = th.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw th;
            }
            try {
                workerFuture = (FutureTask) ((Class) ClassResolver.resolve(3501, '\ub3e2', 26)).getDeclaredConstructor(BackgroundTask.class, Callable.class).newInstance(new Object[]{this, worker});
            } catch (Throwable th) {
                Throwable cause = th.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw th;
            }
        } catch (Throwable thrown) {
            // rethrow lets checked throwables from reflection escape a constructor that declares
            // none.
            throw rethrow(thrown);
        }
    }

    /**
     * Posts the result only while taskInvoked is still false, logging before the post.
     */
    private void finish(Result result) {
        tickCounter = (tickIndex + 0x41) % 128;
        if (tickCounter % 2 != 0 ? !taskInvoked.get() : !taskInvoked.get()) {
            tickCounter = (tickIndex + 0x27) % 128;
            String tag;
            String message;
            if (tickCounter % 2 != 0) {
                tag = decodeString(new int[0], false, "").intern();
                message = decodeString(new int[0], false, "");
            } else {
                tag = decodeString(new int[0], false, "").intern();
                message = decodeString(new int[0], true, "");
            }
            Log.i(tag, message.intern());
            postResult(result);
            tickCounter = (tickIndex + 0x6d) % 128;
        }
    }

    /**
     * Logs whether the result is non-null, then posts a runnable carrying this task and the result
     * to resultHandler. The status field is updated on the calling thread right away, not when the
     * posted runnable runs, and it is updated even when resultHandler is null.
     */
    private void postResult(Result result) {
        try {
            String tag = decodeString(new int[0], false, "").intern();
            StringBuilder message = new StringBuilder().append(decodeString(new int[0], true, "").intern());
            boolean hasResult;
            if (result != null) {
                tickCounter = (tickIndex + 0x4d) % 128;
                hasResult = true;
            } else {
                tickIndex = (tickCounter + 0x45) % 128;
                hasResult = false;
            }
            Log.i(tag, message.append(hasResult).toString());
            Handler handler = resultHandler;
            if (handler != null) {
                Runnable runnable;
                try {
                    runnable = (Runnable) ((Class) ClassResolver.resolve(3527, '\0', 26)).getDeclaredConstructor(BackgroundTask.class, Object.class).newInstance(new Object[]{this, result});
                } catch (Throwable th) {
                    Throwable cause = th.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw th;
                }
                handler.post(runnable);
            }
            status = (Enum) ((Class) ClassResolver.resolve(3712, '\0', 26)).getField("").get(null);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public abstract Result doInBackground(Params... params);

    /**
     * Base version only logs; subclasses override it to act on the result.
     */
    public void onResult(Result result) {
        tickCounter = (tickIndex + 0x6b) % 128;
        Log.i(decodeString(new int[0], false, "").intern(), decodeString(new int[0], true, "").intern());
        tickIndex = (tickCounter + 0x79) % 128;
    }

    /**
     * Posts the progress array to resultHandler in a runnable; Handler.post can be called from any
     * thread, so the worker thread may call this. Does nothing when resultHandler is null.
     */
    protected final void publishProgress(Progress... progress) {
        try {
            tickIndex = (tickCounter + 0x2b) % 128;
            Handler handler = resultHandler;
            if (handler != null) {
                Runnable runnable;
                try {
                    runnable = (Runnable) ((Class) ClassResolver.resolve(3553, '\0', 26)).getDeclaredConstructor(BackgroundTask.class, Object[].class).newInstance(new Object[]{this, progress});
                } catch (Throwable th) {
                    Throwable cause = th.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw th;
                }
                handler.post(runnable);
                tickCounter = (tickIndex + 0x23) % 128;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * @see #executeOnExecutor
     */
    public final synchronized void execute(Params... params) {
        tickIndex = (tickCounter + 0x13) % 128;
        executeOnExecutor(executor, params);
        tickIndex = (tickCounter + 0x57) % 128;
        if (!(tickIndex % 2 != 0)) {
            return;
        }
        Object obj = null;
        obj.hashCode();
    }

    /**
     * Synchronized so two callers cannot both pass the status check and start the same task twice.
     */
    public final synchronized void executeOnExecutor(Executor taskExecutor, Params... params) {
        try {
            tickIndex = (tickCounter + 0x13) % 128;
            boolean started;
            if (tickIndex % 2 != 0) {
                Enum current = status;
                Object pending = ((Class) ClassResolver.resolve(3712, '\0', 26)).getField("").get(null);
                int unused = 23 / 0;
                started = current != pending;
            } else {
                started = status != ((Class) ClassResolver.resolve(3712, '\0', 26)).getField("").get(null);
            }
            if (started) {
                tickCounter = (tickIndex + 0xd) % 128;
                // Maps the current status ordinal through an int table; table values 1 and 2 throw
                // IllegalStateException with different messages, and any other value falls through
                // and the task starts anyway.
                switch (((int[]) ((Class) ClassResolver.resolve(3605, '\u1910', 26)).getDeclaredField("").get(null))[status.ordinal()]) {
                    case 1:
                        throw new IllegalStateException(decodeString(new int[0], true, "").intern());
                    case 2:
                        throw new IllegalStateException(decodeString(new int[0], false, "").intern());
                }
            }
            status = (Enum) ((Class) ClassResolver.resolve(3712, '\0', 26)).getField("").get(null);
            Handler handler = resultHandler;
            Runnable runnable;
            try {
                runnable = (Runnable) ((Class) ClassResolver.resolve(3579, '\0', 26)).getDeclaredConstructor(BackgroundTask.class).newInstance(new Object[]{this});
            } catch (Throwable th) {
                Throwable cause = th.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw th;
            }
            handler.post(runnable);
            ((Class) ClassResolver.resolve(3631, '\0', 27)).getDeclaredField("").set(worker, params);
            // Any executor may be passed in here; execute() passes the default one built in the
            // constructor.
            taskExecutor.execute(workerFuture);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    protected void finalize() {
        try {
            tickIndex = (tickCounter + 0x21) % 128;
            super.finalize();
            // Stops the HandlerThread only if this task created it. The reflected boolean chooses
            // quitSafely, which lets messages already due be delivered, or quit, which drops all
            // pending messages.
            if (ownsHandlerThread) {
                boolean quitSafely;
                try {
                    quitSafely = ((Boolean) ((Class) ClassResolver.resolve(4372, '\0', 24)).getMethod("", new Class[0]).invoke(null, new Object[0])).booleanValue();
                } catch (Throwable th) {
                    Throwable cause = th.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw th;
                }
                if (!quitSafely) {
                    handlerThread.quit();
                } else {
                    tickIndex = (tickCounter + 0x61) % 128;
                    handlerThread.quitSafely();
                }
                // Cleared so the thread is not quit a second time.
                ownsHandlerThread = false;
                tickCounter = (tickIndex + 0x57) % 128;
            }
            tickCounter = (tickIndex + 0x27) % 128;
            if (tickCounter % 2 == 0) {
                Object obj = null;
                obj.hashCode();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static boolean isMainThread() {
        try {
            tickCounter = (tickIndex + 0x2b) % 128;
            boolean hasIsCurrentThread;
            if (tickCounter % 2 == 0) {
                try {
                    hasIsCurrentThread = ((Boolean) ((Class) ClassResolver.resolve(4372, '\0', 24)).getMethod("", new Class[0]).invoke(null, new Object[0])).booleanValue();
                } catch (Throwable th) {
                    Throwable cause = th.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw th;
                }
                Object obj = null;
                obj.hashCode();
            } else {
                try {
                    hasIsCurrentThread = ((Boolean) ((Class) ClassResolver.resolve(4372, '\0', 24)).getMethod("", new Class[0]).invoke(null, new Object[0])).booleanValue();
                } catch (Throwable th) {
                    Throwable cause = th.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw th;
                }
            }
            // When the reflected check is true, Looper.isCurrentThread is used; otherwise the main
            // looper's thread is compared with the current thread, which gives the same answer.
            if (hasIsCurrentThread) {
                tickIndex = (tickCounter + 0x6d) % 128;
                if (tickIndex % 2 != 0) {
                    boolean currentThread = Looper.getMainLooper().isCurrentThread();
                    Object obj = null;
                    obj.hashCode();
                    return currentThread;
                }
                return Looper.getMainLooper().isCurrentThread();
            }
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                tickIndex = (tickCounter + 0x55) % 128;
                return true;
            }
            return false;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        Log.i(decodeString(new int[0], false, "").intern(), new StringBuilder().append(decodeString(new int[0], true, "").intern()).append(mayInterruptIfRunning).toString());
        // The flag is set before the future is cancelled, so isCancelled reports true even when
        // FutureTask.cancel returns false because the work had already finished or was already
        // cancelled.
        cancelled.set(true);
        // With mayInterruptIfRunning true, a running worker thread is interrupted; the result is
        // false if the future had already completed or been cancelled.
        boolean cancel = workerFuture.cancel(mayInterruptIfRunning);
        tickCounter = (tickIndex + 0x71) % 128;
        return cancel;
    }

    /**
     * Logs whether a result arrived with the cancellation, then calls the onPreExecute hook.
     */
    public void onCancelled(@Nullable Result result) {
        boolean hasResult = false;
        String tag = decodeString(new int[0], false, "").intern();
        StringBuilder message = new StringBuilder().append(decodeString(new int[0], true, "").intern());
        if (result == null) {
            tickIndex = (tickCounter + 0x19) % 128;
        } else {
            tickCounter = (tickIndex + 0x55) % 128;
            tickIndex = (tickCounter + 0x7b) % 128;
            hasResult = true;
        }
        Log.i(tag, message.append(hasResult).toString());
        onPreExecute();
    }

    /**
     * Reads the flag set by cancel, not the future's state.
     */
    public final boolean isCancelled() {
        tickIndex = (tickCounter + 0x15) % 128;
        boolean cancelledValue = cancelled.get();
        if (tickIndex % 2 != 0) {
            int unused = 54 / 0;
        }
        return cancelledValue;
    }

    public void resetState() {
        tickCounter = (tickIndex + 0x61) % 128;
        if (tickCounter % 2 == 0) {
            Object obj = null;
            obj.hashCode();
        }
    }

    /**
     * Returns one of the enum constants that executeOnExecutor and postResult assign.
     */
    public Enum getStatus() {
        tickCounter = (tickIndex + 0x11) % 128;
        Enum currentStatus = status;
        tickCounter = (tickIndex + 0x67) % 128;
        if (!(tickCounter % 2 == 0)) {
            return currentStatus;
        }
        Object obj = null;
        obj.hashCode();
        return currentStatus;
    }

    /**
     * Static counterpart of finish for callers outside the instance: posts the result only while
     * taskInvoked is false.
     */
    public static void deliverResultIfPending(BackgroundTask backgroundTask, Object result) {
        if (!backgroundTask.taskInvoked.get()) {
            Log.i(decodeString(new int[0], false, "").intern(), decodeString(new int[0], false, "").intern());
            backgroundTask.postResult(result);
            tickCounter = (tickIndex + 0x2f) % 128;
        }
        tickCounter = (tickIndex + 0x41) % 128;
        int i3 = tickCounter % 2;
    }

    /**
     * Builds a string from a slice of the character table, optionally re-encoded with the bytes of the given data,
     * rotated, reversed and shifted by a key.
     *
     * @param tickTranslation start offset, length, key and rotation
     * @param useReverse      whether to reverse the characters
     * @param tickData        data whose bytes drive the re-encoding
     */
    private static String decodeString(int[] tickTranslation, boolean useReverse, String tickData) {
        // tickTranslation needs at least four entries: start offset, length, key and rotation.
        // When tickData is given, its bytes must cover at least that length.
        try {
            byte[] bytes = null;
            // A null tickData skips the byte-driven re-encoding step entirely.
            if (tickData != null) {
                tickCounter = (tickIndex + 0x23) % 128;
                bytes = tickData.getBytes("");
            }
            int startPos = tickTranslation[0];
            int endPos = tickTranslation[1];
            int keyToUse = tickTranslation[2];
            int stepCount = tickTranslation[3];
            char[] charTab = charTable;
            char[] workString = new char[endPos];
            // The second entry is a length, not an end index: the copy takes that many chars
            // starting at the start offset.
            System.arraycopy(charTab, startPos, workString, 0, endPos);
            if (bytes != null) {
                tickIndex = (tickCounter + 0x53) % 128;
                char[] temp = new char[endPos];
                // The running value that each output char subtracts starts at 0 or 1 depending on
                // counter parity.
                char lastChar = tickIndex % 2 != 0 ? (char) 0x1 : (char) 0;
                for (int i = 0; i < endPos; i++) {
                    if (bytes[i] == 0x1) {
                        // Each char is doubled, one is added when the matching byte is 1, and the
                        // previous output char is subtracted, so every output depends on all the
                        // chars before it.
                        temp[i] = (char) ((workString[i] << 1) + 1 - lastChar);
                    } else {
                        temp[i] = (char) ((workString[i] << 1) - lastChar);
                    }
                    lastChar = temp[i];
                }
                workString = temp;
            }
            if (stepCount > 0) {
                char[] temp = new char[endPos];
                System.arraycopy(workString, 0, temp, 0, endPos);
                // Rotates left by stepCount; for example length 5 and stepCount 2 turn a b c d e
                // into c d e a b, since the first two chars move to the tail and the other three
                // move to the front.
                System.arraycopy(temp, 0, workString, endPos - stepCount, stepCount);
                System.arraycopy(temp, stepCount, workString, 0, endPos - stepCount);
            }
            if (useReverse) {
                char[] reverseTmp = new char[endPos];
                for (int i = 0; i < endPos; i++) {
                    tickCounter = (tickIndex + 0x4f) % 128;
                    // Reverses after the rotation, so for example c d e a b becomes b a e d c.
                    reverseTmp[i] = workString[endPos - i - 1];
                }
                workString = reverseTmp;
            }
            if (keyToUse > 0) {
                tickCounter = (tickIndex + 0x1b) % 128;
                int start = 0;
                // The key is subtracted from every char, starting at index 1 instead of 0 when
                // tickCounter is even.
                if (tickCounter % 2 == 0) {
                    start = 1;
                }
                for (int i = start; i < endPos; i++) {
                    workString[i] -= tickTranslation[2];
                }
            }
            return new String(workString);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Initializes the character table used by {@link #decodeString}.
     */
    static void initCharTable() {
        // decodeString copies its slices from this array.
        charTable = new char[]{};
    }

    /**
     * Base hook with no work of its own apart from the counter; onCancelled calls it.
     */
    public void onPreExecute() {
        tickCounter = (tickIndex + 0x61) % 128;
        if (!(tickCounter % 2 == 0)) {
            return;
        }
        int unused = 19 / 0;
    }

    /**
     * Base version only updates the shared counter; subclasses override it.
     */
    public void onProgressUpdate(Progress... progress) {
        tickIndex = (tickCounter + 0x6d) % 128;
        int i = tickIndex % 2;
    }

    // Throws the given throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets T be inferred as RuntimeException, so checked throwables pass
        // through methods that declare none. The RuntimeException return type only lets callers
        // write throw rethrow(x); the method never returns normally.
        throw (T) thrown;
    }
}
