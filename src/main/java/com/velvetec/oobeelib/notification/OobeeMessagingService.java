/*
 * Receives Firebase push messages and turns a geolocate request into a start of
 * GeoWorkerForegroundService. That start carries the transaction id and server URL from the
 * message. Each new Firebase token is stored in shared preferences under firebase_token, where
 * RegisterService later reads it to register the device. Parse errors are caught and logged, so a
 * bad payload is dropped without reaching the worker.
 */
package com.velvetec.oobeelib.notification;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.velvetec.oobeelib.log.OBLog;
import com.velvetec.oobeelib.server.GeoWorkerForegroundService;
import com.velvetec.oobeelib.utils.Constant;
import com.velvetec.oobeelib.utils.Util;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

public class OobeeMessagingService extends FirebaseMessagingService {

    /**
     * These are the keys and the action value expected in the push data map; a message is acted on
     * only when all three match.
     */
    private String ACTION_GEOLOCATE = "geolocate";
    private String KEY_TRANSACTION_ID = "id";
    private String KEY_OOBEE_URL = "oobeeURL";
    private String KEY_ACTION = "action";

    public OobeeMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        try
        {
            OBLog.d("onMessageReceived: " + remoteMessage.getData());

            // The data map becomes a JSON object so that optString can be used, and optString
            // returns an empty string for a missing key, which the checks below reject.
            JSONObject jsonObject = new JSONObject(remoteMessage.getData());

            String id = jsonObject.optString(KEY_TRANSACTION_ID);
            String oobeeUrl = jsonObject.optString(KEY_OOBEE_URL);
            String action = jsonObject.optString(KEY_ACTION);

            if(ACTION_GEOLOCATE.equals(action) && oobeeUrl != null && !oobeeUrl.isEmpty() && id != null && !id.isEmpty())
            {
                Intent intent = new Intent(getApplicationContext(), GeoWorkerForegroundService.class);
                intent.setAction(GeoWorkerForegroundService.ACTION_GET_TRANSACTION);
                intent.putExtra(Constant.TRANSACTION_ID, id);
                intent.putExtra(Constant.OOBEE_URL, oobeeUrl);

                OBLog.logNewTransaction(getApplicationContext());
                OBLog.logServer("OobeeMessagingService::TransactionID: " + id);
                OBLog.d("OobeeMessagingService::TransactionID: " + id);

                // From Android O a background start must use startForegroundService, and the
                // started service is then expected to call startForeground.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //noinspection NewApi
                    startForegroundService(intent);
                }
                else
                {
                    startService(intent);
                }
            }
        }catch (Exception e)
        {
            OBLog.e("Error when parse data from push notification: " + e.getMessage());
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        OBLog.d("onNewToken: " + token);

        //Save the new firebase token
        SharedPreferences sharedPreferences = Util.getSharedPreferences(getApplicationContext());
        sharedPreferences.edit().putString("firebase_token", token).apply();
    }
}
