/*
 * Registers this device's Firebase token with the server from a started service that can run in
 * the foreground. onStartCommand checks the intent, then registers at once for a local server,
 * first fetches configuration through RegistrationUtils.getConfig, or first fetches a missing
 * token through getPushToken. The HTTP helpers call back into getConfigResult and registerResult,
 * and registerResult stops the service. The token is shared with OobeeMessagingService through the
 * firebase_token preference, and the fields set in onStartCommand are read later by the
 * asynchronous callbacks.
 */
package com.velvetec.oobeelib.registration;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.velvetec.oobeelib.log.OBLog;
import com.velvetec.oobeelib.server.OobeeServer;
import com.velvetec.oobeelib.utils.Constant;
import com.velvetec.oobeelib.utils.Util;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Service that registers the push token to the Oobee server
 */
public class RegisterService extends Service {

    public final static String ACTION_REGISTRATION = "com.velvetec.oobeelib.registration.ACTION_REGISTRATION";
    /**
     * Id of the foreground notification shown while registration runs on Oreo and later.
     */
    public static final int NOTIFICATION_ID = 3;
    private String sessionId;
    private String oobee_server_url = "https://test-server.example:3006";
    private boolean isUsingLocalServer = false;
    private boolean isSubmitLogToServer = false;

    private SharedPreferences sharedPreferences;

    public RegisterService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // This is called before any early stop so that a service started with
        // startForegroundService enters the foreground at once; a failure is logged and processing
        // continues.
        if (Util.hasOreo()) {
            //noinspection NewApi
            try {
                startForeground(NOTIFICATION_ID, Util.createForegroundNotificationWithChannelForRegister(this));
            } catch (Exception e) {
                OBLog.e("Can not start RegisterService. Details: " + e.getMessage());
            }
        }

        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            if (ACTION_REGISTRATION.equals(action)) {
                //get data form intent to process registration
                sessionId = intent.getStringExtra(Constant.SESSION_ID);
                oobee_server_url = intent.getStringExtra(Constant.OOBEE_URL);
                // The log-submission flag is taken from the intent only for a local server;
                // otherwise it arrives later from the server configuration through
                // getConfigResult.
                isUsingLocalServer = intent.getBooleanExtra("using_local_server", false);
                if (isUsingLocalServer) {
                    isSubmitLogToServer = intent.getBooleanExtra("is_submit_log_to_server", false);
                }
                // Assigned before register or getPushToken runs, since both read the token through
                // this field.
                sharedPreferences = Util.getSharedPreferences(getApplicationContext());
                String firebaseToken = sharedPreferences.getString("firebase_token", null);
                if (oobee_server_url == null || oobee_server_url.isEmpty() || sessionId == null || sessionId.isEmpty()) {
                    stopServices();
                } else if (firebaseToken != null && !firebaseToken.isEmpty()) {
                    if (isUsingLocalServer) {
                        register();
                    } else {
                        RegistrationUtils.getConfig(oobee_server_url, sessionId, this);
                    }

                } else {
                    getPushToken();
                }
            } else {
                stopServices();
            }
        } else {
            OBLog.w("RegisterService -> Null intent or action");
            stopServices();
        }
        // With START_STICKY the system may restart the service with a null intent, and the null
        // check above answers that by stopping.
        return START_STICKY;
    }

    /**
     * register to server
     */
    private void register() {
        String firebaseToken = sharedPreferences.getString("firebase_token", null);
        OBLog.logServer("Firebase Token: " + firebaseToken);
        new RegistrationDataEntity(firebaseToken, oobee_server_url, sessionId, isSubmitLogToServer).register(this);
    }

    /**
     * get firebase push token when token is not saved in shared preferences
     */
    private void getPushToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                // Registration goes ahead even when the token request fails; register then reads a
                // null token, which RegistrationUtils reports as ERR_NULL_PUSH_TOKEN in the
                // request body.
                if (task.isSuccessful()) {
                    try {
                        String firebaseToken = task.getResult();
                        sharedPreferences.edit().putString("firebase_token", firebaseToken).apply();
                        OBLog.d("Firebase Token: " + firebaseToken);
                    } catch (Exception e) {
                        OBLog.logServer("Can not read Firebase Token");
                        OBLog.e("Can not read Firebase Token");
                    }
                }

                if (isUsingLocalServer) {
                    register();
                } else {
                    RegistrationUtils.getConfig(oobee_server_url, sessionId, RegisterService.this);
                }
            }
        });
    }

    /**
     * Receive register result from RegistrationUtils
     */
    public void registerResult(int errorCode, String errorMessage) {
        OBLog.d("registerResult: " + isUsingLocalServer + " | " + errorCode + " | " + errorMessage);
        // Only local-server registrations broadcast their outcome to the app, and in both cases
        // the service stops afterwards.
        if (isUsingLocalServer) {
            Util.sendGeolocationResultCallback(getApplicationContext(), OobeeServer.ACTION_REGISTRATION, errorCode, errorMessage, null);
        }
        stopServices();

    }

    /**
     * Receive getConfig result from RegistrationUtils
     *
     * @param isSubmitLogToServer whether the app log is submitted to server
     */
    public void getConfigResult(boolean isSubmitLogToServer) {
        this.isSubmitLogToServer = isSubmitLogToServer;
        register();
    }

    /**
     * stop foreground service
     */
    public void stopServices() {
        // On Oreo and later this first leaves the foreground state and removes the notification.
        if (Util.hasOreo()) {
            //noinspection NewApi
            stopForeground(true);
        }
        stopSelf();
    }
}
