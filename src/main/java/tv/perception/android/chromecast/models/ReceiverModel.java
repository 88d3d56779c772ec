/*
 * Read-only snapshot of receiver state, with one getter per field and no logic. The boxed Integer
 * and Long fields can be null, which tells an absent value apart from zero, while position and
 * errorCode read 0 when unset.
 */
package tv.perception.android.chromecast.models;

import java.util.List;

import tv.perception.android.chromecast.enums.ChromecastChannelType;
import tv.perception.android.chromecast.enums.ChromecastContentType;
import tv.perception.android.chromecast.enums.ChromecastStatus;

/**
 * The state the cast receiver reports: what it plays, where, any error, and the streams it offers.
 */
public class ReceiverModel {
    private Integer id;
    private String type;
    private ChromecastStatus status;
    private ChromecastContentType contentType;
    private ChromecastChannelType channelType;
    private Integer contentId;
    private int position;
    private Long pauseInfo;
    /**
     * error, errorCode and errorMessage are separate fields; nothing here keeps them consistent
     * with each other or with status.
     */
    private String error;
    private int errorCode;
    private String errorMessage;
    /**
     * Either list may be null. Each entry carries its own selected flag, so the active stream is
     * found by scanning its list.
     */
    private List<AudioModel> audioStreams;
    private List<SubtitlesModel> subtitleStreams;

    public Integer getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public ChromecastStatus getStatus() {
        return status;
    }

    public ChromecastContentType getContentType() {
        return contentType;
    }

    public ChromecastChannelType getChannelType() {
        return channelType;
    }

    public Integer getContentId() {
        return contentId;
    }

    public int getPosition() {
        return position;
    }

    public Long getPauseInfo() {
        return pauseInfo;
    }

    public String getError() {
        return error;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public List<AudioModel> getAudioStreams() {
        return audioStreams;
    }

    public List<SubtitlesModel> getSubtitleStreams() {
        return subtitleStreams;
    }
}
