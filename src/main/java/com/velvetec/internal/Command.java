/*
 * Callback with no arguments and no result, run for its side effects.
 */
package com.velvetec.internal;

public interface Command {
    void execute();
}
