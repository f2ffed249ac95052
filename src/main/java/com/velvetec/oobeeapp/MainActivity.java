/*
 * Hosts the app's single screen. It starts an OobeeClient on the ports taken from the build
 * configuration, then walks the user through what the device must provide: battery saver off,
 * location services on and location permissions granted. onCreate builds the views and the client,
 * onStart prompts about battery saver and location settings and then calls init on the client, and
 * onResume starts the permission flow. A state field is shared by the lifecycle methods, the
 * permission and activity results and the dialog buttons, so each prompt is not raised again on
 * every resume. The client callbacks only log.
 */
package com.velvetec.oobeeapp;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.velvetec.oobeeapp.utils.AppUtils;
import com.velvetec.oobeelib.IOobeeCallback;
import com.velvetec.oobeelib.InvalidPortException;
import com.velvetec.oobeelib.OobeeClient;
import com.velvetec.oobeelib.PermissionHintDialog;
import com.velvetec.oobeelib.RequestPermissionActivity;
import com.velvetec.oobeelib.log.OBLog;
import com.velvetec.oobeelib.utils.Util;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;

import support.BaseActivity;
import support.PopupDialog;

public class MainActivity extends BaseActivity implements IOobeeCallback {

    /**
     * Default ports, replaced in onCreate by the values read from BuildConfig.SERVER_PORT; because
     * the field is static, the replaced array stays in place for later instances in the same
     * process.
     */
    private static int[] HTTPS_PORTS 						= { 48872, 48873 };
    /**
     * Bundle key that carries dialogBatterySaverShowed across activity recreation.
     */
    private final String KEY_BATTERY_SAVER_DIALOG_SHOWED 	= "KEY_BATTERY_SAVER_DIALOG_SHOWED";

    /**
     * 0x100 (256) ties runtime permission requests to onRequestPermissionsResult, 0x200 (512)
     * marks the return from the app details settings screen, and 0x300 (768) marks the return from
     * the Play services location resolution dialog; onActivityResult branches on the last two.
     */
    public final static int PERMISSION_REQUEST_CODE 		= 0x100;
    private final static int SETTINGS_ACTIVITY_REQUEST_CODE = 0x200;
    private static final int REQUEST_CHECK_SETTINGS_LOCATION = 0x300;

    private OobeeClient mClient;
    private TextView mInformTv;
    private TextView mHintTv;
    private TextView mDownloadGpsTV;
    private TextView mErrorMsgTv;
    private View mHintPanel;
    private View mWelcomePanel;

    /**
     * Created lazily by openLocationSetting and then reused; onStart checks whether it is showing
     * so that it does not start a second location prompt over it.
     */
    private PopupDialog popupTurnOnLocationServiceSetting;
    /**
     * True while the location resolution dialog is up, so createLocationRequest does not launch
     * another; cleared when that dialog's result reaches onActivityResult.
     */
    private boolean isRequestLocationServiceOpening = false;
    /**
     * Limits the battery saver prompt to once per activity, including recreations, through the
     * saved instance state.
     */
    private boolean dialogBatterySaverShowed = false;

    /**
     * STATE_MAIN_SCREEN lets onResume start a permission prompt, STATE_REQUEST_PERMISSION means a
     * request or dialog is pending, and STATE_OPEN_SETTINGS means the user was sent to the app
     * settings screen.
     */
    private final int STATE_MAIN_SCREEN 	= 0;
    private final int STATE_REQUEST_PERMISSION 	= 1;
    private final int STATE_OPEN_SETTINGS 	= 2;
    private int state = STATE_MAIN_SCREEN;

    private LocationManager locationManager;

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        HTTPS_PORTS = AppUtils.getServerPort(BuildConfig.SERVER_PORT);
        mInformTv = findViewById(R.id.tv_inform);
        mHintTv = findViewById(R.id.tv_hint);
        mHintPanel = findViewById(R.id.lnl_inform);
        mWelcomePanel = findViewById(R.id.ll_welcome_panel);
        mDownloadGpsTV = findViewById(R.id.tvDownloadGps);

        // Opens the Google Play services page in the store app, and falls back to the web page
        // when no app handles the market scheme.
        mDownloadGpsTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + "com.google.android.gms")));
                } catch (ActivityNotFoundException ex) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + "com.google.android.gms")));
                }
            }
        });
        String installHint = getString(R.string.welcome_hint_install_google_play_service);
        SpannableString linkedHint = new SpannableString(installHint);
        // Spans the whole hint so it renders as a link; the click itself is handled by the
        // listener set above.
        linkedHint.setSpan(new URLSpan(installHint), 0, installHint.length(), 0);
        mDownloadGpsTV.setText(linkedHint);
        mDownloadGpsTV.setVisibility(View.GONE);
        mErrorMsgTv = findViewById(R.id.tv_error_msg);
        mErrorMsgTv.setTextColor(Color.RED);
        mHintPanel.setVisibility(View.GONE);
        mWelcomePanel.setVisibility(View.VISIBLE);
        mInformTv.setText(getString(R.string.initializing));
        mHintTv.setText(getString(R.string.initializing_hint));

        // The callback is registered here, before any call to init, which only happens in onStart.
        mClient = new OobeeClient(this);
        mClient.registerOobeeCallback(this);
        // Port errors are only logged, so the activity still goes on to onStart and init even when
        // the ports were rejected.
        try {
            mClient.setHttpServerPorts(HTTPS_PORTS);

        } catch (NullPointerException e) {
            OBLog.e("OobeeApp", "NullPointerException when setting port " +
                    Arrays.toString(HTTPS_PORTS) + ". Details: " + e.getMessage() );

        } catch (InvalidPortException e) {
            OBLog.e("OobeeApp", "InvalidPortException when setting port " +
                    Arrays.toString(HTTPS_PORTS) + ". Details: " + e.getMessage() );
        }

        // Restore state if needed
        if (savedInstanceState != null) {
            dialogBatterySaverShowed = savedInstanceState
                    .getBoolean(KEY_BATTERY_SAVER_DIALOG_SHOWED, false);
        }
        // Used by isLocationEnabled on Android P and later.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Picks the check by API level: P and later ask LocationManager directly, KitKat to O read the
     * LOCATION_MODE setting (anything but OFF counts as on), and older versions treat a null or
     * empty allowed-providers string as off.
     */
    private Boolean isLocationEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return locationManager.isLocationEnabled();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int mode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE,
                    Settings.Secure.LOCATION_MODE_OFF);
            return (mode != Settings.Secure.LOCATION_MODE_OFF);
        } else {
            String locationProviders = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return (!TextUtils.isEmpty(locationProviders));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!dialogBatterySaverShowed) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

            if (powerManager != null
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && powerManager.isPowerSaveMode()) {
                // Set before the dialog is shown, so a recreation while it is up does not show it
                // a second time.
                dialogBatterySaverShowed = true;

                new PopupDialog.Builder(this)
                        .setMessage(R.string.disable_battery_saver_mode)
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.settings),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        dialog.dismiss();

                                        // The battery saver settings action exists only from API
                                        // 22, so on API 21 the Settings button just dismisses the
                                        // dialog.
                                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                            startActivity(new Intent(
                                                    Settings.ACTION_BATTERY_SAVER_SETTINGS));
                                        }
                                    }
                                })
                        .setNegativeButton(getString(R.string.text_cancel),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        dialog.dismiss();
                                    }
                                })
                        .create().show();
            }
        }
        // Every branch ends in mClient.init(), so the client is started on each onStart whatever
        // the location state. The branches differ only in the prompt: with location on, a leftover
        // prompt is dismissed; with location off and no prompt showing, a settings check is
        // started; with the prompt already showing, it is left alone.
        if(isLocationEnabled()){
            if (popupTurnOnLocationServiceSetting != null && popupTurnOnLocationServiceSetting.isShowing()) {
                popupTurnOnLocationServiceSetting.dismiss();
            }
            mClient.init();
        } else if ( popupTurnOnLocationServiceSetting == null || !popupTurnOnLocationServiceSetting.isShowing() ) {
            createLocationRequest();
            mClient.init();
        } else {
            mClient.init();
        }

    }
    /**
     * Asks Play services whether current settings satisfy a high-accuracy request at 60 s (60000
     * ms) intervals with a 50 s fastest interval. Only failure is handled: a resolvable failure
     * opens the system dialog, whose result returns under 0x300, and if that dialog cannot be sent
     * the app's own location prompt is shown instead.
     */
    protected void createLocationRequest() {
        if(isRequestLocationServiceOpening) return;
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setInterval(60000);
        locationRequest.setFastestInterval(50000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        SettingsClient client = LocationServices.getSettingsClient(this);

        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ResolvableApiException) {
                    ResolvableApiException resolvable = (ResolvableApiException) e;
                    try {
                        resolvable.startResolutionForResult(
                                MainActivity.this,
                                REQUEST_CHECK_SETTINGS_LOCATION);
                        // Set only after the resolution dialog was started, so a failed start
                        // leaves further checks allowed.
                        isRequestLocationServiceOpening = true;
                    } catch (IntentSender.SendIntentException sendEx) {
                        openLocationSetting();
                    }
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // On Android 10 and later, when Util.wasRequiredPermissionsGranted returns true for the
        // extended set, the explanation dialog comes first. On 6 to 9, the same check on the base
        // set leads straight to the system request. Moving out of STATE_MAIN_SCREEN keeps the next
        // onResume, such as the one after the system permission dialog closes, from repeating the
        // prompt.
        if (Util.hasQ() && Util.wasRequiredPermissionsGranted(this, RequestPermissionActivity.REQUIRED_PERMISSIONS_EXTENDED)) {
            if(state == STATE_MAIN_SCREEN) {
                state = STATE_REQUEST_PERMISSION;
                openDialogExplainLocationPermission();
            }
        } else if (Util.hasMarshmallow())
            if(Util.wasRequiredPermissionsGranted(this, RequestPermissionActivity.REQUIRED_PERMISSIONS) && state == STATE_MAIN_SCREEN) {
                state = STATE_REQUEST_PERMISSION;
                requestPermissions(RequestPermissionActivity.REQUIRED_PERMISSIONS, PERMISSION_REQUEST_CODE);
            }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Saves the battery saver flag so onCreate can restore it after recreation.
        outState.putBoolean(KEY_BATTERY_SAVER_DIALOG_SHOWED, dialogBatterySaverShowed);
        super.onSaveInstanceState(outState);
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {

        // Reset first so that a granted result lets the next onResume check again; a denied result
        // sets it back to STATE_REQUEST_PERMISSION below.
        state = STATE_MAIN_SCREEN;

        boolean wasGranted =  false;
        // Android 10 and later need coarse, fine and background location; from Android 6, coarse
        // and fine are required in every case. For example, on Android 11 with coarse and fine
        // granted but background missing, the first test fails, wasGranted stays false and the
        // settings dialog opens.
        if(requestCode == PERMISSION_REQUEST_CODE) {
            if (!Util.hasQ() || (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED)){
                wasGranted = true;
            }
            if (Util.hasMarshmallow()) {
                if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    wasGranted = false;
                } else if(wasGranted){
                    wasGranted = true;
                }
            }
            if(!wasGranted) {
                state = STATE_REQUEST_PERMISSION;
                openDialogRequestPermissionInSettings();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The dialog cannot be cancelled, so the user must tap OK. On Android 11 and later, background
     * location cannot be granted from the in-app request, so the user is sent to the settings
     * dialog; on Android 10 the extended set is requested directly.
     */
    private void openDialogExplainLocationPermission() {
        new PopupDialog.Builder(this)
                .setMessage(R.string.explain_background_location)
                .setPositiveButton(getString(R.string.ok_i_understand), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (Util.hasR())
                            openDialogRequestPermissionInSettings();
                        else
                            requestPermissions(RequestPermissionActivity.REQUIRED_PERMISSIONS_EXTENDED, PERMISSION_REQUEST_CODE);
                    }
                })
                .setCancelable(false)
                .create().show();
    }

    private void openDialogRequestPermissionInSettings() {
        // Android 10 and later get a message of their own, since background location there adds a
        // permission.
        int msgId = Util.hasQ() ? R.string.text_ask_permission_android_10 : R.string.text_ask_permission;
        String openSettings = getString(R.string.settings);
        new PopupDialog.Builder(this)
                .setMessage(msgId)
                .setPositiveButton(openSettings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        state = STATE_OPEN_SETTINGS;
                        openSettingPermission();
                    }
                })
                .setNegativeButton(getString(R.string.text_cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.dismiss();
                                // Cancel leads back to the explanation dialog, so the two dialogs
                                // alternate until the user opens settings.
                                state = STATE_REQUEST_PERMISSION;
                                openDialogExplainLocationPermission();
                            }
                        })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                    }
                })
                .setCancelable(false)
                .create().show();
    }

    /**
     * Opens this app's details screen for result 0x200, then posts a 500 ms delayed start of
     * PermissionHintDialog on a main-thread Handler, so the hint launches once the settings screen
     * has had time to open.
     */
    private void openSettingPermission() {
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, SETTINGS_ACTIVITY_REQUEST_CODE);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent aIntent = new Intent(MainActivity.this, PermissionHintDialog.class);
                    startActivity(aIntent);
                }
            }, 500);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity resets the state, so onResume may prompt again.
        state = STATE_MAIN_SCREEN;
        // Applies the same grant rule as onRequestPermissionsResult but only logs a missing grant;
        // the next onResume decides whether to prompt.
        if (requestCode == SETTINGS_ACTIVITY_REQUEST_CODE) {
            boolean wasGranted =  false;
            if(!Util.hasQ() || (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED)){
                wasGranted = true;
            }
            if (Util.hasMarshmallow()) {
                if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    wasGranted = false;
                } else if(wasGranted){
                    wasGranted = true;
                }
            }

            if (!wasGranted) OBLog.w("OobeeApp", "User has not granted location permission from Settings");
        } else if (requestCode == REQUEST_CHECK_SETTINGS_LOCATION) {
            // The resolution dialog has closed, so the guard is cleared; if location is still off,
            // for example because the user declined, the app's own prompt takes over.
            isRequestLocationServiceOpening = false;
            if(!isLocationEnabled()){
                openLocationSetting();
            }
        }
    }

    /**
     * Builds the prompt once and shows it on every call. The message is formatted with the app
     * name. It has only a positive button, which opens the system location source settings, and it
     * cannot be cancelled.
     */
    private void openLocationSetting(){
        if ( popupTurnOnLocationServiceSetting == null ) {

            popupTurnOnLocationServiceSetting = new PopupDialog.Builder(this)
                    .setMessage(String.format(getString(R.string.turn_on_location_service), getString(R.string.app_name)))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.settings), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.dismiss();
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    }).create();
        }
        popupTurnOnLocationServiceSetting.show();
    }

    // -------------------------------------------------------------------------
    //  Methods for/from SuperClass/Interfaces
    // -------------------------------------------------------------------------

    @Override
    public void onInitOobeeClient(int errorCode, String message) {
        // Result of the client's init, only logged.
        OBLog.d("OobeeApp", "onInitOobeeClient(): [errorCode=" + errorCode + ", message='" + message + "']");
    }

    @Override
    public void onStopOobeeClient(int errorCode, String message) {
        // Result of the client's stop, only logged.
        OBLog.d("OobeeApp", "onStopOobeeClient(): [errorCode=" + errorCode + ", message='" + message + "']");
    }
}
