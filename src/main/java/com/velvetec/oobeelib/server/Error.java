/*
 * Pairs a numeric error code with its message; the geolocation worker reads both to report a
 * failure.
 */
package com.velvetec.oobeelib.server;

public interface Error {
    int getErrorCode();
    String getErrorMessage();
}
