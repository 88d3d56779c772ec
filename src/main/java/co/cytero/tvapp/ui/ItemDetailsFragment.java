/*
 * Shows the details screen for one movie or series: an info block row for the selected item over a
 * blurred background, followed for a series by one card row per season. onCreate loads the item
 * either from a search reference or straight from legacy intent extras; both paths end in
 * showMovie or showSeries, whose async results call setupUi before any season rows are added.
 * Clicks on the play button or an episode card go through playVideo, which either asks an
 * anonymous user to sign in or caches the channel and item and starts the video activity.
 * Subscriptions are disposed in onDestroy.
 */
package co.cytero.tvapp.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.BaseOnItemViewSelectedListener;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;
import co.cytero.common.images.BlurBuilder;
import co.cytero.core.analytics.AnalyticsHelper;
import co.cytero.core.analytics.Screen;
import co.cytero.core.analytics.ScreenSelection;
import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.VideoItem;
import co.cytero.core.api.model.progress.SeriesProgressState;
import co.cytero.core.util.DPLog;
import co.cytero.tvapp.Utils;
import co.cytero.tvapp.features.search.navigation.MovieRef;
import co.cytero.tvapp.features.search.navigation.SearchRef;
import co.cytero.tvapp.features.search.navigation.SeriesRef;
import co.cytero.tvapp.models.Card;
import co.cytero.tvapp.models.CardListRow;
import co.cytero.tvapp.models.CardRow;
import co.cytero.tvapp.models.SeriesSeason;
import co.cytero.tvapp.presenters.CardPresenterSelector;
import co.cytero.tvapp.ui.auth.AuthByCode;
import co.cytero.tvapp.ui.details.MovieDetailsInfoBlockPresenter;
import co.cytero.videoapp.R;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.data.Session;
import co.cytero.videoapp.repositories.progress.IHistoryProgressRepository;
import co.cytero.videoapp.util.GlideApp;
import co.cytero.videoapp.util.ImageUtil;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class ItemDetailsFragment extends RowsSupportFragment implements
        BaseOnItemViewClickedListener<Object>,
        BaseOnItemViewSelectedListener<Object> {

    private static final String TAG = "ItemDetailsFragment";

    /**
     * Request code passed with the sign-in activity started from playVideo.
     */
    static final int LOGIN_REQUEST = 1;

    @Inject
    public ICacheRepository mCacheRepository;

    @Inject
    public IDataRepository mDataRepository;

    @Inject
    public IHistoryProgressRepository mHistoryProgressRepository;

    /**
     * Collects every repository subscription so onDestroy can dispose them and keep callbacks from
     * reaching a destroyed fragment.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Only one of mSelectedMovie and mSelectedSeries is in use at a time; isSelectedItemMovie
     * decides which, through getSelectedItem.
     */
    private VideoItem mSelectedMovie;
    private VideoItem mSelectedSeries;
    private ArrayList<SeriesSeason> mSelectedSeriesSeasons;

    private ArrayObjectAdapter mRowsAdapter;

    /**
     * Used for the video intent's channelId, for analytics and for caching before playback; on the
     * legacy path it stays null if the intent lacks it.
     */
    private Channel mChannel;
    private boolean isSelectedItemMovie;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // Injection must come first, since both detail paths read the repositories.
        CyteroApplication.getInstance().getAppComponent().inject(this);

        // The presence of "extra_item" alone picks the search-reference path; any other intent is
        // read in the legacy format.
        if (requireActivity().getIntent().hasExtra("extra_item")) {
            showDetails();
        } else {
            showLegacyDetails();
        }
    }

    private void showDetails() {
        SearchRef movieRef = requireActivity().getIntent().getParcelableExtra("extra_item");
        // SEARCH is the fallback channel; for series references it is never replaced.
        mChannel = Channel.SEARCH;

        if (movieRef instanceof MovieRef) {
            MovieRef ref = (MovieRef) movieRef;

            // The loop does not stop at the first match, so with duplicate codes the last matching
            // channel wins; with no match the channel stays SEARCH.
            for (Channel channel : mCacheRepository.getChannels()) {
                if (channel.code.equals(ref.getChannelCode())) {
                    mChannel = channel;
                }
            }

            // The fetched movie becomes the selection, then showMovie fetches it again to copy its
            // movie data before building the UI; analytics are sent here because onResume skips
            // them while nothing is selected.
            mCompositeDisposable.add(mDataRepository.getMovie(movieRef.getUid())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(movie -> {
                        mSelectedMovie = movie;
                        showMovie();
                        sendSelectedVideoItemAnalytics();
                    }, DPLog::e));
        } else {
            // A reference that is neither a MovieRef nor a SeriesRef loads nothing and leaves the
            // screen empty.
            if (movieRef instanceof SeriesRef) {
                mCompositeDisposable.add(mDataRepository.getSeries(movieRef.getUid())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(series -> {
                            mSelectedSeries = series;
                            showSeries();
                            sendSelectedVideoItemAnalytics();
                        }, DPLog::e));
            }
        }
    }

    private void showLegacyDetails() {
        Intent intent = requireActivity().getIntent();

        mChannel = (Channel) intent.getSerializableExtra("channel");
        // A missing itemType becomes null and, like any value other than "movie" or
        // "movie_featured" (case-insensitive), sends the item down the series path.
        String itemType = intent.hasExtra("itemType") ? intent.getStringExtra("itemType") : null;
        if ("movie".equalsIgnoreCase(itemType) || "movie_featured".equalsIgnoreCase(itemType)) {
            mSelectedMovie = (VideoItem) intent.getSerializableExtra("item");
            showMovie();
        } else {
            mSelectedSeries = (VideoItem) intent.getSerializableExtra("item");
            showSeries();
        }
    }

    private void showMovie() {
        isSelectedItemMovie = true;

        // Only the movie data of the fetched result is copied onto the existing selection; its
        // other fields keep their values.
        mCompositeDisposable.add(mDataRepository.getMovie(mSelectedMovie.getUid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(movie -> {
                    mSelectedMovie.setMovieData(movie.getMovieData());
                    setupUi();
                }, DPLog::e));
    }

    private void showSeries() {
        isSelectedItemMovie = false;

        // The repository returns one episode array per season; the fetch runs on the io scheduler
        // and the result is handled on the main thread.
        mCompositeDisposable.add(mDataRepository.getSeriesEpisodes(mSelectedSeries.getUid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(episodes -> {
                    mSelectedSeriesSeasons = new ArrayList<>();

                    // Season numbers come from array position, so three arrays become seasons 1, 2
                    // and 3 whatever the items themselves hold.
                    for (int i = 0; i < episodes.length; i++) {
                        ArrayList<VideoItem> seasonVideos = new ArrayList<>(Arrays.asList(episodes[i]));

                        SeriesSeason season = new SeriesSeason();
                        season.setSeasonNo(i + 1);
                        season.setEpisodes(seasonVideos);

                        mSelectedSeriesSeasons.add(season);
                    }

                    // setupUi creates mRowsAdapter and puts the info block first, so it must run
                    // before buildSeasonsRows appends the season rows.
                    setupUi();
                    buildSeasonsRows();
                }, DPLog::e));
    }

    private void refreshBackground() {
        final VideoItem item = getSelectedItem();

        // The image is requested at half the screen size in each dimension, e.g. 960x540 on a
        // 1920x1080 display, since it is blurred anyway.
        DisplayMetrics metrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        try {
            String imageUrl = isSelectedItemMovie ? item.getMovieBackground() : item.getBackground();
            Uri uri = ImageUtil.prepareUrl(imageUrl, metrics.widthPixels / 2);
            GlideApp.with(this)
                    .asBitmap()
                    .load(uri)
                    .centerCrop()
                    .into(new SimpleTarget<Bitmap>(metrics.widthPixels / 2, metrics.heightPixels / 2) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {

                            Bitmap blurredBackground = BlurBuilder.blur(getActivity(), resource);
                            BitmapDrawable background = new BitmapDrawable(getResources(), blurredBackground);
                            // Multiplying by 0x55 per channel scales each colour to 85/255, about
                            // a third of its brightness, darkening the blurred image behind the
                            // rows.
                            background.setColorFilter(new PorterDuffColorFilter(0xff555555, PorterDuff.Mode.MULTIPLY));

                            // The load finishes asynchronously, so the fragment may already be
                            // detached, where requireActivity would throw.
                            if (isAdded()) {
                                BackgroundManager.getInstance(requireActivity()).setDrawable(background);
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            if (isAdded()) {
                                BackgroundManager.getInstance(requireActivity()).setDrawable(
                                        getResources().getDrawable(R.drawable.tv_default_background));
                            }
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            // prepareUrl can throw this while encoding the URL; the background is then left
            // unchanged.
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void setupUi() {
        // VideoItem entries are drawn by the info block presenter and ListRow entries, the season
        // rows, by a standard row presenter.
        ClassPresenterSelector presenterSelector = new ClassPresenterSelector();
        presenterSelector.addClassPresenter(VideoItem.class, new MovieDetailsInfoBlockPresenter());
        presenterSelector.addClassPresenter(ListRow.class, new ListRowPresenter());

        // A fresh adapter replaces any earlier one, so another setupUi call drops season rows
        // added before.
        mRowsAdapter = new ArrayObjectAdapter(presenterSelector);

        refreshBackground();

        mRowsAdapter.add(getSelectedItem());

        setAdapter(mRowsAdapter);
        setupEventListeners();
    }

    /**
     * Requires setupUi to have run, since mRowsAdapter is null before that; redraws every row and
     * reloads the background.
     */
    public void updateUI() {
        mRowsAdapter.notifyItemRangeChanged(0, mRowsAdapter.size());
        refreshBackground();
    }

    private void buildSeasonsRows() {
        Log.i(TAG, "buildSeasonsRow called");

        List<Row> rows = new ArrayList<>();

        // Seasons with a null episode list and null entries inside a list are skipped; a season
        // whose list holds only nulls still gets an empty row.
        for (SeriesSeason season : mSelectedSeriesSeasons) {
            if (season.getEpisodes() != null) {
                Row row;
                // The header is the localized season label, a space and the season number assigned
                // in showSeries.
                CardRow cardRow = new CardRow(String.format("%s %d", getString(R.string.season), season.getSeasonNo()));

                List<Card> cards = new ArrayList<>();

                for (int j = 0; j < season.getEpisodes().size(); j++) {
                    if (season.getEpisodes().get(j) != null) {
                        VideoItem video = season.getEpisodes().get(j);

                        Card card = new Card();
                        // EPISODE cards get a 480x270 main image in ImageCardViewPresenter,
                        // matching the size set here.
                        card.setType(Card.Type.EPISODE);
                        card.setEpisode(video);
                        card.setWidth(480);
                        card.setHeight(270);

                        card.setTitle(video.getTitle());

                        // Without a thumbnail the card's image URL is left unset.
                        if (video.getMetadata().getThumb() != null) {
                            card.setImageUrl(Utils.makeCroppedImageUrl("episodes", video.getMetadata().getThumb(), false));
                        }

                        cards.add(card);
                    }
                }

                cardRow.setCards(cards);

                rows.add(cardRow);

                // Each row is appended straight to the adapter already set on the fragment, after
                // the info block.
                row = createCardRow(cardRow);
                mRowsAdapter.add(row);
            }
        }
    }

    private Row createCardRow(CardRow cardRow) {
        CardPresenterSelector cardPresenter = new CardPresenterSelector(getActivity());
        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cardPresenter);

        for (Card card : cardRow.getCards()) {
            listRowAdapter.add(card);
        }
        HeaderItem header = new HeaderItem(cardRow.getTitle());

        return new CardListRow(header, listRowAdapter, cardRow);
    }

    private void setupEventListeners() {
        setOnItemViewSelectedListener(this);
        setOnItemViewClickedListener(this);
    }

    @Override
    public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                               RowPresenter.ViewHolder rowViewHolder, Object row) {
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder viewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Object row) {
        Log.i(TAG, "onItemClicked. item: " + item.toString() + " - row: " + row.toString());

        // Views come from the info block, where only the play button reacts; any other item is
        // taken to be a Card, and only cards holding an episode start playback.
        if (item instanceof View) {
            if (((View) item).getId() == R.id.btnPlay) onPlayClicked();
        } else {
            Card card = (Card) item;
            if (card.getEpisode() != null) playVideo(card.getEpisode());
        }
    }

    private void onPlayClicked() {
        if (isSelectedItemMovie) {
            playVideo(mSelectedMovie);
        } else {
            // The resume point comes from the history repository and is matched against the cached
            // episodes, not against mSelectedSeriesSeasons.
            SeriesProgressState seriesProgressState = (SeriesProgressState) mHistoryProgressRepository.getProgressState(mSelectedSeries);
            VideoItem[][] seriesEpisodes = mCacheRepository.getSeriesEpisodes(mSelectedSeries.getUid());

            if (seriesProgressState != null) {
                // Seasons are scanned in order and the first episode whose uid equals the progress
                // id is played; if none matches, nothing plays.
                for (int i = 0; i < seriesEpisodes.length; i++) {
                    if (seriesEpisodes[i] == null) continue;
                    for (int j = 0; j < seriesEpisodes[i].length; j++) {
                        if (seriesEpisodes[i][j] != null && seriesEpisodes[i][j].getUid().equals(seriesProgressState.getId())) {
                            playVideo(seriesEpisodes[i][j]);
                            return;
                        }
                    }
                }
            } else if (seriesEpisodes.length > 0 && seriesEpisodes[0] != null
                    && seriesEpisodes[0].length > 0 && seriesEpisodes[0][0] != null) {
                playVideo(seriesEpisodes[0][0]);
            }
        }
    }

    private VideoItem getSelectedItem() {
        return isSelectedItemMovie ? mSelectedMovie : mSelectedSeries;
    }

    private void playVideo(VideoItem item) {
        // Items marked "requires login" (case-insensitive) open the code sign-in screen for
        // anonymous sessions instead of playing; every other case plays at once.
        if ("requires login".equalsIgnoreCase(item.getAccessType()) &&
                Session.getInstance().isAnonymous()) startActivityForResult(new Intent(getActivity(), AuthByCode.Activity.class), LOGIN_REQUEST);
        else startVideoActivity(item);
    }

    private void startVideoActivity(VideoItem item) {
        if (mChannel != null) mCacheRepository.putItem(mChannel);
        mCacheRepository.putItem(item);

        // This is an identity check: any item other than the selected movie object counts as an
        // episode, so mSelectedSeries must be set and its uid is added as seriesUid.
        if (item != mSelectedMovie) {
            requireActivity().startActivity(getVideoActivityIntent(item.getUid(), mSelectedSeries.getUid(), item.getThumb()));
        } else {
            requireActivity().startActivity(getVideoActivityIntent(mSelectedMovie.getUid(), mSelectedMovie.getThumb()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!mCompositeDisposable.isDisposed()) mCompositeDisposable.dispose();
    }

    private Intent getVideoActivityIntent(String itemUid, String thumbUrl) {
        Intent intent = new Intent(getContext(), VideoExampleActivity.class);
        // Expects mChannel to be set, since its channel id is always put in the intent.
        intent.putExtra("channelId", mChannel.getChannelId());
        intent.putExtra("videoUid", itemUid);
        intent.putExtra("thumbnail", thumbUrl);
        return intent;
    }

    private Intent getVideoActivityIntent(String itemUid, String seriesUid, String thumbUrl) {
        Intent intent = getVideoActivityIntent(itemUid, thumbUrl);
        intent.putExtra("seriesUid", seriesUid);
        return intent;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the item has not loaded yet the guard skips this, and the load callbacks in
        // showDetails send the event instead.
        sendSelectedVideoItemAnalytics();
    }

    private void sendSelectedVideoItemAnalytics() {
        if (getSelectedItem() == null || mChannel == null) return;
        if (isSelectedItemMovie) {
            AnalyticsHelper.goingToScreen(new ScreenSelection(Screen.MOVIE_INFO)
                    .setVideoItem(mSelectedMovie)
                    .setBaseUid(mChannel.getChannelId()));
        } else {
            AnalyticsHelper.goingToScreen(new ScreenSelection(Screen.SERIES_INFO)
                    .setVideoItem(mSelectedSeries)
                    .setBaseUid(mChannel.getChannelId()));
        }
    }
}
