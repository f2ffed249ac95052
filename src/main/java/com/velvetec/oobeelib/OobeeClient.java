/*
 * Client facade that starts and stops the local OobeeService by sending it action intents, and
 * forwards geolocation requests to the SdkStatic instance. setHttpServerPorts validates and stores
 * the ports that startLocalServer attaches as an extra, so it must be called before init for those
 * ports to reach the service. init starts the service only when no foreground instance is found;
 * otherwise it reports success through the callback. The callback and SharedPreferences are
 * static, so all instances share the last registered callback and the preferences from the most
 * recent constructor.
 */
package com.velvetec.oobeelib;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.velvetec.oobeelib.log.OBLog;
import com.velvetec.oobeelib.sdk.VelveTecClientException;
import com.velvetec.oobeelib.sdk.LoadingSdkException;
import com.velvetec.oobeelib.sdk.Sdk;
import com.velvetec.oobeelib.sdk.SdkDynamic;
import com.velvetec.oobeelib.sdk.SdkStatic;
import com.velvetec.oobeelib.server.OobeeService;
import com.velvetec.oobeelib.utils.Constant;
import com.velvetec.oobeelib.utils.Util;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import lombok.SneakyThrows;

public class OobeeClient implements IOobeeClient {
    private int[] mPortRange;
    /**
     * Held weakly so the client does not keep the context alive; once it is collected, getContext
     * returns null.
     */
    private WeakReference<Context> mContextRef;
    /**
     * Static, so registering on any instance replaces the callback for every instance and for
     * callers of getOobeeCallback.
     */
    private static IOobeeCallback sOobeeCallback;

    /**
     * Reassigned by every constructor call; stays null until the first OobeeClient is created.
     */
    private static SharedPreferences sharedPreferences;

    public OobeeClient(Context context) {
        mContextRef = new WeakReference<Context>(context);
        sharedPreferences = Util.getSharedPreferences(context);
    }

    public Context getContext() {
        return mContextRef == null ? null : mContextRef.get();
    }

    public Context getApplicationContext() {
        return getContext() == null ? null : getContext().getApplicationContext();
    }

    /**
     * Synchronized on this instance, so two init calls on one client check and start one after the
     * other. When the service is not running, no success callback is sent here.
     */
    @Override
    public synchronized void init() {
        OBLog.i("Start init()");
        boolean isServiceRunning = isServiceRunningInForeground(OobeeService.class);
        if (!isServiceRunning) {
            startLocalServer();
        } else {
            if (sOobeeCallback != null) {
                sOobeeCallback.onInitOobeeClient(OobeeError.SUCCESS, "Server is running...");
            }
        }
    }

    @Override
    public void setHttpServerPorts(int[] port) throws InvalidPortException {
        if (port == null) {
            throw new NullPointerException("Null port list");
        }

        if (port.length == 0) {
            throw new InvalidPortException("Empty port list");
        }

        for (int i : port) {
            if (i <= 0 || i > (1 << 16) - 1) {
                throw new InvalidPortException("Invalid port number '" + i + "' in the list");
            }
        }

        this.mPortRange = port;
    }

    @Override
    public int getCurrentPort() {
        return OobeeService.sCurrentPort;
    }

    @Override
    public void stop() {
        stopLocalServer();
    }

    @Override
    public void registerOobeeCallback(IOobeeCallback oobeeCallback) {
        sOobeeCallback = oobeeCallback;
    }

    public static IOobeeCallback getOobeeCallback() {
        return sOobeeCallback;
    }

    public static void loadVelveTecSdks(Context context) {
    }

    private void startLocalServer() {
        try {
            Context context = getContext();
            Intent intent = new Intent(context, OobeeService.class);
            intent.setAction(OobeeService.ACTION_START_SERVER);
            intent.putExtra(Constant.PORTS, mPortRange);
            // On Android O and later, startForegroundService is used to start the service instead
            // of startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            String message = "Can not start local servers. Details: " + e.getMessage();
            OBLog.e(message);
            if (sOobeeCallback != null) {
                sOobeeCallback.onInitOobeeClient(OobeeError.ERR_OB_CAN_NOT_START_LOCAL_SERVER, message);
            }
        }
    }

    /**
     * Matches by class name and also requires the foreground flag, so a service running in the
     * background counts as not running and init sends another start. Any exception yields false.
     */
    private boolean isServiceRunningInForeground(Class<?> serviceClass) {
        try {
            ActivityManager manager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service
                    : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    if (service.foreground) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends the stop action with startService on every API level; failures are reported as
     * ERR_OB_CAN_NOT_STOP_LOCAL_SERVER.
     */
    private void stopLocalServer() {
        try {
            Context context = getContext();
            Intent intent = new Intent(context, OobeeService.class);
            intent.setAction(OobeeService.ACTION_STOP_SERVER);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
            String message = "Can not stop local servers. Details: " + e.getMessage();
            OBLog.e(message);
            if (sOobeeCallback != null) {
                sOobeeCallback.onStopOobeeClient(OobeeError.ERR_OB_CAN_NOT_STOP_LOCAL_SERVER, message);
            }
        }
    }

    /**
     * Any failure while getting the SdkStatic instance is rethrown as LoadingSdkException with the
     * original message.
     */
    public static com.velvetec.oobeelib.sdk.Sdk getSdk(Context context, String className) throws LoadingSdkException {
        try {
            return SdkStatic.getInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
            throw new LoadingSdkException(e.getMessage());
        }
    }

    @SneakyThrows
    public void requestGeolocation(String apiKey, String requestId, String appUserId, String optionalData,
                                   String geoCommands, Map<String, String> optionalUserData, int recommendationOption,
                                   com.velvetec.oobeelib.sdk.Sdk.Callbacks callbacks) {
        try {
            getSdk(getApplicationContext(), apiKey).requestGeolocation(requestId, appUserId, optionalData, geoCommands, optionalUserData, recommendationOption, callbacks);
        } catch (Exception e) {
            final VelveTecClientException error = instanceOfVelveTecClientException(
                    e instanceof InvocationTargetException ? ((InvocationTargetException) e).getTargetException() : e);
            if (error != null) {
                throw error;
            }
            throw new LoadingSdkException(e.getMessage());
        }
    }

    /**
     * Reads the error object from getCode(), then that object's int getCode() and getMessage(). If
     * reflection fails, it returns null, so the caller falls back to LoadingSdkException.
     */
    private static VelveTecClientException instanceOfVelveTecClientException(Throwable exception) {
        if (SdkDynamic.instanceOf(exception, "com.velvetec.client.VelveTecClientException")) {
            try {
                Object error = exception.getClass().getMethod("getCode").invoke(exception);
                int errorCode = (int) error.getClass().getMethod("getCode").invoke(error);
                String errorMessage = (String) error.getClass().getMethod("getMessage").invoke(error);
                return new VelveTecClientException(errorCode, errorMessage);
            } catch (Exception e) {
                OBLog.e("Can not reflect error object from VelveTecClientException. Details: " + e.getMessage());
                return null;
            }
        }
        return null;
    }

    public static SharedPreferences getSharedPreferences() {
        return OobeeClient.sharedPreferences;
    }

}
