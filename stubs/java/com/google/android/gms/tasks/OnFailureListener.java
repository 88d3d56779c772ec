package com.google.android.gms.tasks;

/** Stand-in for Google Play services' OnFailureListener (not served on Maven Central). */
public interface OnFailureListener {
    void onFailure(Exception e);
}
