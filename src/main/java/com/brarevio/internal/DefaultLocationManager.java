/*
 * Supplies the device location by reading the last known fix when constructed and then replacing
 * it on each LocationListener update. Which provider is used depends on the location permission
 * the app holds, and the update interval and distance come from settings. getCurrentLocation
 * returns the last stored fix, which stays null if none was ever received.
 */
package com.brarevio.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.brarevio.internal.core.LocationManager;
import com.brarevio.internal.core.SPXContext;
import com.brarevio.internal.util.SPXLog;

public class DefaultLocationManager implements LocationManager, LocationListener {
    private final String TAG = com.brarevio.internal.DefaultLocationManager.class.getSimpleName();
    private SPXContext _ctx;
    private Location _location;

    public DefaultLocationManager(SPXContext ctx) {
        _ctx = ctx;
        // Unless settings override them, updates arrive at most every 35 000 ms and only after 100
        // m of movement.
        Long minUpdateTime = _ctx.getSettings().getLong("dlm.min_update_time", 35000L);
        float minUpdateDistance = _ctx.getSettings().getFloat("dlm.min_update_distance", 100f);
        _location = null;

        String locationProvider = null;
        // The coarse permission is checked first and selects the network provider; the passive
        // provider is used only when fine is granted without coarse. With neither granted, no
        // provider is chosen and _location stays null.
        if (checkPermissions("android.permission.ACCESS_COARSE_LOCATION")) {
            locationProvider = android.location.LocationManager.NETWORK_PROVIDER;
        } else if (checkPermissions("android.permission.ACCESS_FINE_LOCATION")) {
            locationProvider = android.location.LocationManager.PASSIVE_PROVIDER;
        }

        if (locationProvider != null) {
            android.location.LocationManager locationManager = (android.location.LocationManager) _ctx.getAppContext().getSystemService(Context.LOCATION_SERVICE);

            if (locationManager != null) {
	            // If either call throws, for example because the provider is disabled, the failure
	            // is only logged and _location keeps its current value, possibly null.
	            try {
		            _location = locationManager.getLastKnownLocation(locationProvider);
		            // This object is the listener, so onLocationChanged runs on the Looper of the
		            // constructing thread; that thread must have a Looper for registration to
		            // succeed.
		            locationManager.requestLocationUpdates(locationProvider, minUpdateTime, minUpdateDistance, this);
	            } catch (Exception e) {
		            SPXLog.w(TAG, "Location not enabled.");
	            }
            }
        } else {
            SPXLog.w(TAG, "Location permission not granted.");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Location getCurrentLocation() {
        return _location;
    }

    /*
     *  Private
     */

    private boolean checkPermissions(String permission) {
        // Checks the permission for the calling process or the app itself.
        return (_ctx.getAppContext().checkCallingOrSelfPermission(permission) ==
                PackageManager.PERMISSION_GRANTED);
    }

    /*
     *  Overrides
     */

    @Override
    public void onLocationChanged(Location location) { _location = location; }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) { }

    @Override
    public void onProviderEnabled(String s) {}

    @Override
    public void onProviderDisabled(String s) {}


}
