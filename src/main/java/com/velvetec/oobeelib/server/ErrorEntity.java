package com.velvetec.oobeelib.server;

import com.velvetec.oobeelib.OobeeError;

/**
 * An error code with its message; without a message, the code's text from OobeeError.ErrorTable.
 */
public class ErrorEntity implements Error {
    private final int errorCode;
    private final String errorMessage;

    public ErrorEntity(int errorCode) {
        this(errorCode, OobeeError.ErrorTable.getMessage(errorCode));
    }

    public ErrorEntity(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }
}
