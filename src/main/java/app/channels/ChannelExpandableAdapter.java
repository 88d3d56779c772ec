/*
 * Feeds an animated expandable list whose groups are either plain title headers or expandable
 * categories, each carrying a list of channels. setGroups must be called before the list asks for
 * counts, because groups starts null. getGroupType reads each group's item to pick the header
 * layout and holder in getGroupView. Child rows show a channel's name, resolution icon and logo,
 * dim channels without PVR in SELECT_PVR mode, and highlight the one row matching the stored group
 * and child positions.
 */
package app.channels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.AttrIds;
import app.ids.DrawableRes;
import app.ids.GlideApp;
import app.resources.LayoutIds;
import app.ids.ResourceIds;

import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import tv.perception.android.model.Category;
import tv.perception.android.model.Channel;
import tv.perception.android.views.AnimatedExpandableListView;

public class ChannelExpandableAdapter extends AnimatedExpandableListView.AnimatedAdapter {

    /**
     * Raw list whose elements are cast to Group wherever they are read; null until setGroups runs,
     * so getGroupCount would throw before then.
     */
    private List groups;
    private LayoutInflater inflater;
    private ChannelAdapter.ListMode mode;

    /**
     * Both selection fields must be non-null for any highlighting or background reset to happen in
     * getChildItemView; they are unboxed when compared with the int positions.
     */
    private Integer selectedGroup;
    private Integer selectedChild;

    public ChannelExpandableAdapter(Context context, ChannelAdapter.ListMode mode, Integer selectedGroup, Integer selectedChild) {
        this.inflater = LayoutInflater.from(context);
        this.mode = mode;
        this.selectedGroup = selectedGroup;
        this.selectedChild = selectedChild;
    }

    // ********************************************************************************************
    // ** Parent behavior
    // ********************************************************************************************

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false tells the list that not every row is enabled, which matches getGroupView
        // disabling title headers.
        return false;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are just positions (see getChildId and getGroupId), so they change whenever the data
        // shifts, which is why ids are reported as not stable.
        return false;
    }

    /**
     * Get id of given child in group
     * @param groupPosition
     * @param childPosition
     * @return
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Get number of groups
     * @return
     */
    @Override
    public int getGroupCount() {
        return groups.size();
    }

    /**
     * Get id of given group item
     * @param groupPosition
     * @return
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    // ********************************************************************************************
    // ** Heterogenous parent group behavior
    // ********************************************************************************************

    /**
     * Get group type
     * @param groupPosition
     * @return group type
     */
    @Override
    public int getGroupType(int groupPosition) {

        // The type comes from the runtime class of the group's item. For example, a Group whose
        // item is the String "Radio" is type 1 (title), a Category item is type 2, and anything
        // else falls through to 0.
        if (getGroup(groupPosition).item instanceof String)
            return 1;
        if (getGroup(groupPosition).item instanceof Category)
            return 2;

        // Type 0 matches neither branch in getGroupView, which then returns the view argument
        // unchanged.
        return 0;
    }

    /**
     * Return the heterogenous number of available types
     * @return
     */
    @Override
    public int getGroupTypeCount() {
        // Must equal the number of distinct values getGroupType can return (0, 1, 2), so the list
        // recycles views per type and a title view is never handed to the category branch.
        return 3;
    }

    // ********************************************************************************************
    // ** Parent group views
    // ********************************************************************************************

    /**
     * Get parent group view
     * @param groupPosition
     * @param isExpanded
     * @param view
     * @param parent
     * @return
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {

        Group group = getGroup(groupPosition);

        // Title group, type 1
        if (getGroupType(groupPosition) == 1) {

            GroupHolder holder;
            if (view == null) {
                view = inflater.inflate(LayoutIds.list_group_title, parent, false);
                holder = new GroupHolder();
                holder.title = view.findViewById(ResourceIds.title);
                view.setTag(holder);
            } else {
                holder = (GroupHolder)view.getTag();
            }

            // Title headers are disabled so they do not act like tappable rows.
            view.setEnabled(false);
            holder.title.setText(group.item.toString());
        }
        // Category group, type 2
        else if (getGroupType(groupPosition) == 2) {

            // A recycled view without a holder tag is dropped so a fresh category layout is
            // inflated; this keeps the CategoryHolder cast below from running on a null tag.
            if (view != null && view.getTag() == null) {
                view = null;
            }

            CategoryHolder holder;
            if (view == null) {
                view = inflater.inflate(LayoutIds.list_group_category, parent, false);
                holder = new CategoryHolder();
                holder.icon = view.findViewById(ResourceIds.icon);
                holder.label = view.findViewById(ResourceIds.category_name);
                view.setTag(holder);
            } else {
                holder = (CategoryHolder)view.getTag();
            }

            // set category icon based on expanded status
            holder.icon.setImageResource(isExpanded ? DrawableRes.ic_group_expanded : DrawableRes.ic_group_collapsed);

            // set category name
            holder.label.setText(((Category) group.item).getName());

            // Category rows are explicitly re-enabled, so a category header is always drawn
            // enabled regardless of the view's prior state.
            view.setEnabled(true);
        }

        return view;
    }

    private static class CategoryHolder {
        ImageView icon;
        TextView label;
    }

    private static class GroupHolder {
        TextView title;
    }


    // ********************************************************************************************
    // ** Child item behaviour
    // ********************************************************************************************

    /**
     * All children are selectable
     * @param groupPosition
     * @param childPosition
     * @return
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Return child item
     * @param groupPosition
     * @param childPosition
     * @return
     */
    @Override
    public Channel getChild(int groupPosition, int childPosition) {
        // Returns null only when a group's channels field has been set to null; the Group
        // constructor starts it as an empty list.
        if (((Group) groups.get(groupPosition)).channels != null)
            return (Channel) ((Group) groups.get(groupPosition)).channels.get(childPosition);
        else
            return null;
    }

    /**
     * Return number of channels in group
     * @param groupPosition
     * @return
     */
    @Override
    public int getChildCount(int groupPosition) {
        // Same null guard as getChild, so a group without a channel list reports zero children
        // instead of throwing.
        if (((Group) groups.get(groupPosition)).channels != null)
            return ((Group) groups.get(groupPosition)).channels.size();
        else
            return 0;
    }

    /**
     * Return group item
     * @param groupPosition
     * @return
     */
    @Override
    public Group getGroup(int groupPosition) {
        return (Group) groups.get(groupPosition);
    }

    /**
     * Return child view
     * @param groupPosition
     * @param childPosition
     * @param isLastChild
     * @param view
     * @param parent
     * @return
     */
    @Override
    public View getChildItemView(int groupPosition, int childPosition, boolean isLastChild, View view,
                             ViewGroup parent) {

        ChannelHolder holder;
        // The channel is read before the view is bound, and every field below is written on each
        // call, so recycled rows never show a previous channel's name or logo.
        Channel channel = getChild(groupPosition, childPosition);

        if (view == null) {
            holder = new ChannelHolder();
            view = inflater.inflate(LayoutIds.list_channel_item, parent, false);
            holder.name = view.findViewById(ResourceIds.channel_name);
            holder.logo = view.findViewById(ResourceIds.channel_logo);
            view.setTag(holder);
        } else {
            holder = (ChannelHolder) view.getTag();
        }

        // set channel name & icon
        holder.name.setText(channel.getNameMedium(false));
        ViewUtils.setResolutionIcon(holder.name, channel.getBestStreamResolutionIcon());
        // Logo URL depends on the logo style resolved from the row's context; Glide loads it into
        // the recycled ImageView, replacing whatever request that view had before.
        GlideApp.with(parent.getContext()).load(channel.getImageUrl(ViewUtils.getLogoStyle(view.getContext()), false)).into(holder.logo);

        // when selecting channels to record dim logo & text when no PVR
        if (mode == ChannelAdapter.ListMode.SELECT_PVR) {
            // Only in SELECT_PVR mode: channels without PVR are drawn at 0.3 alpha and PVR-capable
            // ones at full alpha; other modes leave alpha untouched.
            holder.name.setAlpha(channel.isPvrEnabled() ? 1 : 0.3f);
            holder.logo.setAlpha(channel.isPvrEnabled() ? 1 : 0.3f);
        }

        // highlight channel
        if (selectedGroup != null && selectedChild != null) {
            // Example: with selectedGroup 2 and selectedChild 0, only the first channel of the
            // third group gets the selected colour; every other row gets the selectable
            // background, clearing a highlight left on a recycled view.
            if (groupPosition == selectedGroup && childPosition == selectedChild)
                view.setBackgroundColor(ViewUtils.resolveColor(AttrIds.selectedItemColor, parent.getContext()));
            else {
                // update for selector for touch feedback on selectables
                view.setBackgroundResource(ViewUtils.resolveResourceId(android.R.attr.selectableItemBackground, parent.getContext()));
            }
        }

        return view;
    }

    private static class ChannelHolder {
        TextView name;
        ImageView logo;
    }

    // ********************************************************************************************
    // ** Data set
    // ********************************************************************************************

    public void setGroups(List groups) {
        // Stores the given list reference as is; no change notification is sent from here.
        this.groups = groups;
    }

    // ********************************************************************************************
    // ** Datatype
    // ********************************************************************************************

    public static class Group {
        /**
         * Holds a String for a title header or a Category for an expandable group, and
         * getGroupType branches on which one it is.
         */
        Object item;
        List channels;

        public Group() {
            // Starting with an empty list lets getChildCount report zero for groups that never
            // received channels.
            channels = new ArrayList<>();
        }
    }

}
