/*
 * Contract for a parcelable geolocation request: callers check SDK support, the minimum SDK and
 * app versions and the package name, then start the request through an SDK with callbacks; the
 * request's data can be logged to the server when its config asks for it.
 */
package com.velvetec.oobeelib.server;

import android.content.Context;
import android.os.Parcelable;

import com.velvetec.oobeelib.sdk.Sdk;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public interface GeoLocationData extends Parcelable {
    boolean isSupportSdkVersion();
    HashMap<String, String> getCustomFields(Context context);
    boolean isValidAppPackageName(Context context);
    void requestGeoLocation(Sdk.Callbacks callbacks, Context context) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;
    boolean isValidMinOobeeSDKVersion();
    boolean isValidMinAppVersion(Context context);
    void logDataToServer(Context context);
    boolean isSubmitLogToServer();
}
