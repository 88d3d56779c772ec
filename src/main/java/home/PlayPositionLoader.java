/*
 * Builds the last watched category. fetchPlaybackPositions gets recent play positions,
 * loadPlayPositions fetches the EPG entries, PVR recordings and VOD items those positions refer
 * to, and buildPositions stores full positions in the shared PlaybackPositions state. The
 * positions that canBeShown are then attached to the category with the REFRESH action. The fetches
 * run synchronously on the subscribing thread, which lets collectPositions fill its result lists
 * before buildPositions reads them. Guests skip the server and use the positions held locally.
 */
package home;

import rx.Observable;
import rx.Emitter;
import rx.Emitter.BackpressureMode;

import app.content.Feature;
import app.content.ImageSize;
import app.content.PlaybackType;
import home.CategoryPresenter.RequestAction;
import app.ids.DimenRes;
import app.listeners.AdapterItem;
import app.state.PlaybackPositions;
import app.state.ProfileState;
import app.state.Session;
import app.state.SessionState;
import app.util.FileLogger;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tv.perception.android.model.ApiContentCategory;
import tv.perception.android.model.EpgPosition;
import tv.perception.android.model.PlayPosition;
import tv.perception.android.model.PlayPositionPvr;
import tv.perception.android.model.PlayPositionTv;
import tv.perception.android.model.PlayPositionVod;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiException;
import tv.perception.android.net.EpgResponse;
import tv.perception.android.net.PlayPositionsResponse;
import tv.perception.android.net.PvrRecordingsResponse;
import tv.perception.android.net.VodResponse;

import rx.Subscriber;

/**
 * Joins play positions with their corresponding content (PVR recordings, VOD items, EPG
 * entries) for the last watched category.
 */
public class PlayPositionLoader {

    /**
     * Fetches the EPG entries for the PLTV positions.
     */
    private void fetchEpg(List<PlayPosition> positions, Emitter downloadMode) {
        // filter by PLTV
        List<PlayPosition> list = filterByType(positions, PlaybackType.PLTV);

        // Unlike the PVR and VOD fetches, the EPG request is sent even when no PLTV positions are
        // present; a non-empty result is emitted as one list.
        EpgResponse response = ApiClient.getEpg(new ArrayList<>(toEpgPositions(list)), ImageSize.SMALL.getFlag());

        if (response.getErrorType() == 0) {
            if (response.getEpgs() != null && !response.getEpgs().isEmpty()) {
                downloadMode.onNext(response.getEpgs());
            }
            downloadMode.onCompleted();

        } else {
            ApiException exception = new ApiException(response.getErrorType(), response.getError());
            // An error ends this stream with onError, which the merge in collectPositions receives
            // and logs.
            downloadMode.onError(exception);
        }
    }

    private static ApiContentCategory attachPlayPositions(ApiContentCategory category, List list) {
        // attach play position to category
        ArrayList<AdapterItem> positionTvList = new ArrayList<>(list);
        // The items are copied into a new list before being set on the category.
        category.setResponseData(positionTvList);
        // Last watched results always carry REFRESH, so the presenter passes REFRESH to
        // showCategoryContent for this category.
        category.setRequestAction(RequestAction.REFRESH);
        return category;
    }

    private Observable epgObservable(List<PlayPosition> positions,
                                             BackpressureMode mode) {
        return Observable.create(loadedConfig -> fetchEpg(positions, (Emitter) loadedConfig), mode);
    }

    private void fetchPvrRecordings(List<PlayPosition> positions, Emitter downloadMode) {
        // filter by PVR result
        List<PlayPosition> list = filterByType(positions, PlaybackType.PVR);
        // Duplicate ids are kept here, unlike the VOD fetch, which collapses them with a HashSet.
        ArrayList<Integer> recordingIds = new ArrayList<>(extractContentIds(list));

        // With no PVR positions no request is made and the stream completes empty.
        if (!recordingIds.isEmpty()) {

            // Width and height come from separate last-watched dimensions.
            PvrRecordingsResponse response = ApiClient.getRecordings(recordingIds,
                    ViewUtils.getDimension(DimenRes.lastWatchedRecordingWidth), ViewUtils.getDimension(DimenRes.lastWatchedRecordingHeight));

            if (response.getErrorType() == 0) {
                if (response.getRecordings() != null && !response.getRecordings().isEmpty()) {
                    // A null or empty recordings list emits nothing, so the doOnNext in
                    // collectPositions leaves its list unchanged.
                    downloadMode.onNext(response.getRecordings());
                }
                downloadMode.onCompleted();

            } else {
                ApiException exception = new ApiException(response.getErrorType(), response.getError());
                downloadMode.onError(exception);
            }
        } else {
            downloadMode.onCompleted();
        }
    }

    private void fetchVodContents(List<PlayPosition> positions, Emitter downloadMode) {
        // filter by VOD
        List<PlayPosition> list = filterByType(positions, PlaybackType.VOD);
        // Example: VOD positions with content ids 4, 4 and 9 request only ids 4 and 9.
        HashSet<Integer> ids = new HashSet<>(extractContentIds(list));
        if (!ids.isEmpty()) {
            VodResponse response = ApiClient.getVodContent(ids);
            if (response.getErrorType() == 0) {
                if (response.getContents() != null && !response.getContents().isEmpty()) {
                    downloadMode.onNext(response.getContents());
                }
                downloadMode.onCompleted();

            } else {
                ApiException exception = new ApiException(response.getErrorType(), response.getError());
                downloadMode.onError(exception);
            }
        } else {
            downloadMode.onCompleted();
        }
    }

    private Observable pvrObservable(final List<PlayPosition> positions,
                                            BackpressureMode mode) {
        return Observable.create(loadedConfig -> fetchPvrRecordings(positions, (Emitter) loadedConfig), mode);
    }

    private Observable vodObservable(final List<PlayPosition> positions,
                                            BackpressureMode mode) {
        return Observable.create(loadedConfig -> fetchVodContents(positions, (Emitter) loadedConfig), mode);
    }

    private static void fetchPlaybackPositions(int days, Emitter downloadMode) {
        // Without the playback positions feature or a login nothing is emitted, so
        // lastWatchedCategory emits no category and its stream only completes.
        if (!SessionState.hasFeature(Feature.PLAYBACK_POSITIONS) || !Session.isLoggedIn()) {
            downloadMode.onCompleted();
            return;
        }
        // Guests use the positions already held by PlaybackPositions, with no request.
        if (ProfileState.isGuest()) {
            downloadMode.onNext(PlaybackPositions.getPositions());
        } else {
            Calendar instance = Calendar.getInstance();
            // days = 30 moves the start back 720 hours.
            instance.add(Calendar.HOUR_OF_DAY, -(days * 24));
            // The Calendar, moved back by days times 24 hours, gives the start time in
            // milliseconds.
            PlayPositionsResponse response = ApiClient.listPlaybackPositions(instance.getTimeInMillis());
            if (response.getErrorType() == 0) {
                // An empty result emits nothing; the same holds on error, which is only logged.
                if (response.getPositions() != null && !response.getPositions().isEmpty()) {
                    downloadMode.onNext(response.getPositions());
                }
            } else {
                ApiException exception =
                        new ApiException(response.getErrorType(), response.getError());
                FileLogger.logException(exception);
            }
        }
        downloadMode.onCompleted();
    }

    public Observable playbackPositionsObservable(int days, BackpressureMode mode) {
        return Observable.create(downloadMode -> PlayPositionLoader.fetchPlaybackPositions(days, (Emitter) downloadMode), mode);
    }

    /**
     * toList emits exactly one list even for empty input, so first() and single() always find one
     * value.
     */
    private List<PlayPosition> filterByType(List<PlayPosition> positions, PlaybackType type) {
        // toBlocking().single() holds the calling thread until the filtered list is built from the in-memory
        // positions.
        return (List) Observable
                .from(positions)
                .filter(playPosition -> matchesType(type, playPosition))
                .toList()
                .first()
                .toBlocking().single();
    }

    private static Boolean matchesType(PlaybackType type, PlayPosition playPosition) {
        // Enum identity comparison; a position with a null type matches no requested type.
        return playPosition.getType() == type;
    }

    private static EpgPosition toEpgPosition(PlayPosition playPosition) {
        // A zero position is replaced by the current time, and the same timestamp is passed for
        // both time arguments of EpgPosition.
        long timestamp = playPosition.getPosition() != 0 ? playPosition.getPosition() :
                System.currentTimeMillis();

        return new EpgPosition(playPosition.getContentId(), timestamp, timestamp);
    }

    private List<EpgPosition> toEpgPositions(List<PlayPosition> playPositions) {
        return (List) Observable
                .from(playPositions)
                .map(playPosition -> toEpgPosition(playPosition))
                .toList()
                .first()
                .toBlocking().single();
    }

    private List<Integer> extractContentIds(List<PlayPosition> playPositions) {
        // Ids keep the order and duplicates of the input positions.
        return (List) Observable
                .from(playPositions)
                .map(playPosition -> playPosition.getContentId())
                .toList()
                .first()
                .toBlocking().single();
    }

    /**
     * Runs the EPG, PVR and VOD fetches for the positions, collecting the recordings and VOD
     * contents into the given lists.
     */
    private void collectPositions(List<PlayPosition> positions, List<PvrRecording> recordings,
                                  List<VodContent> vods, BackpressureMode mode) {
        // None of these streams has a scheduler, so the subscribe below runs the three fetches in
        // turn on the calling thread and returns after they finish. recordings and vods are
        // therefore filled by the time collectPositions returns.
        Observable epgs = epgObservable(positions, mode);
        // doOnNext copies each emitted list into the caller's list before merge passes it on.
        Observable pvrContent = pvrObservable(positions, mode)
                .doOnNext(pvrRecording -> recordings.addAll((Collection) pvrRecording));
        Observable vodrContent = vodObservable(positions, mode)
                .doOnNext(vodrContent1 -> vods.addAll((Collection) vodrContent1));

        // EPG lists reach the subscriber but are not added to either result list.
        Observable
                .merge(epgs, pvrContent, vodrContent)
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, so loadPlayPositions goes on with whatever the
                        // lists already hold.
                        FileLogger.logInfo("[HOME] getLastWatched onError:" + e.getMessage() + " e:" + e);
                    }

                    @Override
                    public void onNext(Object o) {
                        onPositionsLoaded((List) o);
                    }

                    public void onPositionsLoaded(List positions) {
                    }
                });
    }

    private Observable lastWatchedPositions(int days, BackpressureMode mode) {
        // switchMap runs loadPlayPositions on the same thread when the position list arrives, so
        // the content requests happen inside this step.
        return playbackPositionsObservable(days, mode)
                .switchMap(response -> loadPlayPositions(mode, (List) response));
    }

    public Observable lastWatchedCategory(ApiContentCategory category, int days, BackpressureMode mode) {
        // The same category object is updated and emitted once for each position list.
        return lastWatchedPositions(days, mode)
                .map(playPositions -> attachPlayPositions(category, (List) playPositions));
    }

    public static List<PlayPosition> buildPositions(List<PlayPosition> positions,
                                                       List<PvrRecording> recordings,
                                                       List<VodContent> vodContents) {
        // Store a complete position for each play position whose content is known
        for (PlayPosition playPosition : positions) {
            // PLTV positions are stored without looking up any content.
            if (playPosition.getType() == PlaybackType.PLTV) {
                PlaybackPositions.updatePosition(new PlayPositionTv(playPosition));

            } else if (playPosition.getType() == PlaybackType.PVR && recordings != null) {
                // A PVR position is stored only when a recording with its content id was fetched;
                // the first match wins, and no update is made for unmatched positions.
                for (PvrRecording recording : recordings) {
                    if (recording.getId() == playPosition.getContentId()) {
                        PlaybackPositions.updatePosition(new PlayPositionPvr(playPosition, recording));
                        break;
                    }
                }

            } else if (playPosition.getType() == PlaybackType.VOD && vodContents != null) {
                // VOD positions follow the same rule, using the fetched VOD contents.
                for (VodContent vodContent : vodContents) {
                    if (vodContent.getId() == playPosition.getContentId()) {
                        PlaybackPositions.updatePosition(new PlayPositionVod(playPosition, vodContent));
                        break;
                    }
                }

            }
        }
        // The result is the full PlaybackPositions list after the updates, not only the positions
        // passed in.
        return PlaybackPositions.getPositions();
    }

    private Observable loadPlayPositions(BackpressureMode mode,
                                                         List<PlayPosition> playPositions) {
        // These lists are filled synchronously by collectPositions before buildPositions reads
        // them.
        ArrayList<PvrRecording> recordings = new ArrayList<>();
        ArrayList<VodContent> vodContents = new ArrayList<>();

        // Loads the recordings and VOD contents referenced by the positions.
        collectPositions(playPositions, recordings, vodContents, mode);
        // collect positions with their content
        List<PlayPosition> positions = buildPositions(PlaybackPositions.getPositions(), recordings, vodContents);
        //Remove basic positions from list
        PlaybackPositions.removeBasicPositions();

        // buildPositions works on the positions already held by PlaybackPositions, while
        // playPositions only decides which recordings and VOD items are requested. After
        // removeBasicPositions, only positions whose canBeShown is true are kept, and toList emits
        // them as one list.
        return Observable
                .from(positions)
                .filter(position -> position.canBeShown())
                .toList();
    }
}
