/*
 * Logs the current session out on a background thread. Playback is restarted before the request.
 * Afterwards, local session data is cleared on success, and the activity's bottom navigation is
 * switched to the home tab.
 */
package app.account;

import app.util.ToastHelper;

import app.ids.ResourceIds2;
import app.ids.MainActivity;

import app.result2.ApiAsyncTask;

import app.content.NavigationTab;

import app.state.Session;

import android.widget.Toast;

import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.player.PlayerManager;

class LogoutTask extends ApiAsyncTask {
    final LogoutConfirmDialog dialog;

    final MainActivity activity;

    LogoutTask(LogoutConfirmDialog dialog, MainActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    public ApiResponse logout(Void... params) {
        // The session id is read when the background work runs, not when the task is created.
        return ApiClient.logout(Session.getSessionId());
    }

    @Override
    public void onPreExecute() {
        PlayerManager.getInstance().restartPlayback();
    }

    /**
     * A null response returns without navigating. Any non-null response, success or error, selects
     * the home tab. Only error type 0 shows the toast and clears the session.
     */
    public void onLogoutResult(ApiResponse responseValue) {
        if (responseValue == null) {
            return;
        }
        if (responseValue.getErrorType() == 0) {
            ToastHelper.getInstance().showText(ResourceIds2.loggedOutMessage, Toast.LENGTH_SHORT);
            SessionUtils.clearSession();
        }
        activity.bottomNavigation.selectMenuItemWithoutBundle(NavigationTab.HOME, null, true);
    }

    @Override
    public Object doInBackground(Object[] params) {
        return logout();
    }

    @Override
    public void onPostExecute(Object result) {
        onLogoutResult((ApiResponse) result);
    }
}
