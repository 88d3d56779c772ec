/*
 * Shows profiles in a list with a protection switch, a header and an add row, and turns dialog
 * results into background API tasks. Rename and delete icons, row taps and the context menu open
 * dialogs that are handed this fragment; their results come back through onResult, which picks a
 * task by result code. Each task holds the fragment only weakly and, on success, rebuilds the list
 * through reloadProfiles; on failure it shows an API error dialog. The password argument is read
 * in onViewCreated and passed on to the add task and the delete dialog.
 */
package profile.ui;

import app.base.MessageDialog;

import app.settings.BaseListFragment;
import app.settings.NavigationAdapter;
import app.settings.ToolbarFragment;

import app.dialog.RenameDialog;

import app.util.DeviceUtil;
import app.util.FileLogger;

import app.profile.GuidCallback;
import app.profile.ProfileDeleteDialog;
import app.profile.RenameProfileDialog;
import app.profile.RenameProfileTask;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import app.ids.ResourceIds;
import app.ids.MenuResources;
import app.ids.ResourceIds2;

import app.binding.ListRefreshBinding;

import app.result2.ApiAsyncTask;

import app.view.ButtonRowViews;

import app.state.ProfileState;
import app.state.SessionState;

import chromecast.CastManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.perception.android.App;
import tv.perception.android.model.Profile;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;

/**
 * Receives row taps as the list's item click listener, and a chosen profile guid through accept.
 */
public class ProfileManagementFragment extends ToolbarFragment implements AdapterView.OnItemClickListener, GuidCallback
{
    /**
     * Only used to name this fragment in the warning that onAttach logs.
     */
    public static final String TAG    = "c";

    /**
     * Non-null only between onCreateView and onDestroyView, so code that reads it must run while
     * the view exists.
     */
    private              ListRefreshBinding binding  = null;
    /**
     * Created once in onViewCreated and not cleared in onDestroyView, so the same adapter and its
     * listeners are reused when the view is recreated.
     */
    private              NavigationAdapter adapter = null;
    /**
     * Set in onAttach only when the host context implements GuidCallback; accept forwards a guid
     * to it when it is not null.
     */
    private GuidCallback                   listener;

    /**
     * Holds only the latest rename request; onResult cancels it while it is active before starting
     * another.
     */
    private RenameProfileTask renameTask;

    /**
     * Kept in a field so the exact instance given to the adapter can be put back after
     * SetProtectedManagementTask reverts the switch.
     */
    private final CompoundButton.OnCheckedChangeListener checkedChangeListener = (buttonView, isChecked) -> setProtectedManagement(buttonView, isChecked);

    /**
     * Read from the fragment arguments in onViewCreated and passed to the add and delete requests; null if
     * the key was not set.
     */
    private String     password;

    // ---------------------------------- Tasks ---------------------------------- //

    private static class LoadProfilesTask extends ApiAsyncTask<Void, Void, ApiResponse>  // ApiResponse
    {
        /**
         * Holds the fragment, despite the name; a weak reference lets the fragment be collected
         * while the request is in flight, and get returns null afterwards.
         */
        private final WeakReference      activityRef;

        @Override
        public ApiResponse doInBackground(Void ... params)
        {
            return ApiClient.listProfiles();
        }
        @Override
        public void onPostExecute(ApiResponse filled)
        {
            // A null response ends here without an error dialog or a list refresh.
            if (filled == null)
                return;

            if (activityRef != null && activityRef.get() != null)
            {
                ProfileManagementFragment f = (ProfileManagementFragment) activityRef.get();
                // An error type of 0 counts as success and rebuilds the list; any other value
                // shows the API error dialog on the parent fragment manager.
                if (filled.getErrorType() == 0)
                    reloadProfiles(f);
                else
                {
                    MessageDialog.showApiErrorForFragment(f.getParentFragmentManager(), null, filled);
                }
            }
        }
        private LoadProfilesTask(ProfileManagementFragment fragment)
        {
            activityRef  = new WeakReference(fragment);
        }
    }
    private static class AddProfileTask extends ApiAsyncTask<Void, Void, ApiResponse>  // ApiResponse
    {
        private final WeakReference      contextRef;
        private final String             newName;
        private final String             password;
        @Override
        public ApiResponse doInBackground(Void... params)
        {
            ApiResponse response = ApiClient.addProfile(newName, password);
            // After a successful add, the profile list is requested again before returning; that
            // response is discarded and only the add response reaches onPostExecute.
            if (response.getErrorType() == 0)
            {
                ApiClient.listProfiles();
            }
            return response;
        }
        @Override
        public void onPostExecute(ApiResponse filled)
        {
            if (filled == null)
                return;

            // Both branches do nothing when the fragment has been collected, so neither the
            // refresh nor the error dialog is shown.
            if (filled.getErrorType() == 0)
            {
                if (contextRef != null && contextRef.get() != null)
                    reloadProfiles((ProfileManagementFragment) contextRef.get());
            }
            else
            {
                if (contextRef != null && contextRef.get() != null)
                {
                    ProfileManagementFragment f = (ProfileManagementFragment) contextRef.get();
                    MessageDialog.showApiErrorForFragment(f.getParentFragmentManager(), null, filled);
                }
            }
        }
        private AddProfileTask(ProfileManagementFragment fragment, String name, String password)
        {
            contextRef = new WeakReference(fragment);
            newName    = name;
            this.password = password;
        }
    }


    private static class SetProtectedManagementTask extends ApiAsyncTask<Void, Void, ApiResponse>  // ApiResponse
    {
        /**
         * The switch state that the user chose, which this task sends to the server.
         */
        private final boolean enabled;
        private final WeakReference      ownerRef;
        private final WeakReference      buttonRef;
        public SetProtectedManagementTask(ProfileManagementFragment fragment, CompoundButton button, boolean enabled)
        {
            this.enabled = enabled;
            ownerRef     = new WeakReference(fragment);
            buttonRef    = new WeakReference(button);
        }

        @Override
        public ApiResponse doInBackground(Void... params)
        {
            return ApiClient.setProtectedProfileManagement(enabled);
        }

        @Override
        public void onPostExecute(ApiResponse filled)
        {
            if (filled == null)
                return;
            // On success the chosen state is stored through SessionState.setCatchupEnabled; the
            // switch already shows it.
            if (filled.getErrorType() == 0)
            {
                SessionState.setCatchupEnabled(enabled);
            }
            else if (buttonRef.get() != null && ownerRef != null && ownerRef.get() != null)
            {
                // On failure the switch is flipped back. The listener is detached first because
                // setChecked would otherwise fire it and start a new task for the reverted state;
                // then the same listener is reattached.
                CompoundButton b = (CompoundButton)buttonRef.get();
                b.setOnCheckedChangeListener(null);
                b.setChecked(!b.isChecked());
                b.setOnCheckedChangeListener(getCheckedChangeListener((ProfileManagementFragment)ownerRef.get()));
            }
        }
    }

    // -------------- end tasks -------------- //

    private static CompoundButton.OnCheckedChangeListener getCheckedChangeListener(ProfileManagementFragment fragment)
    {
        // Returns the single listener instance that the adapter also holds.
        return fragment.checkedChangeListener;
    }

    private void setProtectedManagement(CompoundButton buttonView, boolean isChecked)
    {
        // Each toggle starts its own task, and earlier ones are not cancelled, so quick toggles
        // can leave several requests in flight.
        SetProtectedManagementTask task = new SetProtectedManagementTask(this, buttonView, isChecked);
        task.execute();
    }

    private void onProfileMenuClick(View view)
    {
        // Only views tagged with a Profile react. Rename uses the parent fragment manager, while
        // delete uses the activity's support fragment manager and also takes the password.
        if (view.getTag() instanceof Profile)
        {
            if (view.getId() == ResourceIds.rename_icon)
            {
                RenameProfileDialog.show(getParentFragmentManager(), this, ((Profile)view.getTag()).getGuid());
            }
            else if (view.getId() == ResourceIds.delete_icon)
            {
                ProfileDeleteDialog.showDialog(requireActivity().getSupportFragmentManager(), this, ((Profile)view.getTag()).getGuid(), this.password);
            }
        }
    }

    public static ProfileManagementFragment newInstance(String password)
    {
        ProfileManagementFragment fragment = new ProfileManagementFragment();

        Bundle args = new Bundle();
        // The key must match the one read back in onViewCreated.
        args.putString("password", password);
        fragment.setArguments(args);

        return fragment;
    }
    /**
     * Static so the nested tasks, which hold only a weak reference, can ask the fragment they got
     * back to refresh.
     */
    private static void reloadProfiles(ProfileManagementFragment fragment)
    {
        fragment.populateProfileList();
    }

    /**
     * Does nothing until onViewCreated has created the adapter. Row order: lock switch, divider, header, the
     * profiles, then the add row.
     */
    private void populateProfileList()
    {
        if (adapter != null)
        {
            ArrayList items = new ArrayList();
            items.add(BaseListFragment.ItemType.PROFILE_MANAGEMENT_LOCK);
            items.add(BaseListFragment.ItemType.DIVIDER_NAV);
            items.add(new ButtonRowViews.TextValue(getString(ResourceIds2.profiles_header)));
            // When ProfileState has no list, only the fixed rows and the add row are shown.
            if (ProfileState.getProfiles() != null)
                for (Profile profile : ProfileState.getProfiles())
                    items.add(profile);
            // The add row is a Profile that only has a name set; onItemClick treats a Profile
            // whose guid is 0 as the add row.
            Profile profile = new Profile();
            profile.setName(getString(ResourceIds2.add_profile));
            items.add(profile);
            adapter.setItems(items);
        }
    }

    // ---------------------------------- Start UI Setup ---------------------------------- //

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Cleared in onDestroyView; getContentView and applyInsets need it non-null.
        binding = ListRefreshBinding.inflate(inflater, container, false);

        RelativeLayout root = binding.getRoot();
        waitForPreDraw(root);
        return root;
    }

    @Override
    public void accept(long profileGuid)
    {
        // With a current profile set, this acts like result 305 and reloads the list. Otherwise
        // the fragment pops itself off the back stack before it forwards the guid to the host.
        if (ProfileState.getCurrentProfile() != null)
        {
            onResult(305, null);
        }
        else
        {
            getParentFragmentManager().popBackStack();
            if (listener != null)
                this.listener.accept(profileGuid);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Drops the view binding so the destroyed view can be freed; the adapter is kept.
        binding = null;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Pairs with onAttach, which sets the listener.
        listener = null;
    }

    @Override
    public void configureToolbar(Toolbar toolbar)
    {
        super.configureToolbar(toolbar);

        Menu toolbarMenu = toolbar.getMenu();
        // Removes every item left on the toolbar menu, so this screen shows no toolbar actions.
        toolbarMenu.clear();
    }

    @Override
    public void configureMenu(Menu menu)
    {
        super.configureMenu(menu);
        // The Cast icon is removed from this screen's menu.
        CastManager.removeCastMenuIcon(menu);
    }

    @Override
    public void expandHeader()
    {
        super.expandHeader();
        // Rebuilding here refreshes the rows each time the header is expanded.
        populateProfileList();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Clears the parent's pending profile name, but only when the parent is a
        // BaseListFragment.
        if (getParentFragment() != null && getParentFragment() instanceof BaseListFragment)
            ((BaseListFragment) getParentFragment()).clearPendingProfileName();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        updateProgress(ResourceIds2.loading_switching_profiles, 0);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Screen tracking runs on TV devices only.
        if (DeviceUtil.isTv(requireContext()))
            App.trackScreen(getScreenTitle());
    }

    @Override
    public String getScreenTitle()
    {
        return getString(ResourceIds2.profile_management_title);
    }

    @Override
    protected View getContentView()
    {
        // Valid only while binding is set, that is between onCreateView and onDestroyView.
        return binding.listView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The password is read again each time the view is created; without arguments it stays as
        // it was.
        if (getArguments() != null)
            password = getArguments().getString("password");

        // Pull-to-refresh is turned off; the list refreshes only through the tasks and
        // expandHeader.
        binding.refreshLayout.setEnabled(false);

        // Listeners are attached only when the adapter is first built, which keeps a reused
        // adapter from getting them twice.
        if (adapter == null)
        {
            adapter = new NavigationAdapter(requireActivity(), 32);
            adapter.setCheckedChangeListener(checkedChangeListener);
            adapter.setClickListener(v -> onProfileMenuClick(v));
        }
        // Divider height is 0 because the separators come from the DIVIDER_NAV rows in the
        // adapter.
        binding.listView.setDividerHeight(0);
        binding.listView.setAdapter(adapter);
        binding.listView.setOnItemClickListener(this);

        // Registration is needed for onItemClick's showContextMenuForChild and for
        // onCreateContextMenu to be called.
        registerForContextMenu(binding.listView);

        // Runs after the adapter is set, because populateProfileList does nothing while the
        // adapter is null.
        populateProfileList();
    }

    @Override
    protected void applyInsets(View view)
    {
        super.applyInsets(view);
        binding.listView.setAdapter(binding.listView.getAdapter()); // re-set the adapter to force a rebind
    }

    @Override
    public void onResult(int resultCode, Bundle resultData)
    {
        // Dispatches on the result code: 0 with no data, 305 and 100 reload the list; 303 adds a
        // profile named by new_name; any other code, including 0 with data, renames. For example,
        // code 303 with new_name set to Kids starts an AddProfileTask with that name and the
        // stored password. Every branch except the reload branches needs a non-null resultData.
        if (resultCode == 0 && resultData == null)
        {
            new LoadProfilesTask(this).execute();
        }
        else if (resultCode == 303)
        {
            String newProfileName = resultData.getString("new_name");
            new AddProfileTask(this, newProfileName, password).execute();
        }
        else if (resultCode == 305 || resultCode == 100)
        {
            new LoadProfilesTask(this).execute();
        }
        else
        {
            // Cancels a running rename so only the newest rename is in flight.
            if (renameTask != null && renameTask.isActive())
                renameTask.cancel();
            // Bundle.getLong returns 0 when the key is absent, so a missing guid reaches the
            // rename task as 0.
            long guid = resultData.getLong("guid");
            String newName = resultData.getString("new_name");
            renameTask = new RenameProfileTask(this, guid, newName);
            renameTask.execute();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The cast relies on the list view being the only view registered for a context menu.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        Object o = adapter.getItem(info.position);
        if (o instanceof Profile)
        {
            Profile p = (Profile) o;
            // The add row, with guid 0, gets no menu. Locked profiles get the menu with rename
            // hidden, but delete stays visible.
            if (p.getGuid() != 0)
            {
                MenuInflater inflater = requireActivity().getMenuInflater();
                inflater.inflate(MenuResources.profile_context_menu, menu);
                menu.findItem(ResourceIds.rename).setVisible(!p.isLocked());
            }
        }
    }

    // add profile click
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Object item = adapter.getItem(position);
        // Rows that are not a Profile, such as the header, get a null profile and go to the
        // context menu path, where onCreateContextMenu adds no items for them.
        Profile profile = item instanceof Profile ? (Profile) item : null;
        if (profile != null && profile.getGuid() == 0)
        {
            RenameDialog.show(getParentFragmentManager(), this);
        }
        else
        {
            binding.listView.showContextMenuForChild(view);
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        try
        {
            // A host that is not a GuidCallback only leads to a logged warning; listener stays
            // null, so accept skips the forward.
            this.listener = (GuidCallback) context;
        }
        catch (ClassCastException ex)
        {
            FileLogger.logInfo("[WARN] " + TAG + " must implement " + GuidCallback.class.getSimpleName());
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Finds the row from the menu position, as onCreateContextMenu does, because the menu
        // items carry no profile.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        Object selectedItem = adapter.getItem(info.position);
        if (selectedItem instanceof Profile)
        {
            Profile profile = (Profile) selectedItem;

            // Both handled items return true to consume the selection. Delete passes the stored
            // password to the delete dialog; rename only needs the guid.
            if (item.getItemId() == ResourceIds.delete)
            {
                if (profile != null)
                    ProfileDeleteDialog.showDialog(requireActivity().getSupportFragmentManager(), this, profile.getGuid(), this.password);
                return true;
            }
            else if (item.getItemId() == ResourceIds.rename)
            {
                if (profile != null)
                    RenameProfileDialog.show(getParentFragmentManager(), this, profile.getGuid());
                return true;
            }
        }
        // Items that are not handled, or rows that are not a Profile, fall through to the
        // superclass.
        return super.onContextItemSelected(item);
    }
}
