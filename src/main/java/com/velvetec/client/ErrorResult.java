/*
 * Holds a failure as an Error, a message and an ErrorCode. Its fields are set only in constructors
 * and read through getters.
 */
package com.velvetec.client;

final class ErrorResult {
    private Error error;
    private String message;
    private ErrorCode code;

    /**
     * This constructor leaves message and code null, so getMessage and getCode return null.
     */
    private ErrorResult(Error error) {
        this.error = error;
    }

    public ErrorResult(Error error, String message, ErrorCode code) {
        this.error = error;
        this.message = message;
        this.code = code;
    }

    public final Error getError() {
        return this.error;
    }

    public final String getMessage() {
        return this.message;
    }

    public final ErrorCode getCode() {
        return this.code;
    }
}
