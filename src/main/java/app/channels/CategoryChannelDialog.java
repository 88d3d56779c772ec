/*
 * Builds a dialog fragment that lists channels by category in an expandable list. It starts with
 * an all-channels group, then adds optional groups for playable, favorite, HD, 4K, PLTV and PVR
 * channel ids, then genre and language header groups, each followed by one group per non-empty
 * category. Arguments saved by newInstance restore the list mode and the previous selection, which
 * is expanded and selected when the dialog is built. Clicking a group toggles it and reports
 * expansions to a group listener; clicking a child of an expanded group reports the channel with
 * its positions and dismisses the dialog. Opening a group collapses the previously opened one and
 * corrects the scroll offset.
 */
package app.channels;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.base.ScrollShadowFragment;
import app.resources.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ResourceIds2;
import app.state.TvChannelCache;
import app.util.FileLogger;

import java.util.ArrayList;
import java.util.List;

import tv.perception.android.model.Category;
import tv.perception.android.model.Channel;
import tv.perception.android.views.AnimatedExpandableListView;

/**
 * Dialog for showing a list of categories and channels
 */
public class CategoryChannelDialog extends ScrollShadowFragment {

  /**
   * This field is set in onAttach when the host context implements the interface.
   * getChannelListener consults it only after the target fragment.
   */
  private ChannelSelectedListener channelListener;
  private GroupSelectedListener groupListener;

  private AnimatedExpandableListView listView;

  /**
   * Current state
   */
  private ChannelAdapter.ListMode listType;
  /**
   * All three positions use -1 for none. groupPosition and childPosition are the selection to
   * restore, and lastGroupPosition is the most recently expanded group, which onGroupExpand reads.
   */
  private int groupPosition = -1;
  private int childPosition = -1;
  private int lastGroupPosition = -1;

  /**
   * onGroupExpand reads this field's child counts to work out the scroll correction.
   */
  private ChannelExpandableAdapter adapter;

  //-----------------------------------------------------
  // Helpers
  //-----------------------------------------------------

  private ChannelSelectedListener getChannelListener() {
    // The value from getTargetFragment() wins when it implements the interface. Next comes the listener captured
    // in onAttach, then the value from getParentFragment(). The last fallback is a no-op, so callers never get
    // null.
    if (getTargetFragment() != null && getTargetFragment() instanceof ChannelSelectedListener) {
      return (ChannelSelectedListener) getTargetFragment();
    } else if (channelListener != null) {
      return channelListener;
    } else if (getParentFragment() != null && getParentFragment() instanceof ChannelSelectedListener) {
      return (ChannelSelectedListener) getParentFragment();
    } else {
      // The method reference matches the interface's single method, so it serves as a listener
      // that does nothing.
      return CategoryChannelDialog::ignoreChannelSelected;
    }
  }

  /**
   * Same order as getChannelListener but without the getParentFragment() step. The result is never null.
   */
  private GroupSelectedListener getGroupListener() {
    if (getTargetFragment() != null && getTargetFragment() instanceof GroupSelectedListener) {
      return (GroupSelectedListener) getTargetFragment();
    } else if (groupListener != null) {
      return groupListener;
    } else {
      return CategoryChannelDialog::ignoreGroupSelected;
    }
  }

  private static void ignoreChannelSelected(Channel channel, int groupPosition, int childPosition) {
    // no-op
  }

  private static void ignoreGroupSelected(int groupPosition) {
    // no-op
  }

  private static List filterChannelsByIds(List ids, List channels) {
    // Null or empty ids give null rather than an empty list; each caller checks for both and then
    // skips the group.
    if (ids == null || ids.size() == 0) {
      return null;
    }

    List filteredChannels = new ArrayList();
    for (Channel channel : (List<Channel>) channels) {
      // The result keeps the order of the channel list, not of the ids. For example, ids [7, 3]
      // with channels 3, 5, 7 yield 3, 7. Each channel does a contains lookup on the id list.
      if (ids.contains(channel.getId())) {
        filteredChannels.add(channel);
      }
    }
    return filteredChannels;
  }

  /**
   * The result keeps the channels whose genre or language id equals id, in their original order.
   */
  private static List filterChannelsByCategory(
    int id, List channels, CategoryType categoryType) {
    List filteredChannels = new ArrayList();
    for (Channel channel : (List<Channel>) channels) {
      switch (categoryType) {
        case GENRE:
          if (channel.getGenreId() == id) {
            filteredChannels.add(channel);
          }
          break;
        case LANGUAGE:
          if (channel.getLanguageId() == id) {
            filteredChannels.add(channel);
          }
          break;
      }
    }
    return filteredChannels;
  }

  //-----------------------------------------------------
  // Listener of animated expandable listview
  //-----------------------------------------------------

  private boolean onGroupClick(
    ExpandableListView parent, View v, int groupPosition, long id) {
    if (listView.isGroupExpanded(groupPosition)) {
      listView.collapseGroupWithAnimation(groupPosition);
    } else {
      listView.expandGroupWithAnimation(groupPosition);
      // The group listener is told only about expansions, not about collapses.
      getGroupListener().onGroupSelected(groupPosition);
    }
    // Returning true consumes the click, so ExpandableListView does not also run its own expand or
    // collapse on top of the animated one.
    return true;
  }

  private boolean onChildClick(
    List groups, ExpandableListView parent, View v,
    int groupPosition, int childPosition, long id) {
    if (listView.isGroupExpanded(groupPosition)) {
      Channel channel =
        (Channel) ((ChannelExpandableAdapter.Group) groups.get(groupPosition)).channels.get(childPosition);
      getChannelListener().onChannelSelected(channel, groupPosition, childPosition);
      // The listener runs before dismiss, so it still sees the dialog attached.
      dismiss();
    } else {
      listView.expandGroupWithAnimation(groupPosition);
    }
    return false;
  }

  private void onGroupExpand(int groupPosition) {
    // Collapsing happens only when another group was expanded earlier and is still open.
    if (lastGroupPosition != -1 &&
      lastGroupPosition != groupPosition &&
      listView.isGroupExpanded(lastGroupPosition)) {
      // The collapse is done without animation, so the old group's children are gone before the
      // scroll position is measured.
      listView.collapseGroup(lastGroupPosition);
      // The correction runs only when the new group lies below the old one, because only then does
      // removing the old children shift it upward.
      if (groupPosition > lastGroupPosition) {
        View firstChild = listView.getChildAt(0);
        int numberCollapsedChildren = adapter.getChildCount(lastGroupPosition);
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        // This assumes every row is as tall as the first visible child. For example, groupPosition
        // 5, firstVisiblePosition 10 and 4 collapsed children give 5 - (10 - 4) = -1. With a first
        // child at top 0 and height 60, top is 0 + 60 * -1 = -60.
        int position = (groupPosition - (firstVisiblePosition - numberCollapsedChildren));
        int top = firstChild.getTop() + (firstChild.getHeight() * position);
        listView.setSelectionFromTop(groupPosition, top);
      }
    }
    // This is updated on every expansion, whether or not a collapse took place.
    lastGroupPosition = groupPosition;
  }

  //-----------------------------------------------------
  // Initialization
  //-----------------------------------------------------

  public enum CategoryType {
    GENRE, LANGUAGE
  }

  /**
   * The fragmentManager argument becomes the target fragment, which getChannelListener and
   * getGroupListener check first. It may be null.
   */
  public static CategoryChannelDialog newInstance(
    Fragment fragmentManager,
    ChannelAdapter.ListMode listType,
    int groupPosition,
    int childPosition,
    int lastGroupPosition) {

    CategoryChannelDialog fragment = new CategoryChannelDialog();

    // Configure input
    Bundle extras = new Bundle();
    // The list mode is stored as an ordinal and read back through ListMode.values(), so reordering
    // the ListMode constants would restore a different mode.
    extras.putInt("tv.perception.android.EXTRA_CHANNEL_LIST_TYPE", listType.ordinal());
    extras.putInt("tv.perception.android.EXTRA_GROUP_POSITION", groupPosition);
    extras.putInt("tv.perception.android.EXTRA_CHILD_POSITION", childPosition);
    extras.putInt("tv.perception.android.EXTRA_LAST_GROUP_POSITION", lastGroupPosition);
    fragment.setArguments(extras);

    fragment.setTargetFragment(fragmentManager, 0);

    return fragment;
  }

  /**
   * Creates a new dialog instance without a fragment passed on
   *
   * @return the new dialog instance
   */
  public static CategoryChannelDialog newInstanceDetached(
    ChannelAdapter.ListMode listType, int groupPosition, int childPosition, int lastGroupPosition) {
    // With no target, the listeners fall back to the attached context, or for channels to the
    // parent fragment.
    return newInstance(null, listType, groupPosition, childPosition, lastGroupPosition);
  }

  //-----------------------------------------------------
  // Views
  //-----------------------------------------------------

  public void setupViews(View rootView) {
    bindScrollView(rootView);
  }

  public void attachScrollListener(ListView listView) {
    listView.setOnScrollListener(scrollListener);
  }

  //-----------------------------------------------------
  // Setup
  //-----------------------------------------------------

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Inflate layout
    LayoutInflater inflater = LayoutInflater.from(getActivity());
    // No parent is given because the AlertDialog builder attaches the view itself.
    View rootView = inflater.inflate(LayoutIds.dialogCategoryChannels, null);
    setupViews(rootView);

    // Input
    if (getArguments() != null) {
      // Without arguments, listType stays null and all three positions stay -1.
      listType = ChannelAdapter.ListMode.values()[getArguments().getInt("tv.perception.android.EXTRA_CHANNEL_LIST_TYPE")];
      groupPosition = getArguments().getInt("tv.perception.android.EXTRA_GROUP_POSITION");
      childPosition = getArguments().getInt("tv.perception.android.EXTRA_CHILD_POSITION");
      lastGroupPosition = getArguments().getInt("tv.perception.android.EXTRA_LAST_GROUP_POSITION");
    }

    AlertDialog.Builder builder = createBuilder();
    builder.setView(rootView);

    // Menu items
    List groups = new ArrayList();
    // Every filtered group draws from this one copy; the all-channels group holds the copy itself.
    List<Channel> channels = TvChannelCache.getChannelsCopy();

    // EXTRA_CATEGORY_ALL (menu item & category)
    Category catAll = new Category();
    catAll.setName(getString(ResourceIds2.allChannels));
    catAll.setTag("EXTRA_CATEGORY_ALL");

    ChannelExpandableAdapter.Group groupItemAll = new ChannelExpandableAdapter.Group();
    groupItemAll.item = catAll;
    groupItemAll.channels = channels;
    groups.add(groupItemAll);

    // EXTRA_CATEGORY_PLAYABLE (menu item & category)
    if (TvChannelCache.hasPlayable()) {
      Category catPlayable = new Category();
      catPlayable.setName(getString(ResourceIds2.playableChannels));
      catPlayable.setTag("EXTRA_CATEGORY_PLAYABLE");

      List channelsPlayable =
        filterChannelsByIds(TvChannelCache.getPlayableIds(), channels);
      // A group is added only when at least one channel matches. Group indices therefore shift
      // with the data, and the saved positions refer to the list as it was built at that moment.
      if (channelsPlayable != null && channelsPlayable.size() > 0) {
        ChannelExpandableAdapter.Group groupItemPlayable =
          new ChannelExpandableAdapter.Group();
        groupItemPlayable.item = catPlayable;
        groupItemPlayable.channels = channelsPlayable;
        groups.add(groupItemPlayable);
      }
    }

    // EXTRA_CATEGORY_FAVORITES (menu item & category)
    Category catFavorites = new Category();
    catFavorites.setName(getString(ResourceIds2.favorites));
    catFavorites.setTag("EXTRA_CATEGORY_FAVORITES");

    List channelsFavorites =
      filterChannelsByIds(TvChannelCache.getFavoriteIds(), channels);
    if (channelsFavorites != null && channelsFavorites.size() > 0) {
      ChannelExpandableAdapter.Group groupItemFavorites = new ChannelExpandableAdapter.Group();
      groupItemFavorites.item = catFavorites;
      groupItemFavorites.channels = channelsFavorites;
      groups.add(groupItemFavorites);
    }

    // EXTRA_CATEGORY_HD (menu item & category)
    if (TvChannelCache.hasHd()) {
      Category catHd = new Category();
      catHd.setName("HD");
      catHd.setTag("EXTRA_CATEGORY_HD");

      List channelsHd =
        filterChannelsByIds(TvChannelCache.getHdChannelIds(), channels);
      if (channelsHd != null && channelsHd.size() > 0) {
        ChannelExpandableAdapter.Group groupItemHd = new ChannelExpandableAdapter.Group();
        groupItemHd.item = catHd;
        groupItemHd.channels = channelsHd;
        groups.add(groupItemHd);
      }
    }

    // EXTRA_CATEGORY_4K (menu item & category)
    if (TvChannelCache.has4K()) {
      Category cat4K = new Category();
      cat4K.setName("4K");
      cat4K.setTag("EXTRA_CATEGORY_4K");

      List channels4K =
        filterChannelsByIds(TvChannelCache.getFourKChannelIds(), channels);
      if (channels4K != null && channels4K.size() > 0) {
        ChannelExpandableAdapter.Group group4K = new ChannelExpandableAdapter.Group();
        group4K.item = cat4K;
        group4K.channels = channels4K;
        groups.add(group4K);
      }
    }

    // EXTRA_CATEGORY_PLTV (menu item & category)
    if (TvChannelCache.hasPlTv()) {
      Category catPlTv = new Category();
      catPlTv.setName(getString(ResourceIds2.pltvChannels));
      catPlTv.setTag("EXTRA_CATEGORY_PLTV");

      List channelsPlTv =
        filterChannelsByIds(TvChannelCache.getPlTvChannelIds(), channels);
      if (channelsPlTv != null && channelsPlTv.size() > 0) {
        ChannelExpandableAdapter.Group groupItemPlTv = new ChannelExpandableAdapter.Group();
        groupItemPlTv.item = catPlTv;
        groupItemPlTv.channels = channelsPlTv;
        groups.add(groupItemPlTv);
      }
    }

    // EXTRA_CATEGORY_PVR (menu item & category)
    if (TvChannelCache.hasPvr()) {
      Category catPvr = new Category();
      catPvr.setName(getString(ResourceIds2.pvrChannels));
      catPvr.setTag("EXTRA_CATEGORY_PVR");

      List channelsPvr =
        filterChannelsByIds(TvChannelCache.getPvrChannelIds(), channels);
      if (channelsPvr != null && channelsPvr.size() > 0) {
        ChannelExpandableAdapter.Group groupItemPvr = new ChannelExpandableAdapter.Group();
        groupItemPvr.item = catPvr;
        groupItemPvr.channels = channelsPvr;
        groups.add(groupItemPvr);
      }
    }

    // Genres
    if (TvChannelCache.getGenres() != null && TvChannelCache.getGenres().size() > 1) {
      ChannelExpandableAdapter.Group groupGenre = new ChannelExpandableAdapter.Group();
      // A String item makes the adapter draw this group as a section header. Its channels stay
      // unset.
      groupGenre.item = getString(ResourceIds2.genres);
      groups.add(groupGenre);
      // The header is added before the per-genre groups, and a genre with no channels gets no
      // group.
      for (Category category : (List<Category>) TvChannelCache.getGenres()) {
        List channelsGenre =
          filterChannelsByCategory(category.getId(), channels, CategoryType.GENRE);
        if (channelsGenre != null && channelsGenre.size() > 0) {
          ChannelExpandableAdapter.Group groupItemGenre = new ChannelExpandableAdapter.Group();
          groupItemGenre.item = category;
          groupItemGenre.channels = channelsGenre;
          groups.add(groupItemGenre);
        }
      }
    }

    // Languages
    if (TvChannelCache.getLanguages() != null && TvChannelCache.getLanguages().size() > 1) {
      ChannelExpandableAdapter.Group groupLang = new ChannelExpandableAdapter.Group();
      groupLang.item = getString(ResourceIds2.languages);
      groups.add(groupLang);
      for (Category category : (List<Category>) TvChannelCache.getLanguages()) {
        List channelsLang =
          filterChannelsByCategory(category.getId(), channels, CategoryType.LANGUAGE);
        if (channelsLang != null && channelsLang.size() > 0) {
          ChannelExpandableAdapter.Group groupItemLang = new ChannelExpandableAdapter.Group();
          groupItemLang.item = category;
          groupItemLang.channels = channelsLang;
          groups.add(groupItemLang);
        }
      }
    }

    // Adapter
    adapter = new ChannelExpandableAdapter(requireContext(), listType, groupPosition, childPosition);
    adapter.setGroups(groups);

    // Listener callbacks
    listView = rootView.findViewById(ResourceIds.categoryChannelList);
    attachScrollListener(listView);
    listView.setAdapter(adapter);
    listView.setDivider(null);
    listView.setSaveEnabled(true);
    // Single choice mode lets the list mark one checked item.
    listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

    // Expand current selected group
    if (groupPosition != -1 && childPosition != -1) {
      listView.expandGroup(groupPosition);
      listView.setSelectedChild(groupPosition, childPosition, true);
    }

    listView.setOnGroupClickListener((parent, v, groupPosition, id) ->
      onGroupClick(parent, v, groupPosition, id));
    // The lambda captures the same groups list the adapter holds, so child lookups line up with
    // the displayed rows.
    listView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) ->
      onChildClick(groups, parent, v, groupPosition, childPosition, id));
    // ensures only one group is expanded at a time - others are collapsed automatically
    listView.setOnGroupExpandListener(groupPosition -> onGroupExpand(groupPosition));

    // Dialog stuff
    String title = getContext().getString(ResourceIds2.categoryChannelsTitle);
    // A negative button with a null listener still closes the dialog when pressed, as AlertDialog
    // buttons dismiss by default.
    builder.setTitle(title)
      .setNegativeButton(getContext().getString(ResourceIds2.close),
        null);

    return builder.create();
  }

  /**
   * groupListener is set first on its own, so it is kept whenever the context implements it. In the
   * try block, channelListener is set only when the context implements that interface.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // Make sure that listeners are implemented
    if (context instanceof GroupSelectedListener) {
      groupListener = (GroupSelectedListener) context;
    }
    try {
      // If the context implements only GroupSelectedListener, this cast throws, and groupListener
      // keeps the value set above. If it implements only ChannelSelectedListener, the next line
      // throws after channelListener is already set.
      channelListener = (ChannelSelectedListener) context;
      groupListener = (GroupSelectedListener) context;
    } catch (ClassCastException e) {
      FileLogger.logInfo(
        context.toString() + " is not implementing CategoryChannelSelected and/or CategorySelected");
    }
  }

  //-----------------------------------------------------
  // Listeners
  //-----------------------------------------------------

  public interface GroupSelectedListener {

    /**
     * The group position counts every group in the list, header groups included.
     */
    void onGroupSelected(int groupPosition);
  }

  public interface ChannelSelectedListener {

    void onChannelSelected(Channel channel, int groupPosition, int childPosition);
  }
}
