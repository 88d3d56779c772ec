/*
 * Fetches the data behind the content screen with blocking ApiClient calls and exposes each fetch
 * as an Observable. Each observe method wraps one fetch in Observable.create with a buffering
 * emitter, so nothing is requested until subscription. The fetch runs on whatever scheduler the
 * subscriber chooses. Every fetch emits at most one value and then completes. A response error
 * type of 0 is treated as success, and on failure most fetches complete without emitting a value.
 */
package app.presenter2;

import app.content.ChannelGroup;
import app.content.GalleryScope;
import app.content.HomeSection;
import app.content.ObjectType;

import app.ids.DimenRes;
import app.ids.ResourceIds2;

import app.util.ViewUtils;

import androidx.collection.ArraySet;

import rx.Emitter;
import rx.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tv.perception.android.App;
import tv.perception.android.model.ApiContent;
import tv.perception.android.model.ApiContentCategory;
import tv.perception.android.model.Graphics;
import tv.perception.android.model.PvrAlbum;
import tv.perception.android.model.vod.CategoryPath;
import tv.perception.android.model.vod.VodCategory;
import tv.perception.android.model.vod.VodCategoryPathItem;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ContentCategoryResponse;
import tv.perception.android.net.GraphicsResponse;
import tv.perception.android.net.PvrAlbumsResponse;
import tv.perception.android.net.PvrRecordingsResponse;
import tv.perception.android.net.VodResponse;
import tv.perception.android.net.request.ContentRequest;
import tv.perception.android.player.PlayerManager;

public class ContentRepository {
    /**
     * Keeps the EPG item when an API entry has one, otherwise its VOD item. Entries with neither
     * are dropped, so the result can be shorter than the input.
     */
    private List extractContents(List apiContents) {
        List contents = new ArrayList();
        for (Object apiContent : apiContents) {
            if (((ApiContent) apiContent).getEpg() != null) {
                contents.add(((ApiContent) apiContent).getEpg());
            } else if (((ApiContent) apiContent).getVod() != null) {
                contents.add(((ApiContent) apiContent).getVod());
            }
        }
        return contents;
    }

    /**
     * Only categories of the CONTENT_CATEGORY type are queried; if there are none, the API is not
     * called and an empty list is emitted.
     */
    private void fetchCategories(List searchCategories, int excludeContentId, Emitter downloadMode) {
        List<Integer> categoryIds = new ArrayList<>();
        List<ApiContentCategory> categories = new ArrayList<>();
        for (ApiContentCategory category : (List<ApiContentCategory>) searchCategories) {
            if (category.getType() == HomeSection.CONTENT_CATEGORY) {
                categoryIds.add(category.getCategoryId());
            }
        }
        if (!categoryIds.isEmpty()) {
            ContentCategoryResponse response = ApiClient.getCategory(categoryIds, new ContentRequest(ChannelGroup.VOD, excludeContentId), PlayerManager.getInstance().isRestrictedContent());
            if (response.getErrorType() == 0) {
                if (response.getContentCategories() != null && !response.getContentCategories().isEmpty()) {
                    // Attaches each returned category's contents, flattened by extractContents,
                    // only when its id matches a requested category; the inner break stops at the
                    // first match.
                    for (ApiContentCategory contentCategory : response.getContentCategories()) {
                        for (ApiContentCategory category : (List<ApiContentCategory>) searchCategories) {
                            if (contentCategory.getCategoryId() == category.getCategoryId()) {
                                List<ApiContent> apiContents = contentCategory.getContents();
                                if (apiContents != null) {
                                    contentCategory.setResponseData(extractContents(apiContents));
                                }
                                break;
                            }
                        }
                    }
                }
                // On success the response list is emitted exactly as returned, even when it is
                // null or empty. On an error type the empty list is emitted instead.
                categories = response.getContentCategories();
            }
        }
        downloadMode.onNext(categories);
        downloadMode.onCompleted();
    }

    private static void fetchRecordings(String albumId, long profileId, Emitter downloadMode) {
        // A null album id is replaced with the id of the album of type ALL. If the listing fails
        // or has no such album, the id stays null and the recordings call is made anyway.
        if (albumId == null) {
            PvrAlbumsResponse albumsResponse = ApiClient.listAlbums(null);
            if (albumsResponse.getErrorType() == 0) {
                for (PvrAlbum album : albumsResponse.getAlbums()) {
                    if (album.getType() == GalleryScope.ALL) {
                        albumId = album.getId();
                        break;
                    }
                }
            }
        }
        // The thumbnail size in pixels comes from dimension resources and is sent with the
        // request.
        int width = ViewUtils.getDimensionPixels(DimenRes.recordingImageWidth);
        int height = ViewUtils.getDimensionPixels(DimenRes.recordingImageHeight);
        PvrRecordingsResponse pvrRecordingsResponse = ApiClient.listRecordings(albumId, Long.toString(profileId), width, height);
        // A failed listing completes with no value, so the presenter's recordings callback never
        // receives a list.
        if (pvrRecordingsResponse.getErrorType() == 0) {
            downloadMode.onNext(pvrRecordingsResponse.getRecordings());
        }
        downloadMode.onCompleted();
    }

    private static void fetchRecording(int recordingId, Emitter downloadMode) {
        // The API takes a list, so the single id is wrapped; only the first returned recording is
        // emitted.
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(recordingId);
        PvrRecordingsResponse response = ApiClient.getRecordings(ids, ViewUtils.getDimensionPixels(DimenRes.recordingImageWidth), ViewUtils.getDimensionPixels(DimenRes.recordingImageHeight));
        if (response.getErrorType() == 0 && response.getRecordings() != null && !response.getRecordings().isEmpty()) {
            downloadMode.onNext(response.getRecordings().get(0));
        }
        downloadMode.onCompleted();
    }

    /**
     * Builds one tile per category path from that path's deepest non-season item. The content's
     * category paths must be non-null.
     */
    private static void fetchCategoryItems(VodContent content, Emitter downloadMode) {
        List<VodCategoryPathItem> categoryPathItems = new ArrayList<>();
        HashMap<String, List<VodCategoryPathItem>> idToPathMap = new HashMap<>();
        HashMap<String, Integer> idToDepthMap = new HashMap<>();
        Set<Integer> imageIds = new ArraySet();
        for (CategoryPath path : content.getCategoryPaths()) {
            // Goes from leaf to root; the break keeps only the deepest non-season item of each
            // path.
            for (int i = path.getCategoryPath().size() - 1; i >= 0; i--) {
                VodCategoryPathItem item = path.getCategoryPath().get(i);
                if (item.getCategoryType() != VodCategory.Type.SEASON) {
                    Integer imageId = null;
                    try {
                        // The image id is the digits of the path's root category id, so "ab12c3"
                        // gives 123. An id without digits parses an empty string, which throws
                        // NumberFormatException and leaves the id null.
                        imageId = Integer.parseInt(path.getCategoryPath().get(0).getCategoryId().replaceAll("[^0-9]", ""));
                    } catch (NumberFormatException ignored) {
                    }
                    item.setImageId(imageId);
                    categoryPathItems.add(item);
                    imageIds.add(imageId);
                    // Stores the path from the root down to and including the chosen item: if
                    // index 1 of a three-level path was chosen, items 0 and 1 are kept. When two
                    // paths pick the same category id, both maps keep the later path's values
                    // while the list holds both items.
                    idToPathMap.put(item.getCategoryId(), path.getCategoryPath().subList(0, i + 1));
                    // The depth recorded is the full path length, not the chosen item's position,
                    // so a three-level path gives 3 even when the middle item was chosen.
                    idToDepthMap.put(item.getCategoryId(), path.getCategoryPath().size());
                    break;
                }
            }
        }
        // One graphics request covers all the collected image ids, and the set removes repeats.
        GraphicsResponse graphicsResponse = ApiClient.getGraphics(ObjectType.VOD_CATEGORY, imageIds,
                App.getContext().getResources().getDimensionPixelOffset(DimenRes.categoryImageWidth),
                App.getContext().getResources().getDimensionPixelOffset(DimenRes.categoryImageHeight));
        if (graphicsResponse.getErrorType() == 0) {
            List<ContentView.CategoryItem> categoryItems = new ArrayList<>();
            if (graphicsResponse.getErrorType() == 0) {
                List<Graphics> graphics = graphicsResponse.getGraphics();
                // Maps each graphic id to its URL; tiles whose image id is null or has no graphic
                // get a null image URL.
                Map<Integer, String> graphicsMap = new HashMap<>();
                for (Graphics graphic : graphics) {
                    graphicsMap.put(graphic.getId(), graphic.getUrl());
                }
                for (VodCategoryPathItem item : categoryPathItems) {
                    categoryItems.add(new ContentView.CategoryItem(item.getCategoryId(), item.getCategoryName(), graphicsMap.get(item.getImageId()), idToPathMap.get(item.getCategoryId()), idToDepthMap.get(item.getCategoryId())));
                }
            }
            // Tiles are emitted only after a successful graphics call; otherwise the stream
            // completes empty.
            downloadMode.onNext(categoryItems);
        }
        downloadMode.onCompleted();
    }

    private static void fetchVodCategory(String categoryId, int excludeContentId, Emitter downloadMode) {
        VodResponse response = ApiClient.getVodCategory(categoryId, true, 0, 10);
        if (response.getErrorType() == 0) {
            ApiContentCategory category = new ApiContentCategory();
            category.setName(App.getContext().getString(ResourceIds2.sameCategoryTitle));

            // Only the first content whose id equals excludeContentId is removed. The rest is then
            // copied into a single new category titled with the same-category string.
            int index = -1;
            for (int i = 0; i < response.getContents().size(); i++) {
                VodContent content = response.getContents().get(i);
                if (content.getId() == excludeContentId) {
                    index = i;
                    break;
                }
            }
            if (index > -1) {
                // index is an int, so this removes by position rather than by value.
                response.getContents().remove(index);
            }
            category.setResponseData(new ArrayList<>(response.getContents()));
            List<ApiContentCategory> categories = new ArrayList<>();
            categories.add(category);
            downloadMode.onNext(categories);
        }
        downloadMode.onCompleted();
    }

    private static void fetchVodContent(int contentId, Emitter downloadMode) {
        // 0 stands for no next episode: null is emitted without an API call, and the presenter
        // forwards it to the view.
        if (contentId == 0) {
            downloadMode.onNext(null);
        } else {
            HashSet<Integer> ids = new HashSet<>();
            ids.add(contentId);
            VodResponse response = ApiClient.getVodContent(ids);
            if (response.getErrorType() == 0) {
                List<VodContent> vodContents = response.getContents();
                // Only the first returned content is emitted; an empty result completes without a
                // value.
                if (!vodContents.isEmpty()) {
                    downloadMode.onNext(vodContents.get(0));
                }
            }
        }
        downloadMode.onCompleted();
    }

    public Observable observeCategories(List categories, int excludeContentId) {
        // Observable.create defers the fetch until subscription. BUFFER holds the single value if
        // the subscriber cannot take it yet.
        return Observable.create(downloadMode -> fetchCategories(categories, excludeContentId, (Emitter) downloadMode), Emitter.BackpressureMode.BUFFER);
    }

    public Observable observeRecordings(String albumId, long profileId) {
        return Observable.create(downloadMode -> fetchRecordings(albumId, profileId, (Emitter) downloadMode), Emitter.BackpressureMode.BUFFER);
    }

    public Observable observeRecording(int recordingId) {
        return Observable.create(downloadMode -> fetchRecording(recordingId, (Emitter) downloadMode), Emitter.BackpressureMode.BUFFER);
    }

    public Observable observeCategoryItems(VodContent content) {
        return Observable.create(downloadMode -> fetchCategoryItems(content, (Emitter) downloadMode), Emitter.BackpressureMode.BUFFER);
    }

    public Observable observeVodCategory(String categoryId, int excludeContentId) {
        return Observable.create(downloadMode -> fetchVodCategory(categoryId, excludeContentId, (Emitter) downloadMode), Emitter.BackpressureMode.BUFFER);
    }

    public Observable observeVodContent(int contentId) {
        return Observable.create(downloadMode -> fetchVodContent(contentId, (Emitter) downloadMode), Emitter.BackpressureMode.BUFFER);
    }
}
