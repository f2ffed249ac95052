/*
 * A local HTTPS server built on NanoHTTPD, using a PKCS12 key store read from the library's
 * resources. serve answers CORS preflights and sends every other request to geolocate, register or
 * a command-not-found reply, always with HTTP 200 and the outcome inside the JSON. geolocate runs
 * its checks and then one SDK geolocation at a time on a HandlerThread, waiting on a per-request
 * queue. register starts RegisterService and waits on a static queue that
 * ForegroundGeolocationReceiver fills.
 */
package com.velvetec.oobeelib.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import com.velvetec.oobeelib.OobeeError;
import com.velvetec.oobeelib.R;
import com.velvetec.oobeelib.RequestPermissionActivity;
import com.velvetec.oobeelib.log.OBLog;
import com.velvetec.oobeelib.registration.RegisterService;
import com.velvetec.oobeelib.sdk.Sdk;
import com.velvetec.oobeelib.sdk.SdkStatic;
import com.velvetec.oobeelib.utils.Constant;
import com.velvetec.oobeelib.utils.Util;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLServerSocketFactory;

import fi.iki.elonen.NanoHTTPD;

import org.json.JSONObject;

/**
 * The local HTTPS server that a web page's script calls: POST /geolocation and POST
 * /registration, each with a JSON body. Every reply is ServerUtils.createResponseData JSON.
 */
public class OobeeServer extends NanoHTTPD {
    public static final String CMD_GEOLOCATION = "/geolocation";
    public static final String CMD_REGISTRATION = "/registration";
    public static final String ACTION_REGISTRATION = "com.velvetec.oobeelib.callback.ACTION_ACTION_REGISTRATION";
    /**
     * The key store is a classpath resource; the same password opens the store and its key.
     */
    private static final String KEY_STORE = "/ssl.local-server.example.p12";
    private static final char[] KEY_STORE_PASSWORD = "oobee-local".toCharArray();
    private static final int DEFAULT_TIMEOUT_SECONDS = 30;

    /**
     * Static, so one flag covers every server instance in the process: at most one geolocation
     * runs at a time.
     */
    private static final AtomicBoolean sGeolocating = new AtomicBoolean(false);
    /**
     * Filled only by ForegroundGeolocationReceiver and read by register; being static, it reaches
     * register whichever server instance started the service.
     */
    private static final BlockingQueue<Intent> sRegistrationResults = new LinkedBlockingQueue<>();

    private final Context mContext;

    public OobeeServer(Context context, String host, int port) {
        super(host, port);
        mContext = context.getApplicationContext();
    }

    /**
     * The server's certificate and key, shipped with the library.
     */
    public static SSLServerSocketFactory makeSSLSocketFactory() throws IOException, KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = OobeeServer.class.getResourceAsStream(KEY_STORE);
        try {
            keyStore.load(in, KEY_STORE_PASSWORD);
        } finally {
            in.close();
        }
        // The key-manager factory uses the platform's default algorithm and the store's password
        // to reach the private key.
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(keyStore, KEY_STORE_PASSWORD);
        return NanoHTTPD.makeSSLSocketFactory(keyStore, keyManagerFactory);
    }

    @Override
    public Response serve(IHTTPSession session) {
        Response response;
        // Preflight requests get an empty 200 that allows POST with a Content-Type header; no body
        // is read and no command runs.
        if (Method.OPTIONS.equals(session.getMethod())) {
            // A page's script asks first whether it may post JSON
            response = newFixedLengthResponse(Response.Status.OK, MIME_PLAINTEXT, "");
            response.addHeader("Access-Control-Allow-Methods", "POST, OPTIONS");
            response.addHeader("Access-Control-Allow-Headers", "Content-Type");
        } else {
            String reply;
            // The body is read before the method and path are checked, and it is null when it
            // could not be read or parsed. register checks for null itself.
            JSONObject json = readJson(session);
            OBLog.d("OobeeServer: " + session.getMethod() + " " + session.getUri());
            if (!Method.POST.equals(session.getMethod())) {
                // Failures are reported in the JSON body, while the HTTP status stays 200.
                reply = createResponse("", OobeeError.ERR_CMD_NOT_FOUND, false);
            } else if (CMD_GEOLOCATION.equals(session.getUri())) {
                reply = geolocate(json);
            } else if (CMD_REGISTRATION.equals(session.getUri())) {
                reply = register(json);
            } else {
                reply = createResponse("", OobeeError.ERR_CMD_NOT_FOUND, false);
            }
            response = newFixedLengthResponse(Response.Status.OK, "application/json", reply);
        }
        // Added to preflight and command replies alike, so a page from any origin can read the
        // answer.
        response.addHeader("Access-Control-Allow-Origin", "*");
        return response;
    }

    private static JSONObject readJson(IHTTPSession session) {
        try {
            // The body is read whole, whatever content type the page's script gave it
            byte[] body = new byte[Integer.parseInt(session.getHeaders().get("content-length"))];
            new DataInputStream(session.getInputStream()).readFully(body);
            return new JSONObject(new String(body, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    private String createResponse(String data, int errorCode, boolean hasLogToServer) {
        String message = OobeeError.ErrorTable.getMessage(errorCode);
        // This code's table message is a format string, and the app's name is filled into it.
        if (errorCode == OobeeError.ERR_APP_UPGRADING_REQUIRED) {
            message = String.format(message, mContext.getString(R.string.app_name));
        }
        return ServerUtils.createResponseData(data, errorCode, message, mContext, hasLogToServer);
    }

    /**
     * The checks of the transaction flow, then one geolocation at a time through the SDK; the
     * reply waits for its callback for at most the request's timeout.
     */
    private String geolocate(JSONObject json) {
        // The server log starts afresh first, so every line logged below belongs to this
        // geolocation.
        OBLog.logNewTransaction(mContext);
        final GeoLocationData geoLocationData;
        try {
            geoLocationData = new GeoLocationDataEntity(json, getListeningPort(), Util.isGLVApp(mContext));
        } catch (Exception e) {
            OBLog.e("Invalid geolocation request. Details: " + e.getMessage());
            return createResponse("", OobeeError.ERR_WS_INVALID_REQUEST_DATA, false);
        }
        // The package check and the request parsing fail with logging off, whatever the request's
        // own logging setting.
        if (!geoLocationData.isValidAppPackageName(mContext)) {
            return createResponse("", OobeeError.ERR_WS_INVALID_REQUEST_APP_BUNDLE_ID, false);
        }
        geoLocationData.logDataToServer(mContext);
        final boolean isSubmitLog = geoLocationData.isSubmitLogToServer();

        // The checks run in order and the first failure wins; the SDK is never called when any of
        // them fails.
        int error = OobeeError.SUCCESS;
        // parameter names the configuration value reported if a check throws. It starts as the
        // SDK-version name, so an exception in any earlier check is reported under that name too.
        String parameter = "oobee_android_min_ob_sdk_ver";
        try {
            if (Util.hasOreo() && !Util.hasOobeeNotificationChannel(mContext)) {
                error = OobeeError.ERR_OB_NOT_OPEN_APP;
            } else if (Util.hasOreo() && !Util.isNotificationChannelEnabled(mContext)) {
                error = OobeeError.ERR_OB_DISABLE_NOTIFICATION_CHANNEL;
            } else if (Util.hasQ() && !Util.isTrueLocationBrowser(mContext)
                    && Util.wasRequiredPermissionsGranted(mContext, RequestPermissionActivity.REQUIRED_PERMISSIONS_EXTENDED)) {
                error = OobeeError.ERR_ACCESS_BACKGROUND_LOCATION_NOT_GRANTED;
            } else if (!geoLocationData.isSupportSdkVersion()) {
                error = OobeeError.ERR_WS_INVALID_REQUEST_SDK_VERSION;
            } else if (!geoLocationData.isValidMinOobeeSDKVersion()) {
                error = OobeeError.ERR_OOBEE_SDK_UPGRADING_REQUIRED;
            } else {
                // Switched just before the app-version check. If isValidMinAppVersion throws in a
                // GLV app, the reply says "Invalid parameter oobee_android_min_glv_app_ver data".
                parameter = Util.isGLVApp(mContext) ? "oobee_android_min_glv_app_ver" : "oobee_android_min_tla_app_ver";
                if (!geoLocationData.isValidMinAppVersion(mContext)) {
                    error = OobeeError.ERR_APP_UPGRADING_REQUIRED;
                }
            }
        } catch (Exception e) {
            OBLog.logServer(String.format("Invalid parameter %s data | ", parameter) + e.getMessage());
            return ServerUtils.createResponseData("", OobeeError.ERR_WS_INVALID_REQUEST_DATA,
                    String.format("Invalid parameter %s data", parameter), mContext, isSubmitLog);
        }
        if (error != OobeeError.SUCCESS) {
            return createResponse("", error, isSubmitLog);
        }

        // Only the caller that flips the flag from false to true goes on. Others return at once
        // without touching it, so the finally block below clears only the flag its own call set.
        if (!sGeolocating.compareAndSet(false, true)) {
            return createResponse("", OobeeError.ERR_GEOLOCATION_IN_PROGRESS, isSubmitLog);
        }
        // A new queue for each request, so a late callback from a request that timed out cannot
        // answer the next one. poll takes the first reply, and later offers go unread.
        final BlockingQueue<String> replies = new LinkedBlockingQueue<>();
        HandlerThread thread = new HandlerThread("OobeeServerGeolocation");
        try {
            final Sdk.Callbacks callbacks = new Sdk.Callbacks(new Sdk.VelveTecClientCallback() {
                @Override
                public void onGeolocationAvailable(String result) {
                    OBLog.d("OobeeServer::onGeolocationAvailable");
                    replies.offer(createResponse(result, OobeeError.SUCCESS, isSubmitLog));
                }

                @Override
                public void onGeolocationFailed(int errorCode, String errorMessage) {
                    OBLog.d("OobeeServer::onGeolocationFailed with error code = " + errorCode + ", and error message = " + errorMessage);
                    replies.offer(ServerUtils.createResponseData("", errorCode, errorMessage, mContext, isSubmitLog));
                }
            }, new Sdk.VelveTecClientLogCallback() {
                @Override
                public void onLogUpdated(String level, String message) {
                    OBLog.d("AndroidSDK", level + ": " + message);
                }
            }, new Sdk.VelveTecClientDeviceConfigCallback() {
                @Override
                public boolean onLocationServicesDisabled(Set<Integer> disabledCategories) {
                    OBLog.d("No auto-retry");
                    return true;
                }
            });
            // The thread must be started before getLooper, which waits for the thread's looper to
            // exist.
            thread.start();
            // The SDK calls back on the looper of the thread that made the request
            new Handler(thread.getLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        geoLocationData.requestGeoLocation(callbacks, mContext);
                    } catch (Exception e) {
                        OBLog.logServer("Exception when requesting geolocation. Details: " + e.getMessage());
                        Error errObj = ServerUtils.getErrorCodeFromException(e);
                        // 602 is the server-communication code in the client's Error enum, and
                        // only for that code is SdkStatic.removeInstance called.
                        if (errObj.getErrorCode() == 602) {
                            SdkStatic.removeInstance();
                        }
                        replies.offer(ServerUtils.createResponseData("", errObj.getErrorCode(), errObj.getErrorMessage(), mContext, isSubmitLog));
                    }
                }
            });
            // The timeout is in seconds. A missing, zero or negative value falls back to 30: a
            // timeout of 10 waits 10 seconds, and 0 waits 30.
            int timeout = json.optInt(Constant.KEY_TIMEOUT, 0);
            String reply = replies.poll(timeout > 0 ? timeout : DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            // No reply within the wait means a timeout, reported as ERR_GC_UNEXPECTED with its own
            // message.
            return reply != null ? reply : ServerUtils.createResponseData("", OobeeError.ERR_GC_UNEXPECTED,
                    "Geolocation timed out", mContext, isSubmitLog);
        } catch (InterruptedException e) {
            return createResponse("", OobeeError.ERR_GC_UNEXPECTED, isSubmitLog);
        } finally {
            // The looper is told to quit and the flag is cleared on every path, timeout included,
            // so a stuck SDK call cannot block later geolocations.
            thread.quitSafely();
            sGeolocating.set(false);
        }
    }

    /**
     * Registers through RegisterService, whose result comes back to ForegroundGeolocationReceiver.
     */
    private String register(JSONObject json) {
        OBLog.logNewTransaction(mContext);
        // A null body gives empty strings here, which the check below rejects before json is used
        // again.
        String sessionId = json == null ? "" : json.optString(Constant.SESSION_ID);
        String oobeeUrl = json == null ? "" : json.optString(Constant.OOBEE_URL);
        if (sessionId.isEmpty() || oobeeUrl.isEmpty()) {
            return createResponse("", OobeeError.ERR_WS_INVALID_REQUEST_DATA, false);
        }
        boolean isSubmitLog = ServerUtils.isSubmitLogToServer(json.optString("config"));
        Intent intent = new Intent(mContext, RegisterService.class);
        intent.setAction(RegisterService.ACTION_REGISTRATION);
        intent.putExtra(Constant.SESSION_ID, sessionId);
        intent.putExtra(Constant.OOBEE_URL, oobeeUrl);
        intent.putExtra(Constant.USING_LOCAL_SERVER, true);
        intent.putExtra(Constant.IS_SUBMIT_LOG_TO_SERVER, isSubmitLog);
        // Clearing first drops any result left by an earlier registration, so the poll below sees
        // only results that arrive after this service start.
        sRegistrationResults.clear();
        // From Oreo on, a service started from here must be started as a foreground service.
        if (Util.hasOreo()) {
            mContext.startForegroundService(intent);
        } else {
            mContext.startService(intent);
        }
        try {
            // The wait for the broadcast is limited by Constant.CONNECTION_TIMEOUT in
            // milliseconds. With no result by then, the reply is that the Oobee server could not
            // be reached.
            Intent result = sRegistrationResults.poll(Constant.CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);
            if (result == null) {
                return createResponse("", OobeeError.ERR_CAN_NOT_CONNECT_OOBEE_SERVER, isSubmitLog);
            }
            String data = result.getStringExtra("data");
            // A result without data is sent as an empty string, and one without a code as
            // ERR_UNKNOWN. Its message is passed on as given, even when null.
            return ServerUtils.createResponseData(data == null ? "" : data, result.getIntExtra("code", OobeeError.ERR_UNKNOWN),
                    result.getStringExtra("message"), mContext, isSubmitLog);
        } catch (InterruptedException e) {
            return createResponse("", OobeeError.ERR_GC_UNEXPECTED, isSubmitLog);
        }
    }

    /**
     * Receives the results that the library's services send back for the server's requests.
     */
    public static class ForegroundGeolocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only registration results are queued; any other action is ignored.
            if (ACTION_REGISTRATION.equals(intent.getAction())) {
                sRegistrationResults.offer(intent);
            }
        }
    }
}
