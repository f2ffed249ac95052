/*
 * Intent service that, for ACTION_INIT_GEO, loads the SDKs and on Oreo and later posts a
 * notification saying the services were initialized; other actions and null intents do nothing.
 * IntentService handles intents one at a time on a worker thread.
 */
package com.velvetec.oobeelib.server;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.velvetec.oobeelib.OobeeClient;
import com.velvetec.oobeelib.R;
import com.velvetec.oobeelib.log.OBLog;
import com.velvetec.oobeelib.utils.Util;

public class InitGeoIntentServices extends IntentService {
    public static final int NOTIFICATION_ID = 4;
    public static final String ACTION_INIT_GEO = "com.velvetec.oobeelib.server.oobeeservice.ACTION_INIT_GEO";

    /**
     * No-argument constructor for the system to instantiate the service; the name given here is
     * the name of its worker thread.
     */
    public InitGeoIntentServices() {
        this("InitGeoIntentServices");
    }

    public InitGeoIntentServices(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            Context context = getApplicationContext();
            final String action = intent.getAction();
            if (ACTION_INIT_GEO.equals(action)) {

                OobeeClient.loadVelveTecSdks(context);
                OBLog.d("InitGeoIntentServices -> Loaded SDKs");

                if (Util.hasOreo()) {
                    Util.sendOobeeNotificationWithChannel(context, NOTIFICATION_ID, getString(R.string.initialized_services));
                }
            }
        }
    }
}
