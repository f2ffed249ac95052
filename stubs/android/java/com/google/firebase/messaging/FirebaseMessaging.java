/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging. No FCM server is here, so the
 * token is one of its own making, the same for the whole process. As with FCM, no token can be
 * had while the device has no network.
 */
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        ConnectivityManager connectivity = (ConnectivityManager) ActivityThread.currentApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return Task.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        }
        return Task.forResult(token);
    }
}
