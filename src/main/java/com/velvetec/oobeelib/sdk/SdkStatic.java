/*
 * Keeps one process-wide VelveTecClient, linked directly against the client library, and runs
 * geolocation requests through it. getInstance builds it lazily and removeInstance drops it so the
 * next call starts fresh. Each requestGeolocation applies the license, copies optional user data
 * and custom fields onto the reused client, installs listeners that adapt client events to the
 * caller's Sdk.Callbacks, then starts the request; client failures surface as
 * InvocationTargetException.
 */
package com.velvetec.oobeelib.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.velvetec.client.VelveTecClient;
import com.velvetec.client.VelveTecClientDeviceConfigListener;
import com.velvetec.client.VelveTecClientListener;
import com.velvetec.client.VelveTecClientLogListener;
import com.velvetec.client.IVelveTecClient;
import com.velvetec.client.InvalidLicenseFormatException;
import com.velvetec.oobeelib.log.OBLog;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SdkStatic implements Sdk {

    private static SdkStatic instance;

    /**
     * Only the first call after creation or after removeInstance uses the context; later calls
     * return the cached object and ignore the argument.
     */
    public static SdkStatic getInstance(Context context) throws InvocationTargetException {
        if (instance == null)
            instance = new SdkStatic(context);
        return instance;
    }

    /**
     * The next getInstance() builds a new SdkStatic and so a new VelveTecClient.
     */
    public static void removeInstance() {
        instance = null;
    }

    protected Context mContext;

    protected VelveTecClient mVelveTecClient;

    public SdkStatic(Context context) throws InvocationTargetException {
        // Storing the application context keeps the long-lived singleton from holding on to
        // whatever component was passed in.
        mContext = context.getApplicationContext();
        if (mVelveTecClient == null) {
            mVelveTecClient = createVelveTecClient();
            OBLog.d("Initialized VelveTecClient");
        }
    }

    /**
     * Any constructor exception is printed and wrapped, so callers see only
     * InvocationTargetException; subclasses may override this to supply another client.
     */
    protected VelveTecClient createVelveTecClient() throws InvocationTargetException {
        try {
            return new VelveTecClient(mContext);
        } catch (Exception e) {
            e.printStackTrace();
            throw new InvocationTargetException(e);
        }
    }

    @Override
    public void requestGeolocation(String licenseString,
                                   String userID,
                                   String userPhone,
                                   String reason,
                                   Map<String, String> customFields,
                                   int requestCode,
                                   final Callbacks sdkCallbacks) throws InvocationTargetException {
        try {
            mVelveTecClient.setLicense(licenseString);
        } catch (InvalidLicenseFormatException e) {
            throw new InvocationTargetException(e);
        }

        // TextUtils.isEmpty is true for both null and "", and then the setter is skipped, so this
        // request does not change the client's user id; phone number and reason below follow the
        // same rule.
        if (TextUtils.isEmpty(userID)) {
            OBLog.d("No userId found, won't set");
        } else {
            mVelveTecClient.setUserId(userID);
            OBLog.d("Set userId: " + userID);
        }

        if (TextUtils.isEmpty(userPhone)) {
            OBLog.d("No userPhoneNumber found, won't set");
        } else {
            mVelveTecClient.setUserPhoneNumber(userPhone);
            OBLog.d("Set userPhoneNumber: " + userPhone);
        }

        if (TextUtils.isEmpty(reason)) {
            OBLog.d("No reason found, won't set");
        } else {
            mVelveTecClient.setGeolocationReason(reason);
            OBLog.d("Set reason: " + reason);
        }

        // The client is reused across requests, so its custom-field map is emptied first;
        // otherwise keys from an earlier request would be sent again.
        mVelveTecClient.getCustomFields().clear();
        if (customFields == null || customFields.size() == 0) {
            OBLog.d("No custom fields found, won't set");
        } else {
            for (Map.Entry<String, String> entry : customFields.entrySet()) {
                mVelveTecClient.getCustomFields().put(entry.getKey(), entry.getValue());
            }
        }

        // Listeners are replaced on each request, so only the latest callbacks get events; a
        // failure forwards just the error code and message, not geoData.
        mVelveTecClient.setEventListener(new VelveTecClientListener() {
            @Override
            public void onGeolocationAvailable(String geoData) {
                sdkCallbacks.velveTecClientCallback.onGeolocationAvailable(geoData);
            }

            @Override
            public void onGeolocationFailed(com.velvetec.client.Error error, String geoData) {
                sdkCallbacks.velveTecClientCallback.onGeolocationFailed(error.getCode(), error.getMessage());
            }
        });

        mVelveTecClient.setDeviceConfigEventListener(new VelveTecClientDeviceConfigListener() {
            @Override
            public boolean onLocationServicesDisabled(Set<IVelveTecClient.LocationServiceType> locationServiceType) {
                // Each disabled type becomes its enum ordinal, e.g. types with ordinals 0 and 2
                // give {0, 2}; if iteration throws, the set gathered so far is still passed on.
                Set<Integer> disabledCategories = new HashSet<>();
                try {
                    for (IVelveTecClient.LocationServiceType serviceType : locationServiceType) {
                        disabledCategories.add(serviceType.ordinal());
                    }
                } catch (Exception e) {
                    OBLog.e("Can not extract the location services type. Details: " + e.getMessage());
                }

                return sdkCallbacks.velveTecClientDeviceConfigCallback.onLocationServicesDisabled(disabledCategories);
            }
        });

        mVelveTecClient.setLogEventListener(new VelveTecClientLogListener() {
            @Override
            public void onLogUpdated(LogLevel logLevel, String logText) {
                sdkCallbacks.velveTecClientLogCallback.onLogUpdated(logLevel.name(), logText);
            }
        });

        try {
            mVelveTecClient.requestGeolocation(requestCode);
        } catch (Exception e) {
            throw new InvocationTargetException(e);
        }

        // The UUID is read after the request starts, so it names the transaction just begun.
        OBLog.d("Started VelveTec transaction: " + mVelveTecClient.getRequestUUID());
        OBLog.logServer("Started VelveTec transaction: " + mVelveTecClient.getRequestUUID());
    }
}
