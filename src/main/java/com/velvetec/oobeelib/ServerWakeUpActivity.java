/*
 * Trampoline activity that receives deep links and stop requests and turns them into service or
 * settings intents, then finishes. The stop action is checked first. After that the URI scheme
 * selects the branch: start OobeeService with ports, start InitGeoIntentServices, open app
 * settings, or start GeoWorkerForegroundService or RegisterService with an id and server URL. Each
 * branch copies query parameters into intent extras and starts its target only after its checks
 * pass. Intents that match no branch, and a null intent, just finish.
 */
package com.velvetec.oobeelib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.velvetec.oobeelib.log.OBLog;
import com.velvetec.oobeelib.registration.RegisterService;
import com.velvetec.oobeelib.server.GeoWorkerForegroundService;
import com.velvetec.oobeelib.server.InitGeoIntentServices;
import com.velvetec.oobeelib.server.OobeeService;
import com.velvetec.oobeelib.utils.Constant;

public class ServerWakeUpActivity extends Activity {
    public static final String ACTION_STOP_LOCAL_SERVER_IN_FOREGROUND = "stop_local_server_in_foreground";
    private static final int SETTINGS_ACTIVITY_REQUEST_CODE = 512;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            OBLog.d("ServerWakeUpActivity::Action: " + intent.getAction());
            OBLog.d("ServerWakeUpActivity::Scheme: " + intent.getScheme());
            // The action is tested before the scheme, so the stop action wins whatever URI the
            // intent carries.
            if (ACTION_STOP_LOCAL_SERVER_IN_FOREGROUND.equals(intent.getAction())) {
                stopLocalServer();
            } else if ("oobee".equals(intent.getScheme())) {
                Uri deepLink = getIntent().getData();
                Intent serviceIntent = new Intent(this, OobeeService.class);
                serviceIntent.setAction(OobeeService.ACTION_START_SERVER);
                if (deepLink != null) {
                    String appBundleId = deepLink.getQueryParameter(Constant.APP_BUNDLE_ID);
                    // The server is started only when the bundle-id parameter, after trimming,
                    // equals this app's package name; a missing link or any other value starts
                    // nothing.
                    if (!TextUtils.isEmpty(appBundleId) && getPackageName().equals(appBundleId.trim())) {
                        String portList = deepLink.getQueryParameter(Constant.PORTS);
                        if (!TextUtils.isEmpty(portList)) {
                            // Entries are not trimmed here: "8080, 8081" splits into ["8080", "
                            // 8081"], parseInt throws on " 8081", and the ports extra is left off
                            // entirely.
                            String[] arrPorts = portList.split(",");
                            int[] intPorts = new int[arrPorts.length];
                            try {
                                int index = 0;
                                for (String port : arrPorts) {
                                    intPorts[index++] = Integer.parseInt(port);
                                }
                                serviceIntent.putExtra(Constant.PORTS, intPorts);
                            } catch (NumberFormatException e) {
                                OBLog.e("Can not parse the port list. Details: " + e.getMessage());
                            }
                        }
                        // Reached even when the ports extra was not set, so the service is started
                        // without ports in that case.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(serviceIntent);
                        } else {
                            startService(serviceIntent);
                        }
                    }
                }
            } else if ("oobeeapp".equals(intent.getScheme())) {
                Intent serviceIntent = new Intent(this, InitGeoIntentServices.class);
                serviceIntent.setAction(InitGeoIntentServices.ACTION_INIT_GEO);
                startService(serviceIntent);
            } else if ("oobeesettings".equals(intent.getScheme())) {
                Uri deepLink = intent.getData();
                if (deepLink != null) {
                    String errorCode = deepLink.getQueryParameter("errorCode");
                    // Settings open only for the ERR_OB_DISABLE_NOTIFICATION_CHANNEL code,
                    // compared as text; any other or missing errorCode does nothing.
                    if (String.valueOf(OobeeError.ERR_OB_DISABLE_NOTIFICATION_CHANNEL).equals(errorCode)) {
                        Intent serviceIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                        startActivityForResult(serviceIntent, SETTINGS_ACTIVITY_REQUEST_CODE);
                    }
                }
            } else if ("oobeetransaction".equals(intent.getScheme())) {
                Uri deepLink = getIntent().getData();
                if (deepLink != null) {
                    String transactionId = deepLink.getQueryParameter(Constant.TRANSACTION_ID);
                    String oobeeServerUrl = deepLink.getQueryParameter(Constant.OOBEE_URL);
                    OBLog.d("ServerWakeUpActivity::TransactionID: " + transactionId);
                    // A new transaction log is started before the id is written to the server log.
                    OBLog.logNewTransaction(getApplicationContext());
                    OBLog.logServer("ServerWakeUpActivity::TransactionID: " + transactionId);
                    // Both the transaction id and the server URL must be non-null and non-empty;
                    // otherwise only the logging above happens.
                    if (oobeeServerUrl != null && !oobeeServerUrl.isEmpty() && transactionId != null && !transactionId.isEmpty()) {
                        Intent serviceIntent = new Intent(this, GeoWorkerForegroundService.class);
                        serviceIntent.setAction(GeoWorkerForegroundService.ACTION_GET_TRANSACTION);
                        serviceIntent.putExtra(Constant.TRANSACTION_ID, transactionId);
                        serviceIntent.putExtra(Constant.OOBEE_URL, oobeeServerUrl);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(serviceIntent);
                        } else {
                            startService(serviceIntent);
                        }
                    }
                }
            } else if ("oobeeregistration".equals(intent.getScheme())) {
                Uri deepLink = getIntent().getData();
                if (deepLink != null) {
                    String sessionId = deepLink.getQueryParameter(Constant.SESSION_ID);
                    String oobeeServerUrl = deepLink.getQueryParameter(Constant.OOBEE_URL);
                    OBLog.d("ServerWakeUpActivity::SessionID: " + sessionId);
                    OBLog.logNewTransaction(getApplicationContext());
                    OBLog.logServer("ServerWakeUpActivity::SessionID: " + sessionId);
                    // Same rule as the transaction branch: both the session id and the URL are
                    // required before RegisterService is started.
                    if (oobeeServerUrl != null && !oobeeServerUrl.isEmpty() && sessionId != null && !sessionId.isEmpty()) {
                        Intent serviceIntent = new Intent(this, RegisterService.class);
                        serviceIntent.setAction(RegisterService.ACTION_REGISTRATION);
                        serviceIntent.putExtra(Constant.SESSION_ID, sessionId);
                        serviceIntent.putExtra(Constant.OOBEE_URL, oobeeServerUrl);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(serviceIntent);
                        } else {
                            startService(serviceIntent);
                        }
                    }
                }
            }
        }
        // Reached on every path, including a null intent, so the activity always closes right
        // after dispatching.
        finish();
    }

    /**
     * Unlike OobeeClient's stop, this sends the stop action with startForegroundService on Android
     * O and later.
     */
    private void stopLocalServer() {
        Intent intent = new Intent(this, OobeeService.class);
        intent.setAction(OobeeService.ACTION_STOP_SERVER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }
}
