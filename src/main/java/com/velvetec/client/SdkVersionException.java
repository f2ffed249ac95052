/*
 * Unchecked exception reporting an app's target SDK version as incompatible, above 30.
 */
package com.velvetec.client;

public final class SdkVersionException extends RuntimeException {
    public SdkVersionException(int version) {
        super(new StringBuilder("App targetSDKVersion ").append(version).append(" is incompatible. Maximum supported targetSDKVersion is 30.").toString());
    }
}
