package com.velvetec.oobeelib.sdk;

import com.velvetec.oobeelib.OobeeException;

/**
 * Exception thrown when the SDK fails to dynamically load
 */

public class LoadingSdkException extends OobeeException {
    /**
     * Carries only a message, with no cause attached to it.
     */
    public LoadingSdkException(String s) {
        super(s);
    }
}
