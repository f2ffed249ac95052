/*
 * Base checked exception that stores its own message and returns it from getMessage.
 */
package com.velvetec.oobeelib;

public class OobeeException extends Exception {
    private String mMessage = "";

    public OobeeException(String message) {
        mMessage = message;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }
}
