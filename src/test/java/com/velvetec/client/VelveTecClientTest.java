/*
 * Tests VelveTecClient and its helper types under Robolectric. Each test gets a fresh client
 * holding a license, user id "u1" and a listener that records every callback as text. The tests
 * idle the main looper so posted callbacks reach that listener, then check the recorded sequence,
 * the exceptions thrown for conflicting calls, device state read through shadows, and how
 * ErrorCode.fromCode and FlowState map raw numbers.
 */
package com.velvetec.client;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's client on the engine stand-in (job 15), and the rules of job 16. */
@RunWith(RobolectricTestRunner.class)
public class VelveTecClientTest {
    private Application app;
    private VelveTecClient client;
    /**
     * Each callback appends one entry, such as "INVALID_LICENSE u1" (the error's text plus the
     * user id), so a test can compare the whole sequence as one string.
     */
    private final List<String> failures = new ArrayList<>();

    /**
     * Runs before each test, so every test starts from a new client with a license and user id
     * already set.
     */
    @Before
    public void createClient() throws Exception {
        app = RuntimeEnvironment.getApplication();
        client = new VelveTecClient(app);
        client.setLicense("some-license");
        client.setUserId("u1");
        client.setEventListener(new VelveTecClientListener() {
            @Override
            public void onGeolocationAvailable(String userId) {
                failures.add("available " + userId);
            }

            @Override
            public void onGeolocationFailed(Error error, String userId) {
                failures.add(error + " " + userId);
            }
        });
    }

    /**
     * Runs the tasks queued on the main looper; listener callbacks that the client posts arrive
     * only after this.
     */
    private void runMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void requestsAndUpdatesEndInTheLicenceServersRefusal() {
        // The looper runs between calls so each request finishes before the next starts; two
        // back-to-back requests throw, as the in-progress test below shows.
        client.requestGeolocation();
        String firstRequest = client.getRequestUUID();
        runMainLooper();
        client.requestGeolocation(10);
        // Every request gets a new request UUID.
        assertNotEquals(firstRequest, client.getRequestUUID());
        runMainLooper();
        client.startUpdating();
        assertTrue(client.isUpdating());
        runMainLooper();
        // Updating is on right after startUpdating and off once the looper delivers the license
        // refusal, so that refusal ends updating.
        assertFalse(client.isUpdating());
        // There are three refusals: one for each of the two requests and one for updating, each
        // carrying the user id.
        assertEquals("[INVALID_LICENSE u1, INVALID_LICENSE u1, INVALID_LICENSE u1]", failures.toString());
    }

    /**
     * An empty license is refused by setLicense itself, before any request is made.
     */
    @Test(expected = InvalidLicenseFormatException.class)
    public void emptyLicenceIsRefused() throws Exception {
        client.setLicense("");
    }

    @Test
    public void requestWhileInProgressOrUpdatingIsRefused() {
        client.requestGeolocation();
        try {
            client.requestGeolocation(10);
            fail();
        } catch (Exception e) {
            // The cast also checks the exception's type: an exception of another type fails here
            // with ClassCastException.
            assertEquals(Error.GEOLOCATION_IN_PROGRESS, ((GeolocationInProgressException) e).getCode());
        }
        // Lets the first request finish, so the next refusal comes from updating rather than from
        // the request still in progress.
        runMainLooper();

        client.startUpdating();
        try {
            client.requestGeolocation();
            fail();
        } catch (Exception e) {
            assertEquals(Error.IS_UPDATING_LOCATION, ((IsUpdatingLocationException) e).getCode());
        }
        client.stopUpdating();
        assertFalse(client.isUpdating());
        // After stopUpdating a request is accepted again; the check is that the test ends without
        // an exception.
        client.requestGeolocation();
    }

    @Test
    public void deviceStateAndUsageAccessComeFromTheDevice() {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(false);
        assertFalse(client.isLocationServicesEnabled(IVelveTecClient.LocationServiceType.LOCATION));
        shadowOf(locations).setLocationEnabled(true);
        assertTrue(client.isLocationServicesEnabled(IVelveTecClient.LocationServiceType.LOCATION));

        assertTrue(client.showAppUsageSettings());
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // The usage permission follows the app-ops mode for this uid and package: MODE_IGNORED
        // reads as false and MODE_ALLOWED reads as true.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertFalse(client.hasAppUsagePermission());
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertTrue(client.hasAppUsagePermission());
    }

    @Test
    public void errorCodeFromCodeMatchesExactlyAndCapsAtServiceHttpError() {
        // Codes 4 and 99 map to their own entries, while 50 and -1 fall back to NONE. Both 100 and
        // 503 map to SERVICE_HTTP_ERROR.
        assertEquals(ErrorCode.INVALID_CERT, ErrorCode.fromCode(4));
        assertEquals(ErrorCode.SERVER_RESPONSE_ALERT, ErrorCode.fromCode(99));
        assertEquals(ErrorCode.NONE, ErrorCode.fromCode(50));
        assertEquals(ErrorCode.NONE, ErrorCode.fromCode(-1));
        assertEquals(ErrorCode.SERVICE_HTTP_ERROR, ErrorCode.fromCode(100));
        assertEquals(ErrorCode.SERVICE_HTTP_ERROR, ErrorCode.fromCode(503));
    }

    @Test
    public void flowStateTurnsActiveAndLegacyForItsModes() {
        FlowState state = new FlowState();
        // Mode 3 with reason 0 and check code 76 reads back as mode 5, inactive, with version
        // "2.0".
        state.setMode(3);
        state.setReason(0);
        state.setCheckCode(76);
        assertFalse(state.isActive());
        assertEquals(5, state.getMode());
        assertEquals("2.0", state.getVersion());

        // Changing only the check code to 77 makes the same state active and moves its version to
        // "1.0".
        state.setCheckCode(77);
        assertTrue(state.isActive());
        assertEquals("1.0", state.getVersion());

        // Setting only a reason of 2 gives mode 3, and setting only an outcome of 0 gives mode 4.
        // Setting only mode 2 leaves the state active with version "1.0".
        FlowState reason = new FlowState();
        reason.setReason(2);
        assertEquals(3, reason.getMode());
        assertTrue(reason.isActive());

        FlowState outcome = new FlowState();
        outcome.setOutcome(0);
        assertEquals(4, outcome.getMode());
        assertTrue(outcome.isActive());

        FlowState mode = new FlowState();
        mode.setMode(2);
        assertTrue(mode.isActive());
        assertEquals("1.0", mode.getVersion());
    }
}
