/*
 * Writes a transaction as '<id>.json' into the RemoteServerFolder rule and starts it by an
 * oobeetransaction link or a push message. It then reads the '<id>.result.json' the library writes
 * back and checks geolocateData.error_code and app_log. setUp grants all location permissions, so
 * any failure comes from the transaction's content or from permission and notification changes a
 * test makes. A transaction that gets as far as geolocating is expected to end with the
 * INVALID_LICENSE code.
 */
package com.velvetec.oobeelib.server;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velvetec.AndroidSystem;
import com.velvetec.RemoteServerFolder;
import com.velvetec.oobeelib.ServerWakeUpActivity;
import com.velvetec.oobeelib.notification.OobeeMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Transactions (job 9) and the app log (job 12) against the remote Oobee server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TransactionTest {
    /**
     * Sets the app-log switch to 1; without a config holding it, app_log in the result must be
     * empty.
     */
    static final String SUBMIT_APP_LOG = "<conf_resp><settings>"
            + "<setting id=\"oobee_js_android_submit_app_log\">1</setting></settings></conf_resp>";

    @Rule
    public RemoteServerFolder remote = new RemoteServerFolder();
    private Application app;
    private AndroidSystem android;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        android = new AndroidSystem(app);
    }

    private void addTransaction(String id, JSONObject transaction) throws Exception {
        // Every transaction gets the same licence, user u1, timeout 5 and one custom field;
        // customFields is a JSON string, not a nested object.
        transaction.put("license", "some-license").put("userId", "u1").put("timeout", 5)
                .put("customFields", "{\"key\":[\"shop\"],\"value\":[\"s1\"]}");
        Files.writeString(remote.file(id + ".json"), transaction.toString());
    }

    private void openLink(String id) {
        Robolectric.buildActivity(ServerWakeUpActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("oobeetransaction://geolocate?transaction_id=" + id + "&oobee_url=" + remote.url()))).create();
    }

    /** Runs the app until the stand-in holds the transaction's result, and returns it. */
    private JSONObject result(String id) throws Exception {
        return remote.awaitJson(android, id + ".result.json");
    }

    private static int errorCode(JSONObject result) throws Exception {
        return result.getJSONObject("geolocateData").getInt("error_code");
    }

    /**
     * Scans every live thread's stack for a frame whose class name ends in ForegroundGeoWorker;
     * the answer is a snapshot and can change right after it is taken.
     */
    private static boolean geolocationWorkerRunning() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().endsWith("ForegroundGeoWorker")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void transactionByLinkPutsTheLicenceServersRefusal() throws Exception {
        addTransaction("t1", new JSONObject());
        openLink("t1");
        JSONObject result = result("t1");
        assertEquals(result.toString(), com.velvetec.client.Error.INVALID_LICENSE.getCode(), errorCode(result));
        // The result names this app's package under extra_infos.app_bundle_id.
        assertEquals(app.getPackageName(), result.getJSONObject("extra_infos").getString("app_bundle_id"));
        assertEquals(0, result.getJSONArray("app_log").length());
        // Once the result is in, the worker thread must be gone within 5 s of run time.
        android.runUntil(() -> !geolocationWorkerRunning(), 5000);
        assertTrue("the geolocation's worker thread ends", !geolocationWorkerRunning());
    }

    @Test
    public void transactionByPushPutsTheLicenceServersRefusal() throws Exception {
        addTransaction("t2", new JSONObject());
        // The push carries the same fields as the link: action, the transaction id, and the server
        // URL under oobeeURL.
        Map<String, String> data = new HashMap<>();
        data.put("action", "geolocate");
        data.put("id", "t2");
        data.put("oobeeURL", remote.url());
        Robolectric.buildService(OobeeMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        assertEquals(com.velvetec.client.Error.INVALID_LICENSE.getCode(), errorCode(result("t2")));
    }

    @Test
    public void appLogGoesOutWhenTheConfigurationAsksForIt() throws Exception {
        addTransaction("t3", new JSONObject().put("config", SUBMIT_APP_LOG));
        openLink("t3");
        JSONArray log = result("t3").getJSONArray("app_log");
        // With the switch on, the log must hold the activity's transaction line and the user name.
        assertTrue(log.toString(), log.toString().contains("ServerWakeUpActivity::TransactionID: t3"));
        assertTrue(log.toString(), log.toString().contains("Username: u1"));

        // Written by hand without customFields or timeout; such a transaction must still reach the
        // licence refusal and log a Custom Field Data line.
        Files.writeString(remote.file("bare.json"), new JSONObject().put("license", "some-license")
                .put("userId", "u2").put("config", SUBMIT_APP_LOG).toString());
        openLink("bare");
        JSONObject result = result("bare");
        assertEquals("a transaction without custom fields: " + result,
                com.velvetec.client.Error.INVALID_LICENSE.getCode(), errorCode(result));
        assertTrue(result.toString(), result.getJSONArray("app_log").toString().contains("Custom Field Data"));
    }

    @Test
    public void refusalsArePutInsteadOfGeolocating() throws Exception {
        // A minimum SDK version of 9.0.0 must give 801, while the non-numeric 'two' gives 91 with
        // the setting's name in the result.
        addTransaction("sdk", new JSONObject().put("config", "<conf_resp><settings>"
                + "<setting id=\"oobee_android_min_ob_sdk_ver\">9.0.0</setting></settings></conf_resp>"));
        openLink("sdk");
        assertEquals(801, errorCode(result("sdk")));

        addTransaction("version", new JSONObject().put("config", "<conf_resp><settings>"
                + "<setting id=\"oobee_android_min_ob_sdk_ver\">two</setting></settings></conf_resp>"));
        openLink("version");
        JSONObject result = result("version");
        assertEquals(91, errorCode(result));
        assertTrue(result.toString(), result.toString().contains("oobee_android_min_ob_sdk_ver"));

        // A truncated body that does not parse as JSON also gives 91.
        Files.writeString(remote.file("malformed.json"), "{\"license\":");
        openLink("malformed");
        assertEquals(91, errorCode(result("malformed")));

        // Permission and notification changes last for the rest of the test, so the final case
        // runs with background location still denied and notifications off, and it must give 60,
        // not 615.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        addTransaction("background", new JSONObject());
        openLink("background");
        assertEquals(615, errorCode(result("background")));

        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        addTransaction("muted", new JSONObject());
        openLink("muted");
        assertEquals(60, errorCode(result("muted")));
    }
}
