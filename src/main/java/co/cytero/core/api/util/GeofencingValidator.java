package co.cytero.core.api.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import co.cytero.core.api.model.Geofencing;

import java.util.List;

/**
 * Checks that the device is inside one of the site's allowed areas (circles of a radius around a
 * point), from the last location the device knows. Needs the location permission.
 */
public class GeofencingValidator {

    public interface GeofencingValidatorCallback {

        /**
         * success: the device is inside an allowed area.
         */
        void onValidationCompleted(boolean success);

        /**
         * Location services are off; the user must turn them on first.
         */
        void onEnableGPSRequest();

        void onFailure(Exception exception);
    }

    private final Activity activity;
    private final List<Geofencing> geofencing;
    private final GeofencingValidatorCallback callback;

    public GeofencingValidator(Activity activity, List<Geofencing> geofencing, GeofencingValidatorCallback callback) {
        this.activity = activity;
        this.geofencing = geofencing;
        this.callback = callback;
    }

    @SuppressLint("MissingPermission")
    public void validateCurrentLocation() {
        try {
            LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            boolean enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!enabled) {
                callback.onEnableGPSRequest();
                return;
            }
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location == null) {
                callback.onFailure(new IllegalStateException("No known location"));
                return;
            }
            callback.onValidationCompleted(isInside(location));
        } catch (RuntimeException e) {
            callback.onFailure(e);
        }
    }

    private boolean isInside(Location location) {
        float[] distance = new float[1];
        for (Geofencing area : geofencing) {
            Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                    area.getLatitude(), area.getLongitude(), distance);
            if (distance[0] <= area.getRadiusInMeters()) {
                return true;
            }
        }
        return false;
    }
}
