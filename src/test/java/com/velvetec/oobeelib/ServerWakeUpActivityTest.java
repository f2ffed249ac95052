/*
 * Opens ServerWakeUpActivity with view links of the oobee, oobeeapp and oobeesettings schemes, or
 * with the stop action, driving it only as far as create. Each test then runs AndroidSystem until
 * the expected effect shows: a port reported by OobeeClient, an init code passed to the registered
 * callback, a notification, or a started settings intent.
 */
package com.velvetec.oobeelib;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.velvetec.AndroidSystem;
import com.velvetec.oobeelib.server.InitGeoIntentServices;
import com.velvetec.oobeelib.server.OobeeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServerWakeUpActivityTest {

    private static ServerWakeUpActivity open(String link) {
        return Robolectric.buildActivity(ServerWakeUpActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).create().get();
    }

    @Test
    public void oobeeLinkStartsServerOnNextFreePortOnlyForOwnPackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AndroidSystem android = new AndroidSystem(app);
        final List<Integer> codes = new ArrayList<>();
        // Collects every init code reported; after the unparseable port list it must be exactly
        // [701].
        new OobeeClient(app).registerOobeeCallback(new IOobeeCallback() {
            @Override
            public void onInitOobeeClient(int errorCode, String errorMessage) {
                codes.add(errorCode);
            }

            @Override
            public void onStopOobeeClient(int errorCode, String errorMessage) {
            }
        });
        // Holding 48880 for the whole block makes a started server fall through to 48881, the next
        // listed port; the socket closes before the stop step.
        try (ServerSocket taken = new ServerSocket()) {
            taken.bind(new InetSocketAddress("ssl.local-server.example", 48880));

            // A link for another package must start nothing, so the port is still -1 after 300 ms.
            open("oobee://start?appBundleId=com.other.app&ports=48880,48881");
            android.runFor(300);
            assertEquals(-1, new OobeeClient(app).getCurrentPort());

            // The space after the comma is what makes this port list unparseable.
            open("oobee://start?appBundleId=" + app.getPackageName() + "&ports=48880, 48881");
            android.runUntil(() -> !codes.isEmpty(), 10000);
            assertEquals("a list that does not parse starts no server", Arrays.asList(701), codes);

            open("oobee://start?appBundleId=" + app.getPackageName() + "&ports=48880,48881");
            // Waits on the static OobeeService.sCurrentPort, then checks that OobeeClient reports
            // the same port.
            android.runUntil(() -> OobeeService.sCurrentPort == 48881, 10000);
            assertEquals(48881, new OobeeClient(app).getCurrentPort());
        }

        // No link, only the stop action; after pending work runs, the port must read -1 again.
        Robolectric.buildActivity(ServerWakeUpActivity.class,
                new Intent(ServerWakeUpActivity.ACTION_STOP_LOCAL_SERVER_IN_FOREGROUND)).create();
        android.runPending();
        assertEquals(-1, new OobeeClient(app).getCurrentPort());
    }

    @Test
    public void oobeeappLinkPostsTheInitializedServicesNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        open("oobeeapp://init");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        new AndroidSystem(app).runUntil(() -> shadowOf(manager).size() != 0, 10000);
        Notification notification = shadowOf(manager).getNotification(InitGeoIntentServices.NOTIFICATION_ID);
        assertEquals(app.getString(R.string.initialized_services), shadowOf(notification).getContentText());
    }

    @Test
    public void oobeesettingsLinkOpensTheAppsSettingsForError60Only() {
        // Only error code 60 opens settings, aimed at this app's package: URI; 61 starts no
        // activity.
        assertNull(shadowOf(open("oobeesettings://open?errorCode=61")).getNextStartedActivity());
        Intent settings = shadowOf(open("oobeesettings://open?errorCode=60")).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + RuntimeEnvironment.getApplication().getPackageName(), settings.getDataString());
    }
}
