/*
 * Settings list adapter over mixed row items: ItemType constants, ButtonRowViews.TextValue,
 * Profile and ApiTerms. getItemViewType maps each item to an ItemType ordinal, and both isEnabled
 * and getView branch on that ordinal to decide clickability and build the row. The mode value
 * changes profile rows, with 8 read in isEnabled and 32 read in getView. selectedPosition
 * highlights one text row on non-phone devices. The owner supplies the click and checked listeners
 * before rows are bound.
 */
package app.settings;

import app.util.ViewUtils;
import app.util.DeviceUtil;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.ids.DimenRes;
import app.ids.ResourceIds;
import app.resources.LayoutIds;
import app.ids.ResourceIds2;
import app.ids.AttrIds;

import app.account.LogoutConfirmDialog;
import app.content.Feature;
import app.state.ProfileState;
import app.state.Session;
import app.state.SessionState;
import app.view.ButtonRowViews;
import app.view.DividerViews;
import app.view.ProfileRowViews;
import app.view.TextRowViews;

import java.util.ArrayList;

import tv.perception.android.model.ApiTerms;
import tv.perception.android.model.Profile;

public class NavigationAdapter extends ArrayAdapter {
    /**
     * Passed to ProfileRowViews.bindProfile for every profile row bound after it is set.
     */
    private View.OnClickListener clickListener;
    /**
     * Attached to the lock switch each time that row is built.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    /**
     * An activity despite its name. Its support fragment manager hosts the logout dialog.
     */
    private final FragmentActivity fragment;
    /**
     * Only the values 8 (isEnabled) and 32 (getView) are tested. Other values fall to the default
     * profile behaviour.
     */
    private final int mode;
    /**
     * -1 matches no position, since positions start at 0, so no row is highlighted.
     */
    private int selectedPosition = -1;

    /**
     * Cached on the user row with setTag, so a recycled row skips findViewById.
     */
    private static class ViewHolder {
        private View container;
        private TextView title;

        private ViewHolder() {
        }

        static View getContainer(ViewHolder holder) {
            return holder.container;
        }

        static TextView getTitle(ViewHolder holder) {
            return holder.title;
        }

        static void setContainer(ViewHolder holder, View container) {
            holder.container = container;
        }

        static void setTitle(ViewHolder holder, TextView title) {
            holder.title = title;
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    public NavigationAdapter(FragmentActivity fragment, int i) {
        // Resource id 0 is never inflated by ArrayAdapter because getView builds every row itself.
        super(fragment, 0, new ArrayList());
        this.fragment = fragment;
        this.mode = i;
    }

    /**
     * Replaces the entire contents, so callers always pass the full row list.
     */
    public void setItems(ArrayList arrayList) {
        clear();
        addAll(arrayList);
        notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int i) {
        Object item = getItem(i);
        int itemViewType = getItemViewType(i);
        // Navigation types are enabled. PROFILE_MANAGEMENT also needs its feature flag. A PROFILE
        // row is enabled unless mode is 8 and the item is the current profile. Example: mode 8 and
        // guid equal to ProfileState.getProfileGuid() gives false. Every other type, including
        // ignored rows, is disabled.
        if (itemViewType == BaseListFragment.ItemType.PROFILE_SETTINGS.ordinal() || (itemViewType == BaseListFragment.ItemType.PROFILE.ordinal() && (this.mode != 8 || ((item instanceof Profile) && ((Profile) item).getGuid() != ProfileState.getProfileGuid()))) || itemViewType == BaseListFragment.ItemType.SWITCH_PROFILE_MOBILE.ordinal() || itemViewType == BaseListFragment.ItemType.SWITCH_PROFILE_TAB.ordinal() || itemViewType == BaseListFragment.ItemType.MY_DEVICES.ordinal() || itemViewType == BaseListFragment.ItemType.MANAGE_TV_CHANNELS.ordinal() || itemViewType == BaseListFragment.ItemType.MANAGE_RADIO_CHANNELS.ordinal() || itemViewType == BaseListFragment.ItemType.CONTENT_LANGUAGE_SETTINGS.ordinal() || ((itemViewType == BaseListFragment.ItemType.PROFILE_MANAGEMENT.ordinal() && SessionState.hasFeature(Feature.PROFILE_MANAGEMENT)) || itemViewType == BaseListFragment.ItemType.LEGAL.ordinal() || itemViewType == BaseListFragment.ItemType.ABOUT.ordinal() || itemViewType == BaseListFragment.ItemType.LANGUAGE.ordinal() || itemViewType == BaseListFragment.ItemType.THEME.ordinal() || itemViewType == BaseListFragment.ItemType.PLAYBACK_SETTINGS.ordinal() || itemViewType == BaseListFragment.ItemType.PLAYBACK_QUALITY.ordinal() || itemViewType == BaseListFragment.ItemType.REMINDER_SOUND.ordinal() || itemViewType == BaseListFragment.ItemType.REMINDER_TIME.ordinal() || itemViewType == BaseListFragment.ItemType.TERMS.ordinal())) {
            return true;
        }
        return false;
    }

    @Override
    public int getViewTypeCount() {
        // Every value getItemViewType returns is an ordinal below this count, or
        // ITEM_VIEW_TYPE_IGNORE, which ListView accepts outside the count.
        return BaseListFragment.ItemType.values().length;
    }

    @Override
    public int getItemViewType(int i) {
        Object item = getItem(i);
        // Constants map to their own ordinal. Section labels, profiles and terms map to
        // SECTION_NAV, PROFILE and TERMS, so their branches in getView cast getItem safely.
        if (item instanceof BaseListFragment.ItemType) {
            return ((BaseListFragment.ItemType) item).ordinal();
        }
        if (item instanceof ButtonRowViews.TextValue) {
            return BaseListFragment.ItemType.SECTION_NAV.ordinal();
        }
        if (item instanceof Profile) {
            return BaseListFragment.ItemType.PROFILE.ordinal();
        }
        if (item instanceof ApiTerms) {
            return BaseListFragment.ItemType.TERMS.ordinal();
        }
        // ITEM_VIEW_TYPE_IGNORE rows are not recycled. getView renders them as empty text rows.
        return AdapterView.ITEM_VIEW_TYPE_IGNORE;
    }

    public void setSelectedPosition(int i) {
        // The redraw lets applyRowStyle move the highlight to the new row.
        this.selectedPosition = i;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    public void setClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View view2;
        View bindProfile;
        String str;
        View view3 = view;
        // Each row gets listItemSidePadding on both sides, through an early return or the shared
        // tail below.
        int itemViewType = getItemViewType(i);
        boolean z = false;
        if (itemViewType == BaseListFragment.ItemType.DIVIDER_NAV.ordinal()) {
            view3 = DividerViews.createDivider(getContext(), viewGroup, view, false);
        } else if (itemViewType == BaseListFragment.ItemType.DIVIDER_SPACE.ordinal()) {
            // A fresh, fixed-height empty view is built each time, and convertView is not reused.
            view3 = new View(getContext());
            view3.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelSize(DimenRes.dividerSpaceHeight)));
        } else if (itemViewType == BaseListFragment.ItemType.SECTION_NAV.ordinal()) {
            ButtonRowViews.TextValue textValue = (ButtonRowViews.TextValue) getItem(i);
            // A null TextValue gives an empty label instead of failing.
            String str2 = "";
            if (textValue != null) {
                str2 = textValue.getValue();
            }
            view2 = ButtonRowViews.createButtonRow(1, getContext(), Boolean.valueOf(false), view, viewGroup, str2);
            int dimensionPixelSize = getContext().getResources().getDimensionPixelSize(DimenRes.listItemSidePadding);
            view2.setPadding(dimensionPixelSize, view2.getPaddingTop(), dimensionPixelSize, view2.getPaddingBottom());
            return view2;
        } else if (itemViewType == BaseListFragment.ItemType.USER.ordinal()) {
            // Inflation happens only without a convertView. A recycled view of this type already
            // carries the ViewHolder tag, and the name is rebound on every call.
            if (view == null) {
                view3 = LayoutInflater.from(getContext()).inflate(LayoutIds.userRow, viewGroup, false);
                ViewHolder viewHolder = new ViewHolder();
                ViewHolder.setTitle(viewHolder, view3.findViewById(ResourceIds.userName));
                ViewHolder.setContainer(viewHolder, view3.findViewById(ResourceIds.logoutButton));
                ViewHolder.getContainer(viewHolder).setOnClickListener(this::onUserClicked);
                view3.setTag(viewHolder);
            }
            ViewHolder.getTitle((ViewHolder) view3.getTag()).setText(Session.getDisplayUser());
        } else if (itemViewType == BaseListFragment.ItemType.PROFILE.ordinal()) {
            Profile profile = (Profile) getItem(i);
            if (profile != null) {
                // The flag passed is true only in mode 32 and only for a profile whose guid is not
                // 0.
                bindProfile = ProfileRowViews.bindProfile(profile, i, getContext(), view, viewGroup, false, this.mode == 32 && profile.getGuid() != 0, this.clickListener);
                if (this.mode == 32 && profile.getGuid() == ProfileState.getProfileGuid()) {
                    bindProfile.setBackgroundColor(ViewUtils.resolveColor(AttrIds.selectedItemColor, getContext()));
                    bindProfile.setSelected(true);
                } else {
                    // The reset clears a highlight left on a recycled row.
                    bindProfile.setBackgroundColor(Color.TRANSPARENT);
                    bindProfile.setSelected(false);
                }
                view2 = bindProfile;
                int dimensionPixelSize2 = getContext().getResources().getDimensionPixelSize(DimenRes.listItemSidePadding);
                view2.setPadding(dimensionPixelSize2, view2.getPaddingTop(), dimensionPixelSize2, view2.getPaddingBottom());
                return view2;
            }
        } else if (itemViewType == BaseListFragment.ItemType.PROFILE_MANAGEMENT_LOCK.ordinal()) {
            // Inflated fresh on every call. The switch state is set before the listener is
            // attached, so the initial state does not invoke the listener.
            view3 = LayoutInflater.from(getContext()).inflate(LayoutIds.profileLockRow, viewGroup, false);
            CompoundButton compoundButton = view3.findViewById(ResourceIds.lockSwitch);
            compoundButton.setChecked(SessionState.isCatchupEnabled());
            compoundButton.setOnCheckedChangeListener(this.checkedChangeListener);
            // Tapping anywhere on the row toggles the switch, which fires the checked-change
            // listener like a direct tap.
            view3.findViewById(ResourceIds.lockRow).setOnClickListener(clicked -> toggleButton(compoundButton, clicked));
        } else if (itemViewType == BaseListFragment.ItemType.SWITCH_PROFILE_MOBILE.ordinal()) {
            // The subtitle is the current profile's name, or null when there is no current
            // profile.
            Profile currentProfile = ProfileState.getCurrentProfile();
            if (currentProfile != null) {
                z = true;
            }
            String str3 = null;
            if (z) {
                str3 = currentProfile.getName();
            }
            view3 = TextRowViews.createTitleSubtitle(getContext(), view, viewGroup, getContext().getString(ResourceIds2.switchProfile), str3);
        } else {
            if (itemViewType == BaseListFragment.ItemType.SWITCH_PROFILE_TAB.ordinal()) {
                // Profile guid 0 selects the "select" label. Any other guid selects the "change"
                // label.
                if (ProfileState.getProfileGuid() == 0) {
                    z = true;
                }
                str = z ? getContext().getString(ResourceIds2.selectProfile) : getContext().getString(ResourceIds2.changeProfile);
            } else if (itemViewType == BaseListFragment.ItemType.PROFILE_MANAGEMENT.ordinal()) {
                str = getContext().getString(ResourceIds2.profileManagement);
            } else if (itemViewType == BaseListFragment.ItemType.MY_DEVICES.ordinal()) {
                str = getContext().getString(ResourceIds2.myDevices);
            } else if (itemViewType == BaseListFragment.ItemType.CONTENT_LANGUAGE_SETTINGS.ordinal()) {
                str = getContext().getString(ResourceIds2.contentLanguage);
            } else if (itemViewType == BaseListFragment.ItemType.MANAGE_RADIO_CHANNELS.ordinal()) {
                str = getContext().getString(ResourceIds2.manageRadioChannels);
            } else if (itemViewType == BaseListFragment.ItemType.MANAGE_TV_CHANNELS.ordinal()) {
                str = getContext().getString(ResourceIds2.manageTvChannels);
            } else if (itemViewType == BaseListFragment.ItemType.PROFILE_SETTINGS.ordinal()) {
                str = getContext().getString(ResourceIds2.profileSettings);
            } else if (itemViewType == BaseListFragment.ItemType.LEGAL.ordinal()) {
                str = getContext().getString(ResourceIds2.legal);
            } else if (itemViewType == BaseListFragment.ItemType.ABOUT.ordinal()) {
                str = getContext().getString(ResourceIds2.about);
            } else if (itemViewType == BaseListFragment.ItemType.LANGUAGE.ordinal()) {
                str = getContext().getString(ResourceIds2.language);
            } else if (itemViewType == BaseListFragment.ItemType.THEME.ordinal()) {
                str = getContext().getString(ResourceIds2.theme);
            } else if (itemViewType == BaseListFragment.ItemType.PLAYBACK_QUALITY.ordinal()) {
                str = getContext().getString(ResourceIds2.playbackQuality);
            } else if (itemViewType == BaseListFragment.ItemType.PLAYBACK_SETTINGS.ordinal()) {
                str = getContext().getString(ResourceIds2.playbackSettings);
            } else if (itemViewType == BaseListFragment.ItemType.REMINDER_SOUND.ordinal()) {
                str = getContext().getString(ResourceIds2.reminderSound);
            } else if (itemViewType == BaseListFragment.ItemType.REMINDER_TIME.ordinal()) {
                str = getContext().getString(ResourceIds2.reminderTime);
            } else if (itemViewType == BaseListFragment.ItemType.TERMS.ordinal()) {
                ApiTerms apiTerms = (ApiTerms) getItem(i);
                if (apiTerms != null) {
                    str = apiTerms.getShortTitle();
                } else {
                    str = "";
                }
            } else {
                // Covers ITEM_VIEW_TYPE_IGNORE and any type with no branch above.
                str = "";
            }
            bindProfile = TextRowViews.createText(getContext(), view, viewGroup, str);
            // Only the plain text rows built here get the tablet selection styling.
            applyRowStyle(bindProfile, i);
            view2 = bindProfile;
            int dimensionPixelSize22 = getContext().getResources().getDimensionPixelSize(DimenRes.listItemSidePadding);
            view2.setPadding(dimensionPixelSize22, view2.getPaddingTop(), dimensionPixelSize22, view2.getPaddingBottom());
            return view2;
        }
        // Shared tail for divider, spacer, user, lock and mobile switch rows.
        view2 = view3;
        int dimensionPixelSize222 = getContext().getResources().getDimensionPixelSize(DimenRes.listItemSidePadding);
        view2.setPadding(dimensionPixelSize222, view2.getPaddingTop(), dimensionPixelSize222, view2.getPaddingBottom());
        return view2;
    }

    private static void toggleButton(CompoundButton compoundButton, View view) {
        compoundButton.toggle();
    }

    /**
     * Phones leave the row untouched. Elsewhere the selected row is coloured, and every other row
     * gets the default ripple background back, clearing a highlight from a recycled view.
     */
    private void applyRowStyle(View view, int i) {
        if (!DeviceUtil.isPhone(view.getContext())) {
            if (this.selectedPosition == i) {
                view.setBackgroundColor(ViewUtils.resolveColor(AttrIds.selectedItemColor, getContext()));
                view.setSelected(true);
                return;
            }
            view.setBackground(ViewUtils.getDrawableFromAttr(android.R.attr.selectableItemBackground, getContext()));
            view.setSelected(false);
        }
    }

    private void onUserClicked(View view) {
        // Opened from the logout button inside the user row, since the row itself is disabled.
        LogoutConfirmDialog.show(this.fragment.getSupportFragmentManager());
    }

    public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.checkedChangeListener = onCheckedChangeListener;
    }
}
