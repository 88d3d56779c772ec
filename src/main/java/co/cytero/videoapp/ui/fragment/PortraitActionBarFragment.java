/*
 * Drives the portrait action bar, which shows a channel or playlist title, a logo, and a search
 * bar whose container width is animated open and closed. The search repository's feature-state
 * stream controls the views: IDLE, ACTIVE and WAITING_ACTIVE each set the visibility of the
 * buttons, tabs, logo and keyboard, while the open-search button only calls active() on the
 * repository. Text typed into the search field is debounced and sent to the repository as the
 * filter query, and a shared Handler schedules a delayed keyboard hide. In onStart the fragment
 * arguments decide which filter tabs are visible, AppSettings decides their order, and the first
 * visible tab becomes the default filter type.
 */
package co.cytero.videoapp.ui.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.Playlist;
import co.cytero.core.api.model.SearchOptions;
import co.cytero.core.util.CoreLogTags;
import co.cytero.core.util.DPLog;
import co.cytero.videoapp.R;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.ui.view.CyteroTextView;
import co.cytero.videoapp.ui.viewmodel.navigation.NavigationState;
import co.cytero.videoapp.ui.viewmodel.search.ISearchRepository;
import co.cytero.videoapp.ui.viewmodel.search.SearchState;
import co.cytero.videoapp.util.ActivityUtil;
import co.cytero.videoapp.util.AnimUtil;
import co.cytero.videoapp.util.AppSettings;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Extends BaseActionBarFragment, calls its initViews and setupEvents first, and reads its menu
 * button, right-button container and navigation view model.
 */
public class PortraitActionBarFragment extends BaseActionBarFragment {

    /**
     * Argument keys written by newInstance and read back in onStart; both values are stored as
     * Serializable.
     */
    private static final String ARG_SEARCH_OPTIONS = "search_options";
    private static final String ARG_CHANNEL = "channel";

    /**
     * Quiet time after the last debounced non-empty query before the keyboard is hidden: 5
     * seconds, which is 5000 ms.
     */
    private static final long KEYBOARD_VISIBLE_TIMEOUT = TimeUnit.SECONDS.toMillis(5);

    @BindView(R.id.btn_search_open)
    protected ImageButton mOpenSearchButton;

    @BindView(R.id.btn_search_close)
    protected View mCloseSearchButton;

    @BindView(R.id.search_container)
    protected View mSearchContainer;

    @BindView(R.id.search_text)
    protected EditText mSearchEditText;

    @BindView(R.id.search_progress)
    protected View mSearchProgressView;

    @BindView(R.id.search_tabs)
    protected RadioGroup mSearchTabs;

    @BindView(R.id.right_buttons)
    protected View rightButtons;

    /**
     * Injected in onCreateView right after binding, so it is null before that; every search state
     * change and filter update goes through it.
     */
    @Inject
    public ISearchRepository searchRepository;

    /**
     * Assigned in setupEvents and disposed in onPause, separately from compositeDisposable.
     */
    private Disposable mSearchQueryActionSubscriber;

    @BindView(R.id.title)
    protected CyteroTextView mTitleView;

    @BindView(R.id.channel_title_container)
    protected View mChannelTitleContainer;

    @BindView(R.id.channel_title)
    protected TextView mChannelTitleView;

    @BindView(R.id.btn_close)
    protected AppCompatImageView mCloseButton;

    @BindView(R.id.logo)
    protected View mLogoView;

    /**
     * Tab that is checked when search returns to IDLE; onStart replaces it with the first visible
     * tab while the repository is idle.
     */
    private int defaultSearchTabId = R.id.search_tab_movies;
    /**
     * Uses the Looper of the thread that constructs the fragment; it posts and removes
     * mHideKeyboardRunnable.
     */
    private Handler mHandler = new Handler();
    /**
     * Full width of the search container. A value of 0 means it has not been measured yet, and
     * both animations then read the measured width again.
     */
    private int mSearchViewMaxWidth = 0;
    /**
     * Holds the text-change and search-state subscriptions; onDestroyView clears it.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Posting delays the read until after layout, so the measured width is known instead of 0.
        mSearchContainer.post(() -> {
            mSearchViewMaxWidth = mSearchContainer.getMeasuredWidth();
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * searchOptions must be non-null, because onStart passes it to updateSearchTabs, which
     * dereferences it; channel may be null.
     */
    public static PortraitActionBarFragment newInstance(SearchOptions searchOptions, Channel channel) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_SEARCH_OPTIONS, searchOptions);
        args.putSerializable(ARG_CHANNEL, channel);

        PortraitActionBarFragment fragment = new PortraitActionBarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_action_bar, container, false);
        ButterKnife.bind(this, view);
        initViews(view);
        ((CyteroApplication) getActivity().getApplication()).getAppComponent().inject(this);
        observeSearchState();
        // Each distinct text becomes the filter query after a 1 second pause in typing; typing "a"
        // then "ab" quickly emits only "ab". debounce emits on a computation scheduler, so results
        // are moved back to the main thread before they touch views or the handler.
        compositeDisposable.add(
                RxTextView.textChanges(mSearchEditText)
                        .map(CharSequence::toString)
                        .distinctUntilChanged()
                        .debounce(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(query -> {
                            DPLog.it(CoreLogTags.SEARCH_API, "Search query: [%s]", query);
                            searchRepository.setFilterQuery(query, false);
                            // Restarts the hide timer for every query. An empty query cancels any
                            // pending hide and schedules none, so the keyboard stays up when the
                            // field is cleared.
                            mHandler.removeCallbacks(mHideKeyboardRunnable);
                            if (query.length() > 0) {
                                mHandler.postDelayed(mHideKeyboardRunnable, KEYBOARD_VISIBLE_TIMEOUT);
                            }
                        })
        );

        return view;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);

        // Shows the menu button instead of the close button, and keeps the channel title and the
        // search entry button visible.
        mCloseButton.setVisibility(View.GONE);
        getMenuButton().setVisibility(View.VISIBLE);

        mChannelTitleContainer.setVisibility(View.VISIBLE);

        getRightButtonsContainer().setVisibility(View.VISIBLE);
        mOpenSearchButton.setVisibility(View.VISIBLE);
    }

    /**
     * Turns the checked tab into a filter type. onStart sets the group's listener to null for
     * search channels, and after that tab checks no longer update the filter type.
     */
    private RadioGroup.OnCheckedChangeListener mSearchTabChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int id) {
            searchRepository.setFilterType(getFilterTypeById(id));
        }
    };

    private void observeSearchState() {
        // Subscribes without observeOn, so these view updates require the repository to emit on
        // the main thread.
        compositeDisposable.add(searchRepository.onFeatureStateChanged()
                .subscribe(state -> {
                    switch (state) {
                        case IDLE:
                            rightButtons.setVisibility(View.VISIBLE);
                            // Clearing the field goes through the debounced text stream, which
                            // sends an empty query one second later if the field was not already
                            // empty.
                            mSearchEditText.setText("");
                            mSearchTabs.setVisibility(View.GONE);
                            closeSearchContainerAnimation();
                            AnimUtil.showWithFade(mLogoView);
                            mSearchTabs.check(defaultSearchTabId);
                            break;
                        case ACTIVE:
                            rightButtons.setVisibility(View.INVISIBLE);
                            mSearchEditText.setVisibility(View.VISIBLE);
                            mSearchTabs.setVisibility(View.VISIBLE);
                            ActivityUtil.showSoftKeyboardNow(getActivity(), mSearchEditText);
                            openSearchContainerAnimation();
                            // Sends the current text at once, with true, without waiting for the
                            // debounce.
                            searchRepository.setFilterQuery(mSearchEditText.getText().toString(), true);
                            AnimUtil.hideWithFade(mLogoView);
                            break;
                        case WAITING_ACTIVE:
                            // Hides the field, tabs and container directly with no width
                            // animation, and leaves the keyboard as it is.
                            mSearchEditText.setVisibility(View.INVISIBLE);
                            rightButtons.setVisibility(View.VISIBLE);
                            mSearchTabs.setVisibility(View.INVISIBLE);
                            mSearchContainer.setVisibility(View.INVISIBLE);
                            AnimUtil.showWithFade(mLogoView);
                            break;
                        // Any other state leaves the views unchanged.
                        default:
                            break;
                    }
                }));
    }

    /**
     * Returns the id of the first visible child in the current order. For example, if movies is
     * hidden and series is the first visible tab, it returns the series id; if every tab is
     * hidden, it falls back to the stored default. It depends on updateSearchTabs having run
     * first.
     */
    private int getDefaultSearchTabId() {
        int result = defaultSearchTabId;
        for(int i = 0; i < mSearchTabs.getChildCount(); i++) {
            View searchTabView = mSearchTabs.getChildAt(i);
            if(searchTabView.getVisibility() ==View.VISIBLE) {
                result = searchTabView.getId();
                break;
            }
        }
        return result;
    }

    @Override
    public void onStart() {

        Bundle args = getArguments();
        if (args != null) {
            // Tabs are shown and reordered before the default is chosen, because the default is
            // the first visible tab in the new order.
            updateSearchTabs((SearchOptions) args.getSerializable(ARG_SEARCH_OPTIONS));

            // The default is reset only while search is idle, so an active search keeps the tab
            // that was chosen.
            if (searchRepository.isIdle()) {
                defaultSearchTabId = getDefaultSearchTabId();
                mSearchTabs.check(defaultSearchTabId);
                searchRepository.setDefaultFilterType(getFilterTypeById(defaultSearchTabId));
            }

            Channel channel = (Channel) args.getSerializable(ARG_CHANNEL);
            // With a null channel, refreshChannelInfo fades the title container out.
            refreshChannelInfo(channel);

            // Sets tab visibility in every navigation state, whereas refreshChannelInfo does so
            // only in VIDEOS.
            if (channel != null) {
                if (channel.isSearch()) {
                    mSearchTabs.setVisibility(View.VISIBLE);
                    mSearchTabs.setOnCheckedChangeListener(null);
                } else {
                    mSearchTabs.setVisibility(View.GONE);
                }
            }

        }

        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancels any pending delayed hide and hides the keyboard immediately.
        hideKeyboardNow();

        // clear() rather than dispose() keeps the container usable, so onCreateView can add new
        // subscriptions when the view is created again.
        compositeDisposable.clear();
    }

    @Override
    public void showSearchProgress() {
        // After either progress call, exactly one of the progress view and the close-search button
        // is visible.
        mSearchProgressView.setVisibility(View.VISIBLE);
        mCloseSearchButton.setVisibility(View.GONE);
    }

    @Override
    public void hideSearchProgress() {
        mSearchProgressView.setVisibility(View.GONE);
        mCloseSearchButton.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the soft keyboard for the search field. The text subscription posts it with a delay,
     * and hideKeyboardNow runs it directly.
     */
    private Runnable mHideKeyboardRunnable = new Runnable() {
        @Override
        public void run() {
            ActivityUtil.hideSoftKeyboard(getActivity(), mSearchEditText);
        }
    };

    public void hideKeyboardNow() {
        // Removing the callback first stops a pending delayed hide from running again later.
        mHandler.removeCallbacks(mHideKeyboardRunnable);
        mHideKeyboardRunnable.run();
    }

    /**
     * Updates the search tab visibilities on the action bar and
     * rearranges the tabs according to the search order from the application settings.
     * @param searchOptions which search tabs to show
     */
    public void updateSearchTabs(SearchOptions searchOptions) {

        // Visibility is set before reordering; moving a view keeps its visibility.
        setSearchTabVisibility(R.id.search_tab_movies, searchOptions.getShowMovies());
        setSearchTabVisibility(R.id.search_tab_series, searchOptions.getShowSeries());
        setSearchTabVisibility(R.id.search_tab_videos, searchOptions.getShowVideos());
        setSearchTabVisibility(R.id.search_tab_moments, searchOptions.getShowMoments());

        // columnIndex counts only recognised sorted entries; unknown ones are skipped. With the child order
        // movies, series, videos, moments, the sorted list ["series","movies"] gives series at 0
        // and movies at 1, and unlisted tabs keep their relative order after them.
        int columnIndex = 0;
        for(String searchItemTypeId : AppSettings.getSortedSearchTypes()) {
            switch (searchItemTypeId) {
                case "movies":
                    moveSearchItem(R.id.search_tab_movies, columnIndex);
                    break;
                case "series":
                    moveSearchItem(R.id.search_tab_series, columnIndex);
                    break;
                case "videos":
                    moveSearchItem(R.id.search_tab_videos, columnIndex);
                    break;
                case "moments":
                    moveSearchItem(R.id.search_tab_moments, columnIndex);
                    break;
                default:
                    continue;
            }
            columnIndex++;
        }
    }

    /**
     * Removing the view and adding it again at column puts it at that child index, and the tabs
     * from that index on shift right by one. column must not exceed the child count after the
     * removal.
     */
    private void moveSearchItem(int id, int column) {
        View searchItemView = mSearchTabs.findViewById(id);
        mSearchTabs.removeView(searchItemView);
        mSearchTabs.addView(searchItemView, column);
    }

    private void setSearchTabVisibility(int id, boolean visible) {
        View searchTabView = mSearchTabs.findViewById(id);
        // GONE rather than INVISIBLE, so hidden tabs take no space in the group.
        searchTabView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // After this, IME search actions no longer hide the keyboard until setupEvents subscribes
        // again.
        if (!mSearchQueryActionSubscriber.isDisposed()) {
            mSearchQueryActionSubscriber.dispose();
        }
    }

    /**
     * Updates the channel title view and the search tabs visibility
     * on the basis of the navigation view model state.
     */
    @Override
    public void refreshChannelInfo(Object navigationData) {
        // getActivity() returns null when the fragment is not attached; the overload below handles
        // that case by logging only.
        refreshChannelInfo(getActivity(), navigationData);
    }

    @Override
    public void refreshChannelInfo(Context context, Object navigationData) {
        DPLog.dtrace(3, "refreshChannelInfo by object: %s", navigationData);
        // Without a context no view is updated. A Crashlytics breadcrumb is logged with the last
        // navigation change, the argument and isAdded(), and the method returns.
        if(context == null) {
            StringBuilder message = new StringBuilder();
            message.append("Method refreshChannelInfo calling with activity == null, ");
            if(getNavigationViewModel() != null) {
                message.append("mNavigationViewModel last change = ")
                        .append(getNavigationViewModel().getLastChange().getValue())
                        .append(", ");
            }
            message.append("received object = ").append(navigationData).append(", ")
                    .append("Fragment is added = ").append(isAdded())
                    .append(".");
            FirebaseCrashlytics.getInstance().log(message.toString());
            return;
        }

        //If in NavigationState of VIDEOS, get and set text
        if (navigationData != null && getNavigationViewModel().isCurrentState(NavigationState.VIDEOS)) {
            // Playlist data sets only the title and leaves tab visibility as it is.
            if(navigationData instanceof Playlist) {
                AnimUtil.showWithFade(mChannelTitleContainer);
                mChannelTitleView.setText(((Playlist) navigationData).getTitle());
            } else
            if (navigationData instanceof Channel) {
                AnimUtil.showWithFade(mChannelTitleContainer);
                mChannelTitleView.setText(((Channel) navigationData).getTitle());
                if (((Channel) navigationData).isSearch()) {
                    mSearchTabs.setVisibility(View.VISIBLE);
                } else {
                    mSearchTabs.setVisibility(View.GONE);
                }
            }
        } else {
            // If not in NavigationState of VIDEOS immediately hide
            AnimUtil.hideWithFade(mChannelTitleContainer);
        }
    }

    /**
     * The moments tab maps to SCENES. Any other id, including the -1 a RadioGroup reports when its
     * check is cleared, gives null.
     */
    private SearchState.FilterType getFilterTypeById(int filterTabId) {
        switch (filterTabId) {
            case R.id.search_tab_movies:
                return SearchState.FilterType.MOVIES;

            case R.id.search_tab_series:
                return SearchState.FilterType.SERIES;

            case R.id.search_tab_videos:
                return SearchState.FilterType.VIDEOS;

            case R.id.search_tab_moments:
                return SearchState.FilterType.SCENES;
        }
        return null;
    }

    @Override
    protected void setupEvents() {
        super.setupEvents();

        // The IME search action only hides the keyboard; queries reach the repository only through
        // the debounced text stream.
        mSearchQueryActionSubscriber = RxTextView.editorActions(mSearchEditText)
                .subscribe(action -> {
                    if(action == EditorInfo.IME_ACTION_SEARCH) {
                        hideKeyboardNow();
                    }
                });

        mSearchTabs.setOnCheckedChangeListener(mSearchTabChangeListener);
    }

    @Override
    protected void setSearchVisibility(boolean visible, boolean animated) {
        // Shows or hides only the open-search button, using the base class's
        // changeVisibilityState.
        changeVisibilityState(mOpenSearchButton, visible, animated);
    }

    @OnClick(R.id.btn_search_open)
    protected void onOpenSearchClick() {
        // The visible changes come back through onFeatureStateChanged, in the ACTIVE case.
        searchRepository.active();
    }

    @OnClick(R.id.btn_search_close)
    protected void onCloseSearchClick() {
        // Closing goes through the activity's back handling instead of calling the repository
        // here.
        getActivity().onBackPressed();
    }

    /**
     * Apply ValueAnimator to open Search Container.
     */
    private void openSearchContainerAnimation() {
        // Falls back to the current measured width if the post in onActivityCreated has not run
        // yet.
        if (mSearchViewMaxWidth == 0) {
            mSearchViewMaxWidth = mSearchContainer.getMeasuredWidth();
        }

        // Grows from the current width up to full width; after a close that finished, the start
        // width is 0. No duration is set, so the ValueAnimator default of 300 ms applies.
        ValueAnimator va = ValueAnimator.ofInt(mSearchContainer.getWidth(), mSearchViewMaxWidth);
        va.addUpdateListener(new SearchContainerWidthUpdateListener());
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The container becomes visible only when the growth starts, since IDLE and
                // WAITING_ACTIVE leave it invisible.
                mSearchContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        va.start();
    }

    /**
     * Apply ObjectAnimator to close Search Container.
     */
    private void closeSearchContainerAnimation() {
        if (mSearchViewMaxWidth == 0) {
            mSearchViewMaxWidth = mSearchContainer.getMeasuredWidth();
        }
        // Always starts from full width, not from the current width, and runs for 400 ms; the
        // shared update listener applies each value to the layout params.
        ObjectAnimator animatorSearchWidth = ObjectAnimator
                .ofInt(mSearchContainer, "width", mSearchViewMaxWidth, 0)
                .setDuration(400);
        animatorSearchWidth.addUpdateListener(new SearchContainerWidthUpdateListener());
        animatorSearchWidth.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The keyboard is hidden as soon as the collapse begins.
                hideKeyboardNow();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // At the end the container is hidden and its width is reset to MATCH_PARENT, so
                // the next measurement gives the full width again.
                mSearchContainer.setVisibility(View.INVISIBLE);
                ViewGroup.LayoutParams lp = mSearchContainer.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mSearchContainer.setLayoutParams(lp);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animatorSearchWidth.start();
    }

    /**
     * Listener for {@link #openSearchContainerAnimation()} and {@link #closeSearchContainerAnimation()}
     */
    private class SearchContainerWidthUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Every frame writes the animated int as a pixel width and calls setLayoutParams,
            // which requests a new layout; a close from 600 writes decreasing widths down to 0.
            int animateddValue = (Integer) animation.getAnimatedValue();
            ViewGroup.LayoutParams lp = mSearchContainer.getLayoutParams();
            lp.width = animateddValue;
            mSearchContainer.setLayoutParams(lp);
        }
    }

}
