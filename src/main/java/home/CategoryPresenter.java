/*
 * Connects CategoryLoader streams to a CategoryView: refresh loads the whole home screen,
 * loadContent loads one page of a category, and loadCategory reloads one category by its type.
 * Each stream does its network work on the io scheduler and delivers to the view on the main
 * thread through a fresh Subscriber from createObserver. That Subscriber sends each category to
 * showCategoryContent, to onEmptyCategory, or only to onCategoryLoaded. The home load and the page
 * load each keep one Subscription, which is cancelled before a new one starts. After onDestroy the
 * view and loaders are null, so late results are dropped and loadContent and loadCategory do
 * nothing.
 */
package home;

import rx.Observable;
import rx.Subscription;
import rx.Emitter;
import rx.Subscriber;

import app.listeners.AdapterItem;
import app.util.FileLogger;
import app.util.RxUtils;

import rx.schedulers.Schedulers;

import rx.android.schedulers.AndroidSchedulers;

import subscriptions.Subscriptions;

import java.util.List;

import tv.perception.android.model.ApiContentCategory;
import tv.perception.android.net.ApiException;

public class CategoryPresenter implements CategoryContract {

    private CategoryLoader categoryLoader;
    private PlayPositionLoader playbackLoader; // used by categories which has watchpositions of programmes

    /**
     * Both start as empty subscriptions, so the first unsubscribe has something to cancel;
     * categorySubscription holds the home load and contentSubscription holds the page load.
     */
    private Subscription categorySubscription = Subscriptions.createEmpty();
    private Subscription contentSubscription = Subscriptions.createEmpty();

    private CategoryView view;

    public enum RequestAction {
        ADD,
        REFRESH
    }

    public CategoryPresenter(CategoryView view) {
        this.view = view;
        this.categoryLoader = new CategoryLoader();
        this.playbackLoader = new PlayPositionLoader();
    }

    public void cancelCategories() {
        RxUtils.unsubscribeQuietly(categorySubscription);
    }

    /**
     * subscribeOn moves fetchHomeCategories, and the inner streams that have no scheduler of their
     * own, onto io; observeOn delivers to the view on the main thread. An error from any category
     * stream ends the whole home load.
     */
    private Observable loadCategories() {
        // Each emitted list of categories becomes its own stream, so one home response fans out
        // into several per-category streams, joined by concatMapEager in the server's order.
        return categoryLoader.homeCategoriesObservable(Emitter.BackpressureMode.BUFFER)
                .concatMapEager(categories -> createCategoryStream((List) categories))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Subscriber createObserver() {
        return new Subscriber() {
            @Override
            public void onStart() {
                super.onStart();
                if (view != null) {
                    view.onLoading(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                FileLogger.logInfo("[HOME] onError:" + e + " msg:" + e.getMessage());
                if (view != null) {
                    view.onLoading(false);
                    if (e instanceof ApiException) {
                        view.showError((ApiException) e);
                    }
                }
            }

            @Override
            public void onCompleted() {
                if (view != null) {
                    view.onLoading(false);
                    view.onCompleted();
                }
            }

            @Override
            public void onNext(Object response) {
                // Every item must be an ApiContentCategory; home lists are expanded into
                // categories by createCategoryStream before they reach this point.
                handleCategory((ApiContentCategory) response);
            }

            public void handleCategory(ApiContentCategory category) {
                if (category != null && view != null) {
                    // A negative position, as on the my-content category, skips the content
                    // callbacks but still reaches onCategoryLoaded. Example: position 2 with a
                    // null name and three items calls neither showCategoryContent nor
                    // onEmptyCategory, only onCategoryLoaded.
                    if (category.getPositionedAt() >= 0) {
                        List<AdapterItem> list = category.getResponseData();
                        if (category.getName() != null && list != null && !list.isEmpty()) {
                            view.showCategoryContent(category, category.getRequestAction());
                        } else if (list == null || list.isEmpty()) {
                            view.onEmptyCategory(category);
                        }
                    }
                    view.onCategoryLoaded(category);
                }
            }
        };
    }

    private Observable createCategoryStream(List<ApiContentCategory> categories) {
        return categoryLoader.dispatchByType(categories, playbackLoader, Emitter.BackpressureMode.BUFFER);
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void loadContent(int categoryId, int responseSize, int itemCount, int position, RequestAction requestAction) {
        if (categoryLoader != null) {
            // Cancels the previous page load so only one runs at a time; passing true makes
            // fetchCategory log API errors instead of sending them to showError.
            RxUtils.unsubscribeQuietly(contentSubscription);
            contentSubscription = categoryLoader.categoryObservable(categoryId, responseSize, itemCount,
                            position, requestAction, true, Emitter.BackpressureMode.BUFFER)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(createObserver());
        }
    }

    @Override
    public void refresh() {
        // Both running loads are cancelled before the new home load is subscribed, so results from
        // an older load do not mix into the new one.
        RxUtils.unsubscribeQuietly(contentSubscription);
        cancelCategories();

        categorySubscription = loadCategories().subscribe(createObserver());
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void loadCategory(ApiContentCategory category) {
        if (categoryLoader != null && playbackLoader != null) {
            // This subscription is not stored, so refresh and onDestroy do not cancel it; the
            // observer's view null checks drop its results after onDestroy.
            Observable categoryStream = categoryLoader.dispatchCategory(category, playbackLoader, Emitter.BackpressureMode.BUFFER);
            if (categoryStream != null) {
                categoryStream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(createObserver());
            }
        }
    }

    @Override
    public void onDestroy() {
        RxUtils.unsubscribeQuietly(categorySubscription);
        RxUtils.unsubscribeQuietly(contentSubscription);

        // Nulling the loaders turns later loadContent and loadCategory calls into no-ops.
        categorySubscription = null;
        contentSubscription = null;
        view = null;

        categoryLoader = null;
        playbackLoader = null;
    }
}
