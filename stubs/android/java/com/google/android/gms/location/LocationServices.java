/*
 * Stand-in for the Google Play services client's LocationServices.
 */
package com.google.android.gms.location;

import android.app.Activity;

public class LocationServices {
    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient(activity);
    }
}
