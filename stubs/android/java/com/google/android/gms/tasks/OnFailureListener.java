/*
 * Stand-in for the Google Play services client's OnFailureListener.
 */
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
