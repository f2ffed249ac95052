/*
 * Runs a local HTTPS server inside an Android service, driven by start and stop intents. A start
 * intent carries a port list that replaces mPortRange. startServer then spawns a thread whose
 * launchHttpsServer tries those ports one at a time until a server starts, and reports success or
 * failure through Util.sendCallback. A stop intent or onDestroy goes through stopServer, which
 * stops the server, resets the static sCurrentPort and stops the service. mSecureServer,
 * mPortRange and sCurrentPort are shared between the main thread and the launch thread, and the
 * methods that change them synchronize on the service instance.
 */
package com.velvetec.oobeelib.server;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velvetec.oobeelib.IOobeeCallback;
import com.velvetec.oobeelib.OobeeError;
import com.velvetec.oobeelib.log.OBLog;
import com.velvetec.oobeelib.sdk.SdkStatic;
import com.velvetec.oobeelib.utils.Constant;
import com.velvetec.oobeelib.utils.Util;

import java.io.IOException;
import java.net.BindException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class OobeeService extends Service {
    /**
     * Null until a launch attempt creates it, and set back to null by stopServer.
     */
    protected OobeeServer mSecureServer;
    /**
     * Ports to try. As a HashSet, its iteration order need not follow the order of the intent
     * extra.
     */
    public Set<Integer> mPortRange = new HashSet<>();

    // Constants
    private static final String SECURE_HOST = "ssl.local-server.example";

    // Static
    public static int sCurrentPort = -1;
    public static final String ACTION_START_SERVER = "com.velvetec.oobeelib.server.oobeeservice.ACTION_START_SERVER";
    public static final String ACTION_STOP_SERVER = "com.velvetec.oobeelib.server.oobeeservice.ACTION_STOP_SERVER";
    /**
     * Id passed to startForeground for the server notification.
     */
    public static final int NOTIFICATION_ID = 2;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();

            if (action != null) {
                OBLog.d("Starting OobeeService with action: " + action);

                if (action.equals(OobeeService.ACTION_START_SERVER)) {
                    // On Oreo and later the service is moved to the foreground with a
                    // notification. A failure is only logged, and the start continues.
                    if (Util.hasOreo()) {
                        try {
                            Notification notification = Util.createLocalServerNotificationWithChannel(OobeeService.this);
                            startForeground(NOTIFICATION_ID, notification);
                        } catch (Exception ex) {
                            OBLog.e("Can not start OobeeService. Details: " + ex.getMessage());
                        }
                    }

                    // A missing or empty extra sends an error callback instead of launching, and
                    // mPortRange keeps its previous content.
                    int[] ports = intent.getIntArrayExtra(Constant.PORTS);

                    if (ports != null && ports.length != 0) {
                        // A new set, as a launch in progress may still iterate the old one
                        mPortRange = new HashSet<>();

                        for (int port : ports) {
                            mPortRange.add(port);
                        }

                        // Returns at once, because the bind happens on a background thread.
                        startServer();
                    } else {
                        String message = "Can not start server: not found port number";
                        OBLog.w(message);

                        Util.sendCallback(OobeeService.this,
                                IOobeeCallback.ACTION_INITIALIZED_CLIENT,
                                OobeeError.ERR_OB_CAN_NOT_START_LOCAL_SERVER,
                                message);
                    }
                } else if (action.equals(OobeeService.ACTION_STOP_SERVER)) {
                    stopServer();
                } else {
                    // Any other action stops the service without touching the server.
                    stopService();
                }
            } else {
                OBLog.w("OobeeService -> Null intent or action");
                stopService();
            }
        } else {
            OBLog.w("OobeeService -> Null intent or action");
            stopService();
        }

        // The field is read once into a local because the launch thread may replace it meanwhile.
        // Right after startServer the launch may not have finished, so launchHttpsServer(int) also
        // sets sCurrentPort itself.
        OobeeServer server = mSecureServer;
        if (server != null && server.isAlive())
            sCurrentPort = server.getListeningPort();

        // START_STICKY has the system recreate the service after it is killed. That redelivery can
        // arrive with a null intent, which reaches stopService above.
        return START_STICKY;
    }

    private synchronized void launchHttpsServer() {
        // A launch started by an earlier start intent may have won the lock first
        if (mSecureServer != null && mSecureServer.isAlive()) {
            return;
        }
        // Tries the ports in set order, and every exception moves on to the next port; a
        // BindException only changes the log. With ports {8080, 8443}, a BindException on 8080
        // leads to a try on 8443, and success there sends code 0 and returns.
        Iterator iterator = mPortRange.iterator();

        while (iterator.hasNext()) {
            int port = (int) iterator.next();

            try {
                OBLog.d("launchHttpsServer, port=" + port);
                this.launchHttpsServer(port);
                Util.sendCallback(OobeeService.this,
                        IOobeeCallback.ACTION_INITIALIZED_CLIENT,
                        0,
                        "Server started at port " + port);

                return;
            } catch (Exception ex) {
                OBLog.e("Exception when launching server at port " + port);

                if (ex instanceof BindException) {
                    OBLog.e("Port " + port + " has been occupied");
                    continue;
                }

                ex.printStackTrace();
                OBLog.e("Can not launch server at port [" + port + "]");
            }
        }

        // Reached when no port started. stopServer then also sends a stopped callback and stops
        // the service.
        String message = "Can not launch local server with the port list: " + mPortRange;
        OBLog.e(message);
        Util.sendCallback(OobeeService.this,
                IOobeeCallback.ACTION_INITIALIZED_CLIENT,
                OobeeError.ERR_OB_CAN_NOT_START_LOCAL_SERVER,
                message);

        stopServer();
    }

    private synchronized void launchHttpsServer(int port) throws IOException, KeyManagementException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
            UnrecoverableKeyException, CertificateException, InvalidKeySpecException {
        // The field is assigned before start, so after a failed start it still holds that server,
        // which stopServer later stops.
        mSecureServer = new OobeeServer(this, SECURE_HOST, port);
        mSecureServer.makeSecure(OobeeServer.makeSSLSocketFactory(), null);
        mSecureServer.start();

        // Clients read the port the server actually listens on from here.
        sCurrentPort = mSecureServer.getListeningPort();

        OBLog.d("Server started at port: " + port);
    }

    private synchronized void startServer() {
        if (mSecureServer == null || !mSecureServer.isAlive()) {
            // The thread blocks on this instance's lock until startServer returns, then re-checks
            // in launchHttpsServer whether a server is alive.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OBLog.d("Starting local HTTPS server...");
                    launchHttpsServer();
                }
            }).start();
        } else {
            // A running server is kept and reported as started again, even if the new port list no
            // longer contains its port.
            sCurrentPort = mSecureServer.getListeningPort();

            Util.sendCallback(OobeeService.this,
                    IOobeeCallback.ACTION_INITIALIZED_CLIENT,
                    0,
                    "Server has been started at port " + sCurrentPort);
        }
    }

    private synchronized void stopServer() {
        OBLog.d("Stopping local server...");

        if (mSecureServer != null) {
            OBLog.d("Stopping with port " + mSecureServer.getListeningPort());
            SdkStatic.removeInstance();

            mSecureServer.stop();

            Util.sendCallback(OobeeService.this,
                    IOobeeCallback.ACTION_SERVER_STOPPED,
                    0,
                    "Stopped server");
        } else {
            // A stopped callback is sent even when no server existed.
            Util.sendCallback(OobeeService.this,
                    IOobeeCallback.ACTION_SERVER_STOPPED,
                    0,
                    "Server was stopped");
        }

        // Cleared in both branches so that the next start builds a new server.
        mSecureServer = null;
        sCurrentPort = -1;

        stopService();
        System.gc();
    }

    private void stopService() {
        // Before Oreo this stops the service. From Oreo on it only leaves the foreground and
        // removes the notification.
        if (Util.hasOreo())
            stopForeground(true);
        else
            stopSelf();
    }

    @Override
    public void onDestroy() {
        // Sends a stopped callback even when no server was running.
        stopServer();

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
