/*
 * Checks through GoogleApiAvailability whether Google Play services can be used. checkPlayServices
 * returns false for any result code other than 0, and it can show the library's resolution dialog
 * unless playServicesErrorShown is already true.
 */
package app.util;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

public abstract class PlayServices
{
    /**
     * Static and shared by all callers; once a dialog has been shown, later checks skip it and
     * only return false.
     */
    public static boolean playServicesErrorShown;

    public static boolean checkPlayServices(Activity activity, boolean showDialog)
    {
        GoogleApiAvailability play = GoogleApiAvailability.getInstance();
        int resultCode = play.isGooglePlayServicesAvailable(activity);

        // 0 means the services are available
        if (resultCode != 0)
        {
            if (showDialog && !playServicesErrorShown && play.isUserResolvableError(resultCode))
            {
                play.getErrorDialog(activity, resultCode, 0).show();
                playServicesErrorShown = true;
            }
            return false;
        }
        return true;
    }
    
    public static boolean isPlayServicesAvailable(Context context)
    {
        GoogleApiAvailability play = GoogleApiAvailability.getInstance();
        int resultCode = play.isGooglePlayServicesAvailable(context);
        
        return resultCode == 0;
    }
}
