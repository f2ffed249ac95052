/*
 * Tests MainActivity's startup under Robolectric. Permissions, location and power saver are set on
 * shadows before the activity is built, and the activity is then driven through its lifecycle with
 * ActivityController. The popup, text and click helpers run the main looper around each step, so
 * the app's PopupDialogs can be read and answered in order. The tests cover the first screen text
 * and the server-start report (waited for with AndroidSystem), port parsing and checks, the
 * one-time battery saver popup, location resolution, and the chain of permission dialogs that
 * leads to app settings and a hint screen.
 */
package com.velvetec.oobeeapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.TextView;

import com.velvetec.AndroidSystem;
import com.velvetec.oobeeapp.utils.AppUtils;
import com.velvetec.oobeelib.InvalidPortException;
import com.velvetec.oobeelib.OobeeClient;
import com.velvetec.oobeelib.PermissionHintDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import support.PopupDialog;

import java.time.Duration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsWelcomePanelAndStartsServer() throws Exception {
        final List<String> reports = new ArrayList<>();
        // Only create runs here, so the callback below is registered before start and resume run.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        new OobeeClient(activity).registerOobeeCallback(new com.velvetec.oobeelib.IOobeeCallback() {
            @Override
            public void onInitOobeeClient(int errorCode, String message) {
                reports.add(errorCode + " " + message);
            }

            @Override
            public void onStopOobeeClient(int errorCode, String message) {
                reports.add(errorCode + " " + message);
            }
        });
        controller.start().resume();

        assertEquals(activity.getString(R.string.initializing),
                ((TextView) activity.findViewById(R.id.tv_inform)).getText().toString());

        // AndroidSystem also starts the services the app requests, which idling the looper alone
        // would not do. The wait ends at the first report or after 10 seconds.
        AndroidSystem android = new AndroidSystem(RuntimeEnvironment.getApplication());
        android.runUntil(() -> !reports.isEmpty(), 10000);
        // Either of the two ports passes, and the report names the port that was bound. The
        // reports list is the failure message, so a failure shows what actually arrived.
        assertTrue(reports.toString(), reports.contains("0 Server started at port 48872")
                || reports.contains("0 Server started at port 48873"));
        // Stops the server and runs the pending work, so the stop is handled before the test ends.
        new OobeeClient(activity).stop();
        android.runPending();
    }

    @Test
    public void portListIsParsedAndABadOneIsRefused() {
        // Entries are trimmed and the non-numeric "x" is skipped, so " 48872, x,48873" yields
        // exactly two ports.
        assertArrayEquals(new int[]{48872, 48873}, AppUtils.getServerPort(" 48872, x,48873"));
        OobeeClient client = new OobeeClient(RuntimeEnvironment.getApplication());
        // An empty list, port 0, and 70000 (outside the TCP port range, placed in a list with a
        // valid port) must each throw. fail runs only if setHttpServerPorts accepts a list.
        for (int[] ports : new int[][]{{}, {0}, {48872, 70000}}) {
            try {
                client.setHttpServerPorts(ports);
                fail(Arrays.toString(ports));
            } catch (InvalidPortException expected) {
            }
        }
    }

    /**
     * Sets all three location permissions together, background included, so a test sees them
     * either all granted or all denied.
     */
    private static void grantLocation(boolean granted) {
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION};
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permissions);
        }
    }

    private static void setLocationEnabled(boolean enabled) {
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLocationEnabled(enabled);
    }

    /** The popup on top, after the main looper has run. */
    private static AlertDialog popup() {
        // Idles first, so dialogs shown from queued tasks exist before the latest one is read. A
        // null dialog or a plain AlertDialog fails the instanceof check.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog instanceof PopupDialog);
        return dialog;
    }

    private static String text(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles after the click, so the listener's follow-up work, such as showing the next dialog
        // or starting an activity, has run before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void batterySaverDialogShowsOnceAndOpensBatterySaverSettings() {
        grantLocation(true);
        // Power save mode is on before setup, so the battery saver popup appears on the first
        // launch.
        shadowOf((PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE))
                .setIsPowerSaveMode(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog dialog = popup();
        assertEquals(controller.get().getString(R.string.disable_battery_saver_mode), text(dialog));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        assertEquals(Settings.ACTION_BATTERY_SAVER_SETTINGS,
                shadowOf(controller.get()).getNextStartedActivity().getAction());

        // After recreate the count of shown dialogs is still 1, so the new activity instance does
        // not show the popup again.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void locationOffOpensTheResolutionThenTheAppsPopup() {
        grantLocation(true);
        setLocationEnabled(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // With location off, the activity first opens the location settings screen for a result,
        // before any popup appears.
        ShadowActivity.IntentForResult resolution = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, resolution.intent.getAction());

        // Cancelling that result brings up the app's own popup, whose message includes the app
        // name.
        shadowOf(activity).receiveResult(resolution.intent, Activity.RESULT_CANCELED, null);
        AlertDialog dialog = popup();
        assertEquals(activity.getString(R.string.turn_on_location_service, activity.getString(R.string.app_name)), text(dialog));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Shows the popup again, then turns location on and cycles the lifecycle back to resume.
        // The popup must be gone afterwards, so a resume with location on dismisses it.
        dialog.show();
        setLocationEnabled(true);
        controller.pause().stop().restart().start().resume();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void missingPermissionsLeadThroughTheDialogsToAppSettingsAndTheHint() {
        // With permissions denied, the chain runs: the explanation popup, then positive leads to
        // the settings prompt, negative goes back to the explanation, and positive twice goes on
        // to app settings.
        grantLocation(false);
        setLocationEnabled(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        String explain = activity.getString(R.string.explain_background_location);
        String askSettings = activity.getString(R.string.text_ask_permission_android_10);
        assertEquals(explain, text(popup()));
        click(popup(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(askSettings, text(popup()));
        click(popup(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(explain, text(popup()));
        click(popup(), DialogInterface.BUTTON_POSITIVE);
        click(popup(), DialogInterface.BUTTON_POSITIVE);

        // The app-details screen for this package is opened for a result, and the same intent is
        // the only entry in the plain started-activities queue.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.intent.getDataString());
        assertEquals(settings.intent, shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The hint screen starts only after 500 ms of looper time, which is why the queue was
        // empty just before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(PermissionHintDialog.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Pause, a cancelled result, then resume acts like the user returning from settings still
        // without permissions, and the explanation popup comes back.
        controller.pause();
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        controller.resume();
        assertEquals(explain, text(popup()));
    }
}
