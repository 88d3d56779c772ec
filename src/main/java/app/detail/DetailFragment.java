/*
 * Shows a detail overlay for the content that PlayerManager currently holds, either a VOD item or
 * a PVR recording, inside an activity's overlay container, where it is found again by its tag.
 * When the view is created it either restores the recommendation lists cached in the App tracker
 * under TAG or asks the presenter to load related content; setupViews then binds the sidebar for
 * the content type, builds the recommendation list and fills the category column. The presenter
 * pushes results back through the ContentView callbacks, which store them in fields and rebuild
 * the list; the category-content and recording callbacks also call playNextEpisode, and
 * showNextContent adds the up-next entry. Scrolling the list shrinks and fades the header, and
 * toolbar menu icons appear only once the header has faded and no nested detail is stacked.
 * onDestroyView saves the lists to the tracker and onDestroy discards them, so a detach/attach
 * cycle restores them while a full removal starts fresh.
 */
package app.detail;

import app.util.AnimationHelper;
import app.util.StringUtils;
import app.util.ViewUtils;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.anim.SimpleAnimatorListener;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import org.greenrobot.eventbus.EventBus;

import jp.wasabeef.glide.transformations.BlurTransformation;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

import app.ids.BaseFragment;
import app.ids.ColorRes;
import app.ids.DimenRes;
import app.ids.DrawableRes;
import app.ids.GlideApp;
import app.resources.LayoutIds;
import app.ids.MenuResources;
import app.ids.ResourceIds;
import app.ids.ResourceIds2;

import app.base.MessageDialog;

import events.RatingChangedEvent;

import purchase.PurchaseHelper;

import app.vod2.RatingDialog;
import app.vod2.VodDetailsFragment;

import telrato.TelraToFragment;

import app.pvr.detail.RecordingDetailFragment;

import app.binding.DetailBinding;
import app.binding.FrameBinding;
import app.binding.RatingBinding;

import app.presenter2.ContentPresenter;
import app.presenter2.ContentPresenterView;
import app.presenter2.ContentView;

import app.ui.cards.ContentAdapter;
import app.ui.PlayNextCardAdapter;
import app.ui.PlayNextView;
import app.ui.TitleAdapter;

import app.ui.cards.ContentPresenters;

import app.listitems.AdapterManager;

import app.state.TvChannelCache;
import app.state.ProfileState;

import tv.perception.android.App;
import tv.perception.android.model.ApiContentCategory;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Content;
import tv.perception.android.model.Profile;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;
import tv.perception.android.player.PlayerActivity;
import tv.perception.android.player.PlayerManager;
import tv.perception.android.views.DrawableRatingBar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The fragment is the ContentView that the presenter created in onAttach reports to, and it is the
 * single click listener for the sidebar buttons, with onClick dispatching by view id.
 */
public class DetailFragment extends BaseFragment implements ContentView, View.OnClickListener {
	/**
	 * Used both as the fragment manager tag in show, hide and findFragment and as the key for the
	 * state Bundle in the App tracker.
	 */
	public static final String TAG = "Y8.l";

	/**
	 * Bound to the looper of the thread that builds the fragment; header fades are posted here so
	 * removeCallbacksAndMessages(null) can drop any fade still queued.
	 */
	private final Handler handler = new Handler();

	/**
	 * Read from PlayerManager in each onViewCreated; whether it is a VodContent or a PvrRecording
	 * selects the branch taken in setupViews, the list builders, updateMenu and the action
	 * methods.
	 */
	private Content content;
	/**
	 * Categories passed to showRelatedContents and drawn in the side column; null means they have
	 * not been loaded yet, which makes setupViews request them.
	 */
	private Collection categories;
	/**
	 * Category list from showCategoryContents, fed to buildVodItems.
	 */
	private List recommendedVod;
	/**
	 * Recordings from showRecordings after the current recording is removed, fed to buildPvrItems.
	 */
	private List recommendedPvr;
	/**
	 * Recordings list as passed to showRecordings; returned by getRecordings. All four lists are
	 * saved by saveState and restored in onViewCreated.
	 */
	private List allPvrRecordings;
	/**
	 * Set by showNextContent and shown first in the list only when it has the same type as
	 * content.
	 */
	private Content nextContent;
	/**
	 * Created in onAttach and nulled in onDetach, so every presenter call must happen between
	 * those two callbacks.
	 */
	private ContentPresenterView presenter;

	// Sidebar information
	private Toolbar toolbar;
	private TextView titleView;
	private TextView descriptionView;
	private ImageView backdropView;
	private View deleteButton;
	private View playButton;
	private View secondaryButton;
	private View rateButton;
	private View favoriteButton;
	private View recommendationsHeader;
	private TextView ratingLabel;
	private DrawableRatingBar ratingBar;
	private ImageView ratingIcon;
	private TextView favoriteLabel;
	private FrameBinding binding;
	private ViewGroup categoryContainer;
	private RecyclerView recyclerView;
	private View scrimView;
	private View headerView;
	/**
	 * Any touch on this overlay cancels the up-next preview countdown before the touch continues.
	 */
	private View touchOverlay;
	private ImageView favoriteIcon;
	/**
	 * Backing list of the adapter; the build methods clear and refill it in place and then notify
	 * the adapter.
	 */
	private List items;
	private ContentAdapter adapter;
	/**
	 * Full measured header height, the upper bound when the header shrinks on scroll.
	 */
	private int headerHeight;
	/**
	 * True while a header fade runs; set and cleared by FadeAnimatorListener and checked in
	 * updateHeaderHeight so a new fade cannot start over a running one.
	 */
	private boolean animating;
	private int currentHeaderHeight;
	/**
	 * List scroll state captured in onConfigurationChanged and applied once by restoreLayoutState
	 * after the fragment is attached again.
	 */
	private Parcelable savedLayoutState;
	/**
	 * Becomes true when the user cancels play-next; ActionListener reports it as
	 * isAutoPlayDisabled.
	 */
	private boolean playbackStarted;

	/**
	 * Returning false lets the touched view still process the event after the preview is stopped.
	 */
	private boolean onOverlayTouch(View v, MotionEvent event) {
		stopVideoPreview();
		return false; // Let the view handle the touch event as well
	}

	/**
	 * Only show calls this; the fragment reads its content from PlayerManager, so no arguments are
	 * needed.
	 */
	private static Fragment newInstance() {
		return new DetailFragment();
	}

	/**
	 * The adapter may not exist yet: setupViews calls buildVodItems and buildPvrItems before it
	 * creates the adapter, so those early rebuilds only fill items.
	 */
	private void notifyAdapter() {
		RecyclerView.Adapter adapter = this.adapter;

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Opens the category path through TelraToFragment and then finishes the host activity, which
	 * closes this overlay with it.
	 */
	private void openItem(CategoryItem item) {
		TelraToFragment.Companion.open(getActivity(), item.getPath(), item.getDepth(), null);
		this.requireActivity().finish();
	}

	/**
	 * Only recordings can be deleted; the presenter shows the recording options for it and VOD
	 * content is ignored.
	 */
	private void deleteRecording() {
		final Content content = this.content;

		if (content instanceof PvrRecording) {
			final PvrRecording pvrRecording = (PvrRecording) content;
			presenter.showRecordingOptions(pvrRecording);
		}
	}

	/**
	 * The nested detail goes into detailContainer of this fragment's child manager, whose
	 * back-stack count applyToolbarBackground and updateMenu read.
	 */
	private void playContent() {
		final Content content = this.content;

		if (content instanceof VodContent) {
			VodDetailsFragment.Companion.show(this.getChildFragmentManager(), ResourceIds.detailContainer, (VodContent) content, 0L, null, null);
		} else if (content instanceof PvrRecording) {
			RecordingDetailFragment.Companion.showWithBundle(this.getChildFragmentManager(), ResourceIds.detailContainer, (PvrRecording) content, true, null);
		}
	}

	/**
	 * The dialog is seeded with the current rating and its result goes through setRating, which
	 * updates content, presenter and sidebar.
	 */
	private void rateContent() {
		final Content content = this.content;

		if (content instanceof VodContent) {
			final VodContent vodContent = (VodContent) content;

			// Show the rating dialog
			RatingDialog.show(this.requireActivity().getSupportFragmentManager(), vodContent.getRating(), stars -> setRating(stars));
		}
	}

	private void toggleFavorite() {
		final Content content = this.content;

		if (content instanceof VodContent) {
			this.presenter.toggleFavorite((VodContent) content);
		}
	}

	/**
	 * commitNow throws once the manager's state is saved, so the transaction is skipped and false
	 * is returned in that case; replace keeps at most one overlay in the container.
	 */
	public static boolean show(FragmentActivity parent) {
		FragmentManager manager = parent.getSupportFragmentManager();

		if (!manager.isStateSaved()) {
			manager.beginTransaction()
					.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
					.replace(ResourceIds.overlayContainer, DetailFragment.newInstance(), TAG)
					.commitNow();
			return true;
		}

		return false;
	}

	/**
	 * Adds a category item for each category that still fits within the provided ViewGroup.
	 * @param container the ViewGroup to add the new category item to.
	 * @param categories the categories to display.
	 */
	private void populateCategories(ViewGroup container, Collection categories) {
		// Children are cleared first because the free space below is derived from the child count;
		// each item takes categoryItemHeight, and the loop stops at the first category that no
		// longer fits.
		container.removeAllViews();

		// Add all categories
		for (final CategoryItem category : (Collection<CategoryItem>) categories) {
			final int size = getResources().getDimensionPixelSize(DimenRes.categoryItemHeight);
			// For example, a container 500 px high with 120 px items leaves 500, 380, 260 and 140
			// for four items; before a fifth 20 remains, which is less than 120, so four are
			// shown.
			final int height = container.getHeight() - container.getChildCount() * size;
			if (height < size) {
				// Not enough free space to add the item
				break;
			}
			// The recommendations header stays invisible unless at least one category fits.
			DetailFragment.this.setVisibilitySafe(recommendationsHeader, View.VISIBLE);

			final ViewGroup item = (ViewGroup) getLayoutInflater().inflate(LayoutIds.categoryItem, container, false);

			final TextView categoryNameView = item.findViewById(ResourceIds.categoryName);
			final ImageView imageView = item.findViewById(ResourceIds.categoryImage);

			categoryNameView.setText(category.getName());

			// Apply transparency and tint on the category image
			GlideApp.with(DetailFragment.this.requireContext())
					.asBitmap()
					.load(category.getImageUrl())
					.into(new CustomTarget<Bitmap>() {
						@Override
						public void onResourceReady(Bitmap resource, Transition<? super Bitmap> imageTransition) {
							// The loaded image is tinted white before it is set.
							imageView.setImageBitmap(ViewUtils.tintBitmap(resource, Color.WHITE));
						}
						@Override
						public void onLoadCleared(Drawable placeholder) { }
					});
			// onItemClick reads this tag to find which category to open.
			item.setTag(category);
			item.setOnClickListener(view -> onItemClick(view));
			container.addView(item);
		}
	}

	/**
	 * A nested detail on the child back stack gets the nested toolbar colour, the root the root
	 * colour; the menu is refreshed too because its icons are hidden while nested.
	 */
	private void applyToolbarBackground() {
		if (this.getChildFragmentManager().getBackStackEntryCount() > 0) {
			this.toolbar.setBackgroundResource(ColorRes.toolbarNested);
		} else {
			this.toolbar.setBackgroundResource(ColorRes.toolbarRoot);
		}
		this.updateMenu();
	}

	/**
	 * Applies the same saved-state guard as show; returns false when state is saved or no overlay
	 * with TAG exists.
	 */
	public static boolean hide(FragmentActivity context) {
		FragmentManager manager = context.getSupportFragmentManager();

		if (!manager.isStateSaved()) {
			Fragment fragment = manager.findFragmentByTag(TAG);

			if (fragment != null) {
				manager.beginTransaction().setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out).remove(fragment).commitNow();
				return true;
			}
		}
		return false;
	}

	/**
	 * Each list is copied into an ArrayList because putSerializable needs a Serializable value; a
	 * null field is left out and so restores as null, which makes setupViews reload the
	 * categories.
	 */
	private void saveState() {
		final Bundle state = new Bundle();

		if (recommendedVod != null) {
			state.putSerializable("vod_recommended", new ArrayList(recommendedVod));
		}
		if (categories != null) {
			state.putSerializable("vod_categories", new ArrayList(categories));
		}
		if (recommendedPvr != null) {
			state.putSerializable("pvr_recommended", new ArrayList(recommendedPvr));
		}
		if (allPvrRecordings != null) {
			state.putSerializable("pvr_all", new ArrayList(allPvrRecordings));
		}
		App.getTracker().put(TAG, state);
	}

	/**
	 * Lets activity code change dimming without a reference; nothing happens when findFragment
	 * returns null.
	 */
	public static void updateDimming(FragmentActivity context, boolean animated) {
		final DetailFragment fragment = DetailFragment.findFragment(context);

		if (fragment != null) {
			fragment.animateDimming(animated);
		}
	}

	/**
	 * True fades the backdrop to 1 and the scrim to 0.54, false fades the backdrop to 0 and the
	 * scrim to 0.8, each over 300 ms from its current alpha.
	 */
	private void animateDimming(boolean animated) {
		final float newAlpha = animated ? 1.0f : 0.0f;

		AnimationHelper.fadeAlpha(this.backdropView, this.backdropView.getAlpha(), newAlpha, 300);
		AnimationHelper.fadeAlpha(this.scrimView, this.scrimView.getAlpha(), newAlpha == 1.0f ? 0.54f : 0.8f, 300);
	}

	private void setClickListenerSafe(View view, View.OnClickListener listener) {
		if (view != null) {
			view.setOnClickListener(listener);
		}
	}

	private void setVisibilitySafe(View view, int visibility) {
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	/**
	 * Casts content to VodContent, so it must only be reached from the VOD rating dialog or the
	 * rating bar, both of which are set up only for VOD. The value is truncated for storage and
	 * the event, so 3.5 becomes 3, while the presenter gets the float.
	 */
	private void setRating(float stars) {
		VodContent vodContent = (VodContent) this.content;
		vodContent.setRating(((int) stars));
		EventBus.getDefault().post(new RatingChangedEvent((int) stars));
		// A rating below one is not sent to the presenter; the bar is put back to one star
		// instead.
		if (stars >= 1.0f) {
			presenter.setVodRating(this.content.getId(), stars);
		} else if (this.ratingBar != null) {
			this.ratingBar.setRating(1.0f);
		}

		if (this.ratingIcon != null && this.ratingLabel != null) {
			// Icon and label only switch between rated and not rated, so any rating above zero
			// counts as rated.
			this.ratingIcon.setImageResource(stars > 0 ? DrawableRes.ratedIcon : DrawableRes.unratedIcon);
			this.ratingLabel.setText(stars > 0 ? ResourceIds2.rated : ResourceIds2.notRated);
		}

		this.updateMenu();
	}

	/**
	 * Needs the measured header height, so setupViews calls it directly or from a pre-draw
	 * listener once layout has run.
	 */
	private void setupHeader() {
		if (this.headerView != null) {
			this.headerHeight = this.headerView.getHeight();
			this.currentHeaderHeight = this.headerHeight;
			updateHeaderHeight(this.headerView, recyclerView);

			this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
					DetailFragment.this.updateHeaderHeight(DetailFragment.this.headerView, recyclerView);
				}
			});
		}
	}

	/**
	 * Builds the list in a fixed order: the up-next recording, then the recording's channel if it
	 * is found and playable, then the remaining recordings. Non-recording content leaves the list
	 * empty.
	 */
	private void buildPvrItems(List recordings) {
		items.clear();

		if (this.content instanceof PvrRecording) {
			// Start with the upcoming event
			if (nextContent instanceof PvrRecording) {
				items.add(new TitleAdapter.TitleItem(getString(ResourceIds2.nextRecording)));
				items.add(new PlayNextCardAdapter.ContentItem(nextContent));
			}

			// Next show the live item
			final Channel channel = TvChannelCache.findChannelById(((PvrRecording) this.content).getChannelId());

			if (channel != null && channel.isPlayable()) {
				items.add(new TitleAdapter.TitleItem(getString(ResourceIds2.liveChannel)));
				items.add(channel);
			}

			// And last all recorded items
			if (recordings != null && !recordings.isEmpty()) {
				StringBuilder recordedTitle = new StringBuilder(getString(ResourceIds2.recorded));

				// If content is not from current profile, insert the profile name
				if (!this.content.isFromCurrentProfile()) {
					final Profile sourceProfile = ProfileState.findProfile(this.content.getOwnerProfileGuid());

					if (sourceProfile != null) {
						recordedTitle.insert(0, sourceProfile.getName() + (": "));
					}
				}
				items.add(new TitleAdapter.TitleItem(recordedTitle.toString()));
				items.addAll(recordings);
			}
		}
		this.notifyAdapter();
	}

	/**
	 * Puts the up-next VOD first, then a title and the items of each category; categories whose
	 * response data is null or empty add neither a title nor items.
	 */
	private void buildVodItems(List categories) {
		items.clear();

		if (this.nextContent instanceof VodContent) {
			items.add(new TitleAdapter.TitleItem(getString(ResourceIds2.nextVod)));
			items.add(new PlayNextCardAdapter.ContentItem(this.nextContent));
		}

		// Add a title and the contents of every non-empty category
		if (categories != null && !categories.isEmpty()) {
			for (final ApiContentCategory category : (List<ApiContentCategory>) categories) {
				if (category.getResponseData() != null && !category.getResponseData().isEmpty()) {
					items.add(new TitleAdapter.TitleItem(category.getName()));
					items.addAll(category.getResponseData());
				}
			}
		}
		this.notifyAdapter();
	}

	/**
	 * Lets code that holds only a fragment reference refresh the toolbar colour and menu.
	 */
	public static void updateToolbarBackground(DetailFragment fragment) {
		fragment.applyToolbarBackground();
	}

	/**
	 * Requires the views bound in onCreateView and content already set; it is rerun each time the
	 * view is created, including after the detach/attach in onConfigurationChanged.
	 */
	private void setupViews() {
		this.items = new ArrayList();

		// Set default visibility
		this.setVisibilitySafe(this.recommendationsHeader, View.INVISIBLE);
		this.setClickListenerSafe(this.playButton, this);
		this.toolbar.setNavigationIcon(DrawableRes.backIcon);
		this.toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));

		if (this.headerView instanceof ViewGroup) {
			ViewGroup headerView = (ViewGroup) this.headerView;

			// Wait for the view to be measured and then use its size to set up the view
			if (headerView.getHeight() == 0) {
				final ViewTreeObserver observer = headerView.getViewTreeObserver();

				observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// removeOnPreDrawListener throws on an observer that is no longer alive;
						// removing the listener makes setup run once, and returning true lets the
						// frame draw.
						if (observer.isAlive()) {
							observer.removeOnPreDrawListener(this);
							setupHeader();
						}
						return true;
					}
				});
			} else {
				// The header view is already measured, setup the header
				this.setupHeader();
			}
		}

		if (this.content instanceof VodContent) {
			final VodContent vodContent = (VodContent) content;

			// An empty name hides the title view instead of leaving a blank line.
			this.titleView.setVisibility(vodContent.getName().isEmpty() ? View.GONE : View.VISIBLE);
			this.titleView.setText(vodContent.getName());
			this.descriptionView.setText(vodContent.getDescription());
			this.setVisibilitySafe(this.deleteButton, View.GONE);
			this.setVisibilitySafe(this.secondaryButton, View.VISIBLE);
			this.setVisibilitySafe(this.rateButton, View.VISIBLE);
			this.setVisibilitySafe(this.favoriteButton, View.VISIBLE);
			this.setClickListenerSafe(this.rateButton, this);
			this.setClickListenerSafe(this.favoriteButton, this);

			// Setup favorite button
			this.setVisibilitySafe(this.favoriteButton, vodContent.isFavorite() ? View.VISIBLE : View.GONE);
			this.notifyFavoriteChanged(vodContent);

			// Layouts have either a draggable rating bar or a static icon and label; the bar takes
			// precedence when both are bound.
			if (this.ratingBar != null) {
				// Setup the rating bar
				this.ratingBar.setRating(vodContent.getRating());
				// Update the rating label while the rating bar is dragged
				this.ratingBar.setOnTouchListener((view, touchEvent) -> onRatingTouch(view, touchEvent));
				// Handle any rating changes
				this.ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> onRatingChanged(ratingBar, rating, fromUser));
			} else if (this.ratingIcon != null && this.ratingLabel != null) {
				// Update the rating icon and label
				this.ratingIcon.setImageResource(vodContent.getRating() > 0 ? DrawableRes.ratedIcon : DrawableRes.unratedIcon);
				this.ratingLabel.setText(vodContent.getRating() > 0 ? ResourceIds2.rated : ResourceIds2.notRated);
			}

			// Only load relations data when we have no data present, i.e. when we reach this page for the first time
			if (this.categories == null) { // recommendedVod is allowed to be null
				presenter.loadCategoryTiles((VodContent) this.content);
			}
			// Uses the cached category list; while it is still null the list holds only the
			// up-next entry, if any.
			this.buildVodItems(recommendedVod);
			this.showCategories(categories);
		} else if (this.content instanceof PvrRecording) {
			final PvrRecording pvrRecording = (PvrRecording) this.content;

			this.titleView.setText(pvrRecording.getName());
			this.descriptionView.setText(pvrRecording.getSubtitle(this.requireContext(), true));
			this.setVisibilitySafe(this.deleteButton, View.VISIBLE);
			this.setVisibilitySafe(this.secondaryButton, View.GONE);
			this.setVisibilitySafe(this.rateButton, View.GONE);
			this.setVisibilitySafe(this.favoriteButton, View.GONE);
			this.setClickListenerSafe(this.deleteButton, this);

			this.buildPvrItems(recommendedPvr);
		}

		// Create the presenters for the end-of-playback list
		AdapterManager manager = ContentPresenters.createAdapterManagerWithPlayNext(ContentPresenters.ScreenType.PLAYBACK_END, (eventType, data, view) -> onPlaybackEnd(eventType, data, view), new ActionListener(this));

		// Setup the layout manager and add the adapter if it is available
		this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false));

		// The adapter and its attachment are kept when they already exist, so setupViews does not
		// create a second one.
		if (this.adapter == null) {
			this.adapter = new ContentAdapter(items, manager);
		}
		if (this.recyclerView.getAdapter() == null) {
			this.recyclerView.setAdapter(adapter);
		}

		// Apply current state (dimming), etc.
		PlayerManager playerManager = PlayerManager.getInstance();
		// Dimming turns on when casting or when the player status equals 4.
		animateDimming(playerManager.isCasting() || playerManager.getStatus() == 4);

		// Now set the data for the background images
		backdropView.setBackgroundColor(ColorUtils.blendARGB(this.content.getImageAverageColor(), Color.BLACK, 0.2f));
		GlideApp.with(this.requireContext())
				.load(this.content.getImageUrl())
				.transform(new CenterCrop(), new BlurTransformation(200))
				.into(backdropView);

		this.touchOverlay.setOnTouchListener((v, event) -> onOverlayTouch(v, event));
	}

	/**
	 * Waits for the container to be measured because populateCategories sizes from its height; at
	 * height zero no item would fit. Null categories or a null container do nothing.
	 */
	private void showCategories(Collection categories) {
		if (this.categoryContainer != null && categories != null) {
			if (this.categoryContainer.getHeight() == 0) {
				final ViewTreeObserver observer = this.categoryContainer.getViewTreeObserver();
				observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// The listener is removed when the observer is alive; the population below
						// still runs on this pre-draw either way.
						if (observer.isAlive()) {
							observer.removeOnPreDrawListener(this);
						}
						if (categoryContainer != null) {
							populateCategories(categoryContainer, categories);
						}
						return true;
					}
				});
			} else {
				populateCategories(this.categoryContainer, categories);
			}
		}
	}

	/**
	 * The header follows the top of the first attached list child, measured from the top padding,
	 * or zero for an empty list; it is fully opaque only when that offset is exactly zero.
	 */
	private void updateHeaderHeight(View view, RecyclerView recyclerView) {
		final View firstChild = recyclerView.getChildAt(0);
		final int firstItemTop = firstChild != null ? firstChild.getTop() - recyclerView.getPaddingTop() : 0;
		final float currentAlpha = view.getAlpha();
		final float targetAlpha = firstItemTop == 0 ? 1.0f : 0.0f;

		// Start fading in or out depending on the visibility of the first item in the list
		handler.removeCallbacksAndMessages(null); // Stop all previous delayed animations
		if (!this.animating && currentAlpha != targetAlpha) {
			handler.post(() -> animateHeader(view, currentAlpha, targetAlpha));
		}

		// Shrink the header as the list scrolls up, clamped to its full height
		this.currentHeaderHeight = this.headerHeight + (firstItemTop);
		int newHeight = Math.min(Math.max(this.currentHeaderHeight, 0), this.headerHeight);
		// LinearLayout parameters are used, so the header's parent must be a LinearLayout; the
		// current width is kept.
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(view.getWidth(), newHeight);

		view.setLayoutParams(layoutParams);
		// Setting new parameters alone is not enough here; the parent is asked to lay out again so
		// the new height applies.
		view.getParent().requestLayout();
	}

	/**
	 * Only the first attached PlayNextView has its timer cancelled; the loop stops there.
	 */
	private void stopVideoPreview() {
		if (this.recyclerView != null) {
			// Stop the preview countdown of the first up-next item
			for (int i = 0; i < this.recyclerView.getChildCount(); i++) {
				View v = this.recyclerView.getChildAt(i);

				if (v instanceof PlayNextView) {
					((PlayNextView) v).cancelTimer();
					break;
				}
			}
		}
	}

	/**
	 * Returns null when the manager's state is saved or when no fragment has TAG; the cast assumes
	 * anything under TAG is this class.
	 */
	public static DetailFragment findFragment(FragmentActivity context) {
		FragmentManager manager = context.getSupportFragmentManager();

		if (!manager.isStateSaved()) {
			return (DetailFragment) manager.findFragmentByTag(TAG);
		}
		return null;
	}

	@Override
	public void updateMenu() {
		final Menu menu = this.toolbar.getMenu();
		// Only show icons if the header has faded out and we are on the root fragment
		final boolean show = this.headerView != null && this.headerView.getAlpha() < 1 && this.getChildFragmentManager().getBackStackEntryCount() == 0;

		menu.findItem(ResourceIds.menuPlay).setVisible(show); // Show play button
		menu.findItem(ResourceIds.menuDelete).setVisible(show && this.content instanceof PvrRecording); // Show delete button
		menu.findItem(ResourceIds.menuRate).setVisible(show && this.content instanceof VodContent); // Show rate button

		if (this.content instanceof VodContent) {
			final VodContent vodContent = (VodContent) this.content;

			// Unlike the sidebar, which treats any rating above zero as rated, the menu uses the
			// rated icon only for ratings above 1.
			menu.findItem(ResourceIds.menuRate).setIcon(vodContent.getRating() > 1 ? DrawableRes.ratedIcon : DrawableRes.unratedIcon); // Rate button icon
		}
		menu.findItem(ResourceIds.menuFavorite).setVisible(show && this.content instanceof VodContent && ((VodContent) this.content).isFavorite()); // Show favorite button

		// The menu copies the sidebar favourite drawable, so notifyFavoriteChanged sets the icon
		// first and then calls this method.
		if (this.favoriteIcon != null) {
			menu.findItem(ResourceIds.menuFavorite).setIcon(this.favoriteIcon.getDrawable()); // Favorite icon
		}
	}

	/**
	 * A 100 ms fade; FadeAnimatorListener marks the fade as running and refreshes the menu at its
	 * end, when the final alpha is set.
	 */
	private void animateHeader(View view, float currentAlpha, float targetAlpha) {
		AnimationHelper.fadeAlphaWithListener(view, currentAlpha, targetAlpha, 100, new FadeAnimatorListener(this));
	}

	/**
	 * One-shot: the state is cleared after use, so the next configuration change captures a fresh
	 * position.
	 */
	private void restoreLayoutState() {
		if (this.recyclerView.getLayoutManager() != null) {
			this.recyclerView.getLayoutManager().onRestoreInstanceState(savedLayoutState);
		}
		savedLayoutState = null;
	}

	/**
	 * Returns false for any other id so the toolbar can handle it.
	 */
	private boolean onMenuItemClick(MenuItem item) {
		final int itemId = item.getItemId();

		if (itemId == ResourceIds.menuPlay) {
			// Start playback of the currently shown content
			playContent();
			return true;
		} else if (itemId == ResourceIds.menuDelete) {
			// Delete the pvr recording
			deleteRecording();
			return true;
		} else if (itemId == ResourceIds.menuRate) {
			// Show the dialog to rate this VOD content
			rateContent();
			return true;
		} else if (itemId == ResourceIds.menuFavorite) {
			// Favorite or not the currently shown VOD content
			toggleFavorite();
			return true;
		}
		return false;
	}

	private void onItemClick(View v) {
		if (v.getTag() instanceof CategoryItem) {
			openItem((CategoryItem) v.getTag());
		}
	}

	/**
	 * The toolbar back arrow acts like the system back key on the host activity.
	 */
	private void onNavigationClick(View view) {
		this.getHostActivity().onBackPressed();
	}

	/**
	 * Only updates the label while the bar is pressed and dragged; the committed value arrives
	 * through onRatingChanged.
	 */
	private boolean onRatingTouch(View view, MotionEvent event) {
		if (this.ratingLabel != null && view.isPressed() && event.getAction() == MotionEvent.ACTION_MOVE) {
			this.ratingLabel.setText(StringUtils.ratingLabel(this.ratingBar.getRating()));
		}
		return false; // Let the view handle the touch event as well
	}

	private void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		setRating(rating);
	}

	/**
	 * Opens a detail for the tapped data in this fragment's detailContainer.
	 */
	private void onPlaybackEnd(int eventType, Object data, View view) {
		ContentPresenters.openDetail(this.requireActivity(), this.getChildFragmentManager(), ResourceIds.detailContainer, data, view);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = FrameBinding.inflate(inflater, container, false);

		final View view = binding.getRoot();

		touchOverlay = binding.overlayView;

		final DetailBinding detailBinding = binding.detailBinding;

		this.toolbar = detailBinding.footerBinding.toolbar;
		this.titleView = detailBinding.subtitleText;
		this.descriptionView = detailBinding.titleText;
		this.headerView = detailBinding.frameContainer;

		if (detailBinding.ratingsBinding != null) {
			final RatingBinding ratingBinding = detailBinding.ratingsBinding;

			this.playButton = ratingBinding.actionRow;
			this.deleteButton = ratingBinding.reviewRow;
			this.favoriteButton = ratingBinding.infoRow;
			this.favoriteIcon = ratingBinding.star1Image;
			this.favoriteLabel = ratingBinding.scoreText;
			this.secondaryButton = ratingBinding.detailsLayout;
			this.rateButton = ratingBinding.footerRow;
			this.ratingBar = ratingBinding.ratingBar;
			this.ratingLabel = ratingBinding.labelText;
			this.ratingIcon = ratingBinding.star3Image;
		}

		this.recommendationsHeader = detailBinding.listContainer;
		this.categoryContainer = detailBinding.infoContainer;
		this.recyclerView = detailBinding.recyclerView;
		this.backdropView = detailBinding.coverImage;
		this.scrimView = detailBinding.headerView;

		this.toolbar.inflateMenu(MenuResources.detailMenu);
		this.toolbar.setOnMenuItemClickListener(item -> onMenuItemClick(item));

		// Sets the initial icon visibility from the header alpha and back-stack depth before any
		// content is bound.
		updateMenu();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The tracker entry is dropped only when the fragment is destroyed, so a later overlay
		// reloads its lists instead of restoring these.
		App.getTracker().remove(TAG);
	}

	@Override
	public void onDestroyView() {
		binding = null;

		// Runs on every view teardown, including the detach in onConfigurationChanged, so
		// onViewCreated can restore the lists when the view is rebuilt.
		this.saveState();
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		// The preview is stopped before the presenter is released, and the presenter is nulled so
		// later calls fail instead of reaching a destroyed one.
		this.stopVideoPreview();
		this.presenter.onDestroy();
		this.presenter = null;

		super.onDetach();
	}

	@Override
	public void notifyFavoriteChanged(VodContent vodContent) {
		if (this.favoriteLabel != null && this.favoriteIcon != null) {
			if (vodContent.isFavorite()) {
				this.favoriteLabel.setText(ResourceIds2.inFavorites);
				this.favoriteIcon.setImageResource(DrawableRes.favoriteOnIcon);
			} else {
				this.favoriteLabel.setText(ResourceIds2.addToFavorites);
				this.favoriteIcon.setImageResource(DrawableRes.favoriteOffIcon);
			}
		}
		this.updateMenu();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing cancels the up-next countdown so it does not keep running in the background.
		stopVideoPreview();
	}

	@Override
	public void showNextContent(Content nextContent) {
		// Stores the up-next item and rebuilds the list for the current type, with the stored
		// recommendations below it.
		this.nextContent = nextContent;
		// Rebuild the list for the current content type
		if (this.content instanceof PvrRecording) {
			this.buildPvrItems(this.recommendedPvr);
		} else if (this.content instanceof VodContent) {
			this.buildVodItems(this.recommendedVod);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the list so items reflect any change made while paused.
		notifyAdapter();
	}

	@Override
	public void showRecordings(List recordings) {
		// The removal below modifies the passed list itself, which is the same object stored in
		// allPvrRecordings.
		this.allPvrRecordings = recordings;

		// Remove the current item from the list
		if (recordings != null) {
			// Only the first recording whose id matches the current content is removed.
			int index = -1;

			for (int i = 0; i < recordings.size(); i++) {
				if (((PvrRecording) recordings.get(i)).getId() == this.content.getId()) {
					index = i;
					break;
				}
			}
			if (index >= 0) {
				recordings.remove(index);
			}
		}
		this.recommendedPvr = recordings;
		// Asks the presenter for up-next data once recordings are known.
		this.presenter.playNextEpisode();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Restore the current state if possible
		final Bundle state = (Bundle) App.getTracker().get(TAG);

		// Content is read fresh from PlayerManager each time, so a rebuilt view shows whatever is
		// playing now.
		content = PlayerManager.getInstance().getContent();

		// With saved state the related content is not requested again; only the up-next entry is
		// refreshed.
		if (state != null) {
			// Restore the recommended content
			this.recommendedVod = (List) state.getSerializable("vod_recommended");
			this.categories = (Collection) state.getSerializable("vod_categories");
			this.recommendedPvr = (List) state.getSerializable("pvr_recommended");
			this.allPvrRecordings = (List) state.getSerializable("pvr_all");

			// ...and set up the content again
			this.setupViews();

			// Except for the up-next information
			this.presenter.playNextEpisode();
		} else {
			// Create the default view state
			this.setupViews();

			// Request recommended content
			presenter.loadRelatedContent(content);
		}

		this.applyToolbarBackground();

		// Make sure the menu state is in sync with the fragment state
		this.getChildFragmentManager().addOnBackStackChangedListener(new ToolbarBackStackListener(this));
	}

	@Override
	public FragmentManager getHostFragmentManager() {
		// Hands the presenter the manager that holds this fragment.
		return getParentFragmentManager();
	}

	@Override
	public List getRecordings() {
		// Gives the presenter the recordings list stored by showRecordings.
		return allPvrRecordings;
	}

	@Override
	public void showCategoryContents(List contents) {
		// Stores the categories for buildVodItems; the list is rebuilt once the up-next request is
		// answered through showNextContent.
		this.recommendedVod = contents;
		presenter.playNextEpisode();
	}

	@Override
	public void showRelatedContents(Collection categories) {
		// categories must not be null here; an empty collection hides the recommendations header
		// instead of drawing the column.
		this.categories = categories;

		if (categories.isEmpty()) {
			this.setVisibilitySafe(this.recommendationsHeader, View.INVISIBLE);
		} else {
			this.showCategories(categories);
		}
	}

	@Override
	public void onResult(int requestCode, Bundle result) {
	}

	@Override
	public void onClick(View view) {
		// Views are matched by id; a null field never matches, so layouts without a given button
		// ignore it.
		final int viewId = view.getId();

		if (this.deleteButton != null && viewId == this.deleteButton.getId()) {
			deleteRecording();
		} else if (this.rateButton != null && viewId == this.rateButton.getId()) {
			rateContent();
		} else if (this.playButton != null && viewId == this.playButton.getId()) {
			playContent();
		} else if (this.favoriteButton != null && viewId == this.favoriteButton.getId()) {
			toggleFavorite();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		stopVideoPreview();

		backdropView.dispatchConfigurationChanged(newConfig);

		if (savedLayoutState == null && this.recyclerView.getLayoutManager() != null) {
			this.savedLayoutState = this.recyclerView.getLayoutManager().onSaveInstanceState();
		}

		// Detach and re-attach the fragment, then restore the saved list position
		this.getParentFragmentManager().beginTransaction()
				.detach(this)
				.commitNow();
		this.getParentFragmentManager().beginTransaction()
				.attach(this)
				.runOnCommit(() -> restoreLayoutState())
				.commitNow();

		updateMenu();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		this.presenter = new ContentPresenter(this);
	}

	/**
	 * Handles play-next events for the list through a reference to the fragment rather than a
	 * lambda.
	 */
	private static class ActionListener implements PlayNextView.PlayNextListener {
		final DetailFragment detail;

		ActionListener(DetailFragment f) {
			detail = f;
		}

		/**
		 * For VOD only the first pricing option is checked: when it is purchased playback is
		 * restarted, and when PurchaseHelper.handle returns false the VOD details open. VOD with
		 * no pricing options does nothing, and recordings open fullscreen from position 0.
		 */
		void startPlayback(Content c, View v) {
			this.detail.notifyAdapter();

			if (c instanceof VodContent) {
				VodContent vc = (VodContent) c;
				List pricing = vc.getPricingOptions();

				if (pricing != null && !pricing.isEmpty()) {
					if (((VodPricingOption) pricing.get(0)).isPurchased()) {
						PlayerManager.getInstance().restartPlayback();
					}

					if (!PurchaseHelper.handle((FragmentActivity) this.detail.requireContext(), vc, (VodPricingOption) pricing.get(0), vc.getPlaybackStartPosition())) {
						VodDetailsFragment.Companion.show(this.detail.getChildFragmentManager(), ResourceIds.detailContainer, vc, null, null, null);
					}
				}
			} else if (c instanceof PvrRecording) {
				PlayerManager.openContentWithView(this.detail.requireActivity(), c, 0L, false, PlayerManager.OpenMode.FULLSCREEN, v);
			}
		}

		@Override
		public void onDetailsClicked(Content c, View v) {
			if (c instanceof VodContent) {
				VodDetailsFragment.Companion.show(this.detail.getChildFragmentManager(), ResourceIds.detailContainer, (VodContent) c, null, null, null);
			} else if (c instanceof PvrRecording) {
				RecordingDetailFragment.Companion.show(this.detail.getChildFragmentManager(), ResourceIds.detailContainer, (PvrRecording) c, true);
			}
		}

		@Override
		public boolean isAutoPlayDisabled() {
			// Auto-play is disabled once the user has cancelled play-next on this fragment.
			return this.detail.playbackStarted;
		}

		@Override
		public boolean canAutoPlay() {
			FragmentActivity activity = this.detail.getActivity();
			// With no activity auto-play is allowed; otherwise the host is cast to PlayerActivity
			// and auto-play runs only if the last player mode was fullscreen.
			return activity == null || ((PlayerActivity) activity).getLastPlayerMode() == PlayerManager.OpenMode.FULLSCREEN;
		}

		@Override
		public void onPlayNextCancelled() {
			this.detail.playbackStarted = true;
		}

		@Override
		public void onAutoPlay(Content c, View v) {
			// Restricted content first shows a message dialog, and playback starts only if it is
			// confirmed; nothing happens when the fragment has no activity.
			if (this.detail.getActivity() != null) {
				if (c.isRestricted()) {
					MessageDialog.showDialogWithListener(this.detail.getChildFragmentManager(), null, 501, null, null, c, new RestrictedCallback(this, c, v));
				} else {
					startPlayback(c, v);
				}
			}
		}
	}

	/**
	 * Carries the listener, content and view across the dialog so a confirmation can start
	 * playback; neutral and cancel do nothing.
	 */
	private static class RestrictedCallback implements MessageDialog.DialogListener {
		final ActionListener listener;
		final Content content;
		final View view;

		RestrictedCallback(ActionListener listener, Content c, View v) {
			this.listener = listener;
			this.content = c;
			this.view = v;
		}

		@Override
		public void onConfirmed() {
			this.listener.startPlayback(this.content, this.view);
		}

		@Override
		public void onNeutral() { }

		@Override
		public void onCancelled() { }
	}

	/**
	 * Brackets the header fade: animating stays true for its whole run, and the menu is refreshed
	 * once it ends so icon visibility matches the final alpha.
	 */
	private static class FadeAnimatorListener extends SimpleAnimatorListener {
		final DetailFragment detail;

		FadeAnimatorListener(DetailFragment detail) {
			super();

			this.detail = detail;
		}

		@Override
		public void onAnimationStart(Animator animation) {
			this.detail.animating = true;
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			this.detail.animating = false;
			this.detail.updateMenu();
		}
	}

}
