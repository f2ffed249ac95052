/*
 * Starts the library's HTTPS server on port 48872 with all location permissions granted, then
 * posts JSON to it from a worker thread as a page's script would. Meanwhile the test thread keeps
 * Android's clock moving so the server can answer. Every reply must carry
 * Access-Control-Allow-Origin: * and is read as JSON whose geolocateData.error_code is checked.
 * The server is stopped after each test and its pending work is run, so the next setUp can start
 * it on the same port.
 */
package com.velvetec.oobeelib.server;

import android.Manifest;
import android.app.Application;

import com.velvetec.AndroidSystem;
import com.velvetec.RemoteServerFolder;
import com.velvetec.oobeelib.OobeeClient;
import com.velvetec.oobeelib.utils.Util;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OobeeServerTest {
    @Rule
    public RemoteServerFolder remote = new RemoteServerFolder();
    private Application app;
    private AndroidSystem android;
    private OobeeClient client;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        android = new AndroidSystem(app);
        client = new OobeeClient(app);
        // Only one port is offered, and setUp runs Android for up to 10 s until getCurrentPort no
        // longer returns -1.
        client.setHttpServerPorts(new int[]{48872});
        client.init();
        android.runUntil(() -> client.getCurrentPort() != -1, 10000);
    }

    @After
    public void stopServer() throws Exception {
        client.stop();
        android.runPending();
    }

    /** Posts as a page's script would, running Android meanwhile, and returns the JSON reply. */
    private JSONObject post(final String command, final String body) throws Exception {
        // Builds an in-memory key store holding only the certificate from the test resource, so
        // the client accepts the server only if it presents that certificate.
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        trusted.setCertificateEntry("server", factory.generateCertificate(
                getClass().getResourceAsStream("/ssl.local-server.example.pem")));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        final SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, tmf.getTrustManagers(), null);
        // The request runs on its own thread because the reply needs Android's scheduler, which
        // advances only when this thread calls runFor; blocking on the future here could wait
        // forever.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<String> reply = executor.submit(() -> {
            HttpsURLConnection connection = (HttpsURLConnection) new URL("https://ssl.local-server.example:"
                    + client.getCurrentPort() + command).openConnection();
            connection.setSSLSocketFactory(ssl.getSocketFactory());
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            assertEquals("*", connection.getHeaderField("Access-Control-Allow-Origin"));
            try (InputStream in = connection.getInputStream()) {
                // The \A delimiter makes the whole body one token.
                return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            }
        });
        // This loop has no time limit, so a server that never answers keeps the test running.
        while (!reply.isDone()) {
            android.runFor(20);
        }
        executor.shutdown();
        return new JSONObject(reply.get());
    }

    private static int errorCode(JSONObject reply) throws Exception {
        return reply.getJSONObject("geolocateData").getInt("error_code");
    }

    @Test
    public void geolocationEndsAtTheLicenceServersRefusal() throws Exception {
        // Both bodies must end in the licence refusal code; the second leaves out custom_field to
        // show that it is optional.
        JSONObject reply = post("/geolocation", "{\"license\":\"some-license\",\"user_id\":\"u1\",\"timeout\":5,"
                + "\"app_package_name\":\"" + app.getPackageName() + "\",\"custom_field\":{\"key\":[],\"value\":[]}}");
        assertEquals(reply.toString(), com.velvetec.client.Error.INVALID_LICENSE.getCode(), errorCode(reply));

        reply = post("/geolocation", "{\"license\":\"some-license\",\"user_id\":\"u1\",\"timeout\":5,"
                + "\"app_package_name\":\"" + app.getPackageName() + "\"}");
        assertEquals("a request without custom fields: " + reply, com.velvetec.client.Error.INVALID_LICENSE.getCode(), errorCode(reply));
    }

    @Test
    public void registrationRepliesWithTheRemoteServersAnswer() throws Exception {
        // A token kept in shared preferences before posting is what s4.register.json must contain.
        Util.getSharedPreferences(app).edit().putString("firebase_token", "token-2").apply();
        JSONObject reply = post("/registration", "{\"session_id\":\"s4\",\"oobee_url\":\"" + remote.url() + "\"}");
        assertEquals(reply.toString(), 0, errorCode(reply));
        assertEquals("registered", reply.getJSONObject("geolocateData").getString("error_message"));
        assertTrue(Files.readString(remote.file("s4.register.json")).contains("token-2"));
        // Without oobee_url, the reply must carry 91.
        assertEquals(91, errorCode(post("/registration", "{\"session_id\":\"s5\"}")));
    }

    @Test
    public void unknownCommandAnswersCommandNotFound() throws Exception {
        // An unknown path still gets a JSON reply with error_code 404 rather than an HTTP error
        // status, since getInputStream succeeds.
        assertEquals(404, errorCode(post("/unknown", "{}")));
    }
}
