/*
 * Fetches home screen data from ApiClient and wraps each fetch in an RxJava Observable that runs
 * it only when subscribed. fetchHomeCategories emits the my-content category first and then each
 * kept home category, each as a one-element list. dispatchByType turns each list into a stream of
 * populated categories, chosen by the first category's type. Batched content categories get their
 * items in one getCategory call, recordings and purchased VOD use their own requests, last watched
 * is handed to PlayPositionLoader, and other types pass through unchanged. ReminderManager is
 * shared state: the home fetch stores the my-content id there and the batch fetch reads it to
 * route reminder contents.
 */
package home;

import rx.Observable;
import rx.Emitter;
import rx.Emitter.BackpressureMode;

import app.content.Feature;
import app.content.HomeSection;
import home.CategoryPresenter.RequestAction;
import app.ids.DimenRes;
import app.listeners.AdapterItem;
import app.mycontent.ReminderManager;
import app.state.Session;
import app.state.SessionState;
import app.util.FileLogger;
import app.util.ViewUtils;

import rx.schedulers.Schedulers;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.perception.android.model.ApiContent;
import tv.perception.android.model.ApiContentCategory;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiException;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.CategoriesResponse;
import tv.perception.android.net.ContentCategoryResponse;
import tv.perception.android.net.PvrRecordingsResponse;
import tv.perception.android.net.PvrSchedulesResponse;
import tv.perception.android.net.VodResponse;

/**
 * Loads the home screen categories and resolves each category into its content
 * (categories, VOD, recordings, etc.).
 */
public class CategoryLoader {

    /**
     * Emits the category object as given, with no request, and completes; dispatchByType uses this
     * for any type that needs no extra loading.
     */
    private static void emitSingleCategory(ApiContentCategory category, Emitter downloadMode) {
        downloadMode.onNext(category);
        downloadMode.onCompleted();
    }

    /**
     * Like the other factories here, Observable.create defers the work until subscription and runs
     * it on the subscribing thread, since no scheduler is applied in the factory itself.
     */
    private Observable singleCategoryObservable(final ApiContentCategory category,
                                                        BackpressureMode mode) {
        return Observable.create(loadMode -> CategoryLoader.emitSingleCategory(category, (Emitter) loadMode), mode);
    }

    /**
     * dispatchByType returns this without subscribeOn, so the caller's scheduler decides which
     * thread makes the two network calls.
     */
    private Observable recordingsObservable(final ApiContentCategory category, BackpressureMode mode) {
        return Observable.create(downloadMode -> CategoryLoader.fetchRecordings(category, (Emitter)downloadMode), mode);
    }

    private Observable rentedContentObservable(final ApiContentCategory category, BackpressureMode mode) {
        return Observable.create(downloadMode -> CategoryLoader.fetchPurchasedVod(category, (Emitter)downloadMode), mode);
    }

    /**
     * Fetches detailed content for a batched list of categories; the reminders category is
     * requested separately.
     */
    private static void fetchCategoryContents(List<ApiContentCategory> categories,
                                                      Emitter downloadMode) {
        // Ids of categories with a negative position; they are still requested and emitted, but
        // never receive response data below.
        List<Integer> excludedItems = new ArrayList<>();

        // Request action per category id, the first occurrence wins.
        Map<Integer, RequestAction> categoryRequestActions = new LinkedHashMap<>();

        // Example: input ids 5, 7, 5 give a map with keys 5 and 7 in that order, and the request
        // action of the first id-5 category is the one kept.
        for (ApiContentCategory category : categories) {
            if (!categoryRequestActions.containsKey(category.getCategoryId())) {
                categoryRequestActions.put(category.getCategoryId(), category.getRequestAction());
            }
            if (category.getPositionedAt() < 0) {
                excludedItems.add(category.getCategoryId());
            }
        }

        // With an empty input list no request is made and the stream only completes.
        if (!categoryRequestActions.isEmpty()) {
            // One request covers every distinct id, in the input order kept by the LinkedHashMap
            // key set.
            ContentCategoryResponse categoryResponse =
                    ApiClient.getCategory(new ArrayList<>(categoryRequestActions.keySet()), 0, 25, true);
            // On an error code or an empty result nothing is emitted, but the stream still
            // completes normally, so a failed batch reaches the presenter as no categories rather
            // than as an error.
            if (!(categoryResponse.getErrorType() != 0 ||
                    categoryResponse.getContentCategories() == null ||
                    categoryResponse.getContentCategories().isEmpty())) {

                ContentCategoryResponse reminderResponse = null;

                // The separate reminder request is made only when the batch includes the id held
                // by ReminderManager, which fetchHomeCategories sets from the my-content category.
                ReminderManager reminderManager = ReminderManager.instance;
                if (categoryRequestActions.containsKey(reminderManager.getPendingCount())) {
                    List<Integer> ids = new ArrayList<>();
                    ids.add(reminderManager.getPendingCount());
                    reminderResponse = ApiClient.getCategory(ids, 0, 0, false);
                }

                // Every category the server returns is emitted, in response order, whether or not
                // it gets response data.
                for (ApiContentCategory category : categoryResponse.getContentCategories()) {
                    // Copies the position of the first input category with the same id onto the
                    // returned object, so it carries the position assigned in fetchHomeCategories;
                    // a returned id with no input match keeps its own position.
                    for (ApiContentCategory serverCategory : categories) {
                        if (category.getCategoryId() == serverCategory.getCategoryId()) {
                            category.setPositionedAt(serverCategory.getPositionedAt());
                            break;
                        }
                    }

                    List<ApiContent> contents;

                    // Reminder contents come from the separate request and are stored in ReminderManager.
                    if (category.getCategoryId() == ReminderManager.instance.getPendingCount()) {
                        // Without a reminder request the reminder category gets no contents.
                        if (reminderResponse != null) {
                            List<ApiContent> reminderContents = new ArrayList<>();

                            // Only the first category of the reminder response is read.
                            if (reminderResponse.getErrorType() == 0 &&
                                    reminderResponse.getContentCategories() != null &&
                                    !reminderResponse.getContentCategories().isEmpty()) {
                                contents = reminderResponse.getContentCategories()
                                        .get(0)
                                        .getContents();
                                if (contents != null) {
                                    reminderContents.addAll(contents);
                                }
                            } else {
                                contents = null;
                            }
                            // setContents receives a copy of the reminder items, and an empty list
                            // when the reminder request failed or returned no contents.
                            ReminderManager.instance.setContents(new ArrayList<>(reminderContents));
                        } else {
                            contents = null;
                        }

                    } else {
                        // Other categories use the contents embedded in the batch response.
                        contents = category.getContents();
                    }

                    // Categories with a negative position are emitted without response data.
                    if (contents != null && !excludedItems.contains(category.getCategoryId())) {
                        // Example: the my-content category is positioned at -1 by
                        // fetchHomeCategories, so it lands in excludedItems and is emitted without
                        // response data, even though its reminders were stored above.
                        category.setResponseData(ApiContent.getContentObjects(contents));
                        // The request action comes from the first input category with this id, as
                        // kept in the map built above.
                        category.setRequestAction(categoryRequestActions.get(category.getCategoryId()));
                    }

                    downloadMode.onNext(category);
                }
            }
        }
        downloadMode.onCompleted();
    }

    /**
     * Initializes the session if needed, queries the home categories, then emits the my-content
     * category and every home category as single-item lists.
     */
    private static void fetchHomeCategories(Emitter downloadMode) {
        // Initialize session if needed before fetching home categories.
        if (SessionState.isUninitialized()) {
            // initialize runs only when the session is uninitialized, and the state is checked
            // again afterwards; the state alone, not the response code, decides success.
            ApiResponse initializationResponse = ApiClient.initialize(true, true, true);
            if (SessionState.isUninitialized()) {
                // The initialize response's error becomes an ApiException, so the presenter's
                // observer can pass it to showError.
                downloadMode.onError(
                        new ApiException(initializationResponse.getErrorType(), initializationResponse.getError()));
                return;
            }
        }

        List<ApiContentCategory> contentCategories = null;
        List<ApiContentCategory> myContentCategories = null;
        ApiResponse response = ApiClient.getHomeCategory();
        // The home response is either a CategoriesResponse or a ContentCategoryResponse.
        if (response.getErrorType() == 0) {
            if (response instanceof CategoriesResponse) {
                CategoriesResponse categoriesResponse = (CategoriesResponse) response;
                contentCategories = categoriesResponse.getHomeScreenCategories();
                myContentCategories = categoriesResponse.getMyContentCategories();
            } else if (response instanceof ContentCategoryResponse) {
                // This response type carries no my-content categories, so nothing with a negative
                // position is emitted in that case.
                contentCategories = ((ContentCategoryResponse) response).getContentCategories();
            }
        } else {
            downloadMode.onError(new ApiException(response.getErrorType(), response.getError()));
        }
        if (contentCategories != null) {
            List<ApiContentCategory> categories = new ArrayList<>();
            // Positions count only the kept categories, so they stay contiguous: types
            // CONTENT_CATEGORY, VOD_ROOT_CATEGORIES, PROMOTIONS give positions 0 and 1 to the
            // first and third entries.
            int index = 0;

            for (ApiContentCategory category : contentCategories) {
                HomeSection type = category.getType();
                // Entries with a null type are dropped as well, which keeps a null type out of the
                // switch in dispatchByType.
                if (type != null && type != HomeSection.VOD_ROOT_CATEGORIES) { // skip root-category entries
                    category.setPositionedAt(index);
                    categories.add(category);
                    index++;
                }
            }

            if (myContentCategories != null && !myContentCategories.isEmpty()) {
                List<ApiContentCategory> categoryList = new ArrayList<>();
                // Only the first my-content category is used; any others are ignored.
                ApiContentCategory myContentCategory = myContentCategories.get(0);

                // Stores this id in ReminderManager so fetchCategoryContents can recognise the
                // category and route its reminder contents.
                ReminderManager.instance.setPendingCount(myContentCategory.getCategoryId());
                myContentCategory.setPositionedAt(-1); // negative position marks the my-content category
                categoryList.add(myContentCategory);
                // The my-content list is emitted before every home category, so with
                // concatMapEager in the presenter it is also handled first.
                downloadMode.onNext(categoryList);
            }

            // Emit each home category as a single-item list.
            for (ApiContentCategory category : categories) {
                // One-element lists give each category its own stream in dispatchByType, and
                // because the lists are never empty, dispatchByType never returns null for them.
                List<ApiContentCategory> categoryList = new ArrayList<>();
                categoryList.add(category);
                downloadMode.onNext(categoryList);
            }
        }
        downloadMode.onCompleted();
    }

    /**
     * Fetches a single category page and emits it with the given position and request action.
     */
    private static void fetchCategory(int categoryId, int page, int responseSize, int pagedSize,
                                              RequestAction requestAction, boolean unauthorizedAuthorization, Emitter downloadMode) {
        // categoryObservable passes its responseSize as page, its itemCount as responseSize and
        // its position as pagedSize; page and responseSize go to getCategory in that order.
        ContentCategoryResponse contentCategoryResponse =
                ApiClient.getCategory(categoryId, page, responseSize);
        if (contentCategoryResponse.getErrorType() == 0) {
            if (contentCategoryResponse.getContentCategories() != null &&
                    !contentCategoryResponse.getContentCategories().isEmpty() &&
                    contentCategoryResponse.getContentCategories().get(0) != null) {
                // Only the first returned category is used, and its position is replaced with
                // pagedSize, so the presenter treats it as visible when that value is zero or
                // more.
                ApiContentCategory category = contentCategoryResponse.getContentCategories().get(0);
                category.setPositionedAt(pagedSize);
                category.setRequestAction(requestAction);
                List<ApiContent> contents = category.getContents();
                // If the category has no contents list, nothing is emitted and the stream just
                // completes.
                if (contents != null) {
                    category.setResponseData(ApiContent.getContentObjects(contents));
                    downloadMode.onNext(category);
                }
            }
        } else {
            ApiException exception =
                    new ApiException(contentCategoryResponse.getErrorType(), contentCategoryResponse.getError());
            // The presenter's loadContent passes true, so paging errors are only logged and the
            // stream completes normally without reaching showError; with false the error ends the
            // stream.
            if (unauthorizedAuthorization) {
                FileLogger.logException(exception);
            } else {
                downloadMode.onError(exception);
            }
        }
        downloadMode.onCompleted();
    }

    /**
     * Recent recordings category: checks permissions/login, fetches both recordings and schedules
     * to compute refresh timing, then emits populated category.
     */
    private static void fetchRecordings(ApiContentCategory category, Emitter downloadMode) {
        // Without the PVR feature or a logged-in session the stream completes empty, and the
        // presenter never sees this category.
        if (!SessionState.hasFeature(Feature.PVR) || !Session.isLoggedIn()) {
            downloadMode.onCompleted();
            return;
        }

        // The same dimension is passed for both image size arguments.
        PvrRecordingsResponse recordingsResponse =
                ApiClient.listRecentRecordings(ViewUtils.getDimension(DimenRes.recentRecordingsImageSize),
                        ViewUtils.getDimension(DimenRes.recentRecordingsImageSize));

        // Both requests run one after the other on the subscribing thread, and success requires
        // both to succeed.
        PvrSchedulesResponse schedulesResponse = ApiClient.listSchedules();

        if (recordingsResponse.getErrorType() == 0 && schedulesResponse.getErrorType() == 0) {
            ArrayList<PvrRecording> recordings = recordingsResponse.getRecordings();
            // A null recordings list stays null, which the presenter's handleCategory treats as an
            // empty category.
            ArrayList<AdapterItem> responseData = recordings != null ? new ArrayList<>(recordings) : null;
            category.setResponseData(responseData);
            // The refresh time is derived from the schedules, not from the recordings.
            category.setRefreshAtTimestamp(category.getPvrScheduleRefreshAtTimestamp(schedulesResponse.getSchedules()));
            downloadMode.onNext(category);
            downloadMode.onCompleted();

        } else {
            // Only one error is logged: the recordings error if that request failed, otherwise the
            // schedules error; in both cases the category is not emitted.
            if (recordingsResponse.getErrorType() != 0) {
                FileLogger.logException(new ApiException(recordingsResponse.getErrorType(), recordingsResponse.getError()));
            } else {
                FileLogger.logException(new ApiException(schedulesResponse.getErrorType(), schedulesResponse.getError()));
            }
        }
        downloadMode.onCompleted();
    }

    /**
     * Purchased VOD category: validates session and feature flag then fetches purchased contents.
     */
    private static void fetchPurchasedVod(ApiContentCategory category, Emitter downloadMode) {
        // Without the VOD feature or a login nothing is requested and the stream completes empty.
        if (SessionState.hasFeature(Feature.VOD) && Session.isLoggedIn()) {
            VodResponse response = ApiClient.getPurchasedVodContent();
            if (response.getErrorType() == 0) {
                // The casts below expect the Pair's first element to be a collection of items and
                // its second to be a Long timestamp.
                Pair vodContentTimedList = category.getVodsWithRefreshAtTimestamp(response.getContents());
                long refreshAtTimestamp = (Long) vodContentTimedList.second;
                ArrayList<AdapterItem> responseData = new ArrayList<>((Collection) vodContentTimedList.first);

                category.setResponseData(responseData);
                category.setRefreshAtTimestamp(refreshAtTimestamp);
                // The total count comes from the response and is set separately from the items
                // placed in responseData.
                category.setTotalContents(response.getTotalContents());
                downloadMode.onNext(category);
                downloadMode.onCompleted();
            } else {
                // A failed request is only logged; the category is not emitted and the stream
                // completes.
                ApiException exception = new ApiException(response.getErrorType(), response.getError());
                FileLogger.logException(exception);
            }
        }
        downloadMode.onCompleted();
    }

    /**
     * Runs fetchCategoryContents for the whole list on subscription; dispatchByType adds
     * subscribeOn(io) to it.
     */
    public Observable categoriesObservable(final List<ApiContentCategory> categories,
                                                   BackpressureMode mode) {
        return Observable.create(downloadMode -> CategoryLoader.fetchCategoryContents(categories, (Emitter)downloadMode),
                mode);
    }

    /**
     * Runs fetchHomeCategories on subscription; the presenter subscribes to it on the io
     * scheduler.
     */
    public Observable homeCategoriesObservable(BackpressureMode mode) {
        return Observable.create(downloadMode -> CategoryLoader.fetchHomeCategories((Emitter)downloadMode), mode);
    }

    public Observable categoryObservable(final int categoryId,
                                                 final int responseSize,
                                                 final int itemCount, final int position,
                                                 final RequestAction requestAction,
                                                 boolean unauthorizedAuthorization,
                                                 BackpressureMode mode) {
        return Observable.create(downloadMode -> CategoryLoader.fetchCategory(categoryId, responseSize,
                itemCount, position, requestAction, unauthorizedAuthorization, (Emitter)downloadMode), mode);
    }

    /**
     * Dispatches categories to the correct stream builder depending on type
     * (content categories and promotions as a batch, PVR/VOD specialized, last watched positions,
     * any other type as a single category).
     */
    public Observable dispatchByType(List<ApiContentCategory> categories,
                                             PlayPositionLoader playbackLoader,
                                             BackpressureMode mode) {
        // Only the first category's type is checked: the batch types pass the whole list, while
        // the other types use only the first category and ignore the rest. An empty list returns
        // null, so callers must check for it, and the type must be non-null for the switch. Only
        // the batch branches add subscribeOn(io) here.
        if (!categories.isEmpty()) {
            ApiContentCategory category = categories.get(0);
            HomeSection type = category.getType();
            switch (type) {
                case CONTENT_CATEGORY:
                    return categoriesObservable(categories, mode).subscribeOn(Schedulers.io());
                case RENTED_CONTENT:
                    return rentedContentObservable(category, mode);
                case PROMOTIONS:
                    return categoriesObservable(categories, mode).subscribeOn(Schedulers.io());
                case RECENT_RECORDINGS:
                    return recordingsObservable(category, mode);
                case LAST_WATCHED:
                    // Last watched covers the previous 30 days.
                    return playbackLoader.lastWatchedCategory(category, 30, mode);
                default:
                    // Any other type is emitted unchanged, with whatever response data it already
                    // has.
                    return singleCategoryObservable(category, mode);
            }
        } else {
            return null;
        }
    }

    public Observable dispatchCategory(ApiContentCategory category,
                                               PlayPositionLoader playbackLoader, BackpressureMode mode) {
        // The list holds exactly one element, so dispatchByType never takes its null branch from
        // here.
        List<ApiContentCategory> categories = new ArrayList<>();
        categories.add(category);
        return dispatchByType(categories, playbackLoader, mode);
    }

}
