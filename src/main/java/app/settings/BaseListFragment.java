/*
 * Settings list screen that subclasses fill with rows through createAdapter and getItems, and that
 * also drives profile loading, creation and switching. onViewCreated wires the list and the
 * pull-to-refresh layout, then starts a first load. onResult routes each action code: 304 is
 * ignored, 313 goes to createProfile, 303 without a new name is validated first, and any other
 * code starts a ProfileLoadTask. The task makes the API calls in the background. Its handleResult
 * then stops spinners, rebuilds the rows and notifies child fragments, the home fragment or an
 * error dialog. newName and pendingProfileName carry user input from onResult into the task.
 */
package app.settings;

import app.base.MessageDialog;

import app.util.ViewUtils;
import app.util.DeviceUtil;

import app.dialog.ProfileListFragment;
import app.dialog.RenameDialog;
import app.home.HomeFragment;
import profile.ui.ProfileManagementFragment;
import app.account.CredentialValidationTask;
import app.result2.ApiAsyncTask;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ids.BaseFragment;
import app.ids.ResourceIds;
import app.ids.ResourceIds2;
import app.ids.MainActivity;
import app.ids.DimenIds;

import app.content.Feature;
import app.state.ProfileState;
import app.state.Session;
import app.state.SessionState;

import chromecast.CastManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import tv.perception.android.App;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.ProfileAddResponse;
import tv.perception.android.net.ProfilesResponse;
import tv.perception.android.views.bottomNavigation.NavigationController;

public abstract class BaseListFragment extends BaseFragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    protected NavigationAdapter adapter;
    protected int currentPosition = -1;
    protected HashMap<ItemType, Integer> extras;
    /**
     * Holds the latest load. onResult cancels it if it is still active before starting a
     * replacement.
     */
    private ProfileLoadTask loadTask;
    /**
     * Dereferenced in onViewCreated without a null check, so a subclass must assign it before that
     * method runs.
     */
    protected ListView listView;
    /**
     * Filled from the "new_name" bundle key in onResult. ProfileLoadTask reads and clears it
     * through getNewName and setNewName when it runs action 303.
     */
    private String newName;
    /**
     * Filled from the "extra_bundle" key, or by a successful createProfile validation. It is
     * passed as the second argument to ApiClient.addProfile and reset to null whenever validation
     * fails or errors.
     */
    protected String pendingProfileName;
    /**
     * May stay null. onViewCreated, onPreExecute and handleResult all check it before use.
     */
    protected SwipeRefreshLayout refreshLayout;

    /**
     * NavigationAdapter uses each constant's ordinal as a list view type and values().length as
     * the type count, so adding or reordering constants changes both.
     */
    public enum ItemType {
        DIVIDER_SPACE,
        DIVIDER_NAV,
        SECTION_NAV,
        SWITCH_PROFILE_TAB,
        SWITCH_PROFILE_MOBILE,
        USER,
        PROFILE,
        PROFILE_SETTINGS,
        PROFILE_MANAGEMENT,
        PROFILE_MANAGEMENT_LOCK,
        MY_DEVICES,
        MANAGE_TV_CHANNELS,
        MANAGE_RADIO_CHANNELS,
        CONTENT_LANGUAGE_SETTINGS,
        LANGUAGE,
        THEME,
        LEGAL,
        TERMS,
        ABOUT,
        PLAYBACK_QUALITY,
        PLAYBACK_SETTINGS,
        REMINDER_SOUND,
        REMINDER_TIME
    }

    /**
     * Called once, in onViewCreated, and only while adapter is still null.
     */
    protected abstract NavigationAdapter createAdapter();

    /**
     * Called on first creation and on every expandHeader. The result replaces the adapter's whole
     * contents.
     */
    protected abstract ArrayList getItems();

    /**
     * Called from createProfile after the given credential validates.
     */
    protected abstract void onProfilesChanged();

    /**
     * Keeps the fragment only through a WeakReference, so a running request does not keep it
     * reachable. handleResult checks get() for null before touching it.
     */
    private static class ProfileLoadTask extends ApiAsyncTask {
        /**
         * Set in doRequest on the background thread and read later in handleResult to decide
         * whether to pop the back stack.
         */
        private int action;
        private final WeakReference<BaseListFragment> owner;

        ProfileLoadTask(BaseListFragment baseListFragment) {
            this.owner = new WeakReference<>(baseListFragment);
        }

        @Override
        public void onPreExecute() {
            // Without the PROFILES feature the task cancels itself before any request. Otherwise
            // the spinner starts if a refresh layout exists.
            if (SessionState.hasFeature(Feature.PROFILES)) {
                SwipeRefreshLayout swipeRefreshLayout = this.owner.get().refreshLayout;
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(true);
                    return;
                }
                return;
            }
            cancel();
        }

        @Override
        public Object doInBackground(Object[] objArr) {
            return doRequest((Bundle[]) objArr);
        }

        @Override
        public void onPostExecute(Object obj) {
            handleResult((ApiResponse) obj);
        }

        public ApiResponse doRequest(Bundle... bundleArr) {
            // onResult always passes exactly one bundle and writes the "action" key into it, so
            // index 0 is present.
            this.action = bundleArr[0].getInt("action");
            // Action 303 first adds a profile with newName and pendingProfileName and clears
            // newName. On success it falls through into the getProfile step using the new guid.
            // Example: new_name "A", extra_bundle "x" gives addProfile("A", "x"), then
            // getProfile(new guid), then listProfiles.
            if (this.action == 303) {
                ProfileAddResponse addProfile = ApiClient.addProfile(BaseListFragment.getNewName(this.owner.get()), this.owner.get().pendingProfileName);
                BaseListFragment.setNewName(this.owner.get(), null);
                if (addProfile.getErrorType() != 0) {
                    return addProfile;
                }
                // Written into the same bundle so the getProfile step below reads the guid of the
                // profile just added.
                bundleArr[0].putLong("profileGuid", addProfile.getProfileGuid());
            }
            // Actions 301 and 3011 fetch the profile whose guid the caller put in the bundle. A
            // non-OK result returns that error, after a listProfiles call whose response is
            // discarded.
            if (this.action == 301 || this.action == 303 || this.action == 3011) {
                ApiResponse profile = ApiClient.getProfile(bundleArr[0].getLong("profileGuid"));
                if (profile.getErrorType() != 0) {
                    ApiClient.listProfiles();
                    return profile;
                }
            }
            // Action 0 and any successful path end here. The returned value is the profile list,
            // or null when the feature is off or no user is logged in.
            if (SessionState.hasFeature(Feature.PROFILES) && Session.isLoggedIn()) {
                return ApiClient.listProfiles();
            }
            return null;
        }

        /**
         * Runs on the main thread via onPostExecute. apiResponse may be null, a ProfilesResponse,
         * or an error from addProfile or getProfile.
         */
        public void handleResult(ApiResponse apiResponse) {
            if (this.owner == null) {
                return;
            }
            BaseListFragment baseListFragment = this.owner.get();
            if (baseListFragment != null) {
                SwipeRefreshLayout swipeRefreshLayout = baseListFragment.refreshLayout;
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                Fragment profileList = null;
                // getChildFragmentManager is used only while the fragment is attached, because it
                // throws otherwise.
                if (baseListFragment.isAdded()) {
                    profileList = baseListFragment.getChildFragmentManager().findFragmentById(ResourceIds.overlayContainer);
                    if (profileList instanceof ProfileListFragment) {
                        ((ProfileListFragment) profileList).setRefreshing(false);
                    }
                }
                // The row rebuild and all the transaction work below are skipped once the fragment
                // is detached or its state has been saved.
                if (!baseListFragment.isStateSaved() && baseListFragment.isAdded()) {
                    baseListFragment.expandHeader();
                    Fragment detail = baseListFragment.getChildFragmentManager().findFragmentById(ResourceIds.detailContainer);
                    Fragment overlay = baseListFragment.getChildFragmentManager().findFragmentById(ResourceIds.overlayContainer);
                    if ((detail instanceof ProfileManagementFragment) || (overlay instanceof ProfileManagementFragment)) {
                        // When both containers hold a ProfileManagementFragment, the overlay one
                        // is chosen.
                        ProfileManagementFragment profileManagementFragment = (ProfileManagementFragment) (overlay instanceof ProfileManagementFragment ? overlay : detail);
                        // Code 100 is sent for any response that is not a profile list, which
                        // includes null and addProfile or getProfile errors.
                        if (!(apiResponse instanceof ProfilesResponse)) {
                            profileManagementFragment.onResult(100, null);
                        }
                    } else if (baseListFragment instanceof TabletSettingsFragment) {
                        ((TabletSettingsFragment) baseListFragment).restoreSelection();
                    }
                    FragmentActivity activity = baseListFragment.getActivity();
                    if (activity instanceof MainActivity) {
                        NavigationController navigationController = ((MainActivity) activity).bottomNavigation;
                        if (navigationController != null) {
                            navigationController.refreshAndSetEnabled(true);
                        }
                    }
                    if (activity != null) {
                        // After 301 or 303, the home fragment found by tag gets onResult(0, null),
                        // but only when isStateSaved() is false for it.
                        if (this.action == 301 || this.action == 303) {
                            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the
                            // activity's back stack.
                            activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            Fragment home = activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.TAG);
                            if (!(home == null || home.isStateSaved())) {
                                ((BaseFragment) home).onResult(0, null);
                            }
                        }
                    }
                    // With a ProfileListFragment overlay, that overlay refreshes its own header
                    // and no error dialog appears. Otherwise only a non-null response with a
                    // non-zero error type opens the dialog.
                    if (profileList instanceof ProfileListFragment) {
                        ((ProfileListFragment) profileList).expandHeader();
                    } else if (apiResponse != null && apiResponse.getErrorType() != 0) {
                        MessageDialog.showApiError(baseListFragment.getParentFragmentManager(), apiResponse);
                    }
                }
            }
        }
    }

    /**
     * Validates pin with CredentialValidationTask. If valid, it becomes pendingProfileName and
     * onProfilesChanged runs. If invalid, the pending name is cleared. On error the name is
     * cleared and a titled error dialog is shown.
     */
    private void createProfile(String pin) {
        new CredentialValidationTask(pin, new CredentialValidationTask.ValidationCallback() {
            @Override
            public void onError(String message) {
                BaseListFragment.this.clearPendingProfileName();
                MessageDialog.showTitledErrorWithListener(BaseListFragment.this.getParentFragmentManager(), -100, BaseListFragment.this.getString(ResourceIds2.errorTitle), message, new MessageDialog.DialogListener() {
                    @Override
                    public void onCancelled() {
                    }

                    @Override
                    public void onConfirmed() {
                        // The retry dialog targets this fragment with code 313, the code that
                        // onResult sends back to createProfile.
                        MessageDialog.showErrorWithRetryCode(BaseListFragment.this.getParentFragmentManager(), BaseListFragment.this, 313, BaseListFragment.this.getString(ResourceIds2.profileManagement), 313);
                    }

                    @Override
                    public void onNeutral() {
                    }
                });
            }

            @Override
            public void onResult(boolean valid) {
                if (valid) {
                    BaseListFragment.this.pendingProfileName = pin;
                    BaseListFragment.this.onProfilesChanged();
                    return;
                }
                BaseListFragment.this.clearPendingProfileName();
            }
        }).execute(new Void[0]);
    }

    @Override
    public void configureMenu(Menu menu) {
        super.configureMenu(menu);
        CastManager.removeCastMenuIcon(menu);
    }

    @Override
    public void expandHeader() {
        // Needs adapter to be non-null, which holds only after onViewCreated.
        this.adapter.setItems(getItems());
    }

    @Override
    public void onStart() {
        super.onStart();
        App.trackScreen(getString(ResourceIds2.settingsScreenName));
    }

    public void clearPendingProfileName() {
        this.pendingProfileName = null;
    }

    /**
     * On view recreation the existing adapter is reattached without calling getItems again. Rows
     * are rebuilt only by expandHeader.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (this.refreshLayout != null) {
            ViewUtils.setupRefreshLayout(this.refreshLayout);
            this.refreshLayout.setOnRefreshListener(this);
        }
        if (this.adapter == null) {
            this.adapter = createAdapter();
            this.adapter.setItems(getItems());
        }
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);
        if (!DeviceUtil.isPhone(requireContext())) {
            // CHOICE_MODE_SINGLE keeps one row checked in two-pane layouts.
            this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }
        // Only a fresh creation, not a restore, triggers the initial load. onResult(0, null)
        // starts a task with action 0, which only lists profiles.
        if (bundle == null) {
            onResult(0, null);
        }
    }

    // The overlay fragment takes precedence over the detail fragment.
    public boolean isPanelOpen() {
        ToolbarFragment toolbarFragment;
        Fragment detail = getChildFragmentManager().findFragmentById(ResourceIds.detailContainer);
        Fragment overlay = getChildFragmentManager().findFragmentById(ResourceIds.overlayContainer);
        if (overlay instanceof ToolbarFragment) {
            toolbarFragment = (ToolbarFragment) overlay;
        } else if (detail instanceof ToolbarFragment) {
            toolbarFragment = (ToolbarFragment) detail;
        } else {
            toolbarFragment = null;
        }
        // Returns false when neither container holds a ToolbarFragment. Otherwise the chosen
        // fragment decides, and ToolbarFragment's default shouldApplyInsets returns false.
        return toolbarFragment != null && toolbarFragment.shouldApplyInsets();
    }

    protected void showFragment(Fragment fragment) {
        showFragmentWithTag(fragment, null);
    }

    protected void showFragmentWithTag(Fragment fragment, String str) {
        // Replaces the detail pane without a back-stack entry. The tag may be null, and commit
        // runs asynchronously.
        getChildFragmentManager().beginTransaction().replace(ResourceIds.detailContainer, fragment, str).commit();
    }

    protected void showFragmentAnimated(Fragment fragment) {
        int i;
        int i2;
        // Enter and exit animations swap to their reverse resources in right-to-left layouts. The
        // same pair is also used for pop animations.
        if (!ViewUtils.isRtl()) {
            i = DimenIds.enterAnim;
        } else {
            i = DimenIds.enterAnimReverse;
        }
        if (!ViewUtils.isRtl()) {
            i2 = DimenIds.exitAnim;
        } else {
            i2 = DimenIds.exitAnimReverse;
        }
        // Clears the whole child back stack synchronously first, so after the commit it holds only
        // the new overlay entry.
        getChildFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getChildFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).setCustomAnimations(i, i2, i, i2).addToBackStack(null).replace(ResourceIds.overlayContainer, fragment).commit();
    }

    /**
     * Dispatches on code i as described in the overview. Keys in a non-null bundle update newName
     * and pendingProfileName before the 303 check, so a bundle can fill them and pass the check on
     * the same call.
     */
    @Override
    public void onResult(int i, Bundle bundle) {
        if (i != 304) {
            if (i != 313) {
                if (bundle != null) {
                    if (bundle.containsKey("new_name")) {
                        this.newName = bundle.getString("new_name");
                    }
                    if (bundle.containsKey("extra_bundle")) {
                        this.pendingProfileName = bundle.getString("extra_bundle");
                    }
                }
                // Example: onResult(303, null) with pendingProfileName "x" and no newName
                // validates "x" and, if valid, shows RenameDialog, keeping "x" pending. A later
                // 303 carrying new_name goes to the task instead.
                if (i == 303 && this.pendingProfileName != null && TextUtils.isEmpty(this.newName)) {
                    new CredentialValidationTask(this.pendingProfileName, new CredentialValidationTask.ValidationCallback() {
                        @Override
                        public void onError(String message) {
                            // The pending value is saved locally before clearing, so confirming
                            // the error dialog can restore it and retry the 303 validation.
                            final String credential = BaseListFragment.this.pendingProfileName;
                            BaseListFragment.this.pendingProfileName = null;
                            MessageDialog.showTitledErrorWithListener(BaseListFragment.this.getParentFragmentManager(), -100, BaseListFragment.this.getString(ResourceIds2.errorTitle), message, new MessageDialog.DialogListener() {
                                @Override
                                public void onCancelled() {
                                }

                                @Override
                                public void onConfirmed() {
                                    BaseListFragment.this.pendingProfileName = credential;
                                    BaseListFragment.this.onResult(303, null);
                                }

                                @Override
                                public void onNeutral() {
                                }
                            });
                        }

                        @Override
                        public void onResult(boolean valid) {
                            if (valid) {
                                // The dialog goes on the activity's fragment manager with this
                                // fragment's parent as its argument.
                                RenameDialog.show(BaseListFragment.this.requireActivity().getSupportFragmentManager(), BaseListFragment.this.getParentFragment());
                            } else {
                                BaseListFragment.this.clearPendingProfileName();
                            }
                        }
                    }).execute(new Void[0]);
                } else {
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    // The caller's bundle is modified in place to carry the action code to
                    // doRequest.
                    bundle.putInt("action", i);
                    if (this.loadTask != null && this.loadTask.isActive()) {
                        this.loadTask.cancel();
                    }
                    this.loadTask = new ProfileLoadTask(this);
                    this.loadTask.execute(getLifecycleScope(), new Bundle[]{bundle});
                }
            } else if (bundle != null) {
                createProfile(bundle.getString("extra_bundle"));
            }
        }
    }

    @Override
    public void onRefresh() {
        // With profiles on, a logged-in user and the profile picker not shown, refresh re-fetches
        // the current profile via action 3011 and then the list. Otherwise action 0 only lists
        // profiles.
        if (SessionState.hasFeature(Feature.PROFILES) && Session.isLoggedIn() && !ProfileState.shouldShowProfiles()) {
            Bundle bundle = new Bundle();
            bundle.putLong("profileGuid", ProfileState.getCurrentProfile().getGuid());
            onResult(3011, bundle);
            return;
        }
        onResult(0, null);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Static accessors through which ProfileLoadTask reads and clears the private newName.
     */
    static String getNewName(BaseListFragment baseListFragment) {
        return baseListFragment.newName;
    }

    static void setNewName(BaseListFragment baseListFragment, String str) {
        baseListFragment.newName = str;
    }
}
