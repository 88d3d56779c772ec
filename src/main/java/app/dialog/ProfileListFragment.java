/*
 * Shows a profile list inside a parent fragment and reports profile picks back to that parent.
 * onCreate reads the list type from the arguments, onCreateView binds the list and refresh layout,
 * and onActivityCreated attaches a NavigationAdapter. onResume then calls expandHeader, which
 * rebuilds the items from ProfileState and SessionState. Clicking a profile row opens a create or
 * lock dialog, or passes the chosen guid to a BaseListFragment parent as result 301.
 * Pull-to-refresh is forwarded to that parent.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.MessageDialog;
import app.binding.ListRefreshBinding;
import app.content.Feature;
import app.ids.StringRes;
import app.settings.BaseListFragment;
import app.settings.NavigationAdapter;
import app.settings.ToolbarFragment;
import app.state.ProfileState;
import app.state.SessionState;
import app.util.DeviceUtil;
import app.util.ViewUtils;
import app.view.ButtonRowViews;
import chromecast.CastManager;

import java.util.ArrayList;

import tv.perception.android.App;
import tv.perception.android.model.Profile;

public class ProfileListFragment extends ToolbarFragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private ListView listView;
    private int listType;
    private NavigationAdapter adapter = null;
    public static final String logTag = "h";
    private SwipeRefreshLayout refreshLayout;
    /**
     * Stores the list type under the "type" argument, which onCreate reads back; arguments survive
     * fragment re-creation, unlike constructor parameters.
     */
    public static ProfileListFragment newInstance(int type) {
        Bundle b = new Bundle();
        b.putInt("type", type);
        ProfileListFragment fragment = new ProfileListFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListRefreshBinding binding = ListRefreshBinding.inflate(inflater, container, false);
        RelativeLayout view = binding.getRoot();
        refreshLayout = binding.refreshLayout;
        listView = binding.listView;
        waitForPreDraw(view);
        return view;
    }

    @Override
    public void configureMenu(Menu menu) {
        super.configureMenu(menu);
        CastManager.removeCastMenuIcon(menu);
    }

    @Override
    public void expandHeader() {
        setHeaderText(getString(StringRes.profiles_header), null);
        // The adapter is created in onActivityCreated, which runs before onResume, so this guard
        // only skips calls made before that point.
        if (adapter != null) {
            ArrayList<Object> items = new ArrayList<>();
            // Type 16 lists every profile whose guid differs from the active one and appends a
            // name-only entry for creating a new profile; when the profile list is null, nothing
            // is added and the list is emptied.
            if (listType == 16) {
                if (ProfileState.getProfiles() != null) {
                    for (Profile profile : ProfileState.getProfiles()) {
                        if (profile.getGuid() != ProfileState.getProfileGuid()) {
                            items.add(profile);
                        }
                    }
                    Profile newOne = new Profile();
                    newOne.setName(getString(StringRes.new_profile));
                    items.add(newOne);
                }
            } else if (listType == 8) {
                //Current Profile
                items.add(BaseListFragment.ItemType.DIVIDER_SPACE);
                items.add(BaseListFragment.ItemType.USER);
                items.add(BaseListFragment.ItemType.DIVIDER_SPACE);
                items.add(BaseListFragment.ItemType.DIVIDER_NAV);

                // Type 8 always starts with the user block framed by dividers; the current-profile
                // and switch sections follow only when the PROFILES feature is on.
                if (SessionState.hasFeature(Feature.PROFILES)) {
                    items.add(new ButtonRowViews.TextValue(getString(StringRes.current_profile)));
                    items.add(ProfileState.getCurrentProfile());

                    // The new-profile entry below sits outside the null check, so with PROFILES
                    // enabled it is appended even when ProfileState has no profile list, unlike
                    // type 16.
                    if (SessionState.hasFeature(Feature.PROFILES)) {
                        if (ProfileState.getProfiles() != null) {
                            //Switch Profile
                            items.add(BaseListFragment.ItemType.DIVIDER_SPACE);
                            items.add(BaseListFragment.ItemType.DIVIDER_NAV);

                            items.add(new ButtonRowViews.TextValue(getString(StringRes.switch_profile)));
                            for (Profile profile : ProfileState.getProfiles()) {
                                if (profile.getGuid() != ProfileState.getProfileGuid()) {
                                    items.add(profile);
                                }
                            }
                        }
                        Profile newOne = new Profile();
                        newOne.setName(getString(StringRes.new_profile));
                        items.add(newOne);
                    }
                }
            }
            // The whole item list is replaced on each call, so every resume rebuilds it from the
            // current state.
            adapter.setItems(items);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        expandHeader();
        // Screen tracking runs on every resume, and only when the device setting allows it.
        if (DeviceUtil.isTrackingEnabled(requireContext())) {
            App.trackScreen(getScreenTitle());
        }
    }

    @Override
    public String getScreenTitle() {
        return getString(StringRes.profiles_title);
    }

    @Override
    protected View getContentView() {
        return listView;
    }

    @Override
    protected void applyInsets(View panel) {
        super.applyInsets(panel);
        // Assigning the same adapter again makes the ListView reset and rebuild its rows after the
        // base class has applied the insets.
        listView.setAdapter(listView.getAdapter());
    }

    public void setRefreshing(boolean loading) {
        // Does nothing if called before onCreateView has bound the refresh layout.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(loading);
        }
    }

    @Override
    public void onResult(int resultCode, Bundle result) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long idView) {
        Fragment activity = getParentFragment();
        Object item = this.adapter.getItem(position);
        // Header, divider and text entries in the adapter are not Profile instances, so clicks on
        // them do nothing.
        Profile profile = item instanceof Profile ? (Profile) item : null;
        if (profile != null) {
            // A guid of 0 takes the create path; the entry appended by expandHeader sets only a
            // name. With catch-up enabled, an error dialog with codes 314 and 303 is shown instead
            // of RenameDialog.
            if (profile.getGuid() == 0) {
                if (SessionState.isCatchupEnabled()) {
                    MessageDialog.showErrorWithRetryCode(getParentFragmentManager(), null, 314, getString(StringRes.new_profile_error), 303);
                } else {
                    RenameDialog.show(requireActivity().getSupportFragmentManager(), activity);
                }
            } else if (profile.isLocked()) {
                // A locked profile goes through ProfileLockDialog with request 301 and its guid,
                // the same result code that an unlocked pick delivers directly.
                ProfileLockDialog.show(requireActivity().getSupportFragmentManager(), activity, 301, profile.getGuid());
            } else if (activity instanceof BaseListFragment) {
                // An unlocked pick reaches the parent as result 301 with the guid under
                // "profileGuid"; if the parent is not a BaseListFragment, the click has no effect.
                Bundle bundle = new Bundle();
                bundle.putLong("profileGuid", profile.getGuid());
                ((BaseListFragment) activity).onResult(301, bundle);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewUtils.setupRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        // The adapter survives view re-creation, so only the first call builds it; its contents
        // are filled by expandHeader.
        if (this.adapter == null) {
            this.adapter = new NavigationAdapter(requireActivity(), 8);
        }
        // Divider height is zero because spacing and dividers come in as adapter items.
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onRefresh() {
        // The cast assumes the parent is a BaseListFragment; with no parent, the gesture does
        // nothing.
        if (getParentFragment() != null) {
            ((BaseListFragment) getParentFragment()).onRefresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments listType stays 0, which matches neither branch in expandHeader, so the
        // list ends up empty.
        if (bundle != null) {
            listType = bundle.getInt("type");
        }
    }

}
