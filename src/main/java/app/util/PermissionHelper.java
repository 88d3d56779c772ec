/*
 * Maps small request codes to permission names and runs the request flow for each one.
 * isPermissionGranted checks the runtime grant, except for exact alarms on API 31 and above, where
 * AlarmManager decides. requestPermission picks, per code and API level, between reporting a grant
 * straight to the activity, opening a system settings screen, showing an explanatory dialog, or
 * making a runtime request. The fromShowedPermissionRationale flag chooses between showing that
 * dialog (false) and going on to the settings screen or system request (true).
 */
package app.util;

import app.base.MessageDialog;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.ids.BaseActivity;
import app.ids.ResourceIds;
import app.state.PlayerSettings;

import tv.perception.android.App;

public abstract class PermissionHelper {
   /**
    * Codes 1 to 5 are the only valid ones. Any other code throws, and hasPermission and
    * requestPermission both reach that throw through this call.
    */
   public static String permissionName(int permissionRequest) {
      String permission;
      switch (permissionRequest) {
         case 1:
            permission = "android.permission.SYSTEM_ALERT_WINDOW";
            break;
         case 2:
            permission = "android.permission.READ_PHONE_STATE";
            break;
         case 3:
            permission = "tv.perception.android.PERMISSION_PICTURE_IN_PICTURE";
            break;
         case 4:
            permission = "android.permission.POST_NOTIFICATIONS";
            break;
         case 5:
            permission = "android.permission.SCHEDULE_EXACT_ALARM";
            break;
         default:
            throw new RuntimeException("Invalid permission request");
      }

      return permission;
   }

   public static boolean isPermissionGranted(Context context, String permission) {
      // checkSelfPermission returns 0 (PERMISSION_GRANTED) when the permission is held.
      boolean ret = ContextCompat.checkSelfPermission(context, permission) == 0;

      // exact alarms are allowed through AlarmManager rather than a runtime grant
      if ("android.permission.SCHEDULE_EXACT_ALARM".equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
         // The application context from App is used here, not the context that was passed in.
         AlarmManager alarmManager = (AlarmManager)App.getContext().getSystemService("alarm");
         // A missing AlarmManager counts as not granted.
         ret = alarmManager != null && alarmManager.canScheduleExactAlarms();
      }

      return ret;
   }

   private static void deliverPermissionResult(FragmentActivity activity, int rc, String[] permissions) {
      // Reports a grant that was never asked for: the single result 0 (PERMISSION_GRANTED) lines
      // up with the one-name arrays built in requestPermission, so the activity's normal result
      // handler runs as if the user had allowed it.
      activity.onRequestPermissionsResult(rc, permissions, new int[]{0});
   }

   public static boolean hasPermission(Context context, int permissionRequest) {
      // An unknown code throws inside permissionName before any check is made.
      return isPermissionGranted(context, permissionName(permissionRequest));
   }

   public static void requestPermission(BaseActivity activity, Bundle bundle, int permissionRequest, boolean fromShowedPermissionRationale) {
      // This runs before the null-activity check, so an invalid code throws even when activity is
      // null.
      String permission = permissionName(permissionRequest);
      String[] perms = new String[]{permission};
      if (activity == null) {
         return;
      }

      // Below API 23 permissions are granted at install time, so success is reported without
      // asking.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
         deliverPermissionResult(activity, permissionRequest, perms);
      } else if (permissionRequest == 3) {
         // Code 3 has no runtime request. When the device can open it, the user is sent to this
         // app's details settings screen, and no result is delivered from here.
         if (DeviceUtil.canOpenAppDetails()) {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
         }
      } else if (permissionRequest == 1) {
         // Overlay permission goes through a settings screen rather than requestPermissions. If it
         // is already allowed, success is reported. Otherwise the dialog comes first, and with the
         // flag set the overlay settings screen is opened for result with request code 102.
         if (Settings.canDrawOverlays(activity)) {
            deliverPermissionResult(activity, permissionRequest, perms);
         } else if (fromShowedPermissionRationale) {
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + activity.getPackageName()));
            if (DeviceUtil.canHandleIntent(activity, intent)) {
               activity.startActivityForResult(intent, 102);
            } else {
               // When no app handles the overlay settings action, the user gets a toast instead of
               // the screen.
               FileLogger.logInfo("[INTENT] No Intent available to handle action");
               ToastHelper.getInstance().showText(ResourceIds.overlay_settings_unavailable, Toast.LENGTH_SHORT);
            }
         } else {
            MessageDialog.showTitledPayload(
               activity.getSupportFragmentManager(), -105, activity.getString(ResourceIds.overlay_permission_title), activity.getString(ResourceIds.overlay_permission_message), permissionRequest
            );
         }
      } else if (isPermissionGranted(activity, permission)) {
         // Any code not handled above that is already granted is reported at once, without asking
         // the system again.
         FileLogger.logInfo("[PERMISSION] activity:" + activity + " PERMISSION_GRANTED");
         deliverPermissionResult(activity, permissionRequest, perms);
      } else if (permissionRequest == 2) {
         // Code 2 always shows the app's own dialog before the system request, whatever
         // shouldShowRequestPermissionRationale says; that value is only logged.
         FileLogger.logInfo(
            "[PERMISSION] shouldShowRequestPermissionRationale "
               + activity.shouldShowRequestPermissionRationale(permission)
               + " fromShowedPermissionRationale:"
               + fromShowedPermissionRationale
         );
         // After the dialog, the caller's bundle is put into a fresh Intent set as the activity's
         // intent before the request. Without the flag, the dialog is given the bundle instead.
         if (fromShowedPermissionRationale) {
            if (bundle != null) {
               Intent intent = new Intent();
               intent.putExtras(bundle);
               activity.setIntent(intent);
            }

            ActivityCompat.requestPermissions(activity, perms, permissionRequest);
         } else {
            MessageDialog.showDialogWithBundle(activity.getSupportFragmentManager(), null, -105, activity.getString(ResourceIds.phone_state_permission_title), activity.getString(ResourceIds.phone_state_permission_message), permissionRequest, bundle);
         }
      } else if (permissionRequest == 4 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
         // Notification permission is requested at runtime only on API 33 and above. On older APIs
         // code 4 falls through to the last two branches.
         ActivityCompat.requestPermissions(activity, perms, permissionRequest);
      } else if (permissionRequest == 5 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
         if (fromShowedPermissionRationale) {
            // Records that the exact-alarm screen was opened. The outcome is later read through
            // AlarmManager in isPermissionGranted, not through a result callback.
            PlayerSettings.setPermissionAskedScheduleExactAlarm(true);
            activity.startActivity(
               new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", Uri.parse("package:" + activity.getPackageName()))
            );
         } else {
            MessageDialog.showTitledPayload(
               activity.getSupportFragmentManager(), -105, activity.getString(ResourceIds.exact_alarm_permission_title), activity.getString(ResourceIds.exact_alarm_permission_message), 5
            );
         }
      } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) && !fromShowedPermissionRationale) {
         // The system expects a rationale and none has been shown yet, so nothing is requested.
         return;
      } else {
         // Plain runtime request. Codes 4 and 5 also end up here on APIs below their own branches.
         ActivityCompat.requestPermissions(activity, perms, permissionRequest);
      }
   }
}
