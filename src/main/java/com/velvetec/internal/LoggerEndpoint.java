/*
 * Declares a remote logging endpoint's host and HTTPS URL, along with fetch and flush operations.
 */
package com.velvetec.internal;

public interface LoggerEndpoint {
    public static final String LOGGER_HOST = "telemetry.example:443";
    public static final String LOGGER_URL = "https://telemetry.example:443";

    Object fetch();

    void flush();
}
