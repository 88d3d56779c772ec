/*
 * Renames a profile on the server in the background and applies the new name locally. updateName()
 * sends the name, logs a counter event and, on success, reloads the profile list. handleResult()
 * then toasts, stores the name on the profile found by id and refreshes the caller's header, or
 * shows the API error for the calling fragment. The fragment is held weakly, so a late result
 * skips the UI updates once it has been collected.
 */
package app.profile;

import app.base.MessageDialog;

import app.ids.BaseFragment;
import app.ids.ResourceIds2;
import app.result2.ApiAsyncTask;
import app.state.ProfileState;
import app.util.ToastHelper;

import android.widget.Toast;

import java.lang.ref.WeakReference;

import tv.perception.android.App;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;

public class RenameProfileTask extends ApiAsyncTask {
    private final WeakReference activityRef;
    private final String newName;
    private final long profileId;

    public RenameProfileTask(BaseFragment activity, long guid, String newName) {
        this.activityRef = new WeakReference(activity);
        this.profileId = guid;
        this.newName = newName;
    }

    public ApiResponse updateName(Void... voids) {
        ApiResponse response = ApiClient.setProfileName(profileId, newName);
        App.logCounterEvent(ResourceIds2.counter_profile_rename, 0);
        if(response.getErrorType() == 0) {
            ApiClient.listProfiles();
        }
        return response;
    }

    public void handleResult(ApiResponse response) {
        if(response == null) {
            return;
        }
        if(response.getErrorType() == 0) {
            ToastHelper.getInstance().showText(ResourceIds2.profile_name_saved, Toast.LENGTH_SHORT);
            // The lookup by id expects the profile to still be in ProfileState after the list
            // reload.
            ProfileState.findProfile(profileId).setName(newName);
            if(activityRef != null && activityRef.get() != null) {
                ((BaseFragment) activityRef.get()).expandHeader();
            }
        } else {
            if(activityRef != null && activityRef.get() != null) {
                MessageDialog.showApiErrorForFragment(((BaseFragment) activityRef.get()).getParentFragmentManager(), null, response);
            }
        }
    }

    @Override
    public Object doInBackground(Object[] params) {
        return updateName((Void[]) params);
    }

    @Override
    public void onPostExecute(Object result) {
        handleResult((ApiResponse) result);
    }
}
