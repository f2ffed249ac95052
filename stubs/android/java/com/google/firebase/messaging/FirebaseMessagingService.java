/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (the served one needs a Firebase
 * project and FCM's servers, and neither is here): a Service whose callbacks do nothing until the
 * app overrides them. A push is delivered by calling onMessageReceived as FCM does.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
