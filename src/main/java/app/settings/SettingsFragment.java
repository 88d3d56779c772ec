/*
 * Shows the top-level settings list and opens each settings page as a child fragment in the
 * overlay container. getItems builds the rows from login state and session features, and
 * onItemClick maps a row's view type back to the page it opens. Two back stack listeners watch the
 * child fragment manager: the fragment itself, registered from onStart to onStop, restores the
 * root header, and a second one lives from onViewCreated to onDestroyView. The list's centered
 * padding is applied once before the first draw and again after each configuration change.
 */
package app.settings;

import app.base.MessageDialog;

import app.content.Feature;
import app.content.ScreenType;

import app.settings.quality.PlayerSettingsFragment;
import app.settings.quality.QualitySettingsFragment;

import app.util.CalendarSettings;
import app.util.DeviceUtil;
import app.util.ViewPaddingHelper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ids.BaseFragment;
import app.ids.DimenRes;
import app.resources.LayoutIds;
import app.ids.ResourceIds;
import app.resources.StringIds;
import app.view.ButtonRowViews;

import app.state.ProfileState;
import app.state.Session;
import app.state.SessionState;

import app.channel.list.ChannelEditFragment;
import app.channel.list.LanguageSettingsFragment;

import app.dialog.ProfileListFragment;

import app.devices.DevicesFragment;

import app.profile.ProfileSettingsFragment;

import app.terms.TermsListFragment;

import profile.ui.ProfileManagementFragment;

import reminder.time.ReminderTimeFragment;

import ui.theme.AboutFragment;
import ui.theme.LanguageFragment;
import ui.theme.ThemeChooserFragment;

import java.util.ArrayList;
import java.util.HashMap;

import tv.perception.android.App;

public class SettingsFragment extends BaseListFragment implements FragmentManager.OnBackStackChangedListener {

    /**
     * Kept in a field so onDestroyView removes the same instance that onViewCreated added; it is
     * null outside the view's lifetime.
     */
    private FragmentManager.OnBackStackChangedListener lifecycleListener;

    /**
     * Static entry point that lets other code make this fragment report the screen it currently
     * shows.
     */
    public static void refreshTitle(SettingsFragment settings) {
        settings.updateTitle();
    }

    // Reports the screen of the visible child page, or the settings screen when no child is shown
    private void updateTitle() {
        Fragment fragment = getChildFragmentManager().findFragmentById(ResourceIds.overlayContainer);
        // A child that is not a ToolbarFragment reports nothing; only an empty container falls
        // back to the settings screen name.
        if (fragment instanceof ToolbarFragment) {
            App.trackScreen(((ToolbarFragment) fragment).getScreenTitle());
        } else if (fragment == null) {
            App.trackScreen(getString(StringIds.settingsScreenName));
        }
    }

    /**
     * Creates the fragment with no arguments, so onViewCreated skips the open_settings branch
     * unless arguments are set before the view is created.
     */
    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.fragmentSettings, container, false);
        listView = root.findViewById(ResourceIds.list);
        // No built-in dividers are drawn, because spacing comes from the DIVIDER rows that
        // getItems puts into the list.
        listView.setDividerHeight(0);
        // Lets rows scroll through the padding that resetListScroll adds on the sides.
        listView.setClipToPadding(false);
        refreshLayout = root.findViewById(ResourceIds.swipeRefresh);
        // Runs once: the listener removes itself, applies the padding, then returns false so this
        // frame is cancelled and the next one is drawn with the new padding.
        root.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Calling removeOnPreDrawListener on an observer that is no longer alive throws,
                // so the removal is guarded.
                if (root.getViewTreeObserver().isAlive()) {
                    root.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                SettingsFragment.this.resetListScroll();
                return false;
            }
        });
        return root;
    }

    // Back on the settings root: restore its header and toolbar
    @Override
    public void onBackStackChanged() {
        // A count of zero means no child page is stacked over the list.
        if (getChildFragmentManager().getBackStackEntryCount() == 0) {
            setHeaderText(getString(StringIds.settingsTitle), null);
            resetToolbar();
        }
    }

    @Override
    public void expandHeader() {
        // The visible child's header is expanded too when it is a BaseFragment, so both headers
        // stay in step.
        super.expandHeader();
        Fragment fragment = getChildFragmentManager().findFragmentById(ResourceIds.overlayContainer);
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).expandHeader();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        expandHeader();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start resets the header to the settings title. This fragment listens to back stack
        // changes only while started, and onStop removes the same instance.
        setHeaderText(getString(StringIds.settingsTitle), null);
        getChildFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        getChildFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Opens the quality page only when the arguments exist, contain open_settings and that
        // value is 2; for example open_settings=1 or a missing key opens nothing.
        if (!(args == null || !args.containsKey("open_settings") || args.getInt("open_settings") != 2)) {
            showFragmentAnimated(QualitySettingsFragment.Factory.newInstance());
        }
        // A second listener on the same child manager, tied to the view's lifetime rather than to
        // start and stop.
        lifecycleListener = new FragmentLifecycleListener(this);
        getChildFragmentManager().addOnBackStackChangedListener(lifecycleListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check stops a second removal; the next onViewCreated creates a fresh listener.
        if (lifecycleListener != null) {
            getChildFragmentManager().removeOnBackStackChangedListener(lifecycleListener);
            lifecycleListener = null;
        }
    }

    @Override
    protected NavigationAdapter createAdapter() {
        // requireActivity throws if the fragment is not attached when the adapter is created.
        return new NavigationAdapter(requireActivity(), 2);
    }

    @Override
    protected ArrayList getItems() {
        ArrayList<Object> items = new ArrayList<>();
        // The account block appears only when the login feature is on and a user is logged in;
        // otherwise the list starts at the general section.
        if (SessionState.hasFeature(Feature.LOGIN) && Session.isLoggedIn()) {
            items.add(ItemType.USER);
            items.add(ItemType.DIVIDER_NAV);
            if (SessionState.hasFeature(Feature.PROFILES)) {
                items.add(ItemType.SWITCH_PROFILE_MOBILE);
                // SWITCH_PROFILE_MOBILE is added whenever profiles are enabled, but the other
                // account rows and channel rows appear only when shouldShowProfiles is false.
                if (!ProfileState.shouldShowProfiles()) {
                    items.add(ItemType.PROFILE_SETTINGS);
                    if (SessionState.hasFeature(Feature.PROFILE_MANAGEMENT)) {
                        items.add(ItemType.PROFILE_MANAGEMENT);
                    }
                    if (SessionState.hasFeature(Feature.MANAGE_DEVICES)) {
                        items.add(ItemType.MY_DEVICES);
                    }
                    items.add(ItemType.DIVIDER_SPACE);
                    items.add(ItemType.MANAGE_TV_CHANNELS);
                    if (SessionState.hasFeature(Feature.RADIO)) {
                        items.add(ItemType.MANAGE_RADIO_CHANNELS);
                    }
                    // Here the content language row needs preference sync off, while the playback
                    // section below needs profiles absent or sync on. Because of this it never
                    // appears twice, though it can appear in neither place, for example with
                    // profiles on, sync off and no user logged in.
                    if ((SessionState.hasFeature(Feature.SUBTITLES_SELECTION) || SessionState.hasFeature(Feature.AUDIO_TRACK_SELECTION) || SessionState.hasFeature(Feature.TITLE_LANGUAGE_SELECTION)) && !LanguageSettingsFragment.isPreferenceSyncEnabled()) {
                        items.add(ItemType.CONTENT_LANGUAGE_SETTINGS);
                    }
                    items.add(ItemType.DIVIDER_SPACE);
                }
            } else if (SessionState.hasFeature(Feature.MANAGE_DEVICES)) {
                items.add(ItemType.MY_DEVICES);
            }
            items.add(ItemType.DIVIDER_NAV);
        }
        // Section headers are TextValue objects, not ItemType values, so they are never recorded
        // in extras.
        items.add(new ButtonRowViews.TextValue(getString(StringIds.sectionGeneral)));
        if (CalendarSettings.isLanguageSelectionAvailable()) {
            items.add(ItemType.LANGUAGE);
        }
        // The theme row is offered only on Android 10 (API level Q) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            items.add(ItemType.THEME);
        }
        items.add(ItemType.LEGAL);
        items.add(ItemType.ABOUT);
        items.add(ItemType.DIVIDER_SPACE);
        items.add(ItemType.DIVIDER_NAV);
        items.add(new ButtonRowViews.TextValue(getString(StringIds.sectionPlayback)));
        items.add(ItemType.PLAYBACK_QUALITY);
        items.add(ItemType.PLAYBACK_SETTINGS);
        if (!SessionState.hasFeature(Feature.PROFILES) || LanguageSettingsFragment.isPreferenceSyncEnabled()) {
            if (SessionState.hasFeature(Feature.SUBTITLES_SELECTION) || SessionState.hasFeature(Feature.AUDIO_TRACK_SELECTION) || SessionState.hasFeature(Feature.TITLE_LANGUAGE_SELECTION)) {
                items.add(ItemType.CONTENT_LANGUAGE_SETTINGS);
            }
        }
        items.add(ItemType.DIVIDER_SPACE);
        items.add(ItemType.DIVIDER_NAV);
        if (SessionState.hasFeature(Feature.MY_CONTENT)) {
            items.add(new ButtonRowViews.TextValue(getString(StringIds.sectionReminders)));
            // The sound row is shown only when the device can open a reminder sound picker; the
            // time row is shown whenever the reminders section is.
            if (DeviceUtil.canPickReminderSound(getContext())) {
                items.add(ItemType.REMINDER_SOUND);
            }
            items.add(ItemType.REMINDER_TIME);
            items.add(ItemType.DIVIDER_SPACE);
        }
        // List position of each item type; nav dividers are not recorded
        extras = new HashMap<>();
        int pos = 0;
        for (Object type : items) {
            // Every ItemType except DIVIDER_NAV is recorded. Repeated types such as DIVIDER_SPACE
            // overwrite earlier entries, so the map keeps their last position.
            if ((type instanceof ItemType) && type != ItemType.DIVIDER_NAV) {
                extras.put((ItemType) type, pos);
            }
            // pos counts every row, headers and nav dividers included, so the stored values are
            // true list indexes. For example, logged out with language selection and API Q gives
            // header 0, LANGUAGE 1, THEME 2, LEGAL 3, ABOUT 4.
            pos++;
        }
        return items;
    }

    @Override
    protected void onProfilesChanged() {
        // Opens the profile management page with the pendingProfileName field.
        showFragmentAnimated(ProfileManagementFragment.newInstance(pendingProfileName));
    }

    // Pads the list so its content keeps a centered width
    protected void resetListScroll() {
        ViewPaddingHelper.applyCenteredPadding(listView, DimenRes.listContentWidth, 0);
    }

    @Override
    public void onResult(int requestCode, Bundle args) {
        super.onResult(requestCode, args);
        Fragment child = getChildFragmentManager().findFragmentById(ResourceIds.overlayContainer);
        // For request 301 a visible ProfileListFragment is closed by popping it. Any other result
        // goes to the visible child when it is a BaseFragment, and super always sees the result
        // first.
        if (requestCode == 301 && (child instanceof ProfileListFragment)) {
            getChildFragmentManager().popBackStack();
        } else if (child instanceof BaseFragment) {
            ((BaseFragment) child).onResult(requestCode, args);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The padding depends on the view's new width, so it is recomputed after the next layout.
        // The listener removes itself, so it runs once per change.
        requireView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
                SettingsFragment.this.requireView().removeOnLayoutChangeListener(this);
                SettingsFragment.this.resetListScroll();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The adapter's view type is compared with ItemType ordinals. Rows whose type matches no
        // branch, such as headers and dividers, do nothing.
        int itemViewType = this.adapter.getItemViewType(position);
        if (itemViewType == ItemType.PROFILE_SETTINGS.ordinal()) {
            showFragmentAnimated(ProfileSettingsFragment.newInstance());
        } else if (itemViewType == ItemType.PROFILE_MANAGEMENT.ordinal()) {
            // This row does not open a page directly. It shows a message dialog with this fragment
            // as the target, passing 313 for both codes.
            MessageDialog.showErrorWithRetryCode(getParentFragmentManager(), this, 313, getString(StringIds.profileManagementMessage), 313);
        } else if (itemViewType == ItemType.SWITCH_PROFILE_MOBILE.ordinal()) {
            showFragmentAnimated(ProfileListFragment.newInstance(16));
        } else if (itemViewType == ItemType.MY_DEVICES.ordinal()) {
            showFragmentAnimated(DevicesFragment.Companion.newInstance());
        } else if (itemViewType == ItemType.MANAGE_TV_CHANNELS.ordinal()) {
            showFragmentAnimated(ChannelEditFragment.newInstance(ScreenType.TV));
        } else if (itemViewType == ItemType.MANAGE_RADIO_CHANNELS.ordinal()) {
            showFragmentAnimated(ChannelEditFragment.newInstance(ScreenType.RADIO));
        } else if (itemViewType == ItemType.CONTENT_LANGUAGE_SETTINGS.ordinal()) {
            showFragmentAnimated(LanguageSettingsFragment.newInstance());
        } else if (itemViewType == ItemType.LANGUAGE.ordinal()) {
            showFragmentAnimated(LanguageFragment.newInstance());
        } else if (itemViewType == ItemType.THEME.ordinal()) {
            showFragmentAnimated(ThemeChooserFragment.Companion.newInstance());
        } else if (itemViewType == ItemType.LEGAL.ordinal()) {
            showFragmentAnimated(TermsListFragment.FACTORY.newInstance());
        } else if (itemViewType == ItemType.ABOUT.ordinal()) {
            showFragmentAnimated(AboutFragment.newInstance());
        } else if (itemViewType == ItemType.PLAYBACK_QUALITY.ordinal()) {
            showFragmentAnimated(QualitySettingsFragment.Factory.newInstance());
        } else if (itemViewType == ItemType.PLAYBACK_SETTINGS.ordinal()) {
            showFragmentAnimated(PlayerSettingsFragment.newInstance());
        } else if (itemViewType == ItemType.REMINDER_SOUND.ordinal()) {
            // The reminder sound row hands off to the device's picker through the activity instead
            // of stacking a child page.
            DeviceUtil.openReminderSoundPicker(getActivity());
        } else if (itemViewType == ItemType.REMINDER_TIME.ordinal()) {
            showFragmentAnimated(ReminderTimeFragment.Companion.newInstance());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code leaves the header as it is.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            expandHeader();
        }
    }
}
