/*
 * Runs the app once, as a launch would, and prints what it shows. System properties set the device
 * state before MainActivity is created, and the server callback is registered before start and
 * resume. AndroidSystem then runs the app for three seconds. The first activity opened for a
 * result is answered as cancelled, and the screen's texts and any showing popups are printed.
 * Next, an optional link and push are delivered, the app runs for the chosen number of seconds,
 * and the current port is printed.
 */
package com.velvetec.oobeeapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvetec.AndroidSystem;
import com.velvetec.oobeelib.IOobeeCallback;
import com.velvetec.oobeelib.OobeeClient;
import com.velvetec.oobeelib.ServerWakeUpActivity;
import com.velvetec.oobeelib.notification.OobeeMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does (the README's start command): creates it, launches MainActivity,
 * prints the screen and the server callbacks. -Dopen=link delivers a tapped link, -Dpush=JSON a
 * push's data, -Dlocation=off turns the device's location off, -Dseconds=N keeps the app and its local server up that long, -Dgrant=true grants the
 * location permissions as the user would in the app's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Boolean.getBoolean reads the system property, so only the value "true" grants; any other
        // value, or none, leaves the permissions unchanged.
        if (Boolean.getBoolean("grant")) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
        // Location is switched off before the activity is created, so the app's first checks
        // already see it off.
        if ("off".equals(System.getProperty("location"))) {
            shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                    .setLocationEnabled(false);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        new OobeeClient(activity).registerOobeeCallback(new IOobeeCallback() {
            @Override
            public void onInitOobeeClient(int errorCode, String message) {
                System.out.println("onInitOobeeClient: " + errorCode + " " + message);
            }

            @Override
            public void onStopOobeeClient(int errorCode, String message) {
                System.out.println("onStopOobeeClient: " + errorCode + " " + message);
            }
        });
        controller.start().resume().visible();
        AndroidSystem android = new AndroidSystem(RuntimeEnvironment.getApplication());
        android.runFor(3000);
        // Only the first activity opened for a result is answered, with RESULT_CANCELED as if the
        // user backed out. runPending then handles whatever the activity does next.
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        if (opened != null) {
            System.out.println("Opened: " + opened.intent.getAction() + ", the user comes back");
            shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
            android.runPending();
        }
        printTexts(activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The shown-dialog list also keeps dialogs that were dismissed, so only those still
            // showing, and only AlertDialogs, are printed.
            if (dialog.isShowing() && dialog instanceof AlertDialog) {
                System.out.println("Popup: " + shadowOf((AlertDialog) dialog).getMessage());
            }
        }

        String link = System.getProperty("open");
        if (link != null && !link.isEmpty()) {
            // The link arrives as an ACTION_VIEW intent to ServerWakeUpActivity, as a tapped link
            // would; only create runs.
            Robolectric.buildActivity(ServerWakeUpActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse(link))).create();
        }
        String push = System.getProperty("push");
        if (push != null && !push.isEmpty()) {
            JSONObject json = new JSONObject(push);
            Map<String, String> data = new HashMap<>();
            // Each top-level JSON key becomes one entry of the push's data map, with its value
            // read as a string.
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                data.put(key, json.getString(key));
            }
            // The messaging service is built and created directly, and the message is handed
            // straight to onMessageReceived.
            OobeeMessagingService service = Robolectric.buildService(OobeeMessagingService.class).create().get();
            service.onMessageReceived(new RemoteMessage(data));
        }
        // The default is 5 seconds, so 1000L * 5 = 5000 ms. The multiplication is done in long, so
        // a large seconds value cannot overflow int.
        android.runFor(1000L * Integer.getInteger("seconds", 5));
        System.out.println("Current port: " + new OobeeClient(activity).getCurrentPort());
    }

    /**
     * Walks the view tree depth first and prints each TextView that is shown. A TextView is not
     * descended into, and isShown is false when the view or any ancestor is not visible.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("Screen: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
