/*
 * Stand-in for the SDK's hidden geolocation engine, which is not part of this source. It keeps the
 * settings and listeners it is given, reads the device's location and usage access state, and
 * plays the licence server, which refuses every licence: an empty licence fails setLicense, and a
 * request or an update ends in onGeolocationFailed with Error.INVALID_LICENSE, on the looper of
 * the thread that started it (the main looper when that thread has none).
 */
package com.velvetec.client;

import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class VelveTecEngine implements IVelveTecClient {
    /** Reset by VelveTecClient each time a client is built. */
    public static int \u02b9;

    private final Context context;
    private final CustomFields customFields = new CustomFields();
    private String userId;
    private String userPhoneNumber;
    private String geolocationReason;
    private VelveTecClientListener eventListener;
    private VelveTecClientLogListener logEventListener;
    private VelveTecClientDeviceConfigListener deviceConfigEventListener;
    private String requestUUID;
    private volatile boolean inProgress;
    private volatile boolean updating;

    public VelveTecEngine(Context context) {
        this.context = context;
    }

    /** Whether a geolocation request is in progress. */
    public Boolean \u02ca\u02ca() {
        return inProgress;
    }

    @Override
    public void setLicense(String license) throws InvalidLicenseFormatException {
        if (TextUtils.isEmpty(license)) {
            throw new InvalidLicenseFormatException(Error.INVALID_LICENSE, "The license is empty");
        }
    }

    @Override
    public void requestGeolocation() {
        requestGeolocation(0);
    }

    @Override
    public void requestGeolocation(int timeout) {
        inProgress = true;
        requestUUID = UUID.randomUUID().toString();
        refuseLicense();
    }

    @Override
    public void startUpdating() {
        updating = true;
        requestUUID = UUID.randomUUID().toString();
        refuseLicense();
    }

    @Override
    public void stopUpdating() {
        updating = false;
    }

    @Override
    public boolean isUpdating() {
        return updating;
    }

    private void refuseLicense() {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                inProgress = false;
                updating = false;
                if (logEventListener != null) {
                    logEventListener.onLogUpdated(VelveTecClientLogListener.LogLevel.ERROR,
                            "The licence server refused the license");
                }
                if (eventListener != null) {
                    eventListener.onGeolocationFailed(Error.INVALID_LICENSE, userId);
                }
            }
        });
    }

    @Override
    public String getRequestUUID() {
        return requestUUID;
    }

    @Override
    public boolean isLocationServicesEnabled(LocationServiceType serviceType) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isLocationEnabled();
    }

    @Override
    public boolean showAppUsageSettings() {
        try {
            context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean hasAppUsagePermission() {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getUserPhoneNumber() {
        return userPhoneNumber;
    }

    @Override
    public void setUserPhoneNumber(String userPhoneNumber) {
        this.userPhoneNumber = userPhoneNumber;
    }

    @Override
    public String getGeolocationReason() {
        return geolocationReason;
    }

    @Override
    public void setGeolocationReason(String geolocationReason) {
        this.geolocationReason = geolocationReason;
    }

    @Override
    public CustomFields getCustomFields() {
        return customFields;
    }

    @Override
    public VelveTecClientListener getEventListener() {
        return eventListener;
    }

    @Override
    public void setEventListener(VelveTecClientListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public VelveTecClientLogListener getLogEventListener() {
        return logEventListener;
    }

    @Override
    public void setLogEventListener(VelveTecClientLogListener logEventListener) {
        this.logEventListener = logEventListener;
    }

    @Override
    public VelveTecClientDeviceConfigListener getDeviceConfigEventListener() {
        return deviceConfigEventListener;
    }

    @Override
    public void setDeviceConfigEventListener(VelveTecClientDeviceConfigListener deviceConfigEventListener) {
        this.deviceConfigEventListener = deviceConfigEventListener;
    }

    @Override
    public void setStopUpdatingListener(VelveTecClientStopUpdatingListener stopUpdatingListener) {
    }

    @Override
    public void setBluetoothListener(VelveTecClientBluetoothListener bluetoothListener) {
    }

    @Override
    public void setSafetyNetApiKey(String apiKey) {
    }
}
