package com.velvetec.client;

/**
 * The client's error codes. Where OobeeError names the same thing, the number is the same.
 */
public enum Error {
    NONE(0, "Success"),
    UNEXPECTED(600, "Unexpected error occurs"),
    NETWORK_CONNECTION(601, "No network connection"),
    SERVER_COMMUNICATION(602, "Can not communicate with the geolocation server"),
    INVALID_LICENSE(605, "Invalid license"),
    XML_OMITTED(610, "Georequest XML omitted"),
    IS_UPDATING_LOCATION(613, "Location is being updated"),
    GEOLOCATION_IN_PROGRESS(614, "Geolocation in progress");

    private final int code;
    private final String message;

    Error(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** Whether the request may succeed when sent again: the network or the server failed it. */
    public boolean isNeedRetry() {
        return this == NETWORK_CONNECTION || this == SERVER_COMMUNICATION;
    }
}
