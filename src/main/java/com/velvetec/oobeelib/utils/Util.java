/*
 * Android helpers for the client library: runtime permission and API-level checks, a single
 * notification channel whose id is the package name plus ".OOBEE", and notifications built on that
 * channel for foreground services. Results reach the registered client callback on the main
 * thread, or a geolocation receiver by broadcast. Device, network, permission and app details are
 * reported as strings. Every notification builder creates or refreshes the channel before
 * building, so callers need no separate setup step. The channel checks find a channel only once it
 * exists, which the shown code achieves through those builders.
 */
package com.velvetec.oobeelib.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.velvetec.oobeelib.IOobeeCallback;
import com.velvetec.oobeelib.OobeeClient;
import com.velvetec.oobeelib.R;
import com.velvetec.oobeelib.RequestPermissionActivity;
import com.velvetec.oobeelib.ServerWakeUpActivity;
import com.velvetec.oobeelib.log.OBLog;
import com.velvetec.oobeelib.sdk.Sdk;
import com.velvetec.oobeelib.sdk.SdkStatic;
import com.velvetec.oobeelib.server.GeoWorkerForegroundService;
import com.velvetec.oobeelib.server.OobeeServer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class Util {

    /**
     * Check whether any of an array of permissions is not granted yet.
     *
     * @param context     application context
     * @param permissions list of permissions to check
     * @return true if at least one permission is not granted.
     */
    public static boolean wasRequiredPermissionsGranted(Context context, String... permissions) {
        // Below API 23 runtime permissions do not exist, so the method returns false, meaning
        // nothing is missing; an empty list also returns false.
        if (hasMarshmallow()) {
            for (String p : permissions) {
                // The first permission that is not granted ends the scan with true.
                if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each hasX check is true from the named release onward; the API level is noted beside it.
     */
    public static boolean hasMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M /* API-23 */;
    }

    public static boolean hasOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O /* API-26 */;
    }

    public static boolean hasPie() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P /* API-28 */;
    }

    public static boolean hasQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q /* API-29 */;
    }

    public static boolean hasR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R /* API-30 */;
    }

    public static boolean hasJellyBeanMR2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * Get the id of the Oobee notification channel.
     */
    public static String getOobeeNotificationChannelId(Context context) {
        // With package "com.example.app" the id is "com.example.app.OOBEE"; every notification
        // method here uses this one id.
        return context.getPackageName() + Constant.OOBEE_SUB_NOTIFICATION_CHANNEL;
    }

    /**
     * Check if the {@link android.app.NotificationChannel} is still enabled and not muted by the user.
     * If a {@link android.app.NotificationChannel} importance is set to 0, the system won't
     * show any notifications from this channel.
     *
     * @return true if the {@link android.app.NotificationChannel} is exist and not muted by the user else
     * returns false.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static boolean isNotificationChannelEnabled(Context context) {
        boolean isNotificationEnabled = NotificationManagerCompat
                .from(context).areNotificationsEnabled();
        // If notifications are off for the whole app, the result is false regardless of the
        // channel setting.
        if (isNotificationEnabled) {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager == null) {
                return false;
            }
            // Null when no channel with this id was ever created, for instance before any of the
            // create methods below has run.
            final NotificationChannel mChannel = mNotificationManager.getNotificationChannel(getOobeeNotificationChannelId(context));
            if (mChannel == null) {
                return false;
            }
            // IMPORTANCE_NONE is the user's "off" setting for the channel; any other level counts
            // as enabled.
            return mChannel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        }
        return false;
    }

    /**
     * Check if oobee channel that used for showing notification while calling geolocate still exists.
     *
     * @return true of the notification channel still is exist
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static boolean hasOobeeNotificationChannel(Context context) {
        // Only the channel's existence is checked, not whether the user muted it;
        // isNotificationChannelEnabled covers that.
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            NotificationChannel mChannel = mNotificationManager.getNotificationChannel(Util.getOobeeNotificationChannelId(context));
            return mChannel != null;
        }
        return false;
    }

    /**
     * Build a notification with notification channel.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static Notification createNotificationWithChannel(Context context, boolean isSoundOn, String text) {
        String channelId = Util.getOobeeNotificationChannelId(context);
        String channelName = context.getString(R.string.notification_channel_name);
        NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        // VISIBILITY_SECRET hides this channel's notifications from the lock screen.
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager == null) {
            // A missing service is raised as an exception instead of returning a null
            // notification.
            throw new NullPointerException("No Notification Services available");
        }
        // createNotificationChannel on an existing id keeps the user's importance setting and only
        // updates details such as the name, so building the channel on every call is harmless.
        mNotificationManager.createNotificationChannel(mChannel);
        // Tapping the notification starts GeoWorkerForegroundService through getService rather
        // than opening an activity.
        Intent settingIntent = new Intent(context, GeoWorkerForegroundService.class);

        // Request code 0, immutable: a later call with an equal intent gets back the same
        // PendingIntent.
        PendingIntent contentIntent = PendingIntent.getService(context, 0, settingIntent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                channelId);
        if (isSoundOn) {
            builder.setSmallIcon(R.drawable.notification_icon);
        }
        // Null or empty text leaves the content text unset.
        if (!TextUtils.isEmpty(text)) {
            builder.setContentText(text);
        }
        builder.setContentIntent(contentIntent);
        return builder.build();
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static Notification createForegroundNotificationWithChannelForGeoLocate(Context context) {
        String channelId = Util.getOobeeNotificationChannelId(context);
        String channelName = context.getString(R.string.notification_channel_name);
        NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager == null) {
            throw new NullPointerException("No Notification Services available");
        }
        mNotificationManager.createNotificationChannel(mChannel);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentText(context.getString(R.string.service_is_running_des))
                .setContentTitle(context.getString(R.string.service_is_running));
        return notificationBuilder.build();
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static Notification createForegroundNotificationWithChannelForRegister(Context context) {
        String channelId = Util.getOobeeNotificationChannelId(context);
        String channelName = context.getString(R.string.notification_channel_name);
        NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager == null) {
            throw new NullPointerException("No Notification Services available");
        }
        mNotificationManager.createNotificationChannel(mChannel);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentText(context.getString(R.string.service_is_running_des))
                .setContentTitle(context.getString(R.string.registration_in_process));
        return notificationBuilder.build();
    }

    /**
     * Build a local server notification with notification channel.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static Notification createLocalServerNotificationWithChannel(Context context) {
        String channelId = Util.getOobeeNotificationChannelId(context);
        String channelName = context.getString(R.string.notification_channel_name);
        NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager == null) {
            throw new NullPointerException("No Notification Services available");
        }
        mNotificationManager.createNotificationChannel(mChannel);
        Intent stopForegroundIntent = new Intent(context, ServerWakeUpActivity.class);
        // Action string carried by the intent that starts ServerWakeUpActivity when the stop
        // button is pressed.
        stopForegroundIntent.setAction("stop_local_server_in_foreground");
        // NEW_TASK is required to start an activity from a non-activity context such as a service.
        // CLEAR_TASK clears any existing task for that activity first.
        stopForegroundIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, stopForegroundIntent, PendingIntent.FLAG_IMMUTABLE);

        // The local_server_is_running resource is a format string whose placeholder receives
        // app_name. Action icon 0 means the stop button has no icon.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentText(context.getString(R.string.service_is_running_des))
                .setContentTitle(String.format(context.getString(R.string.local_server_is_running), context.getString(R.string.app_name)))
                .addAction(0, context.getString(R.string.stop_service), contentIntent);
        return notificationBuilder.build();
    }

    /**
     * Creation notification with channel for android version's >= Android oreo
     */
    public static void sendOobeeNotificationWithChannel(Context context, int notificationId, String text) {
        // Below API 26 nothing is posted. Posting with an id that is already shown replaces that
        // notification.
        if (hasOreo()) {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager == null) {
                throw new NullPointerException("No Notification Services available");
            }
            mNotificationManager.notify(notificationId, Util.createNotificationWithChannel(context, true, text));
        }
    }


    public static InputStream toInputStream(String text) {
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        return new ByteArrayInputStream(text.getBytes());
    }

    public static boolean hasClass(String className) {
        try {
            // Surrounding whitespace in the name is ignored. Class.forName also initializes the
            // class, and only ClassNotFoundException is caught, so errors such as
            // ExceptionInInitializerError propagate.
            Class.forName(className.trim());
            return true;
        } catch (ClassNotFoundException ex) {
            return false;
        }
    }

    /**
     * Does nothing when no callback is registered at call time. Otherwise the call runs later on
     * the main thread. Actions other than the two handled are ignored, and a null or empty message
     * arrives as "".
     */
    public static void sendCallback(final Context context, final String action, final int code, final String message) {
        if (OobeeClient.getOobeeCallback() != null) {
            final Handler handler = new Handler(context.getMainLooper());
            final String finalMessage = TextUtils.isEmpty(message) ? "" : message;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (IOobeeCallback.ACTION_INITIALIZED_CLIENT.equals(action)) {
                        OobeeClient.getOobeeCallback().onInitOobeeClient(code, finalMessage);
                    } else if (IOobeeCallback.ACTION_SERVER_STOPPED.equals(action)) {
                        OobeeClient.getOobeeCallback().onStopOobeeClient(code, finalMessage);
                    }
                }
            });
        }
    }

    public static void sendGeolocationResultCallback(Context context, String action, int code, String message, String data) {
        // Explicit intent: the broadcast goes only to that receiver class of this app, with the
        // extras "code", "message" and "data".
        Intent localIntent = new Intent(context, OobeeServer.ForegroundGeolocationReceiver.class);
        localIntent.setAction(action);
        localIntent.putExtra("code", code);
        localIntent.putExtra("message", message);
        localIntent.putExtra("data", data);
        context.getApplicationContext().sendBroadcast(localIntent);
    }

    /**
     * Example: port 8080 with any other package gives {gcomply_srcid=oobee, oobee_sdk=2.6.0,
     * oobee_port=8080}. The browser package instead maps gcomply_srcid to Constant.TRUE_LOCATION
     * and adds tlbrowser_ver.
     */
    public static HashMap<String, String> getBaseCustomFields(int port, String packageName, String trueLocationBrowserVersion) {
        HashMap<String, String> customFields = new HashMap<>();

        if (Constant.TRUE_LOCATION_BROWSER_PACKAGE_NAME.equals(packageName)) {
            customFields.put(Constant.VELVETEC_OOBEE, Constant.TRUE_LOCATION);
            customFields.put(Constant.BROWSER_VERSION, trueLocationBrowserVersion);
        } else {
            customFields.put(Constant.VELVETEC_OOBEE, Constant.OOBEE);
        }
        // The SDK version is fixed at 2.6.0, whatever the arguments.
        customFields.put(Constant.OOBEE_SDK, Constant.SDKVersion.SDK_2_6_0);
        // The port is stored as text, so EMPTY_PORT_VALUE (-1) becomes "-1".
        customFields.put(Constant.OOBEE_PORT, (port + ""));
        return customFields;
    }

    public static boolean isTrueLocationBrowser(Context context) {
        // A null context gives false rather than an exception; the same holds for the two checks
        // below.
        return context != null && Constant.TRUE_LOCATION_BROWSER_PACKAGE_NAME.equals(getAppPackageName(context));
    }

    public static boolean isGLVApp(Context context) {
        return context != null && Constant.TRUE_GLV_PACKAGE_NAME.equals(getAppPackageName(context));
    }

    public static boolean isTLAApp(Context context) {
        return context != null && Constant.TRUE_TLA_PACKAGE_NAME.equals(getAppPackageName(context));
    }

    /**
     * Get the Package Name of the current application.
     */
    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        String version = "";
        try {
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // versionName may be null. A lookup failure is logged and leaves "" as the result.
            version = pi.versionName;
        } catch (Exception e) {
            OBLog.e(e.getMessage());
        }
        return version;
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        // Every caller shares the single private file "oobee_data".
        return context.getSharedPreferences("oobee_data", Context.MODE_PRIVATE);
    }

    public static String getNetWorkConnection(Context context){
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo is null when no network is active; the resulting exception is
            // caught and reported as "NO NETWORK". Otherwise the result is the type name, such as
            // "WIFI" or "MOBILE".
            return cm.getActiveNetworkInfo().getTypeName();
        }
        catch (Exception e)
        {
            OBLog.e("Can not get Network Connection: " + e.getMessage());
            return "NO NETWORK";
        }
    }

    public static String getLocationPermission(Context context){
        // wasRequiredPermissionsGranted returns true when something is missing, so each negation
        // here means all listed permissions are granted. If the extended set is all granted, the
        // result is "Allow all the time". If the basic set is granted but the extended set is not,
        // the result is "While Using app" from API 29 and "Allow all the time" before that. If the
        // basic set is missing, the result is "Not grant permission". Below API 23 every check is
        // false, so the first branch wins.
        if (!Util.wasRequiredPermissionsGranted(context, RequestPermissionActivity.REQUIRED_PERMISSIONS_EXTENDED)) {
            return "Allow all the time";
        }
        else if (!Util.wasRequiredPermissionsGranted(context, RequestPermissionActivity.REQUIRED_PERMISSIONS)) {
            if (Util.hasQ()) {
                return "While Using app";
            }
            else {
                return "Allow all the time";
            }
        }
        else {
            return "Not grant permission";
        }
    }

    public static String getDeviceName(Context context) {
        String deviceName;
        String manufacturer = Build.MANUFACTURER;
        // From API 25 the user-visible device name from global settings is used, and it may be
        // null. Older versions fall back to manufacturer and model.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            deviceName = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        } else {
            String model = Build.MODEL;
            // This avoids repeating the maker: manufacturer "acme" with model "X1" gives "Acme
            // X1", and model "acme X1" gives "Acme X1" too. The prefix test is case-sensitive.
            if (model.startsWith(manufacturer)) {
                deviceName = capitalize(model);
            } else {
                deviceName = capitalize(manufacturer) + " " + model;
            }
        }

        return deviceName;
    }

    public static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        // Only the first character changes: "abc" becomes "Abc", and "1abc" stays as it is.
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static Sdk getSdk(final Context context, String sdkVersion) throws InvocationTargetException {
        // sdkVersion is not used; the result always comes from SdkStatic.getInstance.
        return SdkStatic.getInstance(context);
    }
}
