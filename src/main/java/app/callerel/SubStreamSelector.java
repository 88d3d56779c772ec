/*
 * Chooses and remembers audio and subtitle tracks for the content being played, whether a live
 * channel, a VOD item or a PVR recording. Static fields hold state shared across playback: the
 * audio and subtitle handling modes, per-VOD default language ids and user settings, and cached
 * lists of listed audio streams and subtitle tracks. Setters and put methods fill that state.
 * selectCalleRelOnStart then ranks language ids (user setting, primary, secondary, content
 * default) and sets matching tracks on the player. selectAudioTrack and selectSubtitles apply a
 * user's pick, store it per channel or VOD id and send it to the server in background tasks.
 */
package app.callerel;

import app.player.BasePlayer;
import app.channel.list.LanguageSettingsFragment;
import app.content.Feature;
import app.content.PlaybackType;
import app.playback2.ChromecastPlayer;
import app.result2.ApiAsyncTask;
import app.state.TvChannelCache;
import app.state.ProfileState;
import app.state.SessionState;
import app.util.FileLogger;
import app.util.PreferencesHelper;

import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import tv.perception.android.App;
import tv.perception.android.library.model.AudioTrackModel;
import tv.perception.android.library.model.BaseTrack;
import tv.perception.android.library.model.SubtitleTrackModel;
import tv.perception.android.model.AudioLanguageForStream;
import tv.perception.android.model.AudioTrack;
import tv.perception.android.model.AudioTrackSetting;
import tv.perception.android.model.Channel;
import tv.perception.android.model.ContentLanguage;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.Subtitle;
import tv.perception.android.model.SubtitleSetting;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.UrlResponse.TracksHandlingType;
import tv.perception.android.player.PlayerManager;

/**
 * Holds only static members, so every caller shares one selection state. Being abstract, it cannot
 * be instantiated directly.
 */
public abstract class SubStreamSelector {

    /**
     * Both modes stay null until their setters run. Every check compares with ==, so a null mode
     * matches none of the named modes; getAudioTracks, for example, then falls to its last branch
     * and returns tracks only from a Chromecast player.
     */
    private static TracksHandlingType subtitleTracksHandlingType, audioTracksHandlingType;
    //default audio language id per vod id
    private static SparseIntArray audioLanguageIds = new SparseIntArray();
    //user selected audio setting per vod id
    private static SparseArray<AudioTrackSetting> audioSettings = new SparseArray<>();
    //default subtitle language id per vod id
    private static SparseIntArray subtitleLanguageIds = new SparseIntArray();
    //user selected subtitle setting per vod id
    private static SparseArray<SubtitleSetting> subtitleSettings = new SparseArray<>();
    //used for parsing audioStreams
    private static List<AudioLanguageForStream> audioStreams = new ArrayList<>();
    //used for parsing subtitles
    private static List<SubtitleTrackModel> subtitleTracks = new ArrayList<>();

    /**
     * Sets the mode that getAudioTracks, getSelectedAudioPid, selectAudioTrack,
     * hasAudioTracksToSelect and selectCalleRelOnStart branch on.
     */
    public static void setAudioTracksHandlingType(TracksHandlingType type) {
        audioTracksHandlingType = type;
    }

    public static void setSubtitleTracksHandlingType(TracksHandlingType type) {
        subtitleTracksHandlingType = type;
    }

    /**
     * The list is kept by reference, not copied. A null argument is allowed because
     * getAudioTracks, hasAudioTracksToSelect and clearAudioStreams check for null before use.
     */
    public static void setAudioStreams(List<AudioLanguageForStream> audioStreams) {
        SubStreamSelector.audioStreams = audioStreams;
    }

    public static void updateSubtitleTracks(List<SubtitleTrackModel> aSubtitleTracks) {

    }

    /**
     * True when the current player offers more than one audio option or any subtitle option, each
     * gated by a session feature. False when no player is attached.
     */
    public static boolean hasCalleRel() {
        BasePlayer player = PlayerManager.getInstance().getPlayerHost();
        if(player == null) {
            return false;
        }
        if (hasAudioTracksToSelect(player)) {
            return true;
        } else if (hasSubtitlesToSelect(player)) {
            return true;
        }
        return false;
    }

    /**
     * Records a VOD's default audio language. A zero id is ignored, so 0 keeps meaning "none",
     * which matches what SparseIntArray.get returns for a missing key. append replaces an existing
     * entry with the same key.
     */
    public static void putAudioLanguageId(int vodLangBackId, int vodLangId) {
        if (vodLangId != 0) {
            audioLanguageIds.append(vodLangBackId, vodLangId);
        }
    }

    /**
     * Same zero rule as putAudioLanguageId, for the subtitle default that selectCalleRelOnStart
     * ranks last.
     */
    public static void putSubtitleLanguageId(int contentId, int vodLangId) {
        if (vodLangId != 0) {
            subtitleLanguageIds.append(contentId, vodLangId);
        }
    }

    /**
     * Null settings are skipped, so a null from SparseArray.get keeps meaning "no user choice for
     * this VOD".
     */
    public static void putAudioSetting(int contentId, AudioTrackSetting setting) {
        if (setting != null) {
            audioSettings.append(contentId, setting);
        }
    }

    public static void putSubtitleSetting(int contentId, SubtitleSetting setting) {
        if (setting != null) {
            subtitleSettings.append(contentId, setting);
        }
    }

    /**
     * With preference sync on, this returns the inverse of the locally stored enabled flag;
     * otherwise it returns the profile's disabled flag. selectCalleRelOnStart uses it to decide
     * whether only a saved per-content setting may turn subtitles on.
     */
    public static boolean areSubtitlesDisabled() {
        if(LanguageSettingsFragment.isPreferenceSyncEnabled()) {
            return !PreferencesHelper.getBoolean("SUBTITLES_ENABLED_PREF_KEY", App.getContext());
        }
        else {
            return ProfileState.getCurrentProfile().isSubtitlesDisabled();
        }
    }

    /**
     * Empties both cached lists in place but keeps the per-VOD language ids and settings, so a
     * saved choice for a VOD is still there at its next playback.
     */
    public static void clearAudioStreams() {
        if (audioStreams != null) {
            audioStreams.clear();
        }

        if (subtitleTracks != null) {
            subtitleTracks.clear();
        }
    }

    /**
     * Unlike clearAudioStreams, this also drops the per-VOD subtitle defaults and settings.
     */
    public static void clearSubtitleState() {
        subtitleTracks.clear();
        subtitleLanguageIds.clear();
        subtitleSettings.clear();
    }

    /**
     * Returns a pid only in listed-with-new-playback mode. The stored setting is looked up on the
     * cached channel for a channel, in audioSettings for a VOD, or on the recording's channel for
     * a PVR. Any other mode or content type, a missing setting, or a null manager gives null.
     */
    public static Integer getSelectedAudioPid(final PlayerManager playerManager) {
        if (playerManager == null) {
            return null;
        }
        Integer pid = null;
        AudioTrackSetting audioTrack = null;
        if (audioTracksHandlingType == TracksHandlingType.USE_LISTED_SELECT_WITH_NEW_PLAYBACK) {
            if (playerManager.isChannel()) {
                Channel channel = TvChannelCache.getChannelById(playerManager.getContentId());
                audioTrack = channel.getUserSelectedAudioTrack();
            } else if (playerManager.getContentType() == PlaybackType.VOD) {
                audioTrack = audioSettings.get(playerManager.getContentId());
            } else if (playerManager.getContentType() == PlaybackType.PVR) {
                Channel channel = TvChannelCache.getChannelById(((PvrRecording) playerManager.getContent()).getChannelId());
                audioTrack = channel.getUserSelectedAudioTrack();
            }
        }
        if (audioTrack != null) {
            pid = audioTrack.getPid();
        }
        return pid;
    }

    /**
     * Builds the list according to the audio mode. In listed-with-new-playback mode, each listed
     * stream is wrapped in an AudioTrack. In parse-from-stream mode, the player supplies the
     * tracks. In any other mode, only a Chromecast player does.
     */
    public static List<AudioTrackModel> getAudioTracks() {
        List<AudioTrackModel> audioTrackModels = null;
        if (audioTracksHandlingType == TracksHandlingType.USE_LISTED_SELECT_WITH_NEW_PLAYBACK && audioStreams != null) {
            audioTrackModels = new ArrayList<>();
            for (AudioLanguageForStream streamLangItem : audioStreams) {
                audioTrackModels.add(new AudioTrack(streamLangItem));
            }
        } else if (audioTracksHandlingType == TracksHandlingType.PARSE_FROM_STREAM) {
            audioTrackModels = PlayerManager.getInstance().getPlayerHost().getAudioTracks();
        } else {
            BasePlayer player = PlayerManager.getInstance().getPlayerHost();
            if (player instanceof ChromecastPlayer) {
                audioTrackModels = player.getAudioTracks();
            }
        }

        // A null from any branch becomes an empty list, so callers can iterate and check size
        // without a null test.
        return audioTrackModels == null ? new ArrayList<AudioTrackModel>() : audioTrackModels;
    }

    /**
     * Returns the first track flagged selected, or null when none is flagged or the list is empty.
     * Each call rebuilds the list through getAudioTracks.
     */
    public static AudioTrackModel getSelectedAudioTrack() {
        for (AudioTrackModel model : getAudioTracks()) {
            if (model.isSelected()) {
                return model;
            }
        }
        return null;
    }

    /**
     * Takes tracks straight from a Chromecast player, otherwise from the cached subtitleTracks,
     * otherwise from the player, which also fills the cache. Whatever the source, an off entry
     * with id -1 is put first, so the result is never null and never empty.
     */
    public static List<SubtitleTrackModel> getSubtitleTracks() {
        List<SubtitleTrackModel> subTracks = null;
        BasePlayer player = PlayerManager.getInstance().getPlayerHost();
        if (player instanceof ChromecastPlayer) {
            subTracks = player.getSubtitleTracks();
        } else if (subtitleTracks != null && !subtitleTracks.isEmpty()) {
            // Each cached track is copied into a Subtitle and renumbered in cache order. Three
            // cached tracks come back with ids 0, 1 and 2, whatever ids they had before.
            subTracks = new ArrayList<>();
            int newId = 0;
            for (SubtitleTrackModel track : subtitleTracks) {
                SubtitleTrackModel stream = new Subtitle(track);
                stream.setId(newId++);
                subTracks.add(stream);
            }
        } else if (player != null) {
            subTracks = player.getSubtitleTracks();
            // Caches a copy of the player's list so later calls take the cached branch. Entries
            // removed from the cache below stay in the returned list.
            subtitleTracks = new ArrayList<>(subTracks);

            // Walks a copy so that removing from subtitleTracks does not disturb the iteration.
            // The break means at most one entry with id -1, the first one, is dropped from the
            // cache.
            for (SubtitleTrackModel t : new ArrayList<>(subtitleTracks)) {
                if (t.getId() == -1) {
                    subtitleTracks.remove(t);
                    break;
                }
            }
        }

        // Starts true and turns false if any track is selected. A null source keeps it true and
        // becomes an empty list, so the result is then just the selected off entry.
        boolean isDisabledSelected = true;
        if (subTracks != null) {
            for (SubtitleTrackModel track : subTracks) {
                if (track.isSelected()) {
                    isDisabledSelected = false;
                }
            }
        } else {
            subTracks = new ArrayList<>();
        }

        SubtitleTrackModel tNone = new SubtitleTrackModel();
        tNone.setId(-1);
        if (isDisabledSelected) {
            tNone.setSelected(true);
        }

        // The off entry sits at index 0, which the size checks in selectCalleRelOnStart rely on: a
        // size of 1 means only the off choice exists.
        subTracks.add(0, tNone);

        return subTracks;
    }

    /**
     * With preference sync on, the id comes from local preferences; otherwise it comes from the
     * current profile. selectCalleRelOnStart treats 0 as unset.
     */
    public static int getPrimaryAudioLanguageId2() {
        if(LanguageSettingsFragment.isPreferenceSyncEnabled()) {
            return PreferencesHelper.getInt("PRIMARY_AUDIO_PREF_KEY", App.getContext());
        }
        else {
            return ProfileState.getCurrentProfile().getPrimaryAudioLanguageId();
        }
    }

    /**
     * Primary subtitle language, read from the same two sources as the audio preference.
     */
    public static int getPrimarySubtitleLanguageId2() {
        if(LanguageSettingsFragment.isPreferenceSyncEnabled()) {
            return PreferencesHelper.getInt("PRIMARY_SUBTITLES_PREF_KEY", App.getContext());
        }
        else {
            return ProfileState.getCurrentProfile().getPrimarySubtitleLanguageId();
        }
    }

    /**
     * Secondary audio language, ranked after the primary one in selectCalleRelOnStart.
     */
    public static int getSecondaryAudioLanguageId2() {
        if(LanguageSettingsFragment.isPreferenceSyncEnabled()) {
            return PreferencesHelper.getInt("SECONDARY_AUDIO_PREF_KEY", App.getContext());
        }
        else {
            return ProfileState.getCurrentProfile().getSecondaryAudioLanguageId();
        }
    }

    /**
     * Secondary subtitle language, ranked after the primary one in selectCalleRelOnStart.
     */
    public static int getSecondarySubtitleLanguageId2() {
        if(LanguageSettingsFragment.isPreferenceSyncEnabled()) {
            return PreferencesHelper.getInt("SECONDARY_SUBTITLES_PREF_KEY", App.getContext());
        }
        else {
            return ProfileState.getCurrentProfile().getSecondarySubtitleLanguageId();
        }
    }

    /**
     * Requires the audio selection feature. A non-Chromecast player counts as selectable when at
     * least two listed streams exist in listed-with-new-playback mode. Failing that, any player
     * reporting two or more tracks counts, since one track leaves nothing to choose.
     */
    private static boolean hasAudioTracksToSelect(BasePlayer player) {
        if (SessionState.hasFeature(Feature.AUDIO_TRACK_SELECTION)) {
            if (!(player instanceof ChromecastPlayer) && (audioStreams != null && audioStreams.size() > 1) &&
                    audioTracksHandlingType == TracksHandlingType.USE_LISTED_SELECT_WITH_NEW_PLAYBACK) {
                return true;
            }
            if (player.getAudioTrackCount() > 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike audio, a single subtitle track is enough, because the off choice is the alternative.
     * The cached list counts only for non-Chromecast players.
     */
    private static boolean hasSubtitlesToSelect(BasePlayer player) {
        if (SessionState.hasFeature(Feature.SUBTITLES_SELECTION)) {
            if (!(player instanceof ChromecastPlayer) && subtitleTracks != null && !subtitleTracks.isEmpty()) {
                return true;
            }
            if (player.getSubtitleTrackCount() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Read by applySubtitleChoice: when this is on, a hearing-impaired track is shown even if its
     * language matches the audio.
     */
    public static boolean isHearingImpairedPreferred() {
        if(LanguageSettingsFragment.isPreferenceSyncEnabled()) {
            return PreferencesHelper.getBoolean("HEARING_IMPAIRED_PREF_KEY", App.getContext());
        }
        else {
            return ProfileState.getCurrentProfile().isPreferHearingImpaired();
        }
    }

    public static boolean isVisuallyImpairedPreferred() {
        if(LanguageSettingsFragment.isPreferenceSyncEnabled()) {
            return PreferencesHelper.getBoolean("VISUALLY_IMPAIRED_PREF_KEY", App.getContext());
        }
        else {
            return ProfileState.getCurrentProfile().isPreferVisuallyImpaired();
        }
    }

    /**
     * Select specific audiostream and reload current content
     */
    public static void selectAudioTrack(final AudioTrackModel audioTrack) {
        FileLogger.logInfo("[CALLEREL] selectAudioTrack " + audioTrack);
        final PlayerManager playerManager = PlayerManager.getInstance();
        final BasePlayer player = playerManager.getPlayerHost();

        final int contentId = playerManager.getContentId();
        final PlaybackType contentType = playerManager.getContentType();
        final AudioTrackSetting audioSetting = new AudioTrackSetting(audioTrack);
        // Only AudioTrack instances carry a tag. Other models give null and always take the else
        // branch below.
        final Object tag = (audioTrack instanceof AudioTrack) ? ((AudioTrack) audioTrack).getTag() : null;

        // A listed stream with a server audio id is sent to the server in a fire-and-forget task,
        // and playback is resumed at the end of this method. The player is not switched in place
        // on this path.
        if (audioTracksHandlingType == TracksHandlingType.USE_LISTED_SELECT_WITH_NEW_PLAYBACK &&
                tag instanceof AudioLanguageForStream && ((AudioLanguageForStream) tag).getAudioId() != null) {
            final Integer audioId = ((AudioLanguageForStream) tag).getAudioId();
            new ApiAsyncTask<Void, Void, Void>() {
                //it's not necessary to wait this task to complete
                @Override
                public Void doInBackground(Void... params) {
                    ApiClient.setAudioStream(contentType, contentId, audioId);
                    return null;
                }
            }.execute();
        } else {

            // Only in parse-from-stream mode or on a Chromecast player is the track switched in
            // place on the player.
            if (audioTracksHandlingType == TracksHandlingType.PARSE_FROM_STREAM ||
                    player instanceof ChromecastPlayer) {
                player.setAudioTrack(audioTrack.getId());
            }

            // Stores the choice where getSelectedAudioPid and selectCalleRelOnStart look for it:
            // on the cached channel, in audioSettings for a VOD, or on the recording's channel for
            // a PVR. Guests and settings with language id 0 are kept locally and not sent.
            if (playerManager.isChannel()) {
                Channel channel = TvChannelCache.getChannelById(contentId);
                channel.setUserSelectedAudioTrack(audioSetting);
                if (!ProfileState.isGuest() && audioSetting.getLanguageId() != 0) {
                    new ApiAsyncTask<Void, Void, Void>() {
                        //it's not necessary to wait this task to complete
                        @Override
                        public Void doInBackground(Void... params) {
                            ApiClient.setChannelAudioTrackSettings(contentId, audioSetting);
                            return null;
                        }
                    }.execute();
                }
            } else if (playerManager.getContentType() == PlaybackType.VOD) {
                audioSettings.put(contentId, audioSetting);
                if (!ProfileState.isGuest() && audioSetting.getLanguageId() != 0) {
                    new ApiAsyncTask<Void, Void, Void>() {
                        //it's not necessary to wait this task to complete
                        @Override
                        public Void doInBackground(Void... params) {
                            ApiClient.setVodAudioTrackSettings(contentId, audioSetting);
                            return null;
                        }
                    }.execute();
                }
            } else if (playerManager.getContentType() == PlaybackType.PVR) {
                // For a PVR, the setting lives on the recording's channel, while the server call
                // below is given the current content id.
                Channel channel = TvChannelCache.getChannelById(((PvrRecording) playerManager.getContent()).getChannelId());
                channel.setUserSelectedAudioTrack(audioSetting);
                if (!ProfileState.isGuest() && audioSetting.getLanguageId() != 0) {
                    new ApiAsyncTask<Void, Void, Void>() {
                        //it's not necessary to wait this task to complete
                        @Override
                        public Void doInBackground(Void... params) {
                            ApiClient.setPvrAudioTrackSettings(contentId, audioSetting);
                            return null;
                        }
                    }.execute();
                }
            }
        }


        // In this mode the choice is stored on every path, including the server-audio-id path that
        // skipped the block above, and then playback is resumed. getSelectedAudioPid reads this
        // stored setting only in this same mode.
        if (audioTracksHandlingType == TracksHandlingType.USE_LISTED_SELECT_WITH_NEW_PLAYBACK) {
            if (playerManager.isChannel()) {
                Channel channel = TvChannelCache.getChannelById(contentId);
                channel.setUserSelectedAudioTrack(audioSetting);
            } else if (playerManager.getContentType() == PlaybackType.VOD) {
                audioSettings.put(contentId, audioSetting);
            } else if (playerManager.getContentType() == PlaybackType.PVR) {
                Channel channel = TvChannelCache.getChannelById(((PvrRecording) playerManager.getContent()).getChannelId());
                channel.setUserSelectedAudioTrack(audioSetting);
            }
            PlayerManager.getInstance().resumePlayback();
        }
    }

    /** The track that stands for subtitles off: id DISABLED_SUBTITLE. */
    private static SubtitleTrackModel disabledSubtitles() {
        SubtitleTrackModel track = new SubtitleTrackModel();
        track.setId(SubtitleTrackModel.DISABLED_SUBTITLE);
        return track;
    }

    /**
     * Select specific subtitle stream
     */
    public static void selectSubtitles(SubtitleTrackModel subtitleTrack) {
        FileLogger.logInfo("[CALLEREL] selectSubtitles " + subtitleTrack);
        PlayerManager playerManager = PlayerManager.getInstance();
        BasePlayer player = playerManager.getPlayerHost();

        // With no player attached, the switch is skipped, but the choice is still marked in the
        // cache and saved.
        if (player != null) {
            player.setSubtitleTrack(subtitleTrack.getId());
        }
        // Marks selection by id in the cached list, so the next getSubtitleTracks copies the new
        // selection. Every cached track whose id equals the chosen id becomes selected, and all
        // others are cleared.
        for (SubtitleTrackModel track : subtitleTracks) {
            track.setSelected(track.getId() == subtitleTrack.getId());
        }

        // save setting
        int contentId = playerManager.getContentId();
        final SubtitleSetting setting = new SubtitleSetting(subtitleTrack);

        // Saved in the same per-type places, and under the same guest and language-id-0 rule, as
        // selectAudioTrack. selectCalleRelOnStart later checks isDisabled on these settings.
        if (playerManager.isChannel()) {
            Channel channel = TvChannelCache.getChannelById(contentId);
            channel.setUserSelectedSubtitle(setting);
            if (!ProfileState.isGuest() && setting.getLanguageId() != 0) {
                new ApiAsyncTask<Void, Void, Void>() {
                    //it's not necessary to wait this task to complete
                    @Override
                    public Void doInBackground(Void... params) {
                        ApiClient.setChannelSubtitleSettings(contentId, setting);
                        return null;
                    }
                }.execute();
            }
        } else if (playerManager.getContentType() == PlaybackType.VOD) {
            subtitleSettings.put(contentId, setting);
            if (!ProfileState.isGuest() && setting.getLanguageId() != 0) {
                new ApiAsyncTask<Void, Void, Void>() {
                    //it's not necessary to wait this task to complete
                    @Override
                    public Void doInBackground(Void... params) {
                        ApiClient.setVodSubtitleSettings(contentId, setting);
                        return null;
                    }
                }.execute();
            }
        } else if (playerManager.getContentType() == PlaybackType.PVR) {
            Channel channel = TvChannelCache.getChannelById(((PvrRecording) playerManager.getContent()).getChannelId());
            channel.setUserSelectedSubtitle(setting);
            if (!ProfileState.isGuest() && setting.getLanguageId() != 0) {
                new ApiAsyncTask<Void, Void, Void>() {
                    //it's not necessary to wait this task to complete
                    @Override
                    public Void doInBackground(Void... params) {
                        ApiClient.setPvrSubtitleSettings(contentId, setting);
                        return null;
                    }
                }.execute();
            }
        }
    }

    /**
     * Select audio and subtitle streams from the saved content setting, the user's language preferences
     * or the content's default language
     */
    public static void selectCalleRelOnStart() {
        PlayerManager playerManager = PlayerManager.getInstance();
        final BasePlayer player = playerManager.getPlayerHost();
        if (player == null) {
            return;
        }

        boolean hasSubTracks2Select = hasSubtitlesToSelect(player);
        boolean hasAuTracks2Select = hasAudioTracksToSelect(player);
        FileLogger.logInfo("[CALLEREL] selectCalleRelOnStart: audioTracks:" + hasAuTracks2Select
                + " subtitles:" + hasSubTracks2Select);
        // Audio is chosen here only in on-client mode and only when at least two tracks are
        // listed. With no matching language, the player keeps its current track.
        if (hasAuTracks2Select && audioTracksHandlingType == TracksHandlingType.USE_LISTED_SELECT_ON_CLIENT) {
            final List<AudioTrackModel> audioTrackModels = getAudioTracks();

            if (audioTrackModels.size() > 1) {
                // Preferred languages are read afresh at each start, so a preference change takes
                // effect at the next playback.
                int primaryLangId = getPrimaryAudioLanguageId2();
                int secTrackId = getSecondaryAudioLanguageId2();

                int deafultContentTrackLanguageId;
                AudioTrackSetting userSelected;
                if (playerManager.getContentType() == PlaybackType.VOD) {
                    //VOD
                    deafultContentTrackLanguageId = audioLanguageIds.get(playerManager.getContentId());

                    if (audioSettings.get(playerManager.getContentId()) != null) {
                        userSelected = audioSettings.get(playerManager.getContentId());
                    } else {
                        userSelected = null;
                    }

                } else {
                    //Channel or PVR
                    Channel channel = playerManager.getContentType() == PlaybackType.PVR ? TvChannelCache.getChannelById(((PvrRecording) playerManager.getContent()).getChannelId())
                            : TvChannelCache.getChannelById(playerManager.getContentId());

                    deafultContentTrackLanguageId = channel.getDefaultAudioTrackLanguageId();
                    if (channel.getUserSelectedAudioTrack() != null) {
                        userSelected = channel.getUserSelectedAudioTrack();
                    } else {
                        userSelected = null;
                    }

                }
                FileLogger.logInfo("[CALLEREL] audio userSelected: " + userSelected);
                FileLogger.logInfo("[CALLEREL] audio primaryUser: "
                        + SessionState.getContentLanguage(primaryLangId));
                FileLogger.logInfo("[CALLEREL] audio secondaryUser: "
                        + SessionState.getContentLanguage(secTrackId));
                FileLogger.logInfo("[CALLEREL] audio deafultContent: "
                        + SessionState.getContentLanguage(deafultContentTrackLanguageId));

                // LinkedHashSet keeps the ranking order and drops repeats, leaving a repeated id
                // at its first place. Removing 0 drops unset slots. Example: user setting 5,
                // primary 5, secondary 0, default 7 gives the order 5, 7.
                Set<Integer> langIds = new LinkedHashSet<>();
                if (userSelected != null) {
                    langIds.add(userSelected.getLanguageId());
                }
                langIds.add(primaryLangId);
                langIds.add(secTrackId);
                langIds.add(deafultContentTrackLanguageId);
                langIds.remove(0);

                List<BaseTrack> matchingStreams = new ArrayList<>();

                // For each language in rank order, collects the tracks whose ISO code is among
                // that language's codes. The first language with any match wins, and later
                // languages are not tried.
                audioLanguages:
                for (Integer id : langIds) {
                    matchingStreams.clear();

                    for (AudioTrackModel stream : audioTrackModels) {
                        ContentLanguage contentLanguage = SessionState.getContentLanguage(id);
                        if (contentLanguage != null && contentLanguage.getCodes() != null &&
                                contentLanguage.getCodes().contains(stream.getLanguageIso())) {
                            matchingStreams.add(stream);
                        }
                    }
                    // When the user's saved language has several tracks, the one whose id equals
                    // the saved pid wins; if none does, the first match is used. Example: two
                    // English tracks with ids 2 and 4 and a saved pid of 4 selects track 4.
                    if (matchingStreams.size() > 1 && userSelected != null && id == userSelected.getLanguageId()) {
                        for (BaseTrack track : matchingStreams) {
                            if (track.getId() == userSelected.getPid()) {
                                if (track instanceof AudioTrack) {
                                    FileLogger.logInfo("[CALLEREL] Select stream that matches: " + ((AudioTrack) track).getName(App.getContext()));
                                }
                                player.setAudioTrack(track.getId());
                                // Leaves both loops at once. A plain break here would end only the
                                // inner loop and then fall through to selecting the first match.
                                break audioLanguages;
                            }
                        }
                    }

                    if (!matchingStreams.isEmpty()) {
                        FileLogger.logInfo("[CALLEREL] Select first audio stream");
                        player.setAudioTrack(matchingStreams.get(0).getId());
                        break;
                    }
                }
            }
        }
        if (hasSubTracks2Select) {
            final List<SubtitleTrackModel> tracks =
                    getSubtitleTracks();

            // A size above one means at least one entry besides the off entry that
            // getSubtitleTracks puts first.
            if (tracks.size() > 1) {
                int primaryLangId = getPrimarySubtitleLanguageId2();
                int secTrackId = getSecondarySubtitleLanguageId2();

                SubtitleSetting userSelected;
                int deafultContentTrackLanguageId;
                if (playerManager.getContentType() == PlaybackType.VOD) {
                    //VOD
                    deafultContentTrackLanguageId = subtitleLanguageIds.get(playerManager.getContentId());

                    if (subtitleSettings.get(playerManager.getContentId()) != null) {
                        userSelected = subtitleSettings.get(playerManager.getContentId());
                    } else {
                        userSelected = null;
                    }

                } else {
                    //Channel or PVR
                    Channel channel = (playerManager.getContentType() == PlaybackType.PVR) ? TvChannelCache.getChannelById(((PvrRecording) playerManager.getContent()).getChannelId())
                            : TvChannelCache.getChannelById(playerManager.getContentId());


                    deafultContentTrackLanguageId = channel.getDefaultSubtitleLanguageId();
                    if (channel.getUserSelectedSubtitle() != null) {
                        userSelected = channel.getUserSelectedSubtitle();
                    } else {
                        userSelected = null;
                    }

                }
                FileLogger.logInfo("[CALLEREL] subtitle userSelected: " + userSelected);
                FileLogger.logInfo("[CALLEREL] subtitle primaryUser: "
                        + SessionState.getContentLanguage(primaryLangId));
                FileLogger.logInfo("[CALLEREL] subtitle secondaryUser: "
                        + SessionState.getContentLanguage(secTrackId));
                FileLogger.logInfo("[CALLEREL] subtitle deafultContent: "
                        + SessionState.getContentLanguage(deafultContentTrackLanguageId));

                Set<Integer> langIds = new LinkedHashSet<>();
                if (userSelected != null) {
                    langIds.add(userSelected.getLanguageId());
                }
                langIds.add(primaryLangId);
                langIds.add(secTrackId);
                langIds.add(deafultContentTrackLanguageId);
                langIds.remove(0);

                // A saved per-content off setting overrides every language preference.
                if (userSelected != null && userSelected.isDisabled()) {
                    FileLogger.logInfo("[CALLEREL] User explicitly disabled subtitles for this content");
                    selectSubtitles(disabledSubtitles());
                    return;
                }

                List<SubtitleTrackModel> matchingTracks;
                // With subtitles turned off in preferences, only a saved per-content setting can
                // turn them on, and only in that setting's own language.
                if (areSubtitlesDisabled()) {
                    if (userSelected == null) {
                        FileLogger.logInfo("[CALLEREL] User has subtitles disabled and didn't set content setting");
                        selectSubtitles(disabledSubtitles());
                    } else {
                        matchingTracks = new ArrayList<>();
                        boolean bFound = false;
                        for (SubtitleTrackModel track : tracks) {
                            // A language with no codes matches no track, which also ends in the
                            // return below.
                            ContentLanguage contentLanguage = SessionState.getContentLanguage(userSelected.getLanguageId());
                            if (contentLanguage != null && contentLanguage.getCodes() != null &&
                                    contentLanguage.getCodes().contains(track.getLanguageIso())) {
                                bFound = true;
                                matchingTracks.add(track);
                            }
                        }

                        // When no track is in the saved language, the player's current subtitle is
                        // left as it is rather than forced off.
                        if (!bFound) {
                            return;
                        }

                        // Same pid tie-break as for audio. A single match, or no track with the
                        // saved pid, falls through to the first match.
                        if (matchingTracks.size() > 1) {
                            for (SubtitleTrackModel option : matchingTracks) {
                                if (option.getId() == userSelected.getPid()) {
                                    if (option instanceof Subtitle) {
                                        FileLogger.logInfo("[CALLEREL] Select stream that matches: " + ((Subtitle) option).getName(App.getContext()));
                                    }
                                    applySubtitleChoice(option);
                                    return;
                                }
                            }
                        }
                        FileLogger.logInfo("[CALLEREL] Select first subtitle stream");
                        applySubtitleChoice(matchingTracks.get(0));
                    }
                } else {
                    // Otherwise, languages are ranked and matched as for audio. The initial copy
                    // made here is emptied by the clear on the first pass.
                    matchingTracks = new ArrayList<>(tracks);
                    boolean match = false;
                    for (Integer id : langIds) {
                        matchingTracks.clear();

                        for (SubtitleTrackModel stream : tracks) {
                            ContentLanguage contentLanguage = SessionState.getContentLanguage(id);
                            if (contentLanguage != null && contentLanguage.getCodes() != null &&
                                    contentLanguage.getCodes().contains(stream.getLanguageIso())) {
                                matchingTracks.add(stream);
                            }
                        }
                        // The saved-pid tie-break applies only while trying the user's saved
                        // language, not the primary, secondary or default ones.
                        if (matchingTracks.size() > 1 && userSelected != null && id == userSelected.getLanguageId()) {
                            for (BaseTrack track : matchingTracks) {
                                if (track.getId() == userSelected.getPid()) {
                                    if (track instanceof Subtitle) {
                                        FileLogger.logInfo("[CALLEREL] Select stream that matches: " + ((Subtitle) track).getName(App.getContext()));
                                    }
                                    applySubtitleChoice((SubtitleTrackModel) track);
                                    return;
                                }
                            }
                        }


                        if (!matchingTracks.isEmpty()) {
                            FileLogger.logInfo("[CALLEREL] Select first from array " + matchingTracks.get(0));
                            applySubtitleChoice(matchingTracks.get(0));
                            match = true;
                            break;
                        }
                    }


                    // When no ranked language matched any track, subtitles are set off rather than
                    // left at the player's default.
                    if (!match) {
                        FileLogger.logInfo("[CALLEREL] Couldn't find any that matches, will disable subtitles");
                        selectSubtitles(disabledSubtitles());
                    }
                }
            }
        }
    }

    /**
     * Shows foundTrack unless the selected audio's language equals both the primary audio language
     * and the track's language; in that case subtitles go off. A preferred hearing-impaired track,
     * or no selected audio, is always shown. Example: primary audio 3, audio language 3 and
     * subtitle language 3 gives off; a subtitle language of 4 is shown.
     */
    private static void applySubtitleChoice(SubtitleTrackModel foundTrack) {
        BaseTrack audio = getSelectedAudioTrack();

        if ((isHearingImpairedPreferred() && foundTrack.isHearingImpaired()) ||
                (audio == null ||
                        audio.getLanguageId() != SubStreamSelector.getPrimaryAudioLanguageId2() ||
                        audio.getLanguageId() != foundTrack.getLanguageId())
        ) {
            SubStreamSelector.selectSubtitles(foundTrack);
        } else {
            SubStreamSelector.selectSubtitles(disabledSubtitles());
        }
    }
}
