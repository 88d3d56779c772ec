/*
 * Actions a content screen asks of its presenter: loading related content, recording options,
 * rating, favourites, category tiles, next-item playback and teardown.
 */
package app.presenter2;

import tv.perception.android.model.Content;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.vod.VodContent;

public interface ContentPresenterView {
    void loadRelatedContent(Content content);

    void showRecordingOptions(PvrRecording recording);

    void setVodRating(int contentId, float rating);

    void toggleFavorite(VodContent content);

    void loadCategoryTiles(VodContent content);

    void playNextEpisode();

    void onDestroy();
}
