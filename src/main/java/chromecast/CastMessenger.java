/*
 * Sends playback commands to the connected Cast receiver as JSON on one custom message namespace,
 * through the current CastSession from CastManager. Each command builds a sender model with a
 * command path plus session id, profile GUID and time zone; the status and stream queries carry
 * only the path and time zone. The play methods first set CastPlaybackFlags.playbackStarting and
 * load MediaInfo through the RemoteMediaClient so the receiver gets title, subtitle and image,
 * then send the play message. With no active session nothing reaches the receiver, though the play
 * methods still set the flag.
 */
package chromecast;

import app.content.PlaybackType;
import app.playback.NowPlaying;
import app.state.ChannelCache;
import app.state.TvChannelCache;
import app.state.ProfileState;
import app.state.Session;
import app.util.CalendarSettings;
import app.util.FileLogger;

import android.net.Uri;
import android.text.TextUtils;

import castevents.CastPlaybackFlags;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.common.images.WebImage;
import com.google.android.gms.common.api.PendingResult;

import tv.perception.android.chromecast.enums.ChromecastChannelType;
import tv.perception.android.chromecast.models.SenderModelBase;
import tv.perception.android.chromecast.models.SenderModelInit;
import tv.perception.android.chromecast.models.SenderModelPlayPvr;
import tv.perception.android.chromecast.models.SenderModelPlayTv;
import tv.perception.android.chromecast.models.SenderModelPlayVod;
import tv.perception.android.chromecast.models.SenderModelPlaybackSeek;
import tv.perception.android.chromecast.models.SenderModelSetSubtitles;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Content;
import tv.perception.android.player.PlayerManager;
import tv.perception.android.player.StreamQuality;

/**
 * For communicating with the Chromecast device
 */
public abstract class CastMessenger {


    /**
     * Shared by every metadata load, so playback starts on the receiver as soon as the media
     * loads.
     */
    private final static MediaLoadOptions loadOptions = new MediaLoadOptions.Builder().setAutoplay(true).build();

    /**
     * Prefix for every log line from this class.
     */
    private final static String logTag = CastMessenger.class.getSimpleName() + " ";

    /**
     * Title, subtitle and thumbnail come from NowPlaying, not from the arguments; programId only
     * becomes the MediaInfo content id string and playbackType's toString becomes the content
     * type.
     */
    private static MediaInfo buildMediaInfo(int programId, PlaybackType playbackType) {
        NowPlaying nowPlaying = NowPlaying.getUpdatedInstance();
        // RADIO uses metadata type 0 and every other playback type uses 1.
        MediaMetadata metadata = new MediaMetadata(playbackType == PlaybackType.RADIO ? 0 : 1);
        metadata.putString("com.google.android.gms.cast.metadata.TITLE", nowPlaying.getChannelName());
        metadata.putString("com.google.android.gms.cast.metadata.SUBTITLE", nowPlaying.getSubtitleString());
        // Images are cleared first so only this thumbnail, or none when its URL is empty, is sent.
        metadata.clearImages();
        if (!TextUtils.isEmpty(nowPlaying.getThumbnailUrl())) {
            metadata.addImage(new WebImage(Uri.parse(nowPlaying.getThumbnailUrl())));
        }
        return new MediaInfo.Builder(String.valueOf(programId))
                .setStreamType(0)
                .setMetadata(metadata)
                .setContentType(playbackType.toString()).build();
    }

    public static void getStatus() {
        FileLogger.logParams(logTag, "[CAST] [API] getStatus");
        // Unlike the playback commands, this model has no session id or profile GUID.
        SenderModelBase sender = new SenderModelBase("status/get", CalendarSettings.getTimeZone());
        sendMessage(sender.toJson());
    }

    public static void getStreams() {
        FileLogger.logParams(logTag, "[CAST] [API] getStreams");
        SenderModelBase sender = new SenderModelBase("streams/get", CalendarSettings.getTimeZone());
        sendMessage(sender.toJson());
    }

    public static PendingResult initConnection() {
        FileLogger.logParams(logTag, "[CAST] [API] initConnection");
        SenderModelInit senderModelInit = new SenderModelInit("status/ready",
                Session.getSessionId(), String.valueOf(ProfileState.getProfileGuid()),
                CalendarSettings.getTimeZone());
        // Returns the PendingResult of the send, or null when there is no session or the send
        // threw.
        return
                sendMessage(senderModelInit.toJson());
    }

    // Play a TV (live or PLTV) or radio channel
    public static void playChannel(int channelId, ChromecastChannelType channelType, long pltvPositionSecs, boolean autoPlay) {
        FileLogger.logParams(logTag, "[CAST] [API] playChannel: type=" + channelType);
        Channel channel;
        PlaybackType playbackType;
        // TV resolves through TvChannelCache; any other type is looked up in ChannelCache and
        // always sent as RADIO.
        if (channelType == ChromecastChannelType.TV) {
            channel = TvChannelCache.findChannelById(channelId);
            // Zero means live; any other offset selects PLTV, e.g. pltvPositionSecs 120 gives PLTV
            // with 120 sent to the receiver.
            if (pltvPositionSecs == 0L) {
                playbackType = PlaybackType.LIVE;
            } else {
                playbackType = PlaybackType.PLTV;
            }
        } else {
            channel = ChannelCache.findChannel(channelId);
            channelType = ChromecastChannelType.RADIO;
            playbackType = PlaybackType.RADIO;
        }
        // An unknown channel id sends nothing and leaves playbackStarting untouched.
        if (channel != null) {
            FileLogger.logParams(logTag, "[CAST] [API] playChannel channel=" + channel.getName());
            // Flag that a cast playback request is starting
            CastPlaybackFlags.playbackStarting = true;
            // Metadata is loaded before the custom play message, with channelId serving as the
            // MediaInfo content id.
            sendMetadata(channelId, playbackType);
            // autoPlay travels as the string "true" or "false"; the current casting state and the
            // default stream quality are included.
            SenderModelPlayTv senderModelPlayTv = new SenderModelPlayTv("tv/play",
                    Session.getSessionId(), String.valueOf(ProfileState.getProfileGuid()),
                    CalendarSettings.getTimeZone(),
                    channelId, channelType, pltvPositionSecs,
                    String.valueOf(autoPlay), PlayerManager.getInstance().isCasting(),
                    StreamQuality.getDefaultStreamQuality());
            sendMessage(senderModelPlayTv.toJson());
        }
    }

    public static void playPvr(Content content, long positionSecs, boolean autoPlay) {
        FileLogger.logParams(logTag, "[CAST] [API] playPvr");
        // Null content sends nothing and leaves the flag unset.
        if (content != null) {
            // Flag that a cast playback request is starting
            CastPlaybackFlags.playbackStarting = true;
            // The recording id doubles as the MediaInfo content id.
            sendMetadata(content.getId(), PlaybackType.PVR);
            SenderModelPlayPvr senderModelPlayPvr = new SenderModelPlayPvr("pvr/play",
                    Session.getSessionId(), String.valueOf(ProfileState.getProfileGuid()),
                    CalendarSettings.getTimeZone(),
                    content.getId(), positionSecs,
                    String.valueOf(autoPlay), StreamQuality.getDefaultStreamQuality());
            sendMessage(senderModelPlayPvr.toJson());
        }
    }

    /**
     * Goes through playChannel with RADIO, so the channel must exist in ChannelCache or nothing is
     * sent.
     */
    public static void playRadio(int channelId, long pltvPositionSecs, boolean autoPlay) {
        playChannel(channelId, ChromecastChannelType.RADIO, pltvPositionSecs, autoPlay);
    }

    /**
     * A position of 0 plays live TV, anything else PLTV at that offset.
     */
    public static void playTv(int channelId, long pltvPositionSecs, boolean autoPlay) {
        playChannel(channelId, ChromecastChannelType.TV, pltvPositionSecs, autoPlay);
    }

    public static void playVod(Content content, long positionSecs, boolean autoPlay) {
        FileLogger.logParams(logTag, "[CAST] [API] playVod");
        // As with recordings, null content sends nothing and leaves the flag unset.
        if (content != null) {
            FileLogger.logParams(logTag, "[CAST] [API] playVod content=" + content.getName());
            // Flag that a cast playback request is starting
            CastPlaybackFlags.playbackStarting = true;
            sendMetadata(content.getId(), PlaybackType.VOD);
            SenderModelPlayVod senderModelPlayVod = new SenderModelPlayVod("vod/play",
                    Session.getSessionId(), String.valueOf(ProfileState.getProfileGuid()),
                    CalendarSettings.getTimeZone(),
                    content.getId(), positionSecs,
                    String.valueOf(autoPlay), StreamQuality.getDefaultStreamQuality());
            sendMessage(senderModelPlayVod.toJson());
        }
    }

    public static void pausePlayback() {
        FileLogger.logParams(logTag, "[CAST] [API] playbackPause");
        // Pause, resume and stop reuse the init model and differ only in the command path.
        SenderModelInit senderModelInit = new SenderModelInit("playback/pause",
                Session.getSessionId(), String.valueOf(ProfileState.getProfileGuid()),
                CalendarSettings.getTimeZone());
        sendMessage(senderModelInit.toJson());
    }

    public static void resumePlayback() {
        FileLogger.logParams(logTag, "[CAST] [API] playbackResume");
        SenderModelInit senderModelInit = new SenderModelInit("playback/resume",
                Session.getSessionId(), String.valueOf(ProfileState.getProfileGuid()),
                CalendarSettings.getTimeZone());
        sendMessage(senderModelInit.toJson());
    }

    public static void seekPlayback(long positionSecs) {
        FileLogger.logParams(logTag, "[CAST] [API] playbackSeek");
        // positionSecs is sent as given; no range check is made here.
        SenderModelPlaybackSeek senderModelSeek = new SenderModelPlaybackSeek("playback/seek",
                Session.getSessionId(), String.valueOf(ProfileState.getProfileGuid()),
                CalendarSettings.getTimeZone(), positionSecs);
        sendMessage(senderModelSeek.toJson());
    }

    public static void stopPlayback() {
        FileLogger.logParams(logTag, "[CAST] [API] playbackStop");
        SenderModelInit sender = new SenderModelInit("playback/stop",
                Session.getSessionId(), String.valueOf(ProfileState.getProfileGuid()),
                CalendarSettings.getTimeZone());
        sendMessage(sender.toJson());
    }

    private static PendingResult sendMessage(String jsonMsg) {
        // With no session the message is dropped and null is returned.
        CastSession session = CastManager.getCastSession();
        if (session != null) {
            try {
                FileLogger.logParams(logTag, "[CAST] [API] sendMessage " + jsonMsg);
                // Every message uses this one namespace; only the command path inside the JSON
                // differs between them.
                return session.sendMessage("urn:x-cast:tv.perception.cast.channel", jsonMsg);
            } catch (IllegalArgumentException | IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static void sendMetadata(int contentId, PlaybackType playbackType) {
        FileLogger.logParams(logTag, "[CAST] [API] sendMetadata");
        // Any exception, including a NullPointerException from a missing RemoteMediaClient, is
        // logged here, so the play message that follows is still sent.
        try {
            CastSession session = CastManager.getCastSession();
            if (session != null) {
                MediaInfo mediaInfo = buildMediaInfo(contentId, playbackType);
                session.getRemoteMediaClient().load(mediaInfo, loadOptions);
            }
        } catch (Exception e) {
            FileLogger.logParams(logTag, "[CAST] [API] Problem opening media during loading", e);
        }
    }

    // Tell the remote client to turn on/off and ID the audio stream we want
    public static void setAudioStream(int streamId, String language) {
        FileLogger.logParams(logTag, "[CAST] [API] setAudioStream pid=" + streamId + "lang=" + language);
        sendStreamSelection("streams/audio/set", streamId, language);
    }

    // Tell the remote client to turn on/off and ID the audio or subtitle stream we want
    private static void sendStreamSelection(String trackType, int streamId, String language) {
        // For -1 the language is replaced by null; e.g. setSubtitlesStream(-1, "en") sends
        // streamId -1 with no language.
        if (streamId == -1) {
            language = null;
        }
        // The subtitles model also carries audio selections; only the command path differs.
        SenderModelSetSubtitles senderModelSetSubtitles = new SenderModelSetSubtitles(trackType,
                Session.getSessionId(),
                String.valueOf(ProfileState.getProfileGuid()), CalendarSettings.getTimeZone(),
                streamId, language);
        sendMessage(senderModelSetSubtitles.toJson());
    }

    // Tell the remote client to turn on/off and ID the subtitle stream we want
    public static void setSubtitlesStream(int streamId, String language) {
        FileLogger.logParams(logTag, "[CAST] [API] setSubtitlesStream pid=" + streamId + "lang=" + language);
        sendStreamSelection("streams/subtitles/set", streamId, language);
    }


}
