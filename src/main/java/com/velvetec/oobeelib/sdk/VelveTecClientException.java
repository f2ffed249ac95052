package com.velvetec.oobeelib.sdk;

/**
 * Exception carrying an error code and message from the VelveTec client.
 */
public class VelveTecClientException extends Exception {

    private int mCode;
    private String mMessage;

    /**
     * super() receives no message, so getMessage below is overridden to return mMessage instead.
     */
    public VelveTecClientException(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }

}
