package com.velvetec;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Android's part that Robolectric leaves out: it runs the main looper and starts the services the
 * app asked for, one instance a service, as Android does.
 */
public class AndroidSystem {
    private final Application application;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId = 0;

    public AndroidSystem(Application application) {
        this.application = application;
    }

    /** Runs the main looper and started services until nothing is left to do. */
    public void runPending() throws Exception {
        ShadowApplication app = shadowOf(application);
        boolean busy = true;
        while (busy) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = app.getNextStartedService();
            busy = intent != null;
            if (busy) {
                start(intent);
            }
        }
    }

    /** Runs the app for the given time, as a device would. */
    public void runFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            runPending();
            Thread.sleep(20);
        }
        runPending();
    }

    /** Runs the app until the condition holds, for at most the given time. */
    public void runUntil(BooleanSupplier condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            runFor(50);
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = services.get(name);
        if (controller == null) {
            controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
            services.put(name, controller);
        }
        controller.withIntent(intent).startCommand(0, ++startId);
    }
}
