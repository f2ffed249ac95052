package com.velvetec.oobeelib.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.velvetec.oobeelib.utils.Constant;
import com.velvetec.oobeelib.utils.Util;

import org.json.JSONArray;
import org.json.JSONException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The library's log: Android's log, and the server log of the current transaction, which is kept
 * in the shared preferences under Constant.SHARE_KEY_LOG (at most Constant.MAX_LOG_SIZE lines) and
 * goes to the Oobee server as "app_log".
 */
public class OBLog {
    private static final String TAG = "OobeeLib";
    private static Context sContext;

    public static void d(String message) {
        d(TAG, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void i(String message) {
        i(TAG, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void w(String message) {
        w(TAG, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void e(String message) {
        e(TAG, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    /**
     * Starts the server log afresh for a new transaction.
     */
    public static synchronized void logNewTransaction(Context context) {
        sContext = context.getApplicationContext();
        getPreferences().edit().putString(Constant.SHARE_KEY_LOG, new JSONArray().toString()).apply();
    }

    /**
     * Adds a line to the server log; the oldest lines go past Constant.MAX_LOG_SIZE. Before the
     * first transaction there is no server log, and the line goes to Android's log only.
     */
    public static synchronized void logServer(String message) {
        i(TAG, message);
        if (sContext == null) {
            return;
        }
        JSONArray log = getLog();
        while (log.length() >= Constant.MAX_LOG_SIZE) {
            log.remove(0);
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(new Date());
        log.put(time + " " + message);
        getPreferences().edit().putString(Constant.SHARE_KEY_LOG, log.toString()).apply();
    }

    /**
     * The server log of the current transaction, as a JSON array of lines.
     */
    public static synchronized JSONArray getLog() {
        if (sContext == null) {
            return new JSONArray();
        }
        try {
            return new JSONArray(getPreferences().getString(Constant.SHARE_KEY_LOG, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static SharedPreferences getPreferences() {
        return Util.getSharedPreferences(sContext);
    }
}
