/*
 * Opens the oobeeregistration link with a session id and the RemoteServerFolder rule's URL, then
 * reads back the JSON uploaded as '<session>.register.json'. Each test changes one input: a token
 * kept through OobeeMessagingService.onNewToken together with a configuration asking for the app
 * log, no kept token, or no active network.
 */
package com.velvetec.oobeelib.registration;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.velvetec.AndroidSystem;
import com.velvetec.RemoteServerFolder;
import com.velvetec.oobeelib.ServerWakeUpActivity;
import com.velvetec.oobeelib.notification.OobeeMessagingService;
import com.velvetec.oobeelib.utils.Util;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration by link (job 10), the push token (job 11) and the app log (job 12) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    @Rule
    public RemoteServerFolder remote = new RemoteServerFolder();
    private Application app;
    private AndroidSystem android;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        android = new AndroidSystem(app);
    }

    /** Opens the registration link and returns what the stand-in was sent. */
    private JSONObject register(String session) throws Exception {
        Robolectric.buildActivity(ServerWakeUpActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("oobeeregistration://register?session_id=" + session + "&oobee_url=" + remote.url()))).create();
        // The file is named after the session, so each test uses its own session id.
        return remote.awaitJson(android, session + ".register.json");
    }

    @Test
    public void registersTheTokenKeptByOnNewTokenWithTheAppLogTheConfigurationAsksFor() throws Exception {
        // Calling onNewToken on a created service is enough to keep the token that registration
        // later sends.
        Robolectric.buildService(OobeeMessagingService.class).create().get().onNewToken("token-1");
        // The matching '<session>.conf.xml', with the app-log switch at 1, is what fills app_log
        // with the activity's session line; s2 has no such file and sends an empty log.
        Files.writeString(remote.file("s1.conf.xml"),
                "<conf_resp><settings><setting id=\"oobee_js_android_submit_app_log\">1</setting></settings></conf_resp>");
        JSONObject sent = register("s1");
        assertEquals("token-1", sent.getString("deviceToken"));
        assertEquals("s1", sent.getString("session"));
        assertEquals(0, sent.getJSONObject("deviceError").getInt("error_code"));
        assertTrue(sent.toString(), sent.getJSONArray("app_log").toString().contains("ServerWakeUpActivity::SessionID: s1"));
    }

    @Test
    public void tokenComesFromFirebaseWhenNoneIsKept() throws Exception {
        JSONObject sent = register("s2");
        assertFalse(sent.getString("deviceToken").isEmpty());
        // With no kept token, the token that is fetched must also be saved under firebase_token.
        assertEquals(sent.getString("deviceToken"), Util.getSharedPreferences(app).getString("firebase_token", null));
        assertEquals(0, sent.getJSONArray("app_log").length());
    }

    @Test
    public void withoutATokenError322IsSent() throws Exception {
        // With no active network, the token goes out as the string "null", alongside error code
        // 322.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        JSONObject sent = register("s3");
        assertEquals("null", sent.getString("deviceToken"));
        assertEquals(322, sent.getJSONObject("deviceError").getInt("error_code"));
    }
}
