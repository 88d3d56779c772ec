/*
 * Drives playback on a connected cast receiver in place of a local player. Commands go out through
 * CastMessenger, and the receiver's state comes back through onReceiverStatus, which stores the
 * status and content type, updates castActive and relays the change to the PlayerCallback.
 * startCasting and seekTo read the content, its type and positions from the PlayerManager
 * singleton, then choose the matching CastMessenger play call. Stream lists handed in through
 * setAudioStreams and setSubtitleStreams are converted into the app's track models on request.
 * getView builds the cast screen, whose visibility follows the PLAYING status, and most state
 * changes end with a local broadcast so playback controls refresh.
 */
package app.playback2;

import app.content.PlaybackType;

import app.ids.DimenRes;
import app.resources.LayoutIds;
import app.ids.NotificationTheme;
import app.ids.ResourceIds;
import app.ids.ResourceIds2;

import app.model2.TypedId;

import app.util.FileLogger;

import chromecast.CastManager;
import chromecast.CastMessenger;

import me.grantland.widget.AutofitHelper;

import app.player.BasePlayer;
import app.media.MediaKind;
import app.player.PlayerCallback;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import tv.perception.android.App;
import tv.perception.android.chromecast.enums.ChromecastContentType;
import tv.perception.android.chromecast.enums.ChromecastStatus;
import tv.perception.android.chromecast.models.AudioModel;
import tv.perception.android.chromecast.models.ReceiverModel;
import tv.perception.android.chromecast.models.SubtitlesModel;
import tv.perception.android.library.model.AudioTrackModel;
import tv.perception.android.library.model.SubtitleTrackModel;
import tv.perception.android.model.PlaybackReport;
import tv.perception.android.player.PlayerManager;

/**
 * Several BasePlayer hooks are empty here (prepare, start, pause, video track, quality and buffer
 * size) because the receiver does that work; timeshift always reports 0 and isLive always reports
 * false.
 */
public class ChromecastPlayer extends BasePlayer {

    //requests the receiver status if a cast session is connected
    private static class CastReadyTask  implements Runnable
    {
        @Override
        public void run() {
            // When no session is connected at the moment the task runs, nothing is sent and the
            // task is not scheduled again.
            if (CastManager.isCastConnected()) {
                CastMessenger.getStatus();
            }
        }
    }

    /**
     * Used only for the delayed status request; release clears its pending work and sets it to
     * null.
     */
    private Handler handler;
    /**
     * Null until setAudioStreams is called; while null, the track count is 0 and getAudioTracks
     * returns an empty list.
     */
    private List<AudioModel> audioStreams;
    /**
     * Null until setSubtitleStreams is called; while null, the track count is 0 and
     * getSubtitleTracks returns an empty list.
     */
    private List<SubtitlesModel> subtitleStreams;

    private ChromecastContentType contentType;
    private ChromecastStatus castStatus;

    /**
     * Becomes true only on a PLAYING or PAUSED status and gates onPositionUpdate. reset,
     * startCasting, seekTo and the IDLE, BUFFERING and ERROR statuses clear it, so positions are
     * forwarded only after the receiver confirms a new state.
     */
    private boolean castActive;

    /**
     * Replaced on each getView call, so visibility changes apply to the most recently built cast
     * screen.
     */
    private LinearLayout rootLayout;

    public ChromecastPlayer(PlayerCallback callback) {
        handler = new Handler();
        // Asks for the receiver status one second after construction; release removes the task if
        // it has not run yet.
        handler.postDelayed(new CastReadyTask(), 1000);
        this.callback = callback;
    }


    /**
     * rootLayout is null until getView runs. Calls made before that only log.
     */
    private void setCastScreenVisible(boolean showCastScreen)
    {
        FileLogger.logInfo("[CAST] [ChromecastPlayer] castStatusChanged showCastScreen:"
                           +showCastScreen + " rootLayout:" + rootLayout
        );

        if (rootLayout != null) {
            rootLayout.setVisibility(showCastScreen ? View.VISIBLE: View.INVISIBLE);
        }
    }
    @Override
    public void prepare() {
    }

    @Override
    public void start() {
    }

    @Override
    public boolean isPlaying() {
        // Before any receiver report the status is null, which counts as not playing.
        return (getCastStatus() == ChromecastStatus.PLAYING);
    }

    @Override
    public boolean isLive() {
        return false;
    }

    @Override
    public void reset() {
        super.reset();
        // Stops position updates from reaching the callback until the receiver next reports
        // PLAYING or PAUSED.
        castActive = false;
    }

    public void startCasting(boolean selectDevice) {
        // Cleared so positions from the previously loaded content are not forwarded before the
        // receiver reports on the new request.
        castActive = false;
        PlayerManager playerManager = PlayerManager.getInstance();

        if (selectDevice) {
            // When selectDevice is true, whatever the receiver already has loaded is resumed and
            // no new content is sent.
            CastMessenger.resumePlayback();
        } else if (playerManager.getContentType() == PlaybackType.VOD) {
            long position = playerManager.getCurrentTime();
            // With progress tracking on, VOD starts from 0. Otherwise the local position is capped
            // at the duration: a current time of 90000 with a duration of 60000 sends 60000.
            if (playerManager.isProgressTracking())
                position = 0;
            position = Math.min(position, playerManager.getDuration());
            CastMessenger.playVod(playerManager.getContent(), position, playerManager.getAutoPlay());
        } else if (playerManager.getContentType() == PlaybackType.PVR) {
            CastMessenger.playPvr(playerManager.getContent(), playerManager.getCurrentTime(), playerManager.getAutoPlay());
        } else if (playerManager.getContentType() == PlaybackType.RADIO) {
            CastMessenger.playRadio(playerManager.getContentId(), playerManager.getLivePosition(), playerManager.getAutoPlay());
        } else {
            // Any type other than VOD, PVR or RADIO is sent as TV. Live types start at the live
            // position, while PVR resumes at the current time.
            CastMessenger.playTv(playerManager.getContentId(), playerManager.getLivePosition(), playerManager.getAutoPlay());
        }
        // The callback is null after release, so it is checked here before announcing that casting
        // has started.
        if (callback != null) {
            callback.onPlaying(true);
            callback.onMediaKindChanged(MediaKind.CASTING);
        }
        // Broadcast is sent whichever branch was taken above.
        notifyStateChanged();
    }

    @Override
    public void stop() {
        // Acts only while the receiver reports PLAYING; the callback hears about the end before
        // the receiver is paused. stopRemote differs only in stopping the receiver instead.
        if (isPlaying()) {
            callback.onPlaybackEnded(null);
            CastMessenger.pausePlayback();
        }
    }

    @Override
    public void release() {
        if (handler != null) {
            // Drops a pending CastReadyTask so it cannot run after release.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        callback = null;
    }

    @Override
    public long getTimeShift() {
        return 0;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void stopRemote() {
        if (isPlaying()) {
            callback.onPlaybackEnded(null);
            CastMessenger.stopPlayback();
        }
    }

    public void onPositionUpdate(long position) {
        // Positions are forwarded only while castActive, so buffering, idle, error or a fresh seek
        // or start keeps them from reaching the callback.
        if (castActive) {
            callback.onCastPositionChanged(position);
        }
    }

    public void onReceiverStatus(ReceiverModel receiver) {
        // Status and content type are stored before the switch, so getCastStatus, isPlaying and
        // the onMetadata calls below all see the new values.
        setCastStatus(receiver.getStatus());
        int position = receiver.getPosition();
        setContentType(receiver.getContentType());

        FileLogger.logInfo("[CAST] [ChromecastPlayer] castStatusChanged status:" +castStatus+
        "");
        // Only PLAYING shows the cast screen; every other status, PAUSED included, hides it.
        setCastScreenVisible(getCastStatus() == ChromecastStatus.PLAYING);
        switch (getCastStatus()) {
            case IDLE:
                castActive = false;
                break;
            case PLAYING:
                callback.onPlaying(true);
                callback.onMetadata(position, getContentType());
                callback.onMediaKindChanged(MediaKind.CASTING);
                castActive = true;
                break;
            case PAUSED:
                // A pause is reported to the callback as playback ended with the receiver's pause
                // info, yet castActive stays true so positions keep flowing.
                callback.onPlaybackEnded(receiver.getPauseInfo());
                callback.onMetadata(position, getContentType());
                castActive = true;
                break;
            case BUFFERING:
                // While buffering, positions are not forwarded; only the buffering flag and
                // metadata reach the callback.
                castActive = false;
                callback.onBuffering(true);
                callback.onMetadata(position, getContentType());
                break;
            case ERROR:
                FileLogger.logInfo("[CAST] [ChromecastPlayer] castStatusChanged ERROR code:" + receiver.getErrorCode() +" msg:" +receiver.getErrorMessage());
                castActive = false;
                // Receiver code -100 is reported as -300 with the receiver message. Code -404 is
                // reported unchanged without a message. Any other code passes through with a
                // bundle holding the current content id and type under "extra_error_data"; this
                // last branch sends no metadata.
                if (receiver.getErrorCode() == -100) {
                    callback.onPlaybackError(-300, receiver.getErrorMessage(), null);
                    callback.onMetadata(position, getContentType());
                }
                else if (receiver.getErrorCode() == -404) {
                    callback.onPlaybackError(-404, null, null);
                    callback.onMetadata(position, getContentType());
                }
                else {
                    PlayerManager pm = PlayerManager.getInstance();
                    Bundle extra = new Bundle();
                    extra.putSerializable("extra_error_data", new TypedId(pm.getContentId(), pm.getContentType()));
                    callback.onPlaybackError(receiver.getErrorCode(), receiver.getErrorMessage(), extra);
                }
                break;
            // Any other status changes only the stored status and the cast screen visibility
            // before the broadcast.
            default:
                break;
        }
        // Sent for every status report, including those handled by the default branch.
        notifyStateChanged();
    }

    public ChromecastStatus getCastStatus() {
        return castStatus;
    }

    public void setCastStatus(ChromecastStatus castStatus) {
        this.castStatus = castStatus;
    }

    public void setSubtitleStreams(List subtitleStreams) {
        this.subtitleStreams = subtitleStreams;
    }

    public void setAudioStreams(List audioStreams) {
        this.audioStreams = audioStreams;
    }

    public void setContentType(ChromecastContentType contentType) {
        this.contentType = contentType;
    }

    public ChromecastContentType getContentType() {
        return contentType;
    }


    @Override
    public void setAudioTrack(int trackIndex) {
        String audioTrackLang = null;
        // The language is looked up by stream id; when no stream matches, the command is still
        // sent with the index and a null language.
        for (AudioModel audioModel : audioStreams) {
            if (audioModel.getId() == trackIndex) {
                audioTrackLang = audioModel.getLanguage();
                break;
            }
        }
        CastMessenger.setAudioStream(trackIndex, audioTrackLang);
    }

    @Override
    public void setSubtitleTrack(int trackIndex) {
        String subtitleTrackLang = null;
        // Same lookup as for audio: a missing id sends the index with a null language.
        for (SubtitlesModel subtitlesModel : subtitleStreams) {
            if (subtitlesModel.getId() == trackIndex) {
                subtitleTrackLang = subtitlesModel.getLanguage();
                break;
            }
        }
        CastMessenger.setSubtitlesStream(trackIndex, subtitleTrackLang);
    }

    @Override
    public void pause() {
    }

    @Override
    public int getAudioTrackCount() {
        if (audioStreams != null) {
            return audioStreams.size();
        }
        return 0;
    }

    @Override
    public List getAudioTracks() {
        // A new list is built on every call, so changes to it do not affect the stored streams.
        List castStreams = new ArrayList<AudioTrackModel>();
        if (audioStreams != null) {
            for (AudioModel audioModel : audioStreams) {
                AudioTrackModel atm = new AudioTrackModel();
                atm.setLanguageIso(audioModel.getLanguage());
                atm.setVisuallyImpaired(audioModel.isVisuallyImpaired());
                atm.setId(audioModel.getId());
                atm.setSelected(audioModel.isSelected());
                atm.setSurround(audioModel.isSurround());
                castStreams.add(atm);
            }
        }
        return castStreams;
    }

    @Override
    public int getSubtitleTrackCount() {
        if (subtitleStreams != null) {
            return subtitleStreams.size();
        }
        return 0;
    }

    @Override
    public List getSubtitleTracks() {
        List castStreams = new ArrayList<SubtitleTrackModel>();
        if (subtitleStreams != null) {
            for (SubtitlesModel subtitlesModel : subtitleStreams) {
                SubtitleTrackModel stm = new SubtitleTrackModel();
                stm.setLanguageIso(subtitlesModel.getLanguage());
                stm.setHearingImpaired(subtitlesModel.isHearingImpaired());
                stm.setId(subtitlesModel.getId());
                stm.setSelected(subtitlesModel.isSelected());
                castStreams.add(stm);
            }
        }
        return castStreams;
    }

    @Override
    public void selectVideoTrack(int trackIndex) {

    }

    @Override
    public void setQuality(int maxStreamQuality) {

    }

    @Override
    public void setBufferSize(long bufferSizeMS) {

    }

    @Override
    public boolean seekTo(long position) {
        FileLogger.logInfo("[CAST] [ChromecastPlayer] seek");
        castActive = false;
        // When the receiver is not playing, the content is relaunched at the requested position
        // using the play call for its current type; a type outside these four cases sends nothing.
        // Both paths return false.
        if (!isPlaying()) {
            PlayerManager pm = PlayerManager.getInstance();

            PlaybackType mediaType = pm.getContentType();

            // not playing on the receiver: restart the content at the requested position
            switch (mediaType) {
                case LIVE:
                    CastMessenger.playTv(pm.getContentId(), position, pm.getAutoPlay());
                    break;
                case PVR:
                    CastMessenger.playPvr(pm.getContent(), position, pm.getAutoPlay());
                    break;
                case VOD:
                    CastMessenger.playVod(pm.getContent(), position, pm.getAutoPlay());
                    break;
                case RADIO:
                    CastMessenger.playRadio(pm.getContentId(), position, pm.getAutoPlay());
                    break;
            }
            return false;
        }
        // While playing, only a seek is sent; castActive stays false until the next PLAYING or
        // PAUSED report.
        CastMessenger.seekPlayback(position);
        return false;
    }

    @Override
    public int getSourceInfo(String source, long bitrate) {
        return 0;
    }

    @Override
    public ViewGroup getAdContainer() {
        return null;
    }

    @Override
    public View getView() {
        // Every call inflates a fresh layout under the cast theme and keeps it in rootLayout for
        // setCastScreenVisible.
        rootLayout = (LinearLayout) LayoutInflater.from(new ContextThemeWrapper(App.getContext(), NotificationTheme.cast_theme)).inflate(LayoutIds.layout_cast_screen, null, false);
        TextView textViewTitle = (TextView) rootLayout.findViewById(ResourceIds.cast_title);
        TextView textViewDetails = (TextView) rootLayout.findViewById(ResourceIds.cast_details);

        String castText;
        // For an audio device the title is replaced and the details use the audio wording.
        // Otherwise the title keeps the layout's text. In both cases "${device}" is replaced with
        // the device name.
        if (CastManager.getCastDeviceType() == CastManager.CastDeviceType.AUDIO) {
            textViewTitle.setText(ResourceIds2.casting_audio_title);
            castText = App.getContext().getString(ResourceIds2.casting_audio_to_device).replace("${device}", CastManager.getCastDeviceName());
        } else {
            castText = App.getContext().getString(ResourceIds2.casting_to_device).replace("${device}", CastManager.getCastDeviceName());
        }
        textViewDetails.setText(castText);

        // Both texts shrink to fit from the same starting size and precision: the title on one
        // line, the details on up to two.
        AutofitHelper titleStyler = AutofitHelper.create(textViewTitle);
        titleStyler.setMaxLines(1);
        titleStyler.setTextSize(App.getContext().getResources().getDimension(DimenRes.cast_text_size));
        titleStyler.setPrecision(2.0f);
        titleStyler.setEnabled(true);

        AutofitHelper detailsStyler = AutofitHelper.create(textViewDetails);
        detailsStyler.setMaxLines(2);
        detailsStyler.setTextSize(App.getContext().getResources().getDimension(DimenRes.cast_text_size));
        detailsStyler.setPrecision(2.0f);
        detailsStyler.setEnabled(true);
        return rootLayout;
    }

    @Override
    public PlaybackReport getPlayerStatus() {
        PlaybackReport playbackReport = new PlaybackReport();
        String deviceName = CastManager.getCastDeviceName();
        // The non-audio "casting to device" wording is used whatever the device type.
        playbackReport.setAdditionalInfo(App.getContext().getString(ResourceIds2.casting_to_device).replace("${device}", deviceName));
        return playbackReport;
    }

    /** Tells the playback notification and media controls that the cast state changed. */
    private void notifyStateChanged() {
        // Sent through LocalBroadcastManager, so it reaches only receivers registered inside this
        // app's process.
        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(new Intent("update_playback_state_updated"));
    }
}
