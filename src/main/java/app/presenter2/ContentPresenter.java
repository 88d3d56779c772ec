/*
 * Presenter for a content detail screen: it turns view requests into repository loads and pushes
 * the results back to the view. Each load wraps a blocking repository call in an Observable that
 * runs on the io scheduler and delivers on the Android main thread. There an anonymous Subscriber
 * hands the result to the view, and every such subscriber checks the view for null, since
 * onDestroy clears it and a load can finish after the screen is gone. Related content depends on
 * the content type: VOD items load category rows, while recordings load the other recordings of
 * their album.
 */
package app.presenter2;

import app.base.MessageDialog;

import rx.Observable;
import rx.Subscriber;

import app.ids.ResourceIds2;

import rx.schedulers.Schedulers;

import rx.android.schedulers.AndroidSchedulers;

import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

import tv.perception.android.App;
import tv.perception.android.model.ApiContentCategory;
import tv.perception.android.model.Content;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.vod.CategoryPath;
import tv.perception.android.model.vod.EpisodeBasic;
import tv.perception.android.model.vod.VodCategory;
import tv.perception.android.model.vod.VodCategoryPathItem;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.net.ApiClient;
import tv.perception.android.player.PlayerManager;

public class ContentPresenter implements ContentPresenterView {
    /**
     * Null after onDestroy; the callbacks check it before delivering results.
     */
    private ContentView view;
    private ContentRepository repository;

    public ContentPresenter(ContentView view) {
        this.view = view;
        this.repository = new ContentRepository();
    }

    /**
     * Builds the load but does not start it; the repository fetch runs only once something
     * subscribes.
     */
    private Observable loadCategoryContents(List categories, int contentId) {
        return repository.observeCategories(categories, contentId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Delivers category rows to showCategoryContents. It is used both for explicit end-playback
     * categories and for the same-category fallback.
     */
    private Subscriber relatedContentCallback() {
        return new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(Object object) {
                deliverCategories((List) object);
            }

            private void deliverCategories(List categories) {
                if (ContentPresenter.this.view != null) {
                    ContentPresenter.this.view.showCategoryContents(categories);
                }
            }

            @Override
            public void onError(Throwable throwable) {
            }
        };
    }

    /**
     * Delivers the content to play next, which is null when the repository finds no next episode.
     */
    private Subscriber nextContentCallback() {
        return new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(Object object) {
                deliverNextContent((Content) object);
            }

            private void deliverNextContent(Content content) {
                if (ContentPresenter.this.view != null) {
                    ContentPresenter.this.view.showNextContent(content);
                }
            }

            @Override
            public void onError(Throwable throwable) {
            }
        };
    }

    private Observable loadAlbumRecordings(String albumId, long profileId) {
        return repository.observeRecordings(albumId, profileId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private Subscriber recordingsCallback() {
        return new Subscriber() {
            // Sorts the received list in place before handing it to the view, so the view gets the
            // same list reordered.
            private void deliverRecordings(List<PvrRecording> recordings) {
                if (ContentPresenter.this.view != null) {
                    // Newest recordings first
                    Collections.sort(recordings, (lhs, rhs) -> {
                        // A later start sorts earlier, so starts 100, 300, 200 become 300, 200,
                        // 100.
                        if (lhs.getStartTime() < rhs.getStartTime()) {
                            return 1;
                        }
                        return lhs.getStartTime() > rhs.getStartTime() ? -1 : 0;
                    });
                    ContentPresenter.this.view.showRecordings(recordings);
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(Object object) {
                deliverRecordings((List) object);
            }

            @Override
            public void onError(Throwable throwable) {
            }
        };
    }

    private Observable loadRecording(int recordingId) {
        return repository.observeRecording(recordingId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private Observable loadVodCategories(VodContent content) {
        return repository.observeCategoryItems(content).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private Subscriber categoriesCallback() {
        return new Subscriber() {
            private void deliverRelated(List categories) {
                if (ContentPresenter.this.view != null) {
                    ContentPresenter.this.view.showRelatedContents(categories);
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(Object object) {
                deliverRelated((List) object);
            }

            @Override
            public void onError(Throwable throwable) {
            }
        };
    }

    private Observable loadCategoryRelated(String categoryId, int contentId) {
        return repository.observeVodCategory(categoryId, contentId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private Observable loadNextEpisode(int contentId) {
        return repository.observeVodContent(contentId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Blocking network call. The rating is rounded to the nearest whole number, so 3.5 sends 4 and
     * 3.4 sends 3.
     */
    private static void setVodRatingRemote(int contentId, float rating) {
        ApiClient.setVodRating(contentId, Math.round(rating));
    }

    @Override
    public void loadRelatedContent(Content content) {
        // End-playback categories win when present. Otherwise a category path that yields a
        // non-empty category id drives a same-category query.
        if (content instanceof VodContent) {
            VodContent vodContent = (VodContent) content;
            List<ApiContentCategory> categories = vodContent.getEndPlaybackContentCategories();
            if (categories != null) {
                loadCategoryContents(categories, vodContent.getId()).subscribe(relatedContentCallback());
            } else if (vodContent.getCategoryPaths() != null) {
                String lastCategoryId = null;
                for (CategoryPath path : vodContent.getCategoryPaths()) {
                    // Walks the path from its deepest item toward the root, skipping season and
                    // series levels, so the id taken is the deepest other category on the path.
                    for (int i = path.getCategoryPath().size() - 1; i >= 0; i--) {
                        VodCategoryPathItem pathItem = path.getCategoryPath().get(i);
                        if (pathItem.getCategoryType() == VodCategory.Type.SEASON
                                || pathItem.getCategoryType() == VodCategory.Type.SERIES) {
                            continue;
                        }
                        lastCategoryId = pathItem.getCategoryId();
                        break;
                    }
                    // Only the first path that leaves a non-empty id triggers a load; the return
                    // ends the scan of any later paths.
                    if (!TextUtils.isEmpty(lastCategoryId)) {
                        loadCategoryRelated(lastCategoryId, vodContent.getId()).subscribe(relatedContentCallback());
                        return;
                    }
                }
            }
        } else if (content instanceof PvrRecording) {
            PvrRecording recording = (PvrRecording) content;
            // Recordings use their parent album and owner profile; the repository resolves a null
            // album id.
            loadAlbumRecordings(recording.getParentAlbumId(), recording.getOwnerProfileGuid()).subscribe(recordingsCallback());
        }
    }

    @Override
    public void showRecordingOptions(PvrRecording selectedRecording) {
        // The options dialog opens only for recordings owned by the current profile; other
        // recordings are ignored.
        if (selectedRecording.isFromCurrentProfile()) {
            MessageDialog.showTitledPayload(view.getHostFragmentManager(), 312, null, null, selectedRecording);
        }
    }

    @Override
    public void setVodRating(int contentId, float rating) {
        // Runs the network call off the calling thread; its outcome is not reported back.
        new Thread(() -> ContentPresenter.setVodRatingRemote(contentId, rating)).start();
    }

    @Override
    public void toggleFavorite(VodContent content) {
        // Flips the state first, so the logged event reflects the new value: turning a favourite
        // off logs the removed message.
        content.setFavoriteAndNotify(!content.isFavorite());
        App.logCounterEvent(content.isFavorite() ? ResourceIds2.favoriteAddedMessage : ResourceIds2.favoriteRemovedMessage, 0L);
        view.notifyFavoriteChanged(content);
    }

    @Override
    public void loadCategoryTiles(VodContent content) {
        loadVodCategories(content).subscribe(categoriesCallback());
    }

    @Override
    public void playNextEpisode() {
        Content currentContent = PlayerManager.getInstance().getContent();
        if (currentContent instanceof VodContent) {
            EpisodeBasic nextEpisode = ((VodContent) currentContent).getNextEpisode();
            // A missing next episode becomes id 0, which the repository answers with a null next
            // content.
            loadNextEpisode(nextEpisode != null ? nextEpisode.getContentId() : 0).subscribe(nextContentCallback());
        } else if (currentContent instanceof PvrRecording) {
            List<PvrRecording> pvrRecordings = view.getRecordings();
            if (pvrRecordings != null && !pvrRecordings.isEmpty()) {
                // Scans from the end for the first recording that starts after the current one.
                // With the list newest first, for example starts 300, 200, 100 with the current
                // one at 100, index 2 is skipped and index 1 (200) is loaded, which is the closest
                // later recording.
                for (int i = pvrRecordings.size() - 1; i >= 0; i--) {
                    PvrRecording rec = pvrRecordings.get(i);
                    if (rec.getStartTime() > ((PvrRecording) currentContent).getStartTime()) {
                        loadRecording(rec.getId()).subscribe(nextContentCallback());
                        return;
                    }
                }
                // No later recording was found, so the view is told there is nothing to play next;
                // a null or empty list sends nothing at all.
                if (view != null) {
                    view.showNextContent(null);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Drops the references, so results that arrive late are discarded by the null checks in
        // the callbacks.
        view = null;
        repository = null;
    }
}
