/*
 * Opens the system app-details settings screen so the user can grant location permissions, and
 * shows PermissionHintDialog over it one second later. When settings returns, it sets a result
 * based on whether the permissions are granted and finishes. A caller that used
 * SIMPLIFIED_REQUEST_APP_SETTINGS can wait on the static latch, which is counted down at that
 * point.
 */
package com.velvetec.oobeelib;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.velvetec.oobeelib.utils.Util;

import java.util.concurrent.CountDownLatch;

public class RequestPermissionActivity extends Activity {
    public static final String EXTRA_REQUEST_CODE = "request_code";

    public static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Adds background location to the base pair; this set is checked only when Util.hasQ() is
     * true.
     */
    public static final String[] REQUIRED_PERMISSIONS_EXTENDED = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION
    };

    public final static int SIMPLIFIED_REQUEST_APP_SETTINGS = 2;

    // Counted down when the settings screen opened with SIMPLIFIED_REQUEST_APP_SETTINGS returns
    public static CountDownLatch sCountDownLatch;

    private final String TAG = "RequestPermission";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Open the app's settings page so the user can grant the permissions
        int requestCode = getIntent().getIntExtra(EXTRA_REQUEST_CODE, 0);
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
        // The request code comes from the EXTRA_REQUEST_CODE extra, defaulting to 0, and is handed
        // back in onActivityResult.
        startActivityForResult(intent, requestCode);

        // start a hint for permission
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(RequestPermissionActivity.this, PermissionHintDialog.class);
                startActivity(intent);
            }
        }, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // && binds tighter than ||, so this reads (Q and extended granted) or (Marshmallow and
        // base granted). On Q with fine and coarse location granted but background location not,
        // the second clause still matches. A match sets RESULT_CANCELED; otherwise the result is
        // RESULT_OK.
        if (Util.hasQ() && Util.wasRequiredPermissionsGranted(this, REQUIRED_PERMISSIONS_EXTENDED)
                || Util.hasMarshmallow() && Util.wasRequiredPermissionsGranted(this, REQUIRED_PERMISSIONS)) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK);
        }

        switch (requestCode) {
            case SIMPLIFIED_REQUEST_APP_SETTINGS:
                // The latch is null when no caller is waiting, and only this request code counts
                // it down.
                if (sCountDownLatch != null) sCountDownLatch.countDown();
                break;
            default:
                break;
        }

        // finish current activity
        if (isFinishing() == false) finish();
    }
}
