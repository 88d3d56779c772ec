/*
 * Displays one programme-guide entry (an Epg, optionally tied to a PvrRecording) as a list row
 * that switches between a compact line and an expanded detail panel. bindRecording must run first:
 * it copies views out of the binding, wires every click to onClick and creates the image loader
 * and the recommended-content adapter manager. bindEpg then picks a mode and fills it through
 * updateBasicView or updateContent, and updateContent ends in updateActions, which decides
 * buttons, resume progress and error text. While attached, scrollRunnable repeats every 500 ms to
 * refresh actions and apply a pending list scroll, and EventBus cast events keep the highlights
 * button current.
 */
package tv.perception.android.epg;

import app.base.MessageDialog;

import binding.EpgItemBinding;

import app.bookmarks.BookmarkAdapter;

import app.content.Feature;

import app.ids.AttrIds;
import app.ids.BaseActivity;
import app.ids.BaseFragment;
import app.ids.BundleResultListener;
import app.ids.ColorRes;
import app.ids.DimenRes;
import app.ids.DrawableRes;
import app.ids.NotificationTheme;
import app.ids.ResourceIds;
import app.ids.ResourceIds2;

import app.image.ColorUtils;
import app.image.ImageRequest;

import app.listeners.ViewActionListener;

import app.listitems.AdapterManager;

import app.account.AccountNeededDialog;

import app.mycontent.ReminderManager;

import pvr.PvrCallbacks;
import app.pvr2.PvrScheduleEditFragment;
import pvr.PvrUtils;

import app.reporting.TrackingEventType;

import app.result2.Result;
import app.result2.ResultCallback;
import app.result2.ResultCallbackAdapter;

import app.state.TvChannelCache;
import app.state.PlaybackPositions;
import app.state.Session;
import app.state.SessionState;

import app.ui.cards.ContentAdapter;
import app.ui.cards.ContentPresenters;

import app.util.CalendarSettings;
import app.util.DeviceUtil;
import app.util.Formats;
import app.util.PermissionHelper;
import app.util.ShareHelper;
import app.util.ShowDetailTableBuilder;
import app.util.ToastHelper;
import app.util.ViewUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;

import com.google.android.material.button.MaterialButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import categories.CategoryViewFactory;

import app.text.RatingStyles;

import chromecast.CastManager;
import chromecast.CastStateChangedEvent;

import ui.epg.EpgExpandAnimator;
import ui.epg.EpgScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.perception.android.App;
import tv.perception.android.bookmarks.BookmarksActivity;
import tv.perception.android.model.ApiContentCategory;
import tv.perception.android.model.Bookmark;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Epg;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.apiShow.ApiRating;
import tv.perception.android.model.apiShow.ApiShowMapper;
import tv.perception.android.net.ApiAddProfileContent;
import tv.perception.android.net.ApiClient;
import tv.perception.android.player.PlayerManager;
import tv.perception.android.restrictions.RestrictedService;
import tv.perception.android.views.expandable.ContentShowDetailTextView;
import tv.perception.android.views.expandable.MoreTextView;

public class EpgItemView extends FrameLayout implements View.OnClickListener, ImageRequest.BitmapCallback, ContentShowDetailTextView.DetailListener, RatingStyles.RatingStyle {
	/**
	 * Created with the no-argument constructor, so it uses the looper of the thread that built the
	 * view; it only carries scrollRunnable.
	 */
	private final Handler handler = new Handler();
	/**
	 * Kept in a field so each rebuild of the bookmark adapter in updateContent reuses the same
	 * callback into onBookmarkClick.
	 */
	private final ViewActionListener bookmarkClickListener = (index, position, view) -> this.onBookmarkClick(index, position, view);
	/**
	 * Self-rescheduling tick: onAttachedToWindow posts it, each run posts itself again, and only
	 * onDetachedFromWindow stops it.
	 */
	private final Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			// Actions are refreshed only while the expanded panel is visible and the guide day
			// offset is 0, so buttons such as watch and start over can change as the current time
			// moves past programme boundaries.
			if (getFullView().getVisibility() == View.VISIBLE && EpgViewerFragment.Companion.getDayOffset() == 0) {
				updateActions();
			}

			// A value of -1 means no scroll is requested; bindEpg stores a position here and the
			// tick applies it once.
			if (pendingScrollPosition >= 0) {
				ListView lv = hostFragment.getListView();
				int scrollOffset = getResources().getDimensionPixelOffset(DimenRes.listScrollOffset);
				// Stays 0 when the actions are gone, so the item is then positioned with the plain
				// offset.
				int height = 0;

				// add action container height if visible
				if (actionsContainer.getVisibility() != View.GONE) {
					int[] location = new int[2];
					((View) actionsContainer.getParent()).getLocationInWindow(location);
					int scrollViewTop = location[1];
					actionsContainer.getLocationInWindow(location);

					// Distance from the top of the actions' parent to the bottom of the actions;
					// e.g. parent top at 200 px, actions top at 800 px and 120 px tall gives 800 +
					// 120 - 200 = 720.
					height = location[1] + actionsContainer.getHeight() - scrollViewTop;
				}

				// try to scroll the view to selected position and offset by some pixels. If the item
				// is too long to be displayed with the offset, push it up so it fills the remaining
				// visible space.
				if (height - scrollOffset > lv.getHeight() - lv.getPaddingTop()) {
					// Example: list height 1000, padding 0, offset 48 and height 1100: 1100 - 48 >
					// 1000, so the offset becomes -(1100 - 1000) = -100 and the item top moves 100
					// px above the list top.
					scrollOffset = (height - (lv.getHeight() - lv.getPaddingTop())) * -1;
				} else {
					scrollOffset *= -1;
				}

				lv.setSelectionFromTop(pendingScrollPosition, scrollOffset);
				// Cleared right after use so the list is not forced back to this position on every
				// later tick.
				pendingScrollPosition = -1;
			}

			// Re-posts itself every 500 ms for as long as the view stays attached.
			handler.postDelayed(this, 500);
		}
	};

	/**
	 * Tapping the description text itself toggles it between collapsed and expanded.
	 */
	private void onFullDescriptionClick(View view) {
		fullDescriptionView.toggle();
	}

	/**
	 * Static helper, so the screen is passed in explicitly; it opens the detail page of a tapped
	 * recommended card with the screen's first visible index.
	 */
	private static void openRecommended(EpgScreen screen, int index, Object position, View view) {
		ContentPresenters.openDetail(screen.getController().getHostActivity(), screen.getEpgFragmentManager(),
				screen.getFirstVisibleIndex(), position, view);
	}

	/**
	 * BASIC shows basicView only, FULL shows fullView only; bindEpg uses the mode to pick which
	 * one to fill.
	 */
	public enum ViewMode {
		BASIC,
		FULL
	}

	/**
	 * Screen that supplies the ListView, the host activity and the item and scroll listeners; set
	 * in bindRecording and dereferenced by almost every other method, so bindRecording must come
	 * first.
	 */
	private EpgScreen hostFragment;

	/**
	 * Receives the result bundle that expandItem produces when the expand button is pressed.
	 */
	private BundleResultListener parentFragment;
	private Epg epg;
	/**
	 * When non-null, updateActions and the click handlers act on this recording instead of the
	 * live channel.
	 */
	private PvrRecording recording;

	/**
	 * URL of the image already set up; updateContent compares against it so rebinding with the
	 * same image does not reload it.
	 */
	private String imageUrl;
	private ViewGroup descriptionContainer;
	private MoreTextView fullDescriptionView;
	/**
	 * Detail types the user expanded, filled by onDetailsStateChanged and handed to the detail
	 * table builder so a rebuild keeps them open; replaced by a new empty map in bindRecording and
	 * resetDetails.
	 */
	private HashMap expandedStates;
	private int position;
	/**
	 * Stored by setViewMarginsForItem and used by updateCategories to size and indent category
	 * rows.
	 */
	private int horizontalMargin;
	/**
	 * List position the next scrollRunnable tick should scroll to, or -1 for none.
	 */
	private int pendingScrollPosition;
	private ShowDetailTableBuilder detailTableBuilder;
	private ContentAdapter bookmarksAdapter;
	private EpgItemBinding binding;

	private View basicView;
	private View fullView;
	private TextView basicStartTimeText;
	private TextView basicTitleText;
	private TextView basicDescriptionText;
	private View placeholderView;
	private ImageView playButton;
	private ImageView imageView;
	private ImageView channelLogoView;
	private View detailsButton;

	private TextView startTimeText;
	private TextView titleText;
	private TextView endTimeText;
	private TextView descriptionText;
	private TextView channelNameText;
	private TextView errorText;

	private TextView myContentButton;
	private MaterialButton recordButton;
	private MaterialButton startOverButton;
	private TextView infoText;
	private MaterialButton resumeButton;
	private View resumeContainer;
	private MaterialButton watchButton;
	private MaterialButton recordingPlayButton;
	private View actionsContainer;
	private LinearLayout categoriesContainer;
	private View spacerView;
	private View categoriesDivider;
	private View bottomSpacer;
	private View myContentDivider;
	private View progressContainer;
	private ProgressBar progressBar;
	private TextView progressText;
	private LinearLayout bookmarksContainer;
	private View detailsDivider;
	private View expandButton;

	private AdapterManager recommendedHandler;

	private TableLayout detailsTable;
	private ViewGroup tagsContainer;

	private ImageRequest imageLoader;
	private ImageZoomOverlay fullscreenImageHelper;

	public View basicBottomLine;

	/**
	 * Static, so it is shared by every item: an item whose image view has not been measured yet
	 * reuses the height last computed by any item.
	 */
	private static int cachedImageHeight;

	public EpgItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void openUrl(String url) {
		DeviceUtil.openUrl(getContext(), url, false);
	}

	/**
	 * Fills the compact row. Restricted entries get the restricted title and no description; the
	 * play button appears only for a current entry without a recording, tinted and enabled
	 * according to whether the cached channel is playable.
	 */
	public void updateBasicView() {
		basicStartTimeText.setText(Formats.formatHourWithMinutes(epg.getStart()));
		if (epg.isRestricted()) {
			basicTitleText.setText(getContext().getString(ResourceIds2.restrictedTitle));
			basicDescriptionText.setVisibility(GONE);
		} else {
			basicTitleText.setText(epg.getName());
			if (epg.getDescription() == null) {
				basicDescriptionText.setVisibility(GONE);
			} else {
				basicDescriptionText.setText(epg.getDescription());
				basicDescriptionText.setVisibility(VISIBLE);
			}
		}

		// Real content replaces the placeholder every time; showPlaceholder is the reverse.
		placeholderView.setVisibility(GONE);
		if (recording == null && epg.isCurrent()) {
			boolean channelPlayable = TvChannelCache.getChannelById(epg.getChannelId()).isPlayable();
			playButton.setClickable(channelPlayable);
			ImageViewCompat.setImageTintList(playButton, ColorStateList.valueOf(ViewUtils
					.resolveColor(channelPlayable ? AttrIds.accentColor : AttrIds.disabledColor, getContext())));
			playButton.setEnabled(channelPlayable);
			playButton.setVisibility(VISIBLE);
		} else {
			playButton.setVisibility(GONE);
		}
	}

	/**
	 * With both fixed margins given, the content column is indented by leftMargin plus 64 dp and
	 * rightMargin plus 8 dp, while the basic row uses the raw margins; a negative margin leaves
	 * that side at 0. Without fixed margins every view gets the itemMargin dimension. Example:
	 * leftMargin 16 px on a 2x screen gives 16 + 128 = 144 px.
	 */
	public void setViewMarginsForItem(int horizontalMargin, Integer leftMargin, Integer rightMargin) {
		this.horizontalMargin = horizontalMargin;
		int leftImageMargin = 0;
		int leftSmallMargin = 0;
		int rightMarginSmall = 0;
		int rightMarginBig = 0;

		// Check if items has fixed margins
		if (leftMargin != null && rightMargin != null) {
			if (leftMargin >= 0) {
				leftImageMargin = (int) (leftMargin + DeviceUtil.dpToPx(getContext(), 64));
			}

			if (rightMargin >= 0) {
				rightMarginSmall = (int) (rightMargin + DeviceUtil.dpToPx(getContext(), 8));
			}

			if (leftMargin >= 0) {
				leftSmallMargin = leftMargin;
			}

			if (rightMargin >= 0) {
				rightMarginBig = rightMargin;
			}

			setViewMargins(imageView, leftImageMargin, rightMarginSmall);
			setViewMargins(channelLogoView, leftImageMargin, rightMarginSmall);
			setViewMargins(basicView, leftSmallMargin, rightMarginBig);
			// The expand button loses its margins when fixed margins are given but gets itemMargin
			// otherwise.
			setViewMargins(expandButton, 0, 0);
		} else {
			leftImageMargin = (int) getResources().getDimension(DimenRes.itemMargin);
			rightMarginSmall = (int) getResources().getDimension(DimenRes.itemMargin);
			leftSmallMargin = (int) getResources().getDimension(DimenRes.itemMargin);
			rightMarginBig = (int) getResources().getDimension(DimenRes.itemMargin);
			setViewMargins(expandButton, leftSmallMargin, rightMarginBig);
		}

		// These views take the same pair of margins in both branches.
		setViewMargins(detailsButton, leftSmallMargin, rightMarginBig);
		setViewMargins(errorText, leftImageMargin, rightMarginSmall);
		setViewMargins(actionsContainer, leftImageMargin, rightMarginSmall);
		setViewMargins(bookmarksContainer, leftImageMargin, rightMarginSmall);
		setViewMargins(infoText, leftImageMargin, rightMarginSmall);
		setViewMargins(descriptionContainer, leftImageMargin, rightMarginSmall);
		setViewMargins(spacerView, leftImageMargin, rightMarginSmall);
		setViewMargins(categoriesDivider, leftImageMargin, rightMarginSmall);
		setViewMargins(bottomSpacer, leftImageMargin, rightMarginSmall);
	}

	@Override
	public void onDetailsStateChanged(ContentShowDetailTextView.DetailType type) {
		// Every reported type is stored as true, so a later rebuild of the detail table in
		// updateContent keeps it expanded.
		expandedStates.put(type, true);
	}

	/**
	 * Runs from the posted onBitmapReady callback. For the channel-logo types the epg image is
	 * cleared, so later setupImageView and loadImage calls go straight to the logo path with a
	 * transparent background; the logo is shown over the placeholder on a palette colour from the
	 * bitmap. For a programme image the zoom overlay is attached only when a bitmap actually
	 * arrived.
	 */
	private void onImageLoaded(ImageRequest.ChannelImageType type, Bitmap bitmap) {
		imageView.getLayoutParams().height = getImageHeight();
		imageView.requestLayout();
		if (type == ImageRequest.ChannelImageType.CHANNEL || type == ImageRequest.ChannelImageType.EPG_DETAIL_CHANNEL_LOGO) {
			epg.setImage(null);
			channelLogoView.setImageBitmap(bitmap);
			channelLogoView.setVisibility(VISIBLE);
			imageView.setImageResource(DrawableRes.imagePlaceholder);
			imageView.setBackgroundColor(ColorUtils.getPaletteColor(epg.getChannelId(), bitmap, 1f));
		} else {
			channelLogoView.setVisibility(GONE);
			imageView.setImageBitmap(bitmap);
			if (bitmap != null) {
				imageView.setOnClickListener(fullscreenImageHelper);
			}
		}
	}

	private void updateFullDescription() {
		// Limits the description to 4 lines and re-expands it when the epg remembers an expansion
		// from an earlier bind.
		fullDescriptionView.setTextWithLines(epg.getFullDescription(), 4);
		if (epg.isDescriptionExpanded()) {
			fullDescriptionView.expand(false);
		}
	}

	/**
	 * Hides the play button too, so a placeholder row never offers playback.
	 */
	public void showPlaceholder() {
		placeholderView.setVisibility(VISIBLE);
		playButton.setVisibility(GONE);
	}

	/**
	 * Because the view is reused for other entries, the previous bitmap, click listener and logo
	 * are cleared first. The average image colour fills the background while loading, and
	 * loadImage is posted so it runs after the layout request and can read the view's width. A new
	 * zoom overlay is built for the current URL, and it registers itself as the host's item
	 * listener only while open.
	 */
	private void setupImageView() {
		imageView.setImageBitmap(null);
		imageView.setOnClickListener(null);
		channelLogoView.setVisibility(View.GONE);
		imageView.getLayoutParams().height = getImageHeight();
		imageView.requestLayout();
		if (epg.getImage() != null) {
			imageView.setBackgroundColor(epg.getImageAverageColor());
		} else {
			imageView.setBackgroundColor(Color.TRANSPARENT);
		}

		imageView.post(() -> this.loadImage());
		fullscreenImageHelper = ImageZoomOverlay.create(getContext(), (ViewGroup) hostFragment.getController()
				.getHostActivity().getWindow().getDecorView().getRootView(), imageUrl, imageView,
				new ImageZoomOverlay.OverlayListener() {
					@Override
					public void onOpened(ImageZoomOverlay panel) {
						hostFragment.setItemListener(panel);
					}

					@Override
					public void onClosed(ImageZoomOverlay panel) {
						hostFragment.setItemListener(null);
					}
				});
	}

	/**
	 * Programme images are requested at the view's width and getImageHeight; channel logos are
	 * requested circle-cropped with -1 for both sizes. Either result comes back through
	 * onBitmapReady.
	 */
	private void loadImage() {
		int width = -1;
		int height = -1;
		ImageRequest.ChannelImageType type = epg.getImage() != null ? ImageRequest.ChannelImageType.EPG_DETAIL : ImageRequest.ChannelImageType.EPG_DETAIL_CHANNEL_LOGO;
		if (type == ImageRequest.ChannelImageType.EPG_DETAIL_CHANNEL_LOGO) {
			imageLoader.setType(type).setChannelId(epg.getChannelId()).setCircleCrop(true)
					.loadWithSize(imageUrl, width, height);
		} else {
			width = imageView.getWidth();
			height = getImageHeight();
			imageLoader.setType(type).setChannelId(epg.getChannelId()).setCircleCrop(false)
					.loadWithSize(imageUrl, width, height);
		}
	}

	public int getPosition() {
		return position;
	}

	public Epg getEpg() {
		return epg;
	}

	public View getBasicViewBottomLine() {
		return basicBottomLine;
	}

	public View getBasicView() {
		return basicView;
	}

	public View getFullView() {
		return fullView;
	}

	/**
	 * Height is half the width, with integer division before the multiply: 1080 px gives 1080 / 18
	 * * 9 = 540, while 1000 px gives 55 * 9 = 495. When the width is 0 the last cached value from
	 * any item is returned, which is 0 before any item has been measured.
	 */
	public int getImageHeight() {
		if (imageView.getWidth() != 0) {
			cachedImageHeight = imageView.getWidth() / 18 * 9;
		}

		return cachedImageHeight;
	}

	/**
	 * Measured height, which can differ from getImageHeight until the new layout has been applied.
	 */
	public int getTrueImageHeight() {
		return imageView.getHeight();
	}

	/**
	 * One-time setup for a recycled row; rec may be null for a live guide entry. Fields stay null
	 * until this runs, so bindEpg and the update methods depend on it.
	 */
	public void bindRecording(PvrRecording rec, EpgScreen hostFragment, BundleResultListener parentFragment) {
		this.hostFragment = hostFragment;
		this.parentFragment = parentFragment;
		this.expandedStates = new HashMap();
		this.recording = rec;
		// Every view field below is read from this binding; later code uses the fields, not the
		// binding, except for the bookmark views.
		binding = EpgItemBinding.bind(EpgItemView.this);
		this.basicView = binding.basicView;
		this.fullView = binding.fullView;
		this.expandButton = binding.expandButton;
		this.basicStartTimeText = binding.basicStartTimeText;
		this.basicTitleText = binding.basicTitleText;
		this.basicDescriptionText = binding.basicDescriptionText;
		this.playButton = binding.playButton;
		this.placeholderView = binding.placeholderView;
		this.basicBottomLine = binding.basicBottomLine;

		this.infoText = binding.infoText;
		this.imageView = binding.imageView;
		this.channelLogoView = binding.channelLogoView;
		this.detailsButton = binding.detailsButton;
		this.startTimeText = binding.startTimeText;
		this.titleText = binding.titleText;
		this.descriptionText = binding.descriptionText;
		this.endTimeText = binding.endTimeText;
		this.errorText = binding.errorText;
		this.progressContainer = binding.progressContainer;
		this.progressBar = binding.progressBar;
		this.progressText = binding.progressText;
		this.actionsContainer = binding.actionsContainer;
		// The generic slots of the shared button panel get fixed roles here, so changing the panel
		// layout changes which slot performs which action.
		this.recordingPlayButton = binding.buttonPanel.buttonTwo;
		this.startOverButton = binding.buttonPanel.buttonOne;
		this.watchButton = binding.buttonPanel.buttonFive;
		this.recordButton = binding.buttonPanel.buttonThree;
		this.resumeContainer = binding.buttonPanel.secondRow.getRoot();
		this.resumeButton = binding.buttonPanel.secondRow.cancelButton;
		this.bookmarksContainer = binding.bookmarksContainer;
		final TextView shareButton = binding.shareButton;
		this.channelNameText = binding.channelNameText;
		this.myContentButton = binding.myContentButton;
		this.myContentDivider = binding.myContentDivider;
		this.detailsDivider = binding.expandableItem.infoBlock.headerLayout;
		this.descriptionContainer = binding.expandableItem.getRoot();
		this.spacerView = binding.spacerView;
		this.fullDescriptionView = binding.expandableItem.descriptionText;
		this.tagsContainer = binding.expandableItem.infoBlock.getRoot();
		this.detailsTable = binding.expandableItem.infoBlock.detailTable;
		this.bottomSpacer = binding.bottomSpacer;
		this.categoriesContainer = binding.categoriesContainer;
		this.categoriesDivider = binding.categoriesDividerBinding.getRoot();
		LayoutInflater factory = ViewUtils.getInflater(getContext(), NotificationTheme.detailTable);
		detailTableBuilder = new ShowDetailTableBuilder(detailsTable, factory);
		this.recordingPlayButton.setIconResource(DrawableRes.resume);
		detailsDivider.setVisibility(GONE);

		// All buttons share onClick, which tells them apart by view id.
		expandButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		DrawableCompat.setTint(playButton.getDrawable(), ViewUtils.resolveColor(AttrIds.accentColor, getContext()));
		ImageViewCompat.setImageTintList((ImageView) expandButton, ColorStateList.valueOf(ViewUtils.resolveColor(AttrIds.accentColor, getContext())));
		detailsButton.setOnClickListener(this);
		startOverButton.setOnClickListener(this);
		watchButton.setOnClickListener(this);
		recordingPlayButton.setOnClickListener(this);
		resumeButton.setOnClickListener(this);
		myContentButton.setOnClickListener(this);
		recordButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		channelNameText.setOnClickListener(this);
		binding.moreBookmarksButton.setOnClickListener(this);
		binding.highlights.setOnClickListener(this);

		// Tags stay hidden unless the detail table has rows and the description is expanded; the
		// same rule is re-applied on each expand change below.
		tagsContainer.setVisibility(binding.expandableItem.infoBlock.detailTable.getChildCount() > 0 && fullDescriptionView.isExpanded() ? View.VISIBLE : View.GONE);
		fullDescriptionView.setOnClickListener(v -> this.onFullDescriptionClick(v));
		fullDescriptionView.setOnMoreClickListener(new MoreTextView.MoreClickListener() {
			@Override
			public void onMoreClicked(int state) {
				// Stores the expansion on the epg itself so updateFullDescription can restore it
				// after the row is rebound.
				EpgItemView.this.getEpg().setDescriptionExpanded(true);
			}

			@Override
			public void onExpandChange(boolean expand) {
				tagsContainer.setVisibility(detailsTable.getChildCount() > 0 && fullDescriptionView.isExpanded() ? View.VISIBLE : View.GONE);
			}
		});

		// This view is the loader's callback, so results arrive in onBitmapReady.
		imageLoader = new ImageRequest(EpgItemView.this);

		setIconDrawable(shareButton, DrawableRes.share);
		setIconDrawable(channelNameText, DrawableRes.channelDefault);

		// Recommended cards in the category rows open their detail page through openRecommended.
		this.recommendedHandler = ContentPresenters.createAdapterManager(ContentPresenters.ScreenType.EPG_RECOMMENDED, (index, position, view) -> {
			openRecommended(hostFragment, index, position, view);
		});
	}

	/**
	 * Position is always stored. Redrawing is skipped only when the epg is not protected, equals
	 * the current one, the pending scroll is unchanged and the requested mode's view is already
	 * visible; e.g. rebinding the same unprotected entry in BASIC while basicView shows does
	 * nothing. Otherwise the other view is hidden and the chosen one filled.
	 */
	public void bindEpg(Epg epg, ViewMode mode, int position, int pendingScrollPosition) {
		this.position = position;
		if (!(epg.isProtected() || !epg.equals(this.epg) || this.pendingScrollPosition != pendingScrollPosition || mode == ViewMode.BASIC && basicView.getVisibility() == GONE || mode == EpgItemView.ViewMode.FULL && fullView.getVisibility() == GONE)) {
			return;
		}

		this.epg = epg;
		this.pendingScrollPosition = pendingScrollPosition;
		if (mode == ViewMode.BASIC) {
			basicView.setVisibility(VISIBLE);
			fullView.setVisibility(GONE);
			updateBasicView();
		} else {
			basicView.setVisibility(GONE);
			fullView.setVisibility(VISIBLE);
			updateContent();
		}
	}

	/**
	 * Refreshes both the compact row and the expanded panel regardless of which one is visible.
	 */
	public void setEpg(Epg epg) {
		this.epg = epg;
		updateBasicView();
		updateContent();
	}

	@Override
	public void onBitmapReady(Bitmap bitmap, ImageRequest.ChannelImageType type) {
		imageView.post(() -> this.onImageLoaded(type, bitmap));
	}

	private void sendPromotionEvent(TrackingEventType trackingEventType) {
		// Forwards the promotion type to the host screen, which handles the tracking.
		hostFragment.setScrollListener(trackingEventType);
	}

	/**
	 * Fills the expanded panel: image, times and title, the info line, bookmarks, channel name,
	 * detail table, description, categories and finally the actions.
	 */
	private void updateContent() {
		String imageUrl = epg.getImageUrl(true, true);
		// The image is set up again only when the URL differs from the one already shown.
		if (this.imageUrl == null || !this.imageUrl.equals(imageUrl)) {
			this.imageUrl = imageUrl;

			// An unmeasured image view (both sizes 0) waits for its first pre-draw so
			// setupImageView can size the image from a real width; returning false skips that
			// frame so the new height is laid out first.
			if (imageView.getWidth() <= 0 && imageView.getHeight() <= 0) {
				imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						if (imageView.getViewTreeObserver().isAlive()) {
							imageView.getViewTreeObserver().removeOnPreDrawListener(this);
						}
						setupImageView();
						return false;
					}
				});
			} else {
				setupImageView();
			}
		}

		startTimeText.setText(Formats.formatHourWithMinutes(epg.getStart()));
		titleText.setText(epg.getName());

		descriptionText.setText(epg.getDescription());
		descriptionText.setVisibility(epg.getDescription() == null ? GONE : VISIBLE);

		endTimeText.setText(Formats.formatHourWithMinutes(epg.getEnd()));
		infoText.setTextColor(fullDescriptionView.getCurrentTextColor());
		// The info line joins year, duration, languages and the first rating with " • "
		// separators; started records whether a separator is needed. Example: a year and languages
		// but an empty duration give year • languages.
		StringBuilder infoStrBuilder = new StringBuilder();
		boolean started = false;
		String year = epg.getYear(getContext());
		if (!TextUtils.isEmpty(year)) {
			infoStrBuilder.append(year);
			started = true;
		}

		String duration = CalendarSettings.formatDigits(Formats.formatDurationWithSeconds(epg.getDuration()));
		if (!TextUtils.isEmpty(duration)) {
			if (started) {
				CalendarSettings.appendSeparator(infoStrBuilder, " • ");
			}

			infoStrBuilder.append(duration);
			started = true;
		}

		String languages = ApiShowMapper.getLanguagesString(epg.getShow());
		if (!languages.isEmpty()) {
			if (started) {
				CalendarSettings.appendSeparator(infoStrBuilder, " • ");
			}

			infoStrBuilder.append(languages);
		}

		List<ApiRating> ratings = ApiShowMapper.getAllRatings(epg.getShow());
		if (ratings != null && !ratings.isEmpty()) {
			ApiRating rating = ratings.get(0);
			// The rating text is prefixed with the @@ marker before the whole line goes through
			// ViewUtils.replaceWithIcon with the rating icon and tint.
			String value = String.format("@@ %s", ApiRating.getRatingShort(getContext(), rating));
			CalendarSettings.appendSeparator(infoStrBuilder, " • ");
			infoStrBuilder.append(value);
		}

		CharSequence spannableInfo = ViewUtils.replaceWithIcon(getContext(), null,
				infoStrBuilder.toString(), DrawableRes.ratingIcon, ViewUtils.resolveColor(AttrIds.iconTint, getContext()));
		infoText.setText(spannableInfo);
		if (epg.isContainsBookmarks()) {
			// Only the first 3 bookmarks are previewed; the more button appears when the entry has
			// more than 3.
			List<Bookmark> previewBookmarks = epg.getBookmarks(3);

			// Initialize bookmark UI
			AdapterManager adapterManager = new AdapterManager();
			final BookmarkAdapter bookmarkAdapter = new BookmarkAdapter(bookmarkClickListener, previewBookmarks.size());
			adapterManager.addDelegate(bookmarkAdapter);
			bookmarksAdapter = new ContentAdapter(previewBookmarks, adapterManager);
			binding.bookmarksList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
			binding.bookmarksList.setAdapter(bookmarksAdapter);

			// Get bookmark graphics
			List<Integer> bookmarkIds = new ArrayList<>();
			for (Bookmark bookmark : epg.getBookmarks()) {
				bookmarkIds.add(bookmark.getTypeId());
			}

			ApiClient.getBookmarkGraphics(bookmarkIds, new ResultCallbackAdapter() {
				@Override
				public void onSuccess(Result.Success data) {
					bookmarksAdapter.notifyDataSetChanged();
				}
			});

			bookmarksContainer.setVisibility(VISIBLE);
			binding.moreBookmarksButton.setVisibility(epg.getBookmarks().size() > 3 ? VISIBLE : GONE);
			// Highlights need highlight bookmarks and no cast connection; onCastStateChangedEvent
			// also hides them while cast is playing.
			binding.highlights.setVisibility(Bookmark.hasHighlights(epg.getBookmarks()) && !CastManager.isCastConnected() ? VISIBLE : GONE);

			// Dim and disable bookmarks when nothing can be played
			boolean isPlayable;
			// Bookmarks are usable when either the live channel or the bound recording can play;
			// otherwise the list is drawn at 54% opacity and its adapter disabled.
			if (TvChannelCache.getChannelById(epg.getChannelId()).isPlayable()) {
				isPlayable = true;
			} else if (recording != null && recording.isPlayable()) {
				isPlayable = true;
			} else {
				isPlayable = false;
			}

			binding.bookmarksList.setAlpha(isPlayable ? 1f : 0.54f);
			bookmarkAdapter.setEnabled(isPlayable);
		} else {
			bookmarksContainer.setVisibility(GONE);
			binding.highlights.setVisibility(GONE);
		}

		channelNameText.setText(epg.getChannelNameMedium(true));
		// The favourite icon is used only when the channel is in the cache and marked favourite;
		// otherwise the default icon is set.
		if (TvChannelCache.findChannelById(epg.getChannelId()) != null && TvChannelCache.getChannelById(epg.getChannelId()).isFavorite()) {
			EpgItemView.this.setIconDrawable(channelNameText, DrawableRes.channelFavorite);
		} else {
			EpgItemView.this.setIconDrawable(channelNameText, DrawableRes.channelDefault);
		}

		// The table is cleared and rebuilt on each update, with expandedStates deciding which
		// detail types open expanded.
		detailsTable.removeAllViews();
		if (this.detailTableBuilder != null) {
			detailTableBuilder.bindExpanded(getContext(), EpgItemView.this, EpgItemView.this, null, null, epg, expandedStates, true);
			final boolean noDetails = detailsTable.getChildCount() <= 0;
			tagsContainer.setVisibility(noDetails ? GONE : VISIBLE);
			// The description block disappears only when there are neither detail rows nor a full
			// description.
			if (noDetails && (epg.getFullDescription() == null || epg.getFullDescription().isEmpty())) {
				descriptionContainer.setVisibility(GONE);
			} else {
				descriptionContainer.setVisibility(VISIBLE);
			}


			// With detail rows present the more button is forced, so the table can be revealed
			// even when the description fits in its lines.
			fullDescriptionView.setForceMoreButton(!noDetails);
		}

		// The description is reset only when its text changed, so a refresh does not collapse text
		// the user expanded.
		if (!TextUtils.equals(fullDescriptionView.getExpandedText(), epg.getFullDescription())) {
			fullDescriptionView.post(() -> this.updateFullDescription());
		}

		// Without a description the tags follow the detail table alone; with one they also need
		// the description expanded.
		if (TextUtils.isEmpty(epg.getFullDescription())) {
			fullDescriptionView.setVisibility(GONE);
			tagsContainer.setVisibility(detailsTable.getChildCount() > 0 ? VISIBLE : GONE);

		} else {
			fullDescriptionView.setVisibility(VISIBLE);
			tagsContainer.setVisibility(detailsTable.getChildCount() > 0 && fullDescriptionView.isExpanded() ? VISIBLE : GONE);
		}

		updateCategories();
		updateActions();
	}

	/**
	 * Two separate rule sets: a bound recording gets play, resume and error handling for the
	 * recording; otherwise buttons, resume and errors are derived from the live channel and the
	 * entry's timing.
	 */
	private void updateActions() {
		if (recording != null) {
			watchButton.setVisibility(GONE);
			startOverButton.setVisibility(GONE);
			recordButton.setVisibility(GONE);
			myContentButton.setVisibility(GONE);
			myContentDivider.setVisibility(GONE);
			// The label is set even though the button is hidden in this branch.
			watchButton.setText(ResourceIds2.watch);

			if (recording.isPlayable()) {
				recordingPlayButton.setVisibility(View.VISIBLE);
				progressText.setVisibility(View.GONE);
				long currentPosition = PlaybackPositions.getSavedPosition(recording);
				if (SessionState.hasFeature(Feature.PLAYBACK_POSITIONS) && !recording.needsPassword()) {
					// The saved position is an offset into the recording, so adding the recording
					// start gives an absolute time. Example: recording from 20:00 with 45 min
					// saved gives 20:45; for an entry 20:30 to 21:30 the bar is 15 of 60 min, 45
					// min are left and resume shows 20:45.
					final long now = recording.getStartTime() + currentPosition;
					if (currentPosition > 0 && epg.getStart() <= now && epg.getEnd() > now) {
						// When the resume point equals the entry start, resume is still offered
						// but no progress bar is drawn.
						if (now > epg.getStart()) {
							long remaining = epg.getEnd() - now;
							progressContainer.setVisibility(View.VISIBLE);
							// The millisecond values are cast to int, which holds durations up to
							// about 24.8 days.
							progressBar.setMax((int) epg.getDuration());
							progressBar.setProgress((int) (now - epg.getStart()));
							CharSequence progressLeft = getContext().getString(ResourceIds2.timeLeft)
									.replace("${time}", Formats.formatDuration(remaining));
							progressText.setText(progressLeft);
						} else {
							progressContainer.setVisibility(View.GONE);
						}

						CharSequence resume = String.format("%s (%s)", getContext().getString(ResourceIds2.resume),
								Formats.formatClock(now));
						resumeButton.setText(resume);
						resumeContainer.setVisibility(View.VISIBLE);
					} else {
						resumeContainer.setVisibility(View.GONE);
						progressContainer.setVisibility(View.GONE);
					}
				} else {
					resumeContainer.setVisibility(View.GONE);
					progressContainer.setVisibility(View.GONE);
				}
			} else {
				resumeContainer.setVisibility(View.GONE);
				progressContainer.setVisibility(View.GONE);
				recordingPlayButton.setVisibility(View.GONE);
				errorText.setVisibility(View.VISIBLE);
				// The recording's own error message wins; otherwise the text depends on whether
				// its channel is playable.
				if (recording.getErrorMessage() != null && !recording.getErrorMessage().isEmpty()) {
					errorText.setText(recording.getErrorMessage());
				} else if (!TvChannelCache.getChannelById(recording.getChannelId()).isPlayable()) {
					errorText.setText(ResourceIds2.recordingChannelUnavailable);
				} else {
					errorText.setText(ResourceIds2.recordingUnavailable);
				}
			}
		} else {
			String errorMessage = null;
			Channel channel = TvChannelCache.getChannelById(epg.getChannelId());
			boolean isPlayable = channel.isPlayable();
			long pltvTimespan = channel.getPltvTimespan();
			boolean canRecord = SessionState.hasFeature(Feature.PVR) && channel.isPvrEnabled();
			// The watch button follows epg.canBeWatched for the channel's playability.
			if (epg.canBeWatched(isPlayable)) {
				watchButton.setText(ResourceIds2.watch);
				watchButton.setVisibility(VISIBLE);
			} else {
				watchButton.setVisibility(GONE);
			}

			// Start over takes precedence over catch-up; both use the same button with a different
			// label.
			if (epg.canBeStartedOver(isPlayable, pltvTimespan)) {
				startOverButton.setText(ResourceIds2.startOver);
				startOverButton.setVisibility(VISIBLE);
			} else if (epg.canBeCatchedUp(isPlayable, pltvTimespan)) {
				startOverButton.setText(ResourceIds2.catchUp);
				startOverButton.setVisibility(VISIBLE);
			} else {
				startOverButton.setVisibility(GONE);
			}

			// Catch-up expired is shown when the entry is past, not watchable, on a playable
			// channel with a positive catch-up span, yet no longer catchable. The inner check
			// reports an error only for a past, unwatchable entry on a playable channel whose span
			// is exactly 0, using the channel's own message or catch-up unavailable.
			if (epg.isShowInFuture()
					|| epg.canBeWatched(isPlayable)
					|| !isPlayable || channel.getPltvTimespan() <= 0
					|| epg.canBeCatchedUp(isPlayable, pltvTimespan)) {
				if (epg.isShowInFuture()
						|| epg.canBeWatched(isPlayable)
						|| !isPlayable
						|| channel.getPltvTimespan() != 0) {
					// No error message
				} else {
					errorMessage = channel.getErrorMessage();
					if (errorMessage == null) {
						errorMessage = getContext().getString(ResourceIds2.catchUpUnavailable);
					}
				}
			} else {
				errorMessage = getContext().getString(ResourceIds2.catchUpExpired);
			}

			// An unplayable channel overrides any earlier message for current or past entries.
			if (!isPlayable && epg.isCurrentOrPast()) {
				errorMessage = getContext().getString(ResourceIds2.channelUnavailable);
			}

			// The channel's saved position is an absolute timestamp. Resume is offered for the
			// current entry, or for any entry whose time range contains the position; the bar
			// appears only when the position is at or after the entry start, e.g. a current entry
			// with a position before its start gets resume but no bar.
			long savedPosition = PlaybackPositions.getPltvPosition(epg.getChannelId());
			if (SessionState.hasFeature(Feature.PLAYBACK_POSITIONS) && isPlayable && savedPosition > 0
					&& (epg.isCurrent() || epg.getStart() <= savedPosition && epg.getEnd() > savedPosition)) {
				if (savedPosition >= epg.getStart()) {
					long remainingTime = epg.getEnd() - savedPosition;
					progressBar.setMax((int) epg.getDuration());
					progressBar.setProgress((int) (savedPosition - epg.getStart()));

					CharSequence progressRemaining = getContext().getString(ResourceIds2.timeLeft)
							.replace("${time}", Formats.formatDuration(remainingTime));
					progressText.setText(progressRemaining);
					progressContainer.setVisibility(View.VISIBLE);
				} else {
					progressContainer.setVisibility(View.GONE);
				}

				CharSequence resume = String.format("%s (%s)", getContext().getString(ResourceIds2.resume),
						Formats.formatRelativeDayTime(getContext(), savedPosition));
				resumeButton.setText(resume);
				resumeContainer.setVisibility(View.VISIBLE);
			} else {
				resumeContainer.setVisibility(View.GONE);
				progressContainer.setVisibility(View.GONE);
			}

			// The button's icon and label reflect whether the entry is already in my content.
			if (epg.canBeAddedToMyContent()) {
				if (epg.isMyContent()) {
					EpgItemView.this.setIconDrawable(myContentButton, DrawableRes.myContentRemove);
					myContentButton.setText(ResourceIds2.inMyContent);
				} else {
					EpgItemView.this.setIconDrawable(myContentButton, DrawableRes.myContentAdd);
					myContentButton.setText(ResourceIds2.addToMyContent);
				}

				myContentButton.setVisibility(VISIBLE);
				myContentDivider.setVisibility(VISIBLE);
			} else {
				myContentButton.setVisibility(GONE);
				myContentDivider.setVisibility(GONE);
			}

			if (epg.canBeRecorded(canRecord)) {
				recordButton.setVisibility(VISIBLE);
			} else {
				recordButton.setVisibility(GONE);
			}

			// The label switches to cancel when the entry is already scheduled, even while the
			// button itself is hidden.
			if (PvrUtils.isScheduled(epg)) {
				recordButton.setIconResource(DrawableRes.recordCancel);
				recordButton.setText(ResourceIds2.cancelRecording);
			} else {
				recordButton.setIconResource(DrawableRes.record);
				recordButton.setText(ResourceIds2.record);
			}

			// The actions block is hidden only when watch, start over, resume and record are all
			// hidden; the my content button does not count.
			if (watchButton.getVisibility() != VISIBLE && startOverButton.getVisibility() != VISIBLE && resumeContainer.getVisibility() != VISIBLE
					&& recordButton.getVisibility() != VISIBLE) {
				actionsContainer.setVisibility(GONE);
			} else {
				actionsContainer.setVisibility(VISIBLE);
			}

			if (errorMessage != null) {
				errorText.setVisibility(VISIBLE);
				errorText.setText(errorMessage);
			} else {
				errorText.setVisibility(GONE);
			}
		}
	}

	private void setViewMargins(View view, int leftMargin, int rightMargin) {
		// Requires margin layout params; other layout params would fail this cast.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		params.setMarginStart(leftMargin);
		params.setMarginEnd(rightMargin);
		view.setLayoutParams(params);
	}

	/**
	 * On tablets and TV devices the icon sits on the start side (right in RTL) beside
	 * start-aligned text; on phones it sits above centred text.
	 */
	private void setIconDrawable(TextView textView, int drawableRes) {
		if (DeviceUtil.isTablet(textView.getContext()) || DeviceUtil.isTvDevice(getContext())) {
			textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			if (ViewUtils.isRtl()) {
				textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
			} else {
				textView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
			}
		} else {
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			textView.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
		}

		ViewUtils.applyTextStyle(textView, ColorRes.actionText);
	}

	private void updateCategories() {
		// One category row is added per content category, sized to the list width minus twice
		// horizontalMargin; every row but the last gets true for the final flag.
		if (epg != null && epg.getContentCategories() != null && !epg.getContentCategories()
				.isEmpty()) {
			categoriesContainer.setVisibility(VISIBLE);
			categoriesContainer.removeAllViews();
			int index = 0;
			for (ApiContentCategory contentCategory : epg.getContentCategories()) {
				ContentAdapter adapter = new ContentAdapter(contentCategory
						.getResponseData(), recommendedHandler);
				ViewGroup category = CategoryViewFactory.create(getContext(), adapter, contentCategory
						.getName(), hostFragment.getListView().getWidth() - horizontalMargin * 2, horizontalMargin,
						index < epg.getContentCategories().size() - 1, null);
				categoriesContainer.addView(category);
				index++;
			}
		} else {
			categoriesContainer.setVisibility(GONE);
		}

		// The divider mirrors the container so it never shows without categories.
		categoriesDivider.setVisibility(categoriesContainer.getVisibility());
	}

	@Override
	public void onClick(final View v) {
		// Dispatches by view id; updateActions runs after every click, even when no branch
		// matched.
		final FragmentActivity host = hostFragment.getController().getHostActivity();
		if (v.getId() == expandButton.getId()) {
			expandItem(hostFragment.getController(), parentFragment, epg);
		} else if (v.getId() == playButton.getId()) {
			sendPromotionEvent(TrackingEventType.PROMOTION_PLAY);
			PlayerManager.getInstance().restartPlayback();
			PlayerManager.openChannelWithView(host, epg.getChannelId(), 0, null, true, PlayerManager.OpenMode.FULLSCREEN, v);
		} else if (v.getId() == detailsButton.getId()) {
			showItemMenu(host, hostFragment, EpgItemView.this);
		} else if (v.getId() == watchButton.getId()) {
			sendPromotionEvent(TrackingEventType.PROMOTION_PLAY);
			PlayerManager.openChannelWithView(host, epg.getChannelId(), 0, null, true, PlayerManager.OpenMode.FULLSCREEN, v);
			App.logCounterEvent(ResourceIds2.eventWatch, 0L);
		} else if (v.getId() == recordingPlayButton.getId()) {
			if (recording != null) {
				// Playback offset into the recording, clamped at 0: a recording from 19:55 for an
				// entry at 20:00 starts 5 minutes in, and one starting after the entry's start
				// starts at 0.
				long startAt = Math.max(epg.getStart() - recording.getStartTime(), 0);
				PlayerManager.openContentWithView(host, recording, startAt, false, PlayerManager.OpenMode.FULLSCREEN, v);
			}
		} else if (v.getId() == startOverButton.getId()) {
			// Whether the entry is on air now only changes which event is logged; both cases open
			// the channel at the entry's start.
			if (System.currentTimeMillis() >= epg.getStart() && System.currentTimeMillis() < epg
					.getEnd()) {
				sendPromotionEvent(TrackingEventType.PROMOTION_PLAY);
				App.logCounterEvent(ResourceIds2.eventStartOver, 0L);
			} else {
				sendPromotionEvent(TrackingEventType.PROMOTION_PLAY);
				App.logCounterEvent(ResourceIds2.eventCatchUp, 0L);
			}
			PlayerManager.openChannelWithView(host, epg.getChannelId(), epg.getStart(), null, true, PlayerManager.OpenMode.FULLSCREEN, v);
		} else if (v.getId() == resumeButton.getId()) {
			if (recording != null) {
				long saved = PlaybackPositions.getSavedPosition(recording);
				PlayerManager.openContentWithView(host, recording, saved, false, PlayerManager.OpenMode.FULLSCREEN, v);
				App.logCounterEvent(ResourceIds2.eventResumeRecording, 0L);
			} else {
				long saved = PlaybackPositions.getPltvPosition(epg.getChannelId());
				sendPromotionEvent(TrackingEventType.PROMOTION_PLAY);
				PlayerManager.openChannelWithView(host, epg.getChannelId(), saved, null, true, PlayerManager.OpenMode.FULLSCREEN, v);
				App.logCounterEvent(ResourceIds2.eventResumeChannel, 0);
			}
		} else if (v.getId() == myContentButton.getId()) {
			// A success carrying ApiAddProfileContent means the entry was added and its id is
			// stored; any other success data is treated as a removal and resets the id to 0.
			// Future entries count as reminders and trigger a permission request.
			ReminderManager.instance.addToMyContent(epg, new ResultCallback() {
				@Override
				public void onSuccess(Result.Success result) {
					if (result.getData() instanceof ApiAddProfileContent) {
						epg.setProfileContentId(((ApiAddProfileContent) result.getData()).getId());
						sendPromotionEvent(TrackingEventType.PROMOTION_REMIND);
						if (epg.isShowInFuture()) {
							App.logCounterEvent(ResourceIds2.eventReminder, 0L);
							PermissionHelper.requestPermission((BaseActivity) host, null, 4, false);
						} else {
							App.logCounterEvent(ResourceIds2.eventAddMyContent, 0L);
						}
					} else {
						epg.setProfileContentId(0);
						App.logCounterEvent(ResourceIds2.eventRemoveMyContent, 0L);
					}
				}

				@Override
				public void onError(Result.Error error) {

				}

				@Override
				public void onLoading(boolean inProgress) {

				}
			});
		} else if (v.getId() == recordButton.getId()) {
			// Recording needs a logged-in session: unscheduled entries open the schedule editor,
			// scheduled ones are cancelled with a toast on failure, and without a login an account
			// dialog receives the action code and the epg.
			if (Session.isLoggedIn()) {
				if (!PvrUtils.isScheduled(epg)) {
					sendPromotionEvent(TrackingEventType.PROMOTION_RECORD);
					App.logCounterEvent(ResourceIds2.eventRecord, 0L);
					PvrScheduleEditFragment.showForEpg(host.getSupportFragmentManager(), ResourceIds.fragmentContainer, epg);
				} else {
					PvrUtils.cancelRecording(epg, new PvrCallbacks.ScheduleListener() {
						@Override
						public void onRecordingFailed(int message) {
							ToastHelper.getInstance().showText(ResourceIds2.recordingCancelError, Toast.LENGTH_SHORT);
						}
					});
				}
			} else {
				Bundle responseData = new Bundle();
				responseData.putInt("action", 401);
				responseData.putSerializable("extra_epg", epg);
				AccountNeededDialog.show(host.getSupportFragmentManager(), responseData);
			}
		} else if (v.getId() == ResourceIds.favorite) {
			boolean favorite = TvChannelCache.getChannelById(epg.getChannelId())
					.isFavorite();
			TvChannelCache.setChannelFavorite(epg.getChannelId(), !favorite);
			App.logCounterEvent(favorite ? ResourceIds2.eventRemoveFavorite : ResourceIds2.eventAddFavorite, 0);
			// Redraws the panel so the channel icon reflects the new favourite state.
			updateContent();
		} else if (v.getId() == ResourceIds.share) {
			ShareHelper.shareEpg(getContext(), epg);
		} else if (v.getId() == ResourceIds.bookmarks) {
			BookmarksActivity.LAUNCHER.start(getContext(), epg, recording);
		} else if (v.getId() == ResourceIds.highlights) {
			if (recording != null) {
				long startAt = Math.max(epg.getStart() - recording.getStartTime(), 0);
				PlayerManager.openHighlights(host, recording, startAt, recording.getBookmarks(), false,
						PlayerManager.OpenMode.FULLSCREEN, v);
			} else {
				PlayerManager.openChannelHighlights(host, epg.getChannelId(), epg.getStart(),
						epg.getBookmarks(), true, PlayerManager.OpenMode.FULLSCREEN, v);
			}
		}

		updateActions();
	}

	/**
	 * Recording bookmarks play from their offset into the recording, and only when that offset is
	 * shorter than the recording. Channel bookmarks use the server-adjusted timestamp and only
	 * past ones act: older than SessionState.getRecordingStart() shows too old, beyond the
	 * channel's catch-up span shows unavailable, else playback starts. Example: a bookmark 30 min
	 * old on a channel with a 1 h span plays when the recording-start limit is at least 30 min.
	 */
	private void onBookmarkClick(int index, Object position, View view) {
		Bookmark bookmark = (Bookmark) bookmarksAdapter.getItem(index);
		if (bookmark != null) {
			if (recording != null) {
				App.logCounterEvent(ResourceIds2.eventBookmarkRecording, 0);
				long startAt = Math.max(bookmark.getTimestamp() - recording.getStartTime(), 0);
				if (startAt < recording.getDuration()) {
					PlayerManager.openBookmark((FragmentActivity) getContext(), recording, startAt, bookmark, true,
							PlayerManager.OpenMode.FULLSCREEN, view);
				}
			} else {
				App.logCounterEvent(ResourceIds2.eventBookmarkChannel, 0);
				long target = bookmark.getTimestampWithServerDiff(epg.isTvChannel());
				long now = System.currentTimeMillis();
				if (target < now) {
					long delta = now - target;
					if (delta > SessionState.getRecordingStart()) {
						ToastHelper.getInstance().showText(ResourceIds2.bookmarkTooOld, Toast.LENGTH_SHORT);
					} else if (delta > TvChannelCache.getChannelById(epg.getChannelId()).getPltvTimespan()) {
						ToastHelper.getInstance().showText(ResourceIds2.catchUpUnavailable, Toast.LENGTH_SHORT);
					} else {
						sendPromotionEvent(TrackingEventType.PROMOTION_PLAY);
						PlayerManager.openChannelWithView((FragmentActivity) getContext(), epg.getChannelId(), target,
								bookmark, true, PlayerManager.OpenMode.FULLSCREEN, view);
					}
				}
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Starts the tick immediately and subscribes to cast events; both are undone in
		// onDetachedFromWindow so a detached row holds no callbacks.
		handler.postDelayed(scrollRunnable, 0);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(scrollRunnable);
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onCastStateChangedEvent(CastStateChangedEvent event) {
		// Cast changes re-evaluate the highlights button, hiding it while cast is connected or
		// playing.
		binding.highlights.setVisibility(Bookmark.hasHighlights(epg.getBookmarks()) && !CastManager.isCastConnected() && !CastManager.isCastPlaying() ? VISIBLE : GONE);
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			// Unwraps the superclass state from the bundle key that onSaveInstanceState writes.
			state = ((Bundle) state).getParcelable("extra_saved_instance_state_epg");
		}
		super.onRestoreInstanceState(state);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		// The superclass state is wrapped in a Bundle under a fixed key, which
		// onRestoreInstanceState expects.
		Parcelable parcelable = super.onSaveInstanceState();
		Bundle bundle = new Bundle();
		bundle.putParcelable("extra_saved_instance_state_epg", parcelable);
		return bundle;
	}

	/**
	 * Resets detailed description and its state
	 */
	public void resetDetails() {
		epg.setDescriptionExpanded(false);
		epg.setDetailsState(new HashMap());
		// A fresh map means the next detail table rebuild starts with every section collapsed.
		expandedStates = new HashMap();

		// Set full description
		fullDescriptionView.setTextWithLines(epg.getFullDescription(), 4);
	}

	/**
	 * Expands the given item, showing the restriction dialog first when it is restricted
	 */
	public static void expandItem(BaseFragment fragment, BundleResultListener resultListener, Epg item) {
		if (item != null) {
			// Restricted entries go through a message dialog, with the extra_epgExpandItem flag in
			// its result data; other entries start RestrictedService and report result 0 to the
			// listener with the day set to Integer.MIN_VALUE and the entry's start as the open
			// timestamp.
			if (item.isRestricted()) {
				final Bundle resultData = new Bundle();
				resultData.putBoolean("extra_epgExpandItem", true);
				MessageDialog.showDialogWithRetryHandler(fragment.getFragmentManager(), fragment,
						501, resultListener, null, null, item, resultData);
			} else {
				RestrictedService.start(fragment.getActivity(), item, true);
				final Bundle resultData = new Bundle();
				resultData.putInt("extra_day", Integer.MIN_VALUE);
				resultData.putLong("extra_openTimestamp", item.getStart());
				resultListener.onResult(0, resultData);
				App.logLongEvent(ResourceIds2.eventCategoryEpg, ResourceIds2.eventExpand);
			}
		}
	}

	/**
	 * Details are reset before the expand animation starts, so each opening shows the description
	 * and detail sections collapsed.
	 */
	private void showItemMenu(final Context activity, EpgScreen fragment, final EpgItemView view) {
		resetDetails();
		EpgExpandAnimator.create(activity, fragment, null, view).start();
		App.logLongEvent(ResourceIds2.eventCategoryEpg, ResourceIds2.eventDetails);
	}
}
