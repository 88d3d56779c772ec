package com.google.android.gms.tasks;

/** Stand-in for Google Play services' OnSuccessListener (not served on Maven Central). */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
