package com.velvetec.oobeeapp;

import android.app.Application;

import com.velvetec.oobeelib.OobeeClient;

public class OobeeApplication extends Application {

    @Override
    public void onCreate() {
        // Runs once per process, before any activity creates an OobeeClient.
        super.onCreate();
        // Load the VelveTec SDK libraries at startup
        OobeeClient.loadVelveTecSdks(this);
    }
}
