/*
 * Drives the VOD detail screen. Each action starts an RxJava call on a PlaybackService and routes
 * the results through a matching Subscriber back to the VodView; failures go to handleError, which
 * stops loading, forwards ApiException to the view and logs. Content loads go through fetchContent
 * and purchaseObserver, which compares each pricing option's package state with the session. When
 * they disagree, it refreshes all packages and fetches the content again with the invalidated flag
 * set. view, repository and the latest subscription are shared fields that onDestroy clears, after
 * which repository calls are skipped and results no longer reach the view.
 */
package app.vod2;

import app.content.Feature;
import app.content.ProductType;
import app.packages.PackageRepository;
import playback.PlaybackService;
import app.state.Session;
import app.state.SessionState;
import app.util.FileLogger;
import app.util.RxUtils;

import rx.Emitter;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import tv.perception.android.model.ApiContentCategory;
import tv.perception.android.model.Content;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;
import tv.perception.android.net.ApiException;
import tv.perception.android.net.ApiResponse;

public class VodPresenter implements VodActions {

    private VodView view;
    /**
     * A PlaybackService created for each presenter; every network action checks it for null
     * because onDestroy clears it.
     */
    private PlaybackService repository;
    /**
     * Holds only the most recent subscription: each action that assigns it replaces the earlier
     * reference, so onDestroy unsubscribes just the last one started.
     */
    private Subscription subscription;

    public VodPresenter(VodView view) {
        this.view = view;
        this.repository = new PlaybackService();
    }

    /**
     * Any error turns the loading indicator off while a view is attached, but only an ApiException
     * reaches view.onError; other throwables are only logged. Logging still happens after the view
     * is cleared.
     */
    private void showError(Throwable e) {
        if (view != null) {
            view.onLoading(false);

            if (e instanceof ApiException) {
                ApiException error = (ApiException) e;
                view.onError(error);
            }
        }

        if (e != null) {
            FileLogger.logWarning(Log.getStackTraceString(e));
        }
    }

    @Override
    public void openContent(Content content) {
        // Only VodContent with non-null description categories starts a load; anything else is
        // ignored. This subscription is not stored in the field, so episodesObserver's view null
        // check is what keeps a late result away from a destroyed screen.
        if (content instanceof VodContent) {
            VodContent vod = (VodContent) content;
            List<ApiContentCategory> categories = vod.getDescriptionContentCategories();

            if (categories != null && repository != null ) {
                repository.loadDescription(categories, vod.getId(), content.isRestricted())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(episodesObserver());
            }
        }
    }

    /**
     * Passes each emitted object to the view as the episode list unchanged; with raw types,
     * anything other than a List fails at the cast.
     */
    private Subscriber episodesObserver() {
        return new Subscriber() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object episodes) {
                onEpisodes((List) episodes);
            }

            public void onEpisodes(List episodes) {
                if (getView(VodPresenter.this) != null) {
                    getView(VodPresenter.this).onEpisodesLoaded(episodes);
                }
            }

            @Override
            public void onError(Throwable t) {
                handleError(t);
            }
        };
    }

    @Override
    public void loadContent(int id) {
        // A normal load passes invalidated as false; only the refetch after a package refresh in
        // purchaseObserver passes true.
        fetchContent(id, false);
    }

    @Override
    public void setFavorite(int contentId, boolean favorite) {
        if (repository != null) {
            // The emitted Boolean goes to favoriteObserver, which forwards it to
            // view.onFavoriteSet.
            subscription = repository.setFavorite(contentId, favorite, Emitter.BackpressureMode.BUFFER)
                    .compose(RxUtils.ioToMainTransformer())
                    .subscribe(favoriteObserver());
        }
    }

    /**
     * Captures the content and flag so that the local VodContent is marked watched only after the
     * server responds, and then the view is told the update completed.
     */
    private Subscriber watchedObserver(VodContent content, boolean watched) {
        return new Subscriber() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object response) {
                onWatched((ApiResponse) response);
            }

            public void onWatched(ApiResponse response) {
                content.setWatched(watched);

                if (getView(VodPresenter.this) != null) {
                    getView(VodPresenter.this).onCompleted();
                }
            }

            @Override
            public void onError(Throwable t) {
                FileLogger.logInfo("[vod] onError e:" + t.getMessage() + " -> " + t);
                handleError(t);
            }
        };
    }

    private Subscriber favoriteObserver() {
        return new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object favorite) {
                onFavorite((Boolean) favorite);
            }

            public void onFavorite(Boolean favorite) {
                if (getView(VodPresenter.this) != null) {
                    getView(VodPresenter.this).onFavoriteSet(favorite);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                FileLogger.logInfo("[vod] onError e:" + throwable.getMessage() + " -> " + throwable);
                handleError(throwable);
            }
        };
    }

    @Override
    public void purchase(VodContent content, VodPricingOption pricingOption, String source, boolean startOverFlow) {
        if (repository != null) {
            subscription = repository.purchase(content, pricingOption, source, startOverFlow, Emitter.BackpressureMode.BUFFER)
                    .compose(RxUtils.ioToMainTransformer())
                    .subscribe(pricingObserver());
        }
    }

    /**
     * Forwards each PricingResult's content, option, package id and source to onPricingLoaded, and
     * turns loading off when the stream completes; nothing here turns loading on.
     */
    private Subscriber pricingObserver() {
        return new Subscriber() {
            @Override
            public void onCompleted() {
                if (getView(VodPresenter.this) != null) {
                    getView(VodPresenter.this).onLoading(false);
                }
            }

            @Override
            public void onNext(Object pricing) {
                onPricing((PlaybackService.PricingResult) pricing);
            }

            public void onPricing(PlaybackService.PricingResult pricing) {
                if (getView(VodPresenter.this) != null) {
                    getView(VodPresenter.this).onPricingLoaded(pricing.getContent(),
                            pricing.getOption(),
                            pricing.getPackageId(),
                            pricing.getSource());
                }
            }

            @Override
            public void onError(Throwable t) {
                FileLogger.logInfo("[vod] onError e:" + t.getMessage() + " -> " + t);
                handleError(t);
            }
        };
    }

    @Override
    public void rate(int id, int rating) {
        // The server's answer arrives as an Integer and reaches the view through onRatingLoaded,
        // not the value that was sent.
        if (repository != null) {
            subscription = repository.rate(id, rating, Emitter.BackpressureMode.BUFFER)
                    .compose(RxUtils.ioToMainTransformer())
                    .subscribe(rateObserver());
        }
    }

    private Subscriber rateObserver() {
        return new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object rating) {
                onRating((Integer) rating);
            }

            public void onRating(Integer rating) {
                if (getView(VodPresenter.this) != null) {
                    getView(VodPresenter.this).onRatingLoaded(rating);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                FileLogger.logInfo("[vod] onError e:" + throwable.getMessage() + " -> " + throwable);
                handleError(throwable);
            }
        };
    }

    /**
     * Observer for fetchContent. onStart hides retry and shows loading, and onNext checks the
     * content's pricing options. onCompleted hides loading and shows retry unless a refetch was
     * started, in which case the new fetch's own observer manages the loading state.
     */
    private Subscriber purchaseObserver() {
        return new Subscriber() {
            // Set in onNext, which runs before onCompleted for the same stream, so onCompleted
            // leaves loading on while packages refresh.
            private boolean refetching;

            @Override
            public void onCompleted() {

                    if (getView(VodPresenter.this) != null) {
                        if (!refetching) {
                            view.onLoading(false);
                            view.setRetryVisible(true);
                        }
                    }
            }

            @Override
            public void onNext(Object o) {
                handleContent((VodContent) o);
            }

            @Override
            public void onStart() {
                super.onStart();
                if (getView(VodPresenter.this) != null) {
                    view.setRetryVisible(false);
                    view.onLoading(true);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                FileLogger.logInfo("[vod] onError e:" + throwable.getMessage() + " -> " + throwable);
                handleError(throwable);
            }

            // Scans the pricing options until the first one whose package state disagrees with the
            // session, then either refreshes packages and refetches or hands the content to the
            // view.
            public void handleContent(VodContent content) {
                if (getView(VodPresenter.this) != null) {
                    boolean invalidate = false;
                    List<VodPricingOption> options = content.getPricingOptions();

                    if (options != null && !options.isEmpty()) {
                        // Iterates over a separate copy instead of the content's own list.
                        List<VodPricingOption> copy = new ArrayList<>(options);

                        for (VodPricingOption option : copy) {
                            String packageId = option.getPackageId();
                            // A null isPackageActive counts as inactive.
                            boolean packageActive = option.isPackageActive() != null
                                    ? option.isPackageActive() : false;

                            // Options without a package id never mark the content outdated.
                            if (!TextUtils.isEmpty(packageId)) {
                                // check if the user has the package
                                tv.perception.android.model.Package pkg = SessionState.getPackage(packageId, ProductType.SVOD);

                                // the option is outdated when its package state differs from the user's package
                                if (pkg == null) {
                                    // With the login feature enabled, a missing package marks the
                                    // content outdated only in a logged-in session; without the
                                    // feature a missing package always does.
                                    if (SessionState.hasFeature(Feature.LOGIN)) {
                                        if (Session.isLoggedIn()) {
                                            invalidate = true;
                                            break;
                                        }
                                    } else {
                                        invalidate = true;
                                        break;
                                    }
                                } else {
                                    // Example: a session package that is active (true) against an
                                    // option saying inactive (false) gives true ^ false = true and
                                    // stops the scan; matching states give false and the scan goes
                                    // on.
                                    invalidate = pkg.isActive() ^ packageActive;

                                    if (invalidate) {
                                        break;
                                    }
                                }
                            }
                        }

                    }

                    // Cleared for each item, so only the latest content decides whether
                    // onCompleted leaves loading on.
                    refetching = false;
                    if (invalidate) {
                        // Content that reports isRetry is delivered even when outdated, so the
                        // refresh and refetch are attempted only for content that does not.
                        if (!content.isRetry()) {
                            refetching = true;
                            PackageRepository pkgRepository = new PackageRepository();
                            // The package list itself is ignored and only completion matters,
                            // which starts fetchContent(id, true) with a fresh purchaseObserver.
                            // An error goes to handleError, which turns loading off, and no
                            // refetch happens. This subscription is not stored in the field.
                            pkgRepository.observeAllPackages(Emitter.BackpressureMode.BUFFER)
                            .compose(RxUtils.ioToMainTransformer())
                            .subscribe(new Subscriber() {
                                @Override
                                public void onCompleted() {
                                    // reload the content once the packages are refreshed
                                    fetchContent(content.getId(), true);
                                }

                                @Override
                                public void onNext(Object packages) {
                                    onPackages((List) packages);
                                }

                                public void onPackages(List packages) {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    handleError(e);
                                }
                            });
                        } else {
                            getView(VodPresenter.this).onContentReady(content);
                        }
                    } else {
                        getView(VodPresenter.this).onContentReady(content);
                    }
                }
            }
        };
    }

    private void handleError(Throwable throwable) {
        showError(throwable);
    }

    @Override
    public void updateState(VodContent content, int state) {
        // 1 and 2 toggle the favorite flag, the other states set the watched flag
        if (state == 2 || state == 1) {
            content.setFavoriteAndNotify(!content.isFavorite());
        } else {
            if (repository != null) {
                // Only state 4 means watched; any other state outside 1 and 2, such as 8, clears
                // the flag.
                boolean watched = state == 4;
                subscription = repository.setWatched(content.getId(), watched, Emitter.BackpressureMode.BUFFER)
                        .compose(RxUtils.ioToMainTransformer())
                        .subscribe(watchedObserver(content, watched));
            }
        }
    }

    /**
     * Public so that the refetch in purchaseObserver can call it with invalidated set to true; the
     * stored subscription replaces any earlier one.
     */
    public void fetchContent(int id, boolean invalidated) {
        if (repository != null) {
            subscription = repository.fetchContent(id, invalidated, Emitter.BackpressureMode.BUFFER)
                    .compose(RxUtils.ioToMainTransformer())
                    .subscribe(purchaseObserver());
        }
    }

    /**
     * Static accessor used by the anonymous subscribers; it returns null after onDestroy, which is
     * what every result callback checks.
     */
    static VodView getView(VodPresenter instance) {
        return instance.view;
    }

    @Override
    public void onDestroy() {
        // Unsubscribes only the stored subscription; nulling view and repository makes later
        // actions skip their calls and later results skip the view.
        RxUtils.unsubscribeQuietly(subscription);
        view = null;
        repository = null;
    }
}
