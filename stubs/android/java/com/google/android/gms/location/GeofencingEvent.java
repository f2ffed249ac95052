/*
 * Stand-in for the Google Play services client's GeofencingEvent, read from the intent that
 * delivers it: the extras "error_code", "transition" and "geofence_ids" (the triggering
 * geofences' request ids).
 */
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent {
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_TRANSITION = "transition";
    public static final String EXTRA_GEOFENCE_IDS = "geofence_ids";

    private final Intent intent;

    private GeofencingEvent(Intent intent) {
        this.intent = intent;
    }

    /**
     * Wraps any intent, a null one included, so a null intent fails only when a getter is called;
     * Play services' fromIntent returns null for a null intent instead.
     */
    public static GeofencingEvent fromIntent(Intent intent) {
        return new GeofencingEvent(intent);
    }

    public boolean hasError() {
        return intent.hasExtra(EXTRA_ERROR_CODE);
    }

    public int getErrorCode() {
        return intent.getIntExtra(EXTRA_ERROR_CODE, -1);
    }

    public int getGeofenceTransition() {
        return intent.getIntExtra(EXTRA_TRANSITION, -1);
    }

    public List<Geofence> getTriggeringGeofences() {
        List<Geofence> geofences = new ArrayList<>();
        String[] ids = intent.getStringArrayExtra(EXTRA_GEOFENCE_IDS);
        if (ids != null) {
            for (final String id : ids) {
                geofences.add(new Geofence() {
                    @Override
                    public String getRequestId() {
                        return id;
                    }
                });
            }
        }
        return geofences;
    }
}
