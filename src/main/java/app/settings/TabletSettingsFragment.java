/*
 * Builds the navigation list of a two-pane settings screen and shows the chosen section's fragment
 * in the detail container. getItems assembles section headers, dividers and ItemType entries
 * according to feature flags, login state, profile state and OS version, and rebuilds extras as a
 * map from each ItemType to its list index. Clicks are dispatched by the adapter's view type in
 * onItemClick, while restoreSelection goes through handleItemSelection by ItemType; both highlight
 * the row through extras and then swap the detail fragment. currentPosition holds the selected
 * row, with -1 meaning none; it is saved with the instance state, restored in onViewCreated and
 * updated through onPosition.
 */
package app.settings;

import app.base.MessageDialog;

import app.content.Feature;
import app.content.ScreenType;

import app.terms.TermsListFragment;

import app.settings.quality.PlayerSettingsFragment;

import app.channel.list.ChannelEditFragment;
import app.channel.list.LanguageSettingsFragment;

import app.util.DeviceUtil;
import app.util.CalendarSettings;

import app.ids.BaseFragment;
import app.resources.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ResourceIds2;

import app.dialog.ProfileListFragment;
import app.dialog.ProfileLockDialog;

import app.devices.DevicesFragment;

import app.settings.quality.QualitySettingsFragment;

import ui.theme.AboutFragment;
import ui.theme.LanguageFragment;
import ui.theme.ThemeChooserFragment;

import app.profile.ProfileSettingsFragment;

import profile.ui.ProfileManagementFragment;

import reminder.time.ReminderTimeFragment;

import app.view.ButtonRowViews;

import app.state.Session;
import app.state.ProfileState;
import app.state.SessionState;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * List-and-detail settings fragment; it implements ProfileLockDialog.PositionListener so the
 * dialog can report which row should stay selected.
 */
public class TabletSettingsFragment extends BaseListFragment implements ProfileLockDialog.PositionListener {

    public static TabletSettingsFragment newInstance() {
        return new TabletSettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(LayoutIds.fragment_settings, container, false);

        // listView must be set here, since onItemClick reads its header count to turn click
        // positions into adapter indices.
        listView = rootView.findViewById(ResourceIds.settings_list);

        return rootView;
    }

    @Override
    public void expandHeader() {
        // The header expansion is passed on to the detail fragment only when it is a BaseFragment.
        super.expandHeader();
        Fragment fragment = getChildFragmentManager().findFragmentById(ResourceIds.detailContainer);
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).expandHeader();
        }

        Bundle arguments = getArguments();
        if (arguments != null) {
            // An "open_settings" argument equal to 2 jumps straight to playback quality;
            // PLAYBACK_QUALITY is added to the list unconditionally, so it always has an index in
            // extras once getItems has run.
            if (arguments.containsKey("open_settings") && arguments.getInt("open_settings") == 2) {
                currentPosition = extras.get(ItemType.PLAYBACK_QUALITY);
                adapter.setSelectedPosition(currentPosition);
                showFragment(QualitySettingsFragment.Factory.newInstance());
            }
            // All arguments are cleared here, even when the key is absent or holds another value,
            // so the jump happens at most once and not again on a later expandHeader.
            setArguments(null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // With no explicit selection (-1), the adapter's highlighted row is saved instead, or 0
        // when there is no adapter yet; for example, currentPosition -1 with a null adapter saves
        // 0.
        int position = currentPosition;
        if (position == -1) {
            position = (adapter != null) ? adapter.getSelectedPosition() : 0;
        }

        outState.putInt("selected_position_tag", position);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Bundle.getInt returns 0 for a missing key, so a bundle without the tag restores row 0,
        // while a saved -1 leaves currentPosition untouched.
        if (savedInstanceState != null && savedInstanceState.getInt("selected_position_tag") != -1) {
            currentPosition = savedInstanceState.getInt("selected_position_tag");
        }

        // The highlight is applied only when both an adapter and a real position exist.
        if (adapter != null && currentPosition != -1) {
            adapter.setSelectedPosition(currentPosition);
        }
    }

    @Override
    protected NavigationAdapter createAdapter() {
        return new NavigationAdapter(requireActivity(), 4);
    }

    @Override
    protected ArrayList getItems() {
        ArrayList<Object> list = new ArrayList<>();

        // The account section needs both the LOGIN feature and a logged-in session; otherwise the
        // list starts with the general header.
        if (SessionState.hasFeature(Feature.LOGIN) && Session.isLoggedIn()) {
            list.add(new ButtonRowViews.TextValue(getString(ResourceIds2.settings_account_header)));
            list.add(ItemType.SWITCH_PROFILE_TAB);
            // The full profile block appears only when profiles are enabled and
            // shouldShowProfiles() is false; in the other case, the account section holds just the
            // profile switch and possibly devices.
            if (SessionState.hasFeature(Feature.PROFILES) && !ProfileState.shouldShowProfiles()) {
                list.add(ItemType.PROFILE_SETTINGS);
                if (SessionState.hasFeature(Feature.PROFILE_MANAGEMENT))
                    list.add(ItemType.PROFILE_MANAGEMENT);
                if (SessionState.hasFeature(Feature.MANAGE_DEVICES))
                    list.add(ItemType.MY_DEVICES);
                list.add(ItemType.DIVIDER_SPACE);
                list.add(ItemType.MANAGE_TV_CHANNELS);
                if (SessionState.hasFeature(Feature.RADIO))
                    list.add(ItemType.MANAGE_RADIO_CHANNELS);
                if (SessionState.hasFeature(Feature.SUBTITLES_SELECTION) ||
                        SessionState.hasFeature(Feature.AUDIO_TRACK_SELECTION) ||
                        SessionState.hasFeature(Feature.TITLE_LANGUAGE_SELECTION)) {
                    // This account entry and the one added under playback below never both appear:
                    // with PROFILES on and sync off only this one is added, and the playback
                    // condition requires PROFILES off or sync on. CONTENT_LANGUAGE_SETTINGS
                    // therefore gets a single index.
                    if (!LanguageSettingsFragment.isPreferenceSyncEnabled())
                        list.add(ItemType.CONTENT_LANGUAGE_SETTINGS);
                }
            } else if (SessionState.hasFeature(Feature.MANAGE_DEVICES)) {
                list.add(ItemType.MY_DEVICES);
            }
            list.add(ItemType.DIVIDER_SPACE);
            list.add(ItemType.DIVIDER_NAV);
        }

        list.add(new ButtonRowViews.TextValue(getString(ResourceIds2.settings_general_header)));

        if (CalendarSettings.isLanguageSelectionAvailable()) {
            list.add(ItemType.LANGUAGE);
        }

        // The theme chooser is offered only on Android 10 (API 29) and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            list.add(ItemType.THEME);
        }

        list.add(ItemType.LEGAL);
        list.add(ItemType.ABOUT);

        list.add(ItemType.DIVIDER_SPACE);
        list.add(ItemType.DIVIDER_NAV);

        list.add(new ButtonRowViews.TextValue(getString(ResourceIds2.settings_playback_header)));
        list.add(ItemType.PLAYBACK_QUALITY);
        list.add(ItemType.PLAYBACK_SETTINGS);
        if ((!SessionState.hasFeature(Feature.PROFILES) || LanguageSettingsFragment.isPreferenceSyncEnabled()) &&
                (SessionState.hasFeature(Feature.SUBTITLES_SELECTION) ||
                        SessionState.hasFeature(Feature.AUDIO_TRACK_SELECTION) ||
                        SessionState.hasFeature(Feature.TITLE_LANGUAGE_SELECTION)))
            list.add(ItemType.CONTENT_LANGUAGE_SETTINGS);

        list.add(ItemType.DIVIDER_SPACE);
        if (SessionState.hasFeature(Feature.MY_CONTENT)) {
            list.add(ItemType.DIVIDER_NAV);
            list.add(new ButtonRowViews.TextValue(getString(ResourceIds2.settings_reminders_header)));

            if (DeviceUtil.canPickReminderSound(getContext())) {
                list.add(ItemType.REMINDER_SOUND);
            }
            list.add(ItemType.REMINDER_TIME);
        }


        // map each selectable item to its position in the list
        extras = new HashMap<>();
        // The headers are TextValue objects and are skipped. An ItemType that occurs more than
        // once, such as DIVIDER_SPACE, keeps its last index because put overwrites. Example:
        // logged out, with no language selection, an API below Q, no MY_CONTENT and PROFILES off
        // with no language features, gives LEGAL 1, ABOUT 2, PLAYBACK_QUALITY 6, PLAYBACK_SETTINGS
        // 7, DIVIDER_SPACE 8.
        for (int i = 0, size = list.size(); i < size; i++) {
            Object object = list.get(i);
            if (object instanceof ItemType && object != ItemType.DIVIDER_NAV)
                extras.put((ItemType) object, i);
        }

        return list;
    }

    @Override
    protected void onProfilesChanged() {
        // This highlights the PROFILE_MANAGEMENT row and opens management for pendingProfileName.
        adapter.setSelectedPosition(extras.get(ItemType.PROFILE_MANAGEMENT));
        showFragment(ProfileManagementFragment.newInstance(pendingProfileName));
    }

    public void restoreSelection() {
        // With no stored selection, the entry with the smallest index in extras is opened. In the
        // logged-out example from getItems this is LEGAL at 1; when the account section is present
        // it is SWITCH_PROFILE_TAB at 1.
        if (currentPosition == -1) {
            //Auto-select the first position
            int minPosition = Integer.MAX_VALUE;
            ItemType minItem = null;
            Set<Map.Entry<ItemType, Integer>> entries = extras.entrySet();
            for (Map.Entry<ItemType, Integer> entry : entries) {
                if (entry.getValue() < minPosition) {
                    minItem = entry.getKey();
                    minPosition = entry.getValue();
                }
            }

            // If extras were empty, minItem would stay null, no branch in handleItemSelection
            // would match, and nothing would be selected.
            handleItemSelection(minItem);
        } else {
            adapter.setSelectedPosition(currentPosition);
        }
    }

    @Override
    public void onResult(int requestId, Bundle result) {
        super.onResult(requestId, result);

        Fragment fragment = getChildFragmentManager().findFragmentById(ResourceIds.detailContainer);

        // The result is forwarded only when the detail fragment is a BaseFragment and isResumed() holds.
        if (fragment instanceof BaseFragment && fragment.isResumed()) {
            ((BaseFragment) fragment).onResult(requestId, result);
        }
    }


    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Header views sit before the adapter's rows in the ListView, so they are subtracted to
        // get an adapter position.
        position -= listView.getHeaderViewsCount();

        Fragment fragment = getChildFragmentManager().findFragmentById(ResourceIds.detailContainer);

        // While the channel editor has unsaved changes, the click is handed to its dialog along
        // with the target position, and navigation stops here so the edits are not replaced.
        if (id != -1L && fragment instanceof ChannelEditFragment) {
            ChannelEditFragment editFragment = (ChannelEditFragment) fragment;
            if (editFragment.hasPendingChanges()) {
                editFragment.showAfterActionDialog(fragment, position);
                return;
            }
        }

        // A click reported with id -1 skips the unsaved-changes check and is resolved against the
        // following adapter row.
        if (id == -1L)
            position++;

        // For item rows, the adapter's view type equals the ItemType ordinal, which is why each
        // branch compares against ordinal().
        int itemViewType = adapter.getItemViewType(position);
        if (itemViewType == ItemType.SWITCH_PROFILE_TAB.ordinal()) {
            openProfileTab();
        } else if (itemViewType == ItemType.PROFILE_MANAGEMENT.ordinal()) {
            // When management is blocked on this device the click does nothing; otherwise a dialog
            // using 313 as both request id and retry code is shown, unless management is already
            // on screen.
            if (DeviceUtil.isProfileManagementBlocked(requireContext())) {
            } else if (!(getChildFragmentManager().findFragmentById(ResourceIds.detailContainer) instanceof ProfileManagementFragment)) {
                MessageDialog.showErrorWithRetryCode(getParentFragmentManager(), this,
                        313,
                        getString(ResourceIds2.profile_management_message), 313);
            }
        } else if (itemViewType == ItemType.MY_DEVICES.ordinal()) {
            adapter.setSelectedPosition(extras.get(ItemType.MY_DEVICES));
            showFragment(DevicesFragment.Companion.newInstance());
        } else if (itemViewType == ItemType.PROFILE_SETTINGS.ordinal()) {
            adapter.setSelectedPosition(extras.get(ItemType.PROFILE_SETTINGS));
            showFragment(ProfileSettingsFragment.newInstance());
        } else if (itemViewType == ItemType.LEGAL.ordinal()) {
            adapter.setSelectedPosition(extras.get(ItemType.LEGAL));
            showFragment(TermsListFragment.FACTORY.newInstance());
        } else if (itemViewType == ItemType.ABOUT.ordinal()) {
            adapter.setSelectedPosition(extras.get(ItemType.ABOUT));
            showFragment(AboutFragment.newInstance());
        } else if (itemViewType == ItemType.LANGUAGE.ordinal()) {
            adapter.setSelectedPosition(extras.get(ItemType.LANGUAGE));
            showFragment(LanguageFragment.newInstance());
        } else if (itemViewType == ItemType.THEME.ordinal()) {
            adapter.setSelectedPosition(extras.get(ItemType.THEME));
            showFragment(ThemeChooserFragment.Companion.newInstance());
        } else if (itemViewType == ItemType.MANAGE_TV_CHANNELS.ordinal()) {
            adapter.setSelectedPosition(extras.get(ItemType.MANAGE_TV_CHANNELS));
            showFragment(ChannelEditFragment.newInstance(ScreenType.TV));
        } else if (itemViewType == ItemType.MANAGE_RADIO_CHANNELS.ordinal()) {
            adapter.setSelectedPosition(extras.get(ItemType.MANAGE_RADIO_CHANNELS));
            showFragment(ChannelEditFragment.newInstance(ScreenType.RADIO));
        } else if (itemViewType == ItemType.CONTENT_LANGUAGE_SETTINGS.ordinal()) {
            adapter.setSelectedPosition(extras.get(ItemType.CONTENT_LANGUAGE_SETTINGS));
            showFragment(LanguageSettingsFragment.newInstance());
        } else if (itemViewType == ItemType.PLAYBACK_SETTINGS.ordinal()) {
            adapter.setSelectedPosition(extras.get(ItemType.PLAYBACK_SETTINGS));
            showFragment(PlayerSettingsFragment.newInstance());
        } else if (itemViewType == ItemType.PLAYBACK_QUALITY.ordinal()) {
            adapter.setSelectedPosition(extras.get(ItemType.PLAYBACK_QUALITY));
            showFragment(QualitySettingsFragment.Factory.newInstance());
        } else if (itemViewType == ItemType.REMINDER_SOUND.ordinal()) {
            // The reminder sound opens an external picker, so neither the highlight nor the detail
            // pane changes.
            DeviceUtil.openReminderSoundPicker(getActivity());
        } else if (itemViewType == ItemType.REMINDER_TIME.ordinal()) {
            adapter.setSelectedPosition(extras.get(ItemType.REMINDER_TIME));
            showFragment(ReminderTimeFragment.Companion.newInstance());
        }
    }

    /**
     * Performs the same actions as onItemClick but keyed by ItemType rather than view type;
     * restoreSelection uses it to make the automatic first selection.
     */
    private void handleItemSelection(ItemType itemType) {
        if (itemType == ItemType.SWITCH_PROFILE_TAB) {
            openProfileTab();
        } else if (itemType == ItemType.PROFILE_MANAGEMENT) {
            if (DeviceUtil.isProfileManagementBlocked(requireContext())) {
            } else if (!(getChildFragmentManager().findFragmentById(ResourceIds.detailContainer) instanceof ProfileManagementFragment)) {
                MessageDialog.showErrorWithRetryCode(getParentFragmentManager(), this,
                        313,
                        getString(ResourceIds2.profile_management_message),
                        313);
            }
        } else if (itemType == ItemType.PROFILE_SETTINGS) {
            adapter.setSelectedPosition(extras.get(ItemType.PROFILE_SETTINGS));
            showFragment(ProfileSettingsFragment.newInstance());
        } else if (itemType == ItemType.MY_DEVICES) {
            adapter.setSelectedPosition(extras.get(ItemType.MY_DEVICES));
            showFragment(DevicesFragment.Companion.newInstance());
        } else if (itemType == ItemType.LEGAL) {
            adapter.setSelectedPosition(extras.get(ItemType.LEGAL));
            showFragment(TermsListFragment.FACTORY.newInstance());
        } else if (itemType == ItemType.ABOUT) {
            adapter.setSelectedPosition(extras.get(ItemType.ABOUT));
            showFragment(AboutFragment.newInstance());
        } else if (itemType == ItemType.LANGUAGE) {
            adapter.setSelectedPosition(extras.get(ItemType.LANGUAGE));
            showFragment(LanguageFragment.newInstance());
        } else if (itemType == ItemType.THEME) {
            adapter.setSelectedPosition(extras.get(ItemType.THEME));
            showFragment(ThemeChooserFragment.Companion.newInstance());
        } else if (itemType == ItemType.MANAGE_TV_CHANNELS) {
            adapter.setSelectedPosition(extras.get(ItemType.MANAGE_TV_CHANNELS));
            showFragment(ChannelEditFragment.newInstance(ScreenType.TV));
        } else if (itemType == ItemType.MANAGE_RADIO_CHANNELS) {
            adapter.setSelectedPosition(extras.get(ItemType.MANAGE_RADIO_CHANNELS));
            showFragment(ChannelEditFragment.newInstance(ScreenType.RADIO));
        } else if (itemType == ItemType.CONTENT_LANGUAGE_SETTINGS) {
            adapter.setSelectedPosition(extras.get(ItemType.CONTENT_LANGUAGE_SETTINGS));
            showFragment(LanguageSettingsFragment.newInstance());
        } else if (itemType == ItemType.PLAYBACK_SETTINGS) {
            adapter.setSelectedPosition(extras.get(ItemType.PLAYBACK_SETTINGS));
            showFragment(PlayerSettingsFragment.newInstance());
        } else if (itemType == ItemType.PLAYBACK_QUALITY) {
            adapter.setSelectedPosition(extras.get(ItemType.PLAYBACK_QUALITY));
            showFragment(QualitySettingsFragment.Factory.newInstance());
        } else if (itemType == ItemType.REMINDER_SOUND) {
            DeviceUtil.openReminderSoundPicker(getActivity());
        } else if (itemType == ItemType.REMINDER_TIME) {
            adapter.setSelectedPosition(extras.get(ItemType.REMINDER_TIME));
            showFragment(ReminderTimeFragment.Companion.newInstance());
        }
    }

    private void openProfileTab() {
        adapter.setSelectedPosition(extras.get(ItemType.SWITCH_PROFILE_TAB));
        // The profile list is shown under ProfileListFragment.logTag so it can later be looked up
        // by that tag.
        showFragmentWithTag(ProfileListFragment.newInstance(8), ProfileListFragment.logTag);
    }

    @Override
    public void onPosition(int position) {
        // Stores the row reported by ProfileLockDialog so that onSaveInstanceState and
        // restoreSelection use it instead of -1.
        currentPosition = position;
    }
}
