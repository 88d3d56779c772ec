/*
 * Screen for the current profile's subtitle, audio, accessibility and original-title preferences.
 * loadSettings fills the views from session features, default languages, stored preferences and
 * SubStreamSelector values while the change listeners are detached, then attaches them. Each user
 * change either writes a local preference (when isPreferenceSyncEnabled() is true) or starts a
 * SaveSettingsTask. That task copies the fragment's values in onPreExecute, sends one API call
 * chosen by ChangeType, and on success copies the value into the current Profile. Language picks
 * go through onClick, which records the slot in currentSlot and opens an option dialog, and
 * onOptionSelected, which reads that slot back.
 */
package app.channel.list;

import app.base.MessageDialog;
import app.base.OptionDialogFragment;
import app.base.OptionListAdapter;

import app.binding.LanguageSettingsBinding;

import app.content.Feature;

import app.ids.ResourceIds2;

import app.result2.ApiAsyncTask;

import app.settings.ToolbarFragment;

import app.state.ProfileState;
import app.state.SessionState;
import app.state.EpgCache;
import app.state.TvChannelCache;

import app.callerel.SubStreamSelector;

import app.util.DeviceUtil;
import app.util.PluralText;
import app.util.PreferencesHelper;
import app.util.ViewUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import tv.perception.android.App;
import tv.perception.android.model.ApiTitleLanguages;
import tv.perception.android.model.ContentLanguage;
import tv.perception.android.model.DefaultContentLanguage;
import tv.perception.android.model.Profile;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.player.PlayerManager;

@SuppressWarnings("unchecked")
public class LanguageSettingsFragment extends ToolbarFragment implements View.OnClickListener,
        OptionDialogFragment.OptionSelectionListener {

    /**
     * Set as the tag of the four language text views in loadSettings; storeSlotIndex,
     * defaultLanguageIdFor and onClick compare tags against these constants, and currentSlot holds
     * one of them between onClick and onOptionSelected.
     */
    public enum LanguageSlot {PRIMARY_SUBTITLE, SECONDARY_SUBTITLE, PRIMARY_AUDIO, SECONDARY_AUDIO}

    /**
     * Selects which API call and which Profile field a SaveSettingsTask updates; callers pass
     * ordinal() and runChangeTask maps it back with values()[type], so both sides stay consistent
     * if the constants are reordered.
     */
    public enum ChangeType {ORIGINAL_TITLE_CHANGE, SUBTITLES_ENABLE_CHANGE, PRIMARY_SUBTITLE_CHANGE,
        SECONDARY_SUBTITLE_CHANGE, PRIMARY_AUDIO_CHANGE, SECONDARY_AUDIO_CHANGE,
        HEARING_IMPAIRED_CHANGE, VISUALLY_IMPAIRED_CHANGE}

    private LanguageSettingsBinding binding;
    /**
     * Language ids per slot, sent to the API or stored in preferences; loadSettings first sets
     * them from the session defaults.
     */
    private int primarySubtitleId;
    private int secondarySubtitleId;
    private int primaryAudioId;
    private int secondaryAudioId;
    /**
     * Positions in contentLanguages that match the chosen ids, used to preselect the dialog row;
     * they keep their last value (0 initially) when an id is not found in the list.
     */
    private int primarySubtitleIndex;
    private int secondarySubtitleIndex;
    private int primaryAudioIndex;
    private int secondaryAudioIndex;
    /**
     * Last original-title values applied or accepted; onNeutral restores the buttons from these,
     * so they change only when a request is actually started.
     */
    private boolean preferOriginalTitlesLocal;
    private boolean preferOriginalTitlesForeign;
    private boolean preferOriginalTitlesVod;
    /**
     * Content languages in the session map's order; dialog positions and the stored indexes both
     * refer to this list.
     */
    private ArrayList contentLanguages;
    /**
     * Slot of the view last clicked; onOptionSelected uses it to decide which id to change.
     */
    private LanguageSlot currentSlot;
    /**
     * Last started save task, kept so that a newer change can cancel it.
     */
    private SaveSettingsTask runningTask;

    /**
     * Held as fields so loadSettings can attach the same instances again after detaching them with
     * null.
     */
    private final CompoundButton.OnCheckedChangeListener hearingImpairedListener = this::onHearingImpairedChanged;
    private final CompoundButton.OnCheckedChangeListener visuallyImpairedListener = this::onVisuallyImpairedChanged;

    /**
     * Linear search by id; on a match the view shows that language's name and the list position is
     * stored for the slot tagged on the view. With no match, for example id 12 absent from the
     * list, both the text and the index stay unchanged.
     */
    private void selectLanguage(TextView textView, int languageId) {
        for (int i = 0; i < contentLanguages.size(); i++) {
            ContentLanguage contentLanguage = (ContentLanguage) contentLanguages.get(i);
            if (contentLanguage.getId() == languageId) {
                textView.setText(contentLanguage.getName());
                storeSlotIndex(textView, i);
                break;
            }
        }
    }

    /**
     * Enum tags are compared by identity, which is exact for enum constants; the tag must already
     * be set (loadSettings does so), and a view whose tag is not a slot stores nothing.
     */
    private void storeSlotIndex(TextView textView, int index) {
        if (textView.getTag() == LanguageSlot.PRIMARY_SUBTITLE)
            primarySubtitleIndex = index;
        else if (textView.getTag() == LanguageSlot.SECONDARY_SUBTITLE)
            secondarySubtitleIndex = index;
        else if (textView.getTag() == LanguageSlot.PRIMARY_AUDIO)
            primaryAudioIndex = index;
        else if (textView.getTag() == LanguageSlot.SECONDARY_AUDIO)
            secondaryAudioIndex = index;
    }

    /**
     * Covers only the three original-title buttons; the translated buttons get no listener here.
     * Passing null detaches them so that programmatic setChecked calls start no save.
     */
    private void setCheckedListeners(CompoundButton.OnCheckedChangeListener listener) {
        binding.localOriginalTitleButton.setOnCheckedChangeListener(listener);
        binding.foreignOriginalTitleButton.setOnCheckedChangeListener(listener);
        binding.vodOriginalTitleButton.setOnCheckedChangeListener(listener);
    }

    /**
     * Background save of one setting. It holds the fragment weakly so a running request does not
     * keep a destroyed fragment reachable, and it copies every value it sends in onPreExecute so
     * that doInBackground reads neither the fragment nor its views.
     */
    private static class SaveSettingsTask extends ApiAsyncTask<Void, Void, ApiResponse> {

        private final ChangeType changeType;
        private final WeakReference fragmentRef;
        private boolean subtitlesEnabled;
        private int primarySubtitleId;
        private int secondarySubtitleId;
        private int primaryAudioId;
        private int secondaryAudioId;
        private boolean hearingImpaired;
        private boolean visuallyImpaired;
        private boolean preferOriginalLocal;
        private boolean preferOriginalForeign;
        private boolean preferOriginalVod;

        SaveSettingsTask(LanguageSettingsFragment fragment, ChangeType type) {
            fragmentRef = new WeakReference<>(fragment);
            changeType = type;
        }

        /**
         * Returns null once the fragment has been collected; callers check for that before
         * touching views.
         */
        private LanguageSettingsFragment getFragment() {
            return fragmentRef != null ? (LanguageSettingsFragment) fragmentRef.get() : null;
        }

        /**
         * Sends one request chosen by changeType. The subtitle switch sends its negated checked
         * state as the third argument, while a subtitle language change sends false there; both
         * subtitle ids go into each subtitle call and both audio ids into each audio call.
         */
        @Override
        public ApiResponse doInBackground(Void... params) {
            switch (changeType) {
                case SUBTITLES_ENABLE_CHANGE:
                    return ApiClient.setSubtitleLanguage(primarySubtitleId, secondarySubtitleId, !subtitlesEnabled);
                case PRIMARY_SUBTITLE_CHANGE:
                case SECONDARY_SUBTITLE_CHANGE:
                    return ApiClient.setSubtitleLanguage(primarySubtitleId, secondarySubtitleId, false);
                case PRIMARY_AUDIO_CHANGE:
                case SECONDARY_AUDIO_CHANGE:
                    return ApiClient.setAudioLanguage(primaryAudioId, secondaryAudioId);
                case HEARING_IMPAIRED_CHANGE:
                    return ApiClient.setPreferHearingImpaired(hearingImpaired);
                case VISUALLY_IMPAIRED_CHANGE:
                    return ApiClient.setPreferVisuallyImpaired(visuallyImpaired);
                case ORIGINAL_TITLE_CHANGE:
                    ApiResponse response = ApiClient.setPreferOriginalTitles(preferOriginalLocal, preferOriginalForeign, preferOriginalVod);
                    // The EPG and channel caches are cleared and initialization rerun only when
                    // the error type is 0, so a failed request leaves the cached titles as they
                    // were.
                    if (response.getErrorType() == 0) {
                        // Titles changed: drop cached data and initialize again
                        EpgCache.reset();
                        TvChannelCache.expire();
                        SessionState.setInitialized(true);
                        ApiClient.initialize(true, false, false);
                    }
                    return response;
            }
            // Reached only by a constant without a case; onPostExecute ignores a null response.
            return null;
        }

        @Override
        public void onPostExecute(final ApiResponse response) {
            if (response == null)
                return;

            LanguageSettingsFragment fragment = getFragment();
            // On success only the changed field of the current Profile is updated, and subtitle
            // changes also clear SubStreamSelector's subtitle state. On failure an error dialog is
            // shown, but only while the fragment is still attached.
            if (response.getErrorType() == 0) {
                Profile profile = ProfileState.getCurrentProfile();
                switch (changeType) {
                    case SUBTITLES_ENABLE_CHANGE:
                        profile.setSubtitlesDisabled(!subtitlesEnabled);
                        SubStreamSelector.clearSubtitleState();
                        break;
                    case PRIMARY_SUBTITLE_CHANGE:
                        profile.setPrimarySubtitleLanguageId(primarySubtitleId);
                        SubStreamSelector.clearSubtitleState();
                        break;
                    case SECONDARY_SUBTITLE_CHANGE:
                        profile.setSecondarySubtitleLanguageId(secondarySubtitleId);
                        SubStreamSelector.clearSubtitleState();
                        break;
                    case PRIMARY_AUDIO_CHANGE:
                        profile.setPrimaryAudioLanguageId(primaryAudioId);
                        break;
                    case SECONDARY_AUDIO_CHANGE:
                        profile.setSecondaryAudioLanguageId(secondaryAudioId);
                        break;
                    case HEARING_IMPAIRED_CHANGE:
                        profile.setPreferHearingImpaired(hearingImpaired);
                        break;
                    case VISUALLY_IMPAIRED_CHANGE:
                        profile.setPreferVisuallyImpaired(visuallyImpaired);
                        break;
                    case ORIGINAL_TITLE_CHANGE:
                        profile.setPreferOriginalTitles(preferOriginalLocal, preferOriginalForeign, preferOriginalVod);
                        break;
                }
            } else if (fragment != null && fragment.isAdded()) {
                MessageDialog.showApiError(getFragment().getParentFragmentManager(), response);
            }

            // Runs after success and failure alike: it stops the refresh indicator and re-enables
            // all six title buttons, which onPreExecute disables for original-title changes.
            if (fragment != null && fragment.isAdded()) {
                getFragment().expandHeader();
                fragment.binding.swipeRefreshLayout.setRefreshing(false);
                fragment.binding.localTranslatedTitleButton.setEnabled(true);
                fragment.binding.localOriginalTitleButton.setEnabled(true);
                fragment.binding.foreignTranslatedTitleButton.setEnabled(true);
                fragment.binding.foreignOriginalTitleButton.setEnabled(true);
                fragment.binding.vodTranslatedTitleButton.setEnabled(true);
                fragment.binding.vodOriginalTitleButton.setEnabled(true);
            }
        }

        @Override
        public void onPreExecute() {
            // If the fragment is already gone, nothing is copied and the fields keep their
            // defaults (false and 0) for doInBackground.
            final LanguageSettingsFragment fragment = getFragment();
            if (fragment != null) {
                fragment.binding.swipeRefreshLayout.setRefreshing(true);
                subtitlesEnabled = fragment.binding.subtitlesSwitch.isChecked();
                hearingImpaired = fragment.binding.hearingImpairedCheckBox.isChecked();
                visuallyImpaired = fragment.binding.visuallyImpairedCheckBox.isChecked();
                primarySubtitleId = fragment.primarySubtitleId;
                secondarySubtitleId = fragment.secondarySubtitleId;
                primaryAudioId = fragment.primaryAudioId;
                secondaryAudioId = fragment.secondaryAudioId;
                preferOriginalLocal = fragment.preferOriginalTitlesLocal;
                preferOriginalForeign = fragment.preferOriginalTitlesForeign;
                preferOriginalVod = fragment.preferOriginalTitlesVod;

                // Keeps the title buttons from being changed while the request runs; onPostExecute
                // enables them again.
                if (changeType == ChangeType.ORIGINAL_TITLE_CHANGE) {
                    fragment.binding.localTranslatedTitleButton.setEnabled(false);
                    fragment.binding.localOriginalTitleButton.setEnabled(false);
                    fragment.binding.foreignTranslatedTitleButton.setEnabled(false);
                    fragment.binding.foreignOriginalTitleButton.setEnabled(false);
                    fragment.binding.vodTranslatedTitleButton.setEnabled(false);
                    fragment.binding.vodOriginalTitleButton.setEnabled(false);
                }
            }
        }
    }

    /**
     * Cancels a still-active earlier task before starting the new one, so runningTask always
     * refers to the latest request. type must be a valid ChangeType ordinal, or values()[type]
     * throws ArrayIndexOutOfBoundsException.
     */
    private void runChangeTask(int type) {
        if (runningTask != null && runningTask.isActive())
            runningTask.cancel();

        runningTask = new SaveSettingsTask(this, ChangeType.values()[type]);
        runningTask.execute();
    }

    /**
     * Returns ProfileState.isGuest(); when it is true the language and accessibility handlers
     * write local preferences instead of calling the API.
     */
    public static boolean isPreferenceSyncEnabled() {
        return ProfileState.isGuest();
    }

    /**
     * Copies the map's values in iteration order, which for a LinkedHashMap is insertion order, so
     * list positions match the map's order.
     */
    private ArrayList valuesToList(LinkedHashMap map) {
        ArrayList list = new ArrayList();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            list.add(entry.getValue());
        }
        return list;
    }

    /**
     * Picks the default id that matches the slot in the view's tag; the tag must be set first, or
     * the switch on a null tag throws. -1 is only the starting value, since all four slots have a
     * case.
     */
    private int defaultLanguageIdFor(DefaultContentLanguage defaultContentLanguage, TextView textView) {
        int i = -1;
        switch ((LanguageSlot) textView.getTag()) {
            case PRIMARY_SUBTITLE:
                i = defaultContentLanguage.getDefaultPrimarySubtitleLanguageId();
                break;
            case SECONDARY_SUBTITLE:
                i = defaultContentLanguage.getDefaultSecondarySubtitleLanguageId();
                break;
            case PRIMARY_AUDIO:
                i = defaultContentLanguage.getDefaultPrimaryAudioLanguageId();
                break;
            case SECONDARY_AUDIO:
                i = defaultContentLanguage.getDefaultSecondaryAudioLanguageId();
                break;
        }
        return i;
    }

    /**
     * Applies SubStreamSelector's state on top of the ids loadSettings has already computed. An id
     * of -1 or below leaves the current id and label alone; for example, a primary audio id of -1
     * keeps the default or stored value chosen earlier. The caller detaches the change listeners
     * first, so these setChecked calls save nothing.
     */
    private void refreshPreferenceViews() {
        if (SubStreamSelector.areSubtitlesDisabled()) {
            binding.subtitlesSwitch.setChecked(false);
            binding.subtitleLanguagesLayout.setVisibility(View.GONE);
        } else {
            binding.subtitlesSwitch.setChecked(true);
            binding.subtitleLanguagesLayout.setVisibility(View.VISIBLE);
        }

        if (SubStreamSelector.getPrimarySubtitleLanguageId2() > -1) {
            primarySubtitleId = SubStreamSelector.getPrimarySubtitleLanguageId2();
            selectLanguage(binding.primarySubtitleText, primarySubtitleId);
        }
        if (SubStreamSelector.getSecondarySubtitleLanguageId2() > -1) {
            secondarySubtitleId = SubStreamSelector.getSecondarySubtitleLanguageId2();
            selectLanguage(binding.secondarySubtitleText, secondarySubtitleId);
        }

        if (SubStreamSelector.getPrimaryAudioLanguageId2() > -1) {
            primaryAudioId = SubStreamSelector.getPrimaryAudioLanguageId2();
            selectLanguage(binding.primaryAudioText, primaryAudioId);
        }
        if (SubStreamSelector.getSecondaryAudioLanguageId2() > -1) {
            secondaryAudioId = SubStreamSelector.getSecondaryAudioLanguageId2();
            selectLanguage(binding.secondaryAudioText, secondaryAudioId);
        }

        binding.hearingImpairedCheckBox.setChecked(SubStreamSelector.isHearingImpairedPreferred());
        binding.visuallyImpairedCheckBox.setChecked(SubStreamSelector.isVisuallyImpairedPreferred());
    }

    /**
     * The order matters: listeners are detached, then ids come from session defaults, then from
     * stored preferences when isPreferenceSyncEnabled() is true, then from SubStreamSelector, and
     * only then are listeners attached again. It can run again from onResult, as it rebuilds the
     * language list and resets the views it touches.
     */
    private void loadSettings() {
        binding.subtitlesSwitch.setOnCheckedChangeListener(null);
        binding.hearingImpairedCheckBox.setOnCheckedChangeListener(null);
        binding.visuallyImpairedCheckBox.setOnCheckedChangeListener(null);
        setCheckedListeners(null);

        // Rebuilt on each load so that the stored indexes match the session's current languages.
        contentLanguages = valuesToList(SessionState.getContentLanguages());
        DefaultContentLanguage defaultContentLanguage = SessionState.getDefaultLanguage();

        // The title section is hidden unless title selection exists together with EPG or VOD; when
        // shown, the EPG and VOD rows follow their own features. Further down it is set visible
        // again only if a profile exists.
        if (!SessionState.hasFeature(Feature.TITLE_LANGUAGE_SELECTION) ||
                (!SessionState.hasFeature(Feature.EPG) && !SessionState.hasFeature(Feature.VOD))) {
            binding.originalTitlesLayout.setVisibility(View.GONE);
        }else if (SessionState.hasFeature(Feature.TITLE_LANGUAGE_SELECTION)) {
            binding.epgTitlesHeader.setVisibility(SessionState.hasFeature(Feature.EPG) ? View.VISIBLE : View.GONE);
            binding.epgTitlesOptions.setVisibility(SessionState.hasFeature(Feature.EPG) ? View.VISIBLE : View.GONE);
            binding.vodTitlesOptions.setVisibility(SessionState.hasFeature(Feature.VOD) ? View.VISIBLE : View.GONE);
        }

        if (!SessionState.hasFeature(Feature.SUBTITLES_SELECTION)) {
            binding.subtitlesLayout.setVisibility(View.GONE);
        } else {
            binding.subtitlesLayout.setVisibility(View.VISIBLE);
            // Tapping the whole row toggles the switch, which reaches subtitlesEnabledListener
            // once that is attached.
            binding.subtitlesSwitchRow.setOnClickListener(v -> toggleSubtitlesSwitch(v));
            binding.primarySubtitleText.setOnClickListener(this);
            binding.secondarySubtitleText.setOnClickListener(this);
        }

        if (!SessionState.hasFeature(Feature.AUDIO_TRACK_SELECTION)) {
            binding.audioLayout.setVisibility(View.GONE);
        } else {
            binding.audioLayout.setVisibility(View.VISIBLE);
            binding.primaryAudioText.setOnClickListener(this);
            binding.secondaryAudioText.setOnClickListener(this);
        }

        // Tags must be set before defaultLanguageIdFor and selectLanguage run below, as both
        // dispatch on them.
        binding.primarySubtitleText.setTag(LanguageSlot.PRIMARY_SUBTITLE);
        binding.secondarySubtitleText.setTag(LanguageSlot.SECONDARY_SUBTITLE);
        binding.primaryAudioText.setTag(LanguageSlot.PRIMARY_AUDIO);
        binding.secondaryAudioText.setTag(LanguageSlot.SECONDARY_AUDIO);

        // A missing default object is replaced by a new one so that the getters below can still be
        // called.
        if (defaultContentLanguage == null)
            defaultContentLanguage = new DefaultContentLanguage();

        primarySubtitleId = defaultLanguageIdFor(defaultContentLanguage, binding.primarySubtitleText);
        secondarySubtitleId = defaultLanguageIdFor(defaultContentLanguage, binding.secondarySubtitleText);
        primaryAudioId = defaultLanguageIdFor(defaultContentLanguage, binding.primaryAudioText);
        secondaryAudioId = defaultLanguageIdFor(defaultContentLanguage, binding.secondaryAudioText);

        // The current default is the fallback, so a missing stored key keeps it.
        if (isPreferenceSyncEnabled()) {
            primarySubtitleId = PreferencesHelper.getIntOrDefault("PRIMARY_SUBTITLES_PREF_KEY", primarySubtitleId, getContext());
            secondarySubtitleId = PreferencesHelper.getIntOrDefault("SECONDARY_SUBTITLES_PREF_KEY", secondarySubtitleId, getContext());
            primaryAudioId = PreferencesHelper.getIntOrDefault("PRIMARY_AUDIO_PREF_KEY", primaryAudioId, getContext());
            secondaryAudioId = PreferencesHelper.getIntOrDefault("SECONDARY_AUDIO_PREF_KEY", secondaryAudioId, getContext());
        }

        selectLanguage(binding.primarySubtitleText, primarySubtitleId);
        selectLanguage(binding.secondarySubtitleText, secondarySubtitleId);
        selectLanguage(binding.primaryAudioText, primaryAudioId);
        selectLanguage(binding.secondaryAudioText, secondaryAudioId);
        refreshPreferenceViews();
        // Attached only after refreshPreferenceViews' setChecked calls, so loading the profile
        // values starts no save.
        if (SessionState.hasFeature(Feature.SUBTITLES_SELECTION)) {
            binding.subtitlesSwitch.setOnCheckedChangeListener(subtitlesEnabledListener);
            binding.hearingImpairedCheckBox.setOnCheckedChangeListener(hearingImpairedListener);
            binding.visuallyImpairedCheckBox.setOnCheckedChangeListener(visuallyImpairedListener);
        }

        // Without title languages the translated buttons keep their layout text.
        ApiTitleLanguages titleLanguages = SessionState.getTitleLanguages();
        if (titleLanguages != null) {
            binding.foreignTranslatedTitleButton.setText(PluralText.format(titleLanguages.getEpgForeign()));
            binding.localTranslatedTitleButton.setText(PluralText.format(titleLanguages.getEpgLocal()));
            binding.vodTranslatedTitleButton.setText(PluralText.format(titleLanguages.getVod()));
        }

        Profile profile = ProfileState.getCurrentProfile();
        if (profile != null) {
            if (SessionState.hasFeature(Feature.TITLE_LANGUAGE_SELECTION) &&
                    (SessionState.hasFeature(Feature.EPG) || SessionState.hasFeature(Feature.VOD)))
                binding.originalTitlesLayout.setVisibility(View.VISIBLE);
            preferOriginalTitlesLocal = profile.isPreferOriginalTitlesOnLocalChannels();
            preferOriginalTitlesForeign = profile.isPreferOriginalTitlesOnForeignChannels();
            preferOriginalTitlesVod = profile.isPreferOriginalTitlesOnVod();

            // The listeners on these buttons are still detached from the start of this method, so
            // setting them sends nothing.
            binding.localOriginalTitleButton.setChecked(preferOriginalTitlesLocal);
            binding.foreignOriginalTitleButton.setChecked(preferOriginalTitlesForeign);
            binding.vodOriginalTitleButton.setChecked(preferOriginalTitlesVod);
        } else {
            binding.originalTitlesLayout.setVisibility(View.GONE);
        }

        // Attached last so that only user changes reach originalTitleListener.
        setCheckedListeners(originalTitleListener);
    }

    private void toggleSubtitlesSwitch(View v) {
        binding.subtitlesSwitch.toggle();
    }

    /**
     * Stores the box state locally when isPreferenceSyncEnabled() is true; otherwise the task
     * reads the box itself in onPreExecute, so isChecked is not passed on.
     */
    private void onHearingImpairedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isPreferenceSyncEnabled()) {
            PreferencesHelper.putBoolean("HEARING_IMPAIRED_PREF_KEY", isChecked, getContext());
        } else {
            runChangeTask(ChangeType.HEARING_IMPAIRED_CHANGE.ordinal());
        }
    }

    /**
     * Same routing as the hearing-impaired handler, for the visually-impaired box.
     */
    private void onVisuallyImpairedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isPreferenceSyncEnabled()) {
            PreferencesHelper.putBoolean("VISUALLY_IMPAIRED_PREF_KEY", isChecked, getContext());
        } else {
            runChangeTask(ChangeType.VISUALLY_IMPAIRED_CHANGE.ordinal());
        }
    }

    /**
     * Shows or hides the language rows at once, before any save result, then either stores the
     * state locally or starts a SUBTITLES_ENABLE_CHANGE task, which reads the switch state in
     * onPreExecute.
     */
    private final CompoundButton.OnCheckedChangeListener subtitlesEnabledListener =
            new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    binding.subtitleLanguagesLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    if (isPreferenceSyncEnabled()) {
                        PreferencesHelper.putBoolean("SUBTITLES_ENABLED_PREF_KEY", isChecked, getContext());
                    } else {
                        runChangeTask(ChangeType.SUBTITLES_ENABLE_CHANGE.ordinal());
                    }
                }
            };

    /**
     * Acts only when isPreferenceSyncEnabled() is false; otherwise a toggle is neither stored nor
     * sent. The fields are read from all three buttons, not just the one changed, because the
     * request always carries all three values.
     */
    private final CompoundButton.OnCheckedChangeListener originalTitleListener =
            new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!isPreferenceSyncEnabled()) {
                        PlayerManager playerManager = PlayerManager.getInstance();

                        // A null listener together with a null host counts as no playback, so the
                        // change is sent at once without asking.
                        if (playerManager.getListener() == null && playerManager.getPlayerHost() == null) {
                            preferOriginalTitlesVod = binding.vodOriginalTitleButton.isChecked();
                            preferOriginalTitlesLocal = binding.localOriginalTitleButton.isChecked();
                            preferOriginalTitlesForeign = binding.foreignOriginalTitleButton.isChecked();

                            runChangeTask(ChangeType.ORIGINAL_TITLE_CHANGE.ordinal());
                        } else {
                            // Playback is active: ask first, the change restarts playback
                            MessageDialog.showTitledErrorWithListener(getChildFragmentManager(), -108,
                                    getString(ResourceIds2.originalTitlesDialogTitle), getString(ResourceIds2.originalTitlesDialogMessage), new MessageDialog.DialogListener() {
                                        @Override
                                        public void onConfirmed() {
                                            // The fields change only after confirmation, so
                                            // onNeutral can still restore the earlier state from
                                            // them.
                                            preferOriginalTitlesVod = binding.vodOriginalTitleButton.isChecked();
                                            preferOriginalTitlesLocal = binding.localOriginalTitleButton.isChecked();
                                            preferOriginalTitlesForeign = binding.foreignOriginalTitleButton.isChecked();

                                            PlayerManager.getInstance().restartPlayback();
                                            runChangeTask(ChangeType.ORIGINAL_TITLE_CHANGE.ordinal());
                                        }

                                        @Override
                                        public void onNeutral() {
                                            // Puts both buttons of each pair back to the last
                                            // applied values; the listeners are detached meanwhile
                                            // so the revert does not open this dialog again.
                                            setCheckedListeners(null);
                                            binding.vodOriginalTitleButton.setChecked(preferOriginalTitlesVod);
                                            binding.vodTranslatedTitleButton.setChecked(!preferOriginalTitlesVod);
                                            binding.localOriginalTitleButton.setChecked(preferOriginalTitlesLocal);
                                            binding.localTranslatedTitleButton.setChecked(!preferOriginalTitlesLocal);
                                            binding.foreignOriginalTitleButton.setChecked(preferOriginalTitlesForeign);
                                            binding.foreignTranslatedTitleButton.setChecked(!preferOriginalTitlesForeign);
                                            setCheckedListeners(originalTitleListener);
                                        }

                                        @Override
                                        public void onCancelled() {

                                        }
                                    });
                        }
                    }
                }
            };

    /**
     * Takes no arguments; loadSettings reads all its state from session and profile state.
     */
    public static LanguageSettingsFragment newInstance() {
        return new LanguageSettingsFragment();
    }

    private void setCurrentSlot(LanguageSlot slot) {
        this.currentSlot = slot;
    }

    @Override
    public String getScreenTitle() {
        return getString(ResourceIds2.languageSettingsTitle);
    }

    @Override
    protected View getContentView() {
        return binding.contentLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // binding exists from here until onDestroyView sets it to null; onResult checks for null
        // before using it.
        binding = LanguageSettingsBinding.inflate(inflater, container, false);
        View view = binding.getRoot();
        waitForPreDraw(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references; a task finishing later checks isAdded() before it uses
        // binding in onPostExecute.
        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateProgress(ResourceIds2.loadingMessage, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The screen is reported only when tracking is enabled for this device.
        if (DeviceUtil.isTrackingEnabled(requireContext()))
            App.trackScreen(getScreenTitle());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh is turned off, so the layout only shows progress while a
        // SaveSettingsTask sets it refreshing.
        binding.swipeRefreshLayout.setEnabled(false);
        ViewUtils.setupRefreshLayout(binding.swipeRefreshLayout);
        // Runs once the binding exists, since loadSettings uses it throughout.
        loadSettings();
    }

    @Override
    public void onResult(int resultCode, Bundle args) {
        // binding is null once onDestroyView() has run; a result that arrives after that is ignored.
        if (binding != null)
            loadSettings();
    }

    @Override
    public void onClick(View v) {
        // selection stays -1 and title stays null for a view whose tag is not a slot.
        String title = null;
        int selection = -1;
        // Remembered for onOptionSelected, which receives only the item and its position.
        setCurrentSlot((LanguageSlot) v.getTag());

        if (v.getTag() == LanguageSlot.PRIMARY_SUBTITLE) {
            selection = primarySubtitleIndex;
            title = getString(ResourceIds2.primaryLanguageTitle);
        } else if (v.getTag() == LanguageSlot.SECONDARY_SUBTITLE) {
            selection = secondarySubtitleIndex;
            title = getString(ResourceIds2.secondaryLanguageTitle);
        } else if (v.getTag() == LanguageSlot.PRIMARY_AUDIO) {
            selection = primaryAudioIndex;
            title = getString(ResourceIds2.primaryLanguageTitle);
        } else if (v.getTag() == LanguageSlot.SECONDARY_AUDIO) {
            selection = secondaryAudioIndex;
            title = getString(ResourceIds2.secondaryLanguageTitle);
        }

        OptionListAdapter.ListType listType = OptionListAdapter.ListType.CONTENT_LANGUAGE_LIST;
        // The dialog gets the same contentLanguages list that the stored indexes refer to, and
        // reports the choice back to this fragment.
        OptionDialogFragment.newPreselected(
                title,
                listType,
                contentLanguages,
                selection,
                this
        ).show(getParentFragmentManager(), listType.toString());
    }

    /**
     * Each branch updates the label, id and stored index of the slot remembered in onClick, then
     * stores the id locally or starts the matching task. For example, picking position 3 for
     * PRIMARY_AUDIO sets primaryAudioIndex to 3 and sends primaryAudioId together with the
     * unchanged secondaryAudioId. With currentSlot null nothing happens.
     */
    @Override
    public void onOptionSelected(Object item, int position) {
        if (currentSlot == LanguageSlot.PRIMARY_SUBTITLE) {
            binding.primarySubtitleText.setText(((ContentLanguage) item).getName());
            primarySubtitleId = ((ContentLanguage) item).getId();
            storeSlotIndex(binding.primarySubtitleText, position);

            if (isPreferenceSyncEnabled()) {
                PreferencesHelper.putInt("PRIMARY_SUBTITLES_PREF_KEY", primarySubtitleId, getContext());
            } else {
                runChangeTask(ChangeType.PRIMARY_SUBTITLE_CHANGE.ordinal());
            }
        } else if (currentSlot == LanguageSlot.SECONDARY_SUBTITLE) {
            binding.secondarySubtitleText.setText(((ContentLanguage) item).getName());
            secondarySubtitleId = ((ContentLanguage) item).getId();
            storeSlotIndex(binding.secondarySubtitleText, position);

            if (isPreferenceSyncEnabled()) {
                PreferencesHelper.putInt("SECONDARY_SUBTITLES_PREF_KEY", secondarySubtitleId, getContext());
            } else {
                runChangeTask(ChangeType.SECONDARY_SUBTITLE_CHANGE.ordinal());
            }
        } else if (currentSlot == LanguageSlot.PRIMARY_AUDIO) {
            binding.primaryAudioText.setText(((ContentLanguage) item).getName());
            primaryAudioId = ((ContentLanguage) item).getId();
            storeSlotIndex(binding.primaryAudioText, position);

            if (isPreferenceSyncEnabled()) {
                PreferencesHelper.putInt("PRIMARY_AUDIO_PREF_KEY", primaryAudioId, getContext());
            } else {
                runChangeTask(ChangeType.PRIMARY_AUDIO_CHANGE.ordinal());
            }
        } else if (currentSlot == LanguageSlot.SECONDARY_AUDIO) {
            binding.secondaryAudioText.setText(((ContentLanguage) item).getName());
            secondaryAudioId = ((ContentLanguage) item).getId();
            storeSlotIndex(binding.secondaryAudioText, position);

            if (isPreferenceSyncEnabled()) {
                PreferencesHelper.putInt("SECONDARY_AUDIO_PREF_KEY", secondaryAudioId, getContext());
            } else {
                runChangeTask(ChangeType.SECONDARY_AUDIO_CHANGE.ordinal());
            }
        }
    }
}
