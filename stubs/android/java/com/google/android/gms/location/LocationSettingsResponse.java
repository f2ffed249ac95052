/*
 * Stand-in for the Google Play services client's LocationSettingsResponse: the settings are met.
 */
package com.google.android.gms.location;

public class LocationSettingsResponse {
}
