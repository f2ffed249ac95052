package com.velvetec.oobeelib.sdk;

import com.velvetec.oobeelib.OobeeException;

/**
 * Exception thrown when an operator specifies an unsupported SDK
 * version
 */

public class InvalidRequestSdkVersion extends OobeeException {
    /**
     * Thrown by SdkDynamic.getSdk; the message includes the rejected version string.
     */
    public InvalidRequestSdkVersion(String s) {
        super(s);
    }
}
