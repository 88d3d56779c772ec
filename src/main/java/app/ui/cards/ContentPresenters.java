/*
 * Builds the pieces that card lists need and reacts to taps on their items.
 * createAdapterManagerWithPlayNext fills an AdapterManager with item delegates chosen by
 * ScreenType, and createCardViewHolder inflates the card layout for a screen type.
 * openDetailWithDialogListener sends a tapped item, by its runtime class, to a detail fragment, a
 * promotion URL, the radio player or an error dialog. Programme items pass through openEpgDetail,
 * which replaces placeholder entries with the current programme from EpgCache. The class keeps no
 * state and every method is static.
 */
package app.ui.cards;

import app.base.MessageDialog;

import app.content.ContentType;
import app.content.ListingCategory;

import app.resources.LayoutIds;
import app.ids.NotificationTheme;
import app.ids.ResourceIds2;

import app.listeners.ViewActionListener;

import app.listitems.AdapterManager;
import app.listitems.AlbumDelegate;
import app.listitems.ChannelDelegate;
import app.listitems.EpgDelegate;
import app.listitems.HeaderDelegate;
import app.listitems.MoreDelegate;
import app.listitems.PromotionDelegate;
import app.listitems.RadioChannelDelegate;
import app.listitems.RecordingDelegate;
import app.listitems.ScheduleDelegate;
import app.listitems.SearchDelegate;
import app.listitems.VodCategoryDelegate;
import app.listitems.VodDelegate;
import app.listitems.TelraToDelegate;

import app.mycontent.MyContentFragment;
import app.pvr.detail.RecordingDetailFragment;
import app.pvr2.PvrScheduleEditFragment;
import app.promotion.PromotionButtons;
import app.promotion.PromotionDetailFragment;
import app.state.EpgCache;
import app.ui.PlayNextCardAdapter;
import app.ui.PlayNextView;
import app.ui.TitleAdapter;
import app.util.ViewUtils;
import app.vod.categories.VodContentListFragment;
import app.vod2.VodDetailsFragment;

import fragments.pvr.RecordingsFragment;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import tv.perception.android.epg.EpgViewerFragment;
import tv.perception.android.model.ApiStreamPlay;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Epg;
import tv.perception.android.model.Promotion;
import tv.perception.android.model.PvrAlbum;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.PvrSchedule;
import tv.perception.android.model.vod.VodCategory;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.player.PlayerManager;

/**
 * Class contains methods for creating adapter with recyclerview card items
 */
public abstract class ContentPresenters {


    /**
     * Get adapter presenter for given screen type
     *
     * @param screenType screen type
     * @return adapter presenter
     */
    public static AdapterManager createAdapterManager(ScreenType screenType, ViewActionListener actionListener) {
        // Passes a null play-next listener; only the PLAYBACK_END case hands that listener to a
        // delegate, so other screen types never use it.
        return createAdapterManagerWithPlayNext(screenType, actionListener, null);
    }

    /**
     * Get presenter for given screen type
     *
     * @param screenType     screen type
     * @param actionListener view/action listener
     * @return adapter presenter
     */
    public static AdapterManager createAdapterManagerWithPlayNext(ScreenType screenType, ViewActionListener actionListener, PlayNextView.PlayNextListener PlayNextListener) {
        // A new manager is built on each call, so each adapter gets its own delegate instances;
        // the branches below decide which delegates it holds.
        AdapterManager presenters = new AdapterManager();

        if (screenType == ScreenType.PROMOTIONS) {
            presenters.addDelegate(new PromotionDelegate(actionListener, screenType));

        } else if (screenType == ScreenType.VOD_PORTAL) {
            presenters.addDelegate(new VodDelegate(actionListener, screenType));
            presenters.addDelegate(new TelraToDelegate(actionListener));
            // The portal's first row holds the root categories.
            presenters.addDelegate(new VodCategoryDelegate(actionListener, screenType));

        } else if (screenType == ScreenType.VOD_CATEGORY) {
            presenters.addDelegate(new VodDelegate(actionListener, screenType));
            presenters.addDelegate(new VodCategoryDelegate(actionListener, screenType));

        } else {
            // Every screen type except PROMOTIONS, VOD_PORTAL and VOD_CATEGORY shares these seven
            // delegates. LAST_PLAYED, FAVORITES and SEARCH get nothing more, because the switch
            // below has no case for them.
            presenters.addDelegate(new ChannelDelegate(actionListener, screenType));
            presenters.addDelegate(new EpgDelegate(actionListener, screenType));
            presenters.addDelegate(new HeaderDelegate(actionListener, screenType));
            presenters.addDelegate(new VodDelegate(actionListener, screenType));
            presenters.addDelegate(new SearchDelegate(actionListener, screenType));
            presenters.addDelegate(new RecordingDelegate(actionListener, screenType));
            presenters.addDelegate(new MoreDelegate(actionListener, screenType));

            // additional elements for list
            switch (screenType) {
                // Both recommended screens add a TitleAdapter to the shared seven, so for example
                // an EPG_RECOMMENDED list ends up with eight delegates.
                case EPG_RECOMMENDED:
                case VOD_RECOMMENDED:
                    presenters.addDelegate(new TitleAdapter(screenType));
                    break;

                // The PVR portal adds the schedule and album delegates to the shared seven.
                case PVR_PORTAL:
                    presenters.addDelegate(new ScheduleDelegate(actionListener, screenType));
                    presenters.addDelegate(new AlbumDelegate(actionListener, screenType));
                    break;

                // This is the only case that uses the play-next listener passed in. When the
                // manager is built through createAdapterManager, that listener is null.
                case PLAYBACK_END:
                    presenters.addDelegate(new PlayNextCardAdapter(actionListener, PlayNextListener));
                    presenters.addDelegate(new TitleAdapter(screenType));
                    break;
                // HOME adds RadioChannelDelegate next to the shared ChannelDelegate.
                case HOME:
                    presenters.addDelegate(new RadioChannelDelegate(actionListener, screenType));

                    break;
            }
        }

        return presenters;
    }

    /**
     * Create card view holder with layout matching given screen type
     */
    public static RecyclerView.ViewHolder createCardViewHolder(ViewGroup parent, ViewActionListener actionListener, ScreenType screenType) {
        // PLAYBACK_END and EPG_RECOMMENDED each have their own card layout. Every other screen
        // type, including a null one, falls back to the default card.
        int layout;
        if (screenType == ScreenType.PLAYBACK_END)
            layout = LayoutIds.playbackEndCard;
        else if (screenType == ScreenType.EPG_RECOMMENDED)
            layout = LayoutIds.epgRecommendedCard;
        else
            layout = LayoutIds.defaultCard;

        // The inflater comes from ViewUtils with the card theme. Inflating with attachToRoot false
        // uses the parent only for layout params and leaves attaching the view to the
        // RecyclerView.
        LayoutInflater inflater = ViewUtils.getInflater(parent.getContext(), NotificationTheme.cardTheme);
        View view = inflater.inflate(layout, parent, false);
        return new CardBinder.CardViewHolder(view, actionListener, screenType);
    }

    /**
     * Open detail for item on given position in the list
     *
     * @param pos             position of the item in the list
     * @param view            view clicked
     * @param activity        the activity
     * @param fragmentManager fragment manager
     */
    public static void openDetail(FragmentActivity activity, FragmentManager fragmentManager, int pos, Object item, View view  ) {
        // Passes no dialog listener; the int position is boxed into the Integer parameter.
        openDetailWithDialogListener(activity, fragmentManager, pos, item, view, null);
    }

    /**
     * Open detail for item on given position in the list
     *
     * @param position        position of the item in the list
     * @param view            view clicked
     * @param activity        the activity
     * @param fragmentManager fragment manager
     * @param dialogListener  dialog listener
     */
    public static void openDetailWithDialogListener(FragmentActivity activity, FragmentManager fragmentManager, Integer position, Object item, View view,
            MessageDialog.DialogListener dialogListener) {
        // The item is dispatched by its runtime class. An item that matches none of the checked
        // classes is ignored, and nothing opens.
        if (item instanceof Channel) {
            Channel channel = (Channel) item;
            // Radio channels are handled in place instead of opening a detail screen; all other
            // channel types go through their programme guide.
            if (channel.getType() == ListingCategory.RADIO) {
                if (channel.isPlayable()) {
                    // Playback is restarted before the radio stream is started in fullscreen mode.
                    PlayerManager.getInstance().restartPlayback();
                    PlayerManager.getInstance().startRadioPlayback(activity,
                            channel.getId(), false, false, PlayerManager.OpenMode.FULLSCREEN);
                } else {
                    // If the stream carries a non-empty error message, that message is shown under
                    // the playback error title. If the stream is missing or its message is empty,
                    // the generic channel-unavailable title and message are shown instead.
                    ApiStreamPlay streamPlay = channel.getStreamPlay();
                    if (streamPlay != null && !TextUtils.isEmpty(streamPlay.getErrorMessage()))
                        MessageDialog.showTitledError(fragmentManager, 8, activity.getString(
                                ResourceIds2.playbackErrorTitle), streamPlay.getErrorMessage());
                    else
                        MessageDialog.showTitledError(fragmentManager, 8, activity.getString(
                                ResourceIds2.channelUnavailableTitle), activity.getString(ResourceIds2.channelUnavailableMessage));
                }
            } else {
                // Looks up the programme airing on this channel right now. If the cache has one,
                // its detail opens; if not, the channel viewer opens at offset 0.
                Epg epg = EpgCache.getEpg(channel.getId(), System.currentTimeMillis());
                if (epg != null) {
                    openEpgDetail(fragmentManager, position, epg, dialogListener);
                } else {
                    EpgViewerFragment.Companion.openForChannel(fragmentManager,  position, channel.getId(),
                            0, null, dialogListener);
                }
            }

        } else if (item instanceof Epg) {
            Epg epg = (Epg) item;
            openEpgDetail(fragmentManager, position, epg, dialogListener);

        } else if (item instanceof PvrRecording) {
            PvrRecording recording = (PvrRecording) item;
            RecordingDetailFragment.Companion.show(fragmentManager,  position, recording, true);

        } else if (item instanceof VodContent) {
            VodContent vodContent = (VodContent) item;
            VodDetailsFragment.Companion.show(fragmentManager,  position, vodContent, null, null,
                    dialogListener);

        } else if (item instanceof PvrAlbum) {
            PvrAlbum album = (PvrAlbum) item;
            RecordingsFragment.Companion.show(fragmentManager,  position, album);

        } else if (item instanceof PvrSchedule) {
            PvrSchedule schedule = (PvrSchedule) item;
            PvrScheduleEditFragment.showForSchedule(fragmentManager, position, schedule);

        } else if (item instanceof Promotion) {
            Promotion promotion = (Promotion) item;

            // All three conditions are needed to skip the detail screen. For example, a GENERIC
            // promotion with the skip flag set but an invalid URL still opens
            // PromotionDetailFragment.
            if (promotion.getType() == ContentType.GENERIC && promotion.isSkipPromotionDetails()
                    && URLUtil.isValidUrl(promotion.getUrl())) {
                PromotionButtons.openPromotionUrl(activity, promotion);
            } else {
                PromotionDetailFragment.Companion.show(fragmentManager,  position, promotion);
            }

        } else if (item instanceof VodCategory) {
            VodCategory category = (VodCategory) item;

            // A category whose id equals this fixed string opens MyContentFragment. Any other
            // category opens the see-all list for that category.
            if ("fAvORITe_caTegoRY_7337_kr/jd=_k62h7j".equals(category.getId())) {
                MyContentFragment.companion.show(fragmentManager);

            } else {
                VodContentListFragment.Factory.showSeeAll(fragmentManager, category);
            }
        }
    }

    /**
     * Opens the programme viewer for an EPG entry. If the entry has both start and end at 0, it is
     * first replaced by the programme airing now on the same channel.
     */
    private static void openEpgDetail(FragmentManager fragmentManager, int position, Epg epg,
            MessageDialog.DialogListener dialogListener) {
        // The channel id is read before epg may be reassigned, because the cache lookup below can
        // return null and the fallback still needs the id.
        int channelId = epg.getChannelId();
        // Example: an entry with start 0 and end 0 is swapped for EpgCache's current programme on
        // its channel. If the cache has none, epg becomes null and the viewer opens for the saved
        // channelId.
        if ((epg.getStart() == 0) && (epg.getEnd() == 0))
            epg = EpgCache.getEpg(epg.getChannelId(), System.currentTimeMillis());
        if (epg == null)
            EpgViewerFragment.Companion.openForChannel(fragmentManager, position, channelId, 0,
                    null, dialogListener);
        else
            EpgViewerFragment.Companion.openForEpg(fragmentManager, position, epg, null,
                    dialogListener);
    }

    /**
     * Chooses which delegates createAdapterManagerWithPlayNext registers and which card layout
     * createCardViewHolder inflates.
     */
    public enum ScreenType {
        HOME, LAST_PLAYED, FAVORITES, SEARCH, PLAYBACK_END, VOD_RECOMMENDED, EPG_RECOMMENDED,
        PVR_PORTAL, PROMOTIONS, VOD_PORTAL, VOD_CATEGORY

    }

}
