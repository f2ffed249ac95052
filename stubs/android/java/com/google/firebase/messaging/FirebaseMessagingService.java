/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (not served by the
 * registries): a Service whose callbacks do nothing until the app overrides them. No FCM server
 * is here; a push is delivered by calling onMessageReceived as FCM does.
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
