/*
 * Covers the hint dialog, whose positive button must finish it, and the simplified app-settings
 * flow of RequestPermissionActivity, which requestAppSettings runs three times. All three launches
 * share the static sCountDownLatch, and each launch is expected to count it down once. The result
 * code depends on which location permissions the shadow application holds at that moment.
 */
package com.velvetec.oobeelib;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The library's permission screens (job 14, and the hint of job 4). */
@RunWith(RobolectricTestRunner.class)
public class RequestPermissionActivityTest {

    @Test
    public void hintShowsItsTextAndFinishesWhenDismissed() {
        PermissionHintDialog hint = Robolectric.buildActivity(PermissionHintDialog.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(hint.getString(R.string.request_permission_setting_android_q), shadowOf(dialog).getTitle().toString());
        // Idling the main looper after the click lets any posted dismiss work run before
        // isFinishing is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hint.isFinishing());
    }

    /** Opens the screen for the simplified flow, comes back from the settings and returns its result. */
    private static int requestAppSettings(CountDownLatch latch) {
        RequestPermissionActivity.sCountDownLatch = latch;
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RequestPermissionActivity.class)
                .putExtra(RequestPermissionActivity.EXTRA_REQUEST_CODE, RequestPermissionActivity.SIMPLIFIED_REQUEST_APP_SETTINGS);
        RequestPermissionActivity activity = Robolectric.buildActivity(RequestPermissionActivity.class, start).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(RequestPermissionActivity.SIMPLIFIED_REQUEST_APP_SETTINGS, settings.requestCode);
        // Drops the settings intent from the plain started-activity queue, so the next read
        // returns only what started after one second of looper time: the hint.
        shadow.getNextStartedActivity();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(PermissionHintDialog.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // The return is always RESULT_CANCELED with no data, so the result code comes from the
        // activity itself, not from the settings screen.
        shadow.receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        return shadow.getResultCode();
    }

    @Test
    public void returnFromSettingsSetsTheResultAndCountsDown() {
        // Three launches, one count each: 3 becomes 2 after the first launch and 0 after the
        // third.
        CountDownLatch latch = new CountDownLatch(3);
        assertEquals(Activity.RESULT_CANCELED, requestAppSettings(latch));
        assertEquals(2, latch.getCount());

        // Foreground location alone still gives RESULT_CANCELED; RESULT_OK needs background
        // location as well.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals("background location is still missing", Activity.RESULT_CANCELED, requestAppSettings(latch));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        assertEquals(Activity.RESULT_OK, requestAppSettings(latch));
        assertEquals(0, latch.getCount());
    }
}
