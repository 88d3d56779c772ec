/*
 * Builds a Leanback browse page for one category. On creation it looks up the category content by
 * the id stored in the fragment arguments, then adds an optional featured row followed by one row
 * per non-null channel. Each row uses its own ChannelArrayObjectAdapter, and every one is kept in
 * a list so onDestroy can dispose of it. Clicking a card either opens DetailsActivity with a
 * shared-element transition, pushes a LiveEventInactiveFragment for a live event that has not
 * started, or hands playback to MainActivity. The host activity must be a MainActivity, because
 * getMainActivity casts getActivity() to that type.
 */
package co.cytero.tvapp.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityOptionsCompat;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;
import co.cytero.core.analytics.AnalyticsHelper;
import co.cytero.core.analytics.Screen;
import co.cytero.core.analytics.ScreenSelection;
import co.cytero.core.api.model.CategoryContent;
import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.FeaturedVideoItem;
import co.cytero.core.api.model.VideoItem;
import co.cytero.tvapp.CategoriesLab;
import co.cytero.tvapp.ChannelArrayObjectAdapter;
import co.cytero.tvapp.Utils;
import co.cytero.tvapp.models.Card;
import co.cytero.tvapp.models.CardListRow;
import co.cytero.tvapp.models.CardRow;
import co.cytero.tvapp.presenters.CardPresenterSelector;
import co.cytero.tvapp.presenters.ShadowRowPresenterSelector;
import co.cytero.tvapp.ui.BrowseRowFragment;
import co.cytero.tvapp.ui.DetailsActivity;
import co.cytero.tvapp.ui.MainActivity;
import co.cytero.tvapp.ui.liveevent.LiveEventInactiveFragment;
import co.cytero.videoapp.R;
import co.cytero.videoapp.CyteroApplication;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ChannelRowsFragment extends BrowseRowFragment {
  @Inject
  public IDataRepository mDataRepository;
  @Inject
  public ICacheRepository mCacheRepository;
  private static final String CATEGORY_ID = "category_id";
  private Card selectedCard = null;
  /**
   * Created in the constructor and passed to setAdapter while it is still empty; createRows adds
   * the rows later, in onCreate.
   */
  private final ArrayObjectAdapter mRowsAdapter;
  /**
   * Holds every adapter made by createCardRow so that onDestroy can dispose of all of them.
   */
  private List<ChannelArrayObjectAdapter> channelArrayObjectAdapters = new ArrayList<>();
  private List<CategoryContent> mCategoryContents;

  public ChannelRowsFragment() {
    // Injection runs in the constructor, so mDataRepository is already set when createRows passes
    // it to each row adapter.
    CyteroApplication.getInstance().getAppComponent().inject(this);
    mRowsAdapter = new ArrayObjectAdapter(new ShadowRowPresenterSelector());
    setAdapter(mRowsAdapter);

    setOnItemViewClickedListener(
        new OnItemViewClickedListener() {
          @Override
          public void onItemClicked(
              Presenter.ViewHolder itemViewHolder,
              Object item,
              RowPresenter.ViewHolder rowViewHolder,
              Row row) {
            // The cast assumes every item shown in these rows is a Card.
            Card card = (Card) item;
            // Kept so that onActivityResult can start the video of the card that was clicked last.
            selectedCard = card;
            Intent intent = new Intent(getActivity(), DetailsActivity.class);
            switch (card.getType()) {
              case MOVIE:
                intent.putExtra("itemType", "movie");
                intent.putExtra("item", card.getMovie());
                break;
              case MOVIE_FEATURED:
                intent.putExtra("itemType", "movie_featured");
                intent.putExtra("item", card.getMovie());
                break;
              case SERIES:
                intent.putExtra("itemType", "series");
                intent.putExtra("item", card.getSeries());
                break;
              case SERIES_FEATURED:
                intent.putExtra("itemType", "series_featured");
                intent.putExtra("item", card.getSeries());
                break;
              case LIVE_EVENT_FEATURED:
              case LIVE_EVENT:
                // A live event card that lacks either its video or its channel does nothing when
                // clicked.
                if (card.getVideo() != null && card.getChannel() != null) {
                  if (card.getVideo().isLiveEventStarted()) {
                    getMainActivity().playVideo(card.getChannel(), card.getVideo());
                    return;
                  } else {
                    // The inactive screen receives only the channel id and the video uid, so the
                    // full objects are put in the cache repository first.
                    mCacheRepository.putItem(card.getVideo());
                    mCacheRepository.putItem(card.getChannel());
                    // The fragment is added over frame_container rather than replacing it, and it
                    // goes on the back stack so that Back returns to these rows.
                    getActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .add(
                            R.id.frame_container,
                            LiveEventInactiveFragment.newInstance(
                                card.getChannel().getChannelId(), card.getVideo().getUid()))
                        .addToBackStack(LiveEventInactiveFragment.class.getName())
                        .commit();
                    return;
                  }
                }
                return;
              case EPISODE_FEATURED:
                getMainActivity().playVideo(card.getChannel(), card.getEpisode());
                return;
              // VIDEO_FEATURED and any other unlisted type start playback directly, using the
              // card's channel and video.
              default:
                getMainActivity().playVideo(card.getChannel(), card.getVideo());
                return;
            }
            // Only MOVIE, MOVIE_FEATURED, SERIES and SERIES_FEATURED reach this point, because
            // every other case returns earlier.
            intent.putExtra("channel", card.getChannel());
            // The shared-element transition animates the card's main image under the name "hero".
            // The cast assumes the clicked view is an ImageCardView.
            Bundle bundle =
                ActivityOptionsCompat.makeSceneTransitionAnimation(
                        getActivity(),
                        ((ImageCardView) itemViewHolder.view).getMainImageView(),
                        "hero")
                    .toBundle();
            getActivity().startActivity(intent, bundle);
          }
        });
  }

  public static ChannelRowsFragment newInstance(final String categoryId) {
    final ChannelRowsFragment fragment = new ChannelRowsFragment();
    final Bundle args = new Bundle();
    args.putString(CATEGORY_ID, categoryId);
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Playback starts only for request code 1 together with RESULT_OK. It uses the channel and
    // video of the card clicked last.
    if (requestCode == 1) {
      if (resultCode == Activity.RESULT_OK) {
        getMainActivity().startVideoActivity(selectedCard.getChannel(), selectedCard.getVideo());
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final CategoryContent categoryContent;
    categoryContent = getCategoryContent();
    // If no content exists for the id, no rows are built and notifyDataReady is never called.
    if (categoryContent != null) {
      createRows(categoryContent);
      getMainFragmentAdapter().getFragmentHost().notifyDataReady(getMainFragmentAdapter());
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    CategoryContent categoryContent = getCategoryContent();

    // The screen is reported to analytics only when the content, its id and its title are all
    // present.
    if (categoryContent != null
        && categoryContent.getCategoryId() != null
        && categoryContent.getTitle() != null) {
      AnalyticsHelper.goingToScreen(
          new ScreenSelection(Screen.DISCOVER_CATEGORY)
              .setBaseUid(categoryContent.getCategoryId())
              .setTitle(categoryContent.getTitle()));
    }
  }

  private CategoryContent getCategoryContent() {
    CategoriesLab categoriesLab = CategoriesLab.get();
    // Requires the arguments that newInstance sets. A fragment built with the bare constructor has
    // no arguments here.
    String categoryId = getArguments().getString(CATEGORY_ID);
    return categoriesLab.getCategoryContentById(categoryId);
  }

  /**
   * The featured row always comes first, and the channel rows follow in the order that getChannels
   * returns them.
   */
  private void createRows(final CategoryContent categoryContent) {
    // Featured videos cards
    if (categoryContent.hasFeaturedVideos()) {
      CardRow firstRow = new CardRow(getString(R.string.featured));
      List<Card> cards = new ArrayList<>();
      for (FeaturedVideoItem videoItem : categoryContent.getFeaturedVideos()) {
        Card card = new Card();
        // Every recognised item becomes a 640x360 card whose image path segment depends on its
        // type. An unknown type hits continue, which skips the card and its channel assignment.
        switch (videoItem.getVideoType()) {
          case "series":
            card.setSeries(videoItem);
            card.setType(Card.Type.SERIES_FEATURED);
            card.setWidth(640);
            card.setHeight(360);
            if (videoItem.getBackground() != null) {
              card.setImageUrl(
                  Utils.makeCroppedImageUrl(
                      "series", videoItem.getBackground(), true));
            }
            card.setTitle(videoItem.getTitle());
            cards.add(card);
            break;
          case "episode":
            card.setEpisode(videoItem);
            card.setType(Card.Type.EPISODE_FEATURED);
            card.setWidth(640);
            card.setHeight(360);
            if (videoItem.getMetadata().getThumb() != null) {
              card.setImageUrl(
                  Utils.makeCroppedImageUrl(
                      "episodes", videoItem.getMetadata().getThumb(), true));
            }
            card.setTitle(videoItem.getTitle());
            cards.add(card);
            break;
          case "movie":
            card.setMovie(videoItem);
            card.setType(Card.Type.MOVIE_FEATURED);
            card.setWidth(640);
            card.setHeight(360);
            // A movie prefers the poster in movieData. It falls back to the metadata thumb only
            // when movieData itself is null, not when only the poster is null.
            if (videoItem.getMovieData() != null) {
              if (videoItem.getMovieData().getPoster() != null) {
                card.setImageUrl(
                    Utils.makeCroppedImageUrl(
                        "movies", videoItem.getMovieData().getPoster(), true));
              }
            } else if (videoItem.getMetadata().getThumb() != null) {
              card.setImageUrl(
                  Utils.makeCroppedImageUrl(
                      "movies", videoItem.getMetadata().getThumb(), true));
            }
            card.setTitle(videoItem.getTitle());
            cards.add(card);
            break;
          case "video":
          case "extra":
          case "liveEvent":
            card.setVideo(videoItem);

            if (videoItem.getVideoType().equals("liveEvent")) {
              card.setType(Card.Type.LIVE_EVENT_FEATURED);
            } else {
              card.setType(Card.Type.VIDEO_FEATURED);
            }

            card.setWidth(640);
            card.setHeight(360);
            if (videoItem.getMetadata().getThumb() != null) {
              card.setImageUrl(
                  Utils.makeCroppedImageUrl(
                      "videos", videoItem.getMetadata().getThumb(), true));
            }
            card.setTitle(videoItem.getTitle());
            cards.add(card);
            break;
          default:
            continue;
        }

        Channel channel;
        // An item with no channel but with a primary channel gets a new Channel built from that
        // primary channel value. For example, a movie with primary channel "abc" becomes
        // Channel("abc", "abc", "movies"), a series uses "series", and any other type uses "any".
        // Otherwise the item's first channel is used.
        if (videoItem.getChannel() == null && videoItem.getPrimaryChannel() != null) {
          channel =
              new Channel(
                  videoItem.getPrimaryChannel(),
                  videoItem.getPrimaryChannel(),
                  videoItem.getVideoType().equals("series")
                      ? "series"
                      : videoItem.getVideoType().equals("movie")
                          ? "movies"
                          : "any");
        } else {
          channel = videoItem.getFirstChannel();
        }
        card.setChannel(channel);
      }
      firstRow.setCards(cards);
      // The featured row has no parent channel, so its adapter receives null.
      mRowsAdapter.add(createCardRow(firstRow, null));
    }

    // Channel cards
    for (Channel channel : categoryContent.getChannels()) {
      if (channel == null) {
        continue;
      }

      CardRow row = new CardRow(channel.title);
      // The row is titled with the channel's title, and unlike the featured row its adapter is
      // given this channel as its parent.
      List<Card> cards = Utils.createCardsList(channel, 0, new ArrayList<VideoItem>());
      row.setCards(cards);
      mRowsAdapter.add(createCardRow(row, channel));
    }
  }

  public MainActivity getMainActivity() {
    return (MainActivity) getActivity();
  }

  /**
   * The adapter is recorded in channelArrayObjectAdapters before it is filled, so every row built
   * here is disposed in onDestroy.
   */
  private Row createCardRow(final CardRow cardRow, Channel parentChannel) {
    CardPresenterSelector cardPresenter = new CardPresenterSelector(getActivity());
    ChannelArrayObjectAdapter listRowAdapter =
        new ChannelArrayObjectAdapter(cardPresenter, parentChannel, mDataRepository);
    // store adapters
    channelArrayObjectAdapters.add(listRowAdapter);

    for (Card card : cardRow.getCards()) {
      listRowAdapter.add(card);
    }
    HeaderItem header = new HeaderItem(cardRow.getTitle());
    return new CardListRow(header, listRowAdapter, cardRow);
  }

  @Override
  public void onDestroy() {
    // Each row adapter is disposed before the fragment itself is torn down.
    for (ChannelArrayObjectAdapter adapter : channelArrayObjectAdapters) {
      adapter.dispose();
    }
    super.onDestroy();
  }
}
