/*
 * Declares the presenter calls: lifecycle (start, stop, onDestroy), setData with thumbnail
 * metadata, masks, duration, playback type and content, EPG updates, and computePosition, which
 * returns a long for a current time against the sorted sprite list.
 */
package app.thumbnail;

import androidx.recyclerview.widget.SortedList;

import java.util.ArrayList;

import tv.perception.android.model.ApiThumbnail;
import tv.perception.android.model.Content;
import tv.perception.android.model.Epg;

import app.content.PlaybackType;

public interface ThumbnailPresenter {

    void start();

    void stop();

    void setData(ApiThumbnail thumbnail, ArrayList masks, Long duration, PlaybackType
        playbackType, Content programOrDvr);


    void onEpgUpdated(Epg epg);

    void onDestroy();

    ApiThumbnail getThumbnail();

    long computePosition(SortedList adapter, long currentTime, boolean shouldShow24Hours,
                         PlaybackType playbackType, Content programOrDvr);
}
