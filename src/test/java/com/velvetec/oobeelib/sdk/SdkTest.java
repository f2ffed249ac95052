/*
 * Calls OobeeClient.requestGeolocation with one Sdk.Callbacks whose callbacks append to events, so
 * each check compares the order of calls as a single string. setUp removes the static SdkStatic
 * instance first, because getSdk must return the same object for the same version and no instance
 * may be left over from an earlier test. Other tests check the codes that requestGeolocation
 * throws at once, and how ServerUtils.getErrorCodeFromException reads each kind of exception.
 */
package com.velvetec.oobeelib.sdk;

import android.os.Looper;

import com.velvetec.client.Error;
import com.velvetec.client.InvalidLicenseFormatException;
import com.velvetec.oobeelib.OobeeClient;
import com.velvetec.oobeelib.server.ServerUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The library's geolocation call (job 13: requestGeolocation, getSdk) and how its failures are read. */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {
    private OobeeClient client;
    private final List<String> events = new ArrayList<>();
    private Sdk.Callbacks callbacks;

    @Before
    public void setUp() {
        SdkStatic.removeInstance();
        client = new OobeeClient(RuntimeEnvironment.getApplication());
        // The log callback records only the level and the failure callback records 'code message',
        // the form the expected strings use; the device-config callback returns true.
        callbacks = new Sdk.Callbacks(new Sdk.VelveTecClientCallback() {
            @Override
            public void onGeolocationAvailable(String result) {
                events.add("available " + result);
            }

            @Override
            public void onGeolocationFailed(int errorCode, String errorMessage) {
                events.add(errorCode + " " + errorMessage);
            }
        }, new Sdk.VelveTecClientLogCallback() {
            @Override
            public void onLogUpdated(String level, String log) {
                events.add(level);
            }
        }, new Sdk.VelveTecClientDeviceConfigCallback() {
            @Override
            public boolean onLocationServicesDisabled(Set<Integer> disabledCategories) {
                return true;
            }
        });
    }

    private void request(String license) {
        // Only the licence varies; version 2.6.0, user u1, action login and the shop custom field
        // stay fixed.
        client.requestGeolocation("2.6.0", license, "u1", "", "login", Collections.singletonMap("shop", "s1"), 10, callbacks);
    }

    @Test
    public void requestGeolocationHandsOnTheLicenceServersRefusal() throws Exception {
        assertSame(OobeeClient.getSdk(RuntimeEnvironment.getApplication(), "2.6.0"),
                OobeeClient.getSdk(RuntimeEnvironment.getApplication(), "2.6.0"));
        request("some-license");
        // The refusal is delivered through the main looper, so idling is needed before events
        // holds the ERROR log followed by the 605 failure.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[ERROR, 605 Invalid license]", events.toString());
    }

    @Test
    public void refusedRequestsThrowTheClientsCode() {
        try {
            // An empty licence fails at once with a thrown 605 instead of reaching the callbacks.
            request("");
            fail();
        } catch (Exception e) {
            assertEquals(605, ((VelveTecClientException) e).getCode());
        }
        // This call is accepted and left pending, so the next call on the same client must throw
        // 614 with GEOLOCATION_IN_PROGRESS's message; the final idle lets the pending call finish.
        request("some-license");
        try {
            request("some-license");
            fail();
        } catch (Exception e) {
            assertEquals(614, ((VelveTecClientException) e).getCode());
            assertEquals(Error.GEOLOCATION_IN_PROGRESS.getMessage(), e.getMessage());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void errorCodeFromExceptionReadsEachKind() {
        // An SDK-version exception gives 93, a licence exception inside InvocationTargetException
        // gives 605 with its message, and any other cause, wrapped or not, gives 600.
        assertEquals(93, ServerUtils.getErrorCodeFromException(new InvalidRequestSdkVersion("9.9.9")).getErrorCode());
        com.velvetec.oobeelib.server.Error licence = ServerUtils.getErrorCodeFromException(new InvocationTargetException(
                new InvalidLicenseFormatException(Error.INVALID_LICENSE, "empty")));
        assertEquals(605, licence.getErrorCode());
        assertEquals(Error.INVALID_LICENSE.getMessage(), licence.getErrorMessage());
        assertEquals(600, ServerUtils.getErrorCodeFromException(new InvocationTargetException(new IllegalStateException())).getErrorCode());
        assertEquals(600, ServerUtils.getErrorCodeFromException(new IllegalStateException()).getErrorCode());
    }
}
