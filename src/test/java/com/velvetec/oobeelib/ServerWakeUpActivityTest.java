package com.velvetec.oobeelib;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.velvetec.AndroidSystem;
import com.velvetec.oobeelib.server.OobeeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ServerWakeUpActivityTest {

    private static void open(String link) {
        Robolectric.buildActivity(ServerWakeUpActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).create();
    }

    private static void waitForPort(AndroidSystem android, int expected) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (OobeeService.sCurrentPort != expected && System.currentTimeMillis() < end) {
            android.runFor(50);
        }
    }

    @Test
    public void oobeeLinkStartsServerOnNextFreePortOnlyForOwnPackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AndroidSystem android = new AndroidSystem(app);
        try (ServerSocket taken = new ServerSocket()) {
            taken.bind(new InetSocketAddress("ssl.local-server.example", 48880));

            open("oobee://start?appBundleId=com.other.app&ports=48880,48881");
            android.runFor(300);
            assertEquals(-1, new OobeeClient(app).getCurrentPort());

            open("oobee://start?appBundleId=" + app.getPackageName() + "&ports=48880,48881");
            waitForPort(android, 48881);
            assertEquals(48881, new OobeeClient(app).getCurrentPort());
        }

        Robolectric.buildActivity(ServerWakeUpActivity.class,
                new Intent(ServerWakeUpActivity.ACTION_STOP_LOCAL_SERVER_IN_FOREGROUND)).create();
        android.runPending();
        assertEquals(-1, new OobeeClient(app).getCurrentPort());
    }
}
