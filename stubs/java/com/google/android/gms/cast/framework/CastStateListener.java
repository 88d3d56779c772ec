// Stand-in for Google Cast (com.google.android.gms:play-services-cast-framework, not served on Maven Central):
// hears changes of the cast state.
package com.google.android.gms.cast.framework;

public interface CastStateListener {
    void onCastStateChanged(int newState);
}
