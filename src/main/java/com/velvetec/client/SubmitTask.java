package com.velvetec.client;

import android.content.Context;

import com.velvetec.internal.TimedTask;

final class SubmitTask extends TimedTask<Void> {
    private static int slot;
    private static int counter = 1;
    private static char[] keyChars = {};
    private VelveTecReporter reporter;
    private String label;

    SubmitTask(VelveTecReporter reporter, Void[] params, String label) {
        super(params);
        this.reporter = reporter;
        this.label = label;
    }

    @Override
    public final Cancellation createWorker() {
        try {
            Object context;
            try {
                context = ((Class) ClassResolver.resolve(5163, '\0', 25)).getMethod("", (Class<?>[]) null).invoke(null, (Object[]) null);
            } catch (Throwable t) {
                try {
                    Throwable targetException = t.getCause();
                    if (targetException != null) {
                        throw targetException;
                    }
                    throw t;
                } catch (Exception e) {
                    return null;
                }
            }
            try {
                String sessionId = new StringBuilder().append(transformChars(true, "", new int[]{}).intern()).append(VelveTecReporter.getSessionIdOf(this.reporter)).toString();
                String errorMessage = this.label;
                String logTags = VelveTecReporter.getLogTagsOf(this.reporter);
                try {
                    ((Class) ClassResolver.resolve(4170, '\ua502', 24))
                            .getMethod("", Context.class, String.class, String.class, String.class)
                            .invoke(null, new Object[]{context, sessionId, errorMessage, logTags});
                } catch (Throwable t) {
                    Throwable targetException = t.getCause();
                    if (targetException != null) {
                        throw targetException;
                    }
                    throw t;
                }
            } catch (Exception e) {
                return null;
            }
            slot = (counter + 67) % 128;
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rebuilds a string from keyChars using offset, length, shift and rotation parameters.
    private static String transformChars(boolean reverseOrder, String flagStr, int[] parameters) {
        try {
            byte[] flags = null;
            int next = counter + 125;
            slot = next % 128;
            if (next % 2 != 0) {
                int trap = 73 / 0;
                if (flagStr != null) {
                    flags = flagStr.getBytes("ISO-8859-1");
                }
            } else if (flagStr != null) {
                flags = flagStr.getBytes("ISO-8859-1");
            }
            int offset = parameters[0];
            int length = parameters[1];
            int arithSeed = parameters[2];
            int rotateBy = parameters[3];
            char[] source = keyChars;
            char[] workingArray = new char[length];
            System.arraycopy(source, offset, workingArray, 0, length);
            if (flags != null) {
                int step = counter + 79;
                slot = step % 128;
                char[] resultArr = new char[length];
                char previous = step % 2 != 0 ? '\u0001' : '\0';
                int i = 0;
                while (i < length) {
                    if (flags[i] == 1) {
                        resultArr[i] = (char) (((workingArray[i] << 1) + 1) - previous);
                    } else {
                        resultArr[i] = (char) ((workingArray[i] << 1) - previous);
                    }
                    previous = resultArr[i];
                    i++;
                    slot = (counter + 45) % 128;
                }
                workingArray = resultArr;
            }
            if (rotateBy > 0) {
                char[] buffer = new char[length];
                System.arraycopy(workingArray, 0, buffer, 0, length);
                System.arraycopy(buffer, 0, workingArray, length - rotateBy, rotateBy);
                System.arraycopy(buffer, rotateBy, workingArray, 0, length - rotateBy);
            }
            if (reverseOrder) {
                char[] results = new char[length];
                for (int i = 0; i < length; i++) {
                    slot = (counter + 77) % 128;
                    results[i] = workingArray[(length - i) - 1];
                }
                workingArray = results;
            }
            if (arithSeed > 0) {
                int step = slot + 101;
                counter = step % 128;
                int arithIndex = step % 2 == 0 ? 1 : 0;
                while (arithIndex < length) {
                    int inner = slot + 57;
                    counter = inner % 128;
                    if (inner % 2 == 0) {
                        workingArray[arithIndex] = (char) (workingArray[arithIndex] + parameters[3]);
                        arithIndex += 73;
                        continue;
                    }
                    workingArray[arithIndex] = (char) (workingArray[arithIndex] - parameters[2]);
                    arithIndex++;
                }
            }
            return new String(workingArray);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
