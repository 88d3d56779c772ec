/*
 * Builds the player settings screen: a background-playback switch tied to the player notification
 * channel and, only when the session has the debug feature, a form of playlist, DRM, codec,
 * adaptiveness, tunneling and buffer options plus a player engine chooser. Each control is loaded
 * from PlayerSettings or SessionState and then given a listener that writes changes straight back,
 * so there is no separate save step. The switch itself is not clickable. Taps on its header go
 * through onNotificationToggleClick, which either flips the switch or, when the channel is off,
 * shows ConfirmDialogFragment to open the system notification settings. The awaitingSettingsReturn
 * flag carries that trip into onResume.
 */
package app.settings.quality;

import app.base.MessageDialog;

import app.base.ScrollShadowFragment;

import app.content.AudioCodec;
import app.content.Feature;
import app.content.VideoCodec;
import app.content.VideoPlayerEngine;

import app.binding.FormSettingsBinding;

import app.resources.LayoutIds;
import app.resources.StringIds;
import app.settings.ToolbarFragment;

import app.state.PlayerSettings;
import app.state.SessionState;

import app.util.DeviceUtil;

import widget.TextWatcherAdapter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;

import chromecast.CastManager;

import tv.perception.android.App;
import tv.perception.android.player.PlayerNotificationReceiver;

public class PlayerSettingsFragment extends ToolbarFragment
{
    /**
     * Created once per fragment and reattached on every bindNotificationSwitch call, so repeated
     * binds reuse one listener rather than building a new one.
     */
    private final View.OnClickListener playerToggleListener;
    private FormSettingsBinding binding;
    /**
     * True from the moment openNotificationSettings starts the system screen until the next
     * onResume has rebound the header and cleared it; bindNotificationSwitch reads it to tell a
     * return from that screen apart from an ordinary resume.
     */
    private boolean awaitingSettingsReturn;
    public PlayerSettingsFragment()
    {
        playerToggleListener = _v -> onNotificationToggleClick(_v);
    }
    /**
     * Starts the system notification settings for this app's package, then marks that a return is
     * awaited. The flag is set after startActivity, so if starting the screen throws, the flag
     * stays false.
     */
    private void openNotificationSettings()
    {
        Intent _it = new Intent();
        String pkg = requireContext().getPackageName();
        // API 26 and later take the package through the platform extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            _it.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            _it.putExtra(Settings.EXTRA_APP_PACKAGE, pkg);
        }
        else
        {
            // Older releases read the package and uid from these legacy extras
            _it.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            _it.putExtra("app_package", pkg);
            _it.putExtra("app_uid", requireContext().getApplicationInfo().uid);
        }
        requireContext().startActivity(_it);
        awaitingSettingsReturn = true;
    }
    /**
     * Click handler for the header row, the only route by which the user changes the switch. With
     * the player channel off, a tap changes nothing here and instead offers to open the system
     * settings.
     */
    private void onNotificationToggleClick(View _v)
    {
        // The channel id string is the same one checked in onPlayerNotificationToggled and
        // bindNotificationSwitch; all three must change together.
        if (!DeviceUtil.isNotificationChannelEnabled("tv.perception.android.NOTIFICATION_CHANNEL.PLAYER"))
        {
            ConfirmDialogFragment.newInstance(() -> openNotificationSettings())
                    .show(getChildFragmentManager(), ConfirmDialogFragment.TAG);
        }
        else
        {
            // toggle() fires the checked listener even though the switch is unclickable, so this
            // is how a header tap reaches onPlayerNotificationToggled.
            binding.enableSwitch.toggle();
        }
    }
    /**
     * Dialog asking whether to open the system notification settings. The positive button runs the
     * supplied listener, or falls back to the parent fragment when the listener is gone. The
     * negative button is given no handler of its own.
     */
    public static class ConfirmDialogFragment extends ScrollShadowFragment
    {
        public static final String TAG = "Q$l";
        /**
         * Held only in memory and set by create; it is not written to arguments or saved state.
         */
        private ConfirmListener listener;
        private interface ConfirmListener { void onConfirmed(); }
        private void onConfirmClicked(DialogInterface _d, int _w)
        {
            // The listener lives only in a field, so a recreated dialog has none, and confirming
            // then asks the parent fragment to open the settings before the closing call below.
            if (this.listener != null) this.listener.onConfirmed();
            else if (getParentFragment() instanceof PlayerSettingsFragment) ((PlayerSettingsFragment) getParentFragment()).openNotificationSettings();
            this.dismiss();
        }
        /**
         * The single place a listener is attached; newInstance forwards here.
         */
        private static ConfirmDialogFragment create(ConfirmListener _l)
        {
            ConfirmDialogFragment _cdf = new ConfirmDialogFragment();
            _cdf.listener = _l;
            return _cdf;
        }
        static ConfirmDialogFragment newInstance(ConfirmListener _l) { return create(_l); }
        /**
         * Builds the dialog from createBuilder with the disabled-notifications title and message,
         * routing the positive button to onConfirmClicked.
         */
        @Override public Dialog onCreateDialog(Bundle savedInstanceState) { return createBuilder().setTitle(StringIds.notificationsDisabledTitle).setMessage(StringIds.notificationsDisabledMessage).setPositiveButton(StringIds.openSettings, (_d, _w) -> onConfirmClicked(_d, _w)).setNegativeButton(StringIds.cancel, null).create(); }
    }

    /**
     * Bound to the action button only in the debug branch of onViewCreated.
     */
    private void onRefreshClick(View _v)
    {
        refreshSettings();
    }

    /**
     * Stores the HLS choice and shows or hides layoutBlock6, the group that depends on it.
     * refreshSettings and onViewCreated apply the same visibility rule, so the block always
     * matches the box.
     */
    private void onPlaylistHlsToggled(CompoundButton _b, boolean _c)
    {
        PlayerSettings.setPlaylistHlsEnabled(_c);
        binding.layoutBlock6.setVisibility(_c ? View.VISIBLE : View.GONE);
    }

    /**
     * Like the other static toggle handlers in this class, it writes the new checked state
     * straight into PlayerSettings and touches no view, which is why it needs no instance.
     */
    private static void onH265Toggled(CompoundButton _b, boolean _c)
    {
        PlayerSettings.setCodecVideoH265Enabled(_c);
    }

    private static void onMpeg2VideoToggled(CompoundButton _b, boolean _c)
    {
        PlayerSettings.setCodecVideoMpeg2Enabled(_c);
    }

    private static void onAacToggled(CompoundButton _b, boolean _c)
    {
        PlayerSettings.setCodecAudioAacEnabled(_c);
    }

    private static void onAc3Toggled(CompoundButton _b, boolean _c)
    {
        PlayerSettings.setCodecAudioAc3Enabled(_c);
    }

    private static void onMpeg2AudioToggled(CompoundButton _b, boolean _c)
    {
        PlayerSettings.setCodecAudioMpeg2Enabled(_c);
    }

    private static void onMixedCodecsPlaylistToggled(CompoundButton _b, boolean _c)
    {
        PlayerSettings.setMixedCodecsPlaylistEnabled(_c);
    }

    private static void onVideoMixedMimeTypeAdaptivenessToggled(CompoundButton _b, boolean _c)
    {
        PlayerSettings.setVideoMixedMimeTypeAdaptiveness(_c);
    }

    private static void onVideoNonSeamlessAdaptivenessToggled(CompoundButton _b, boolean _c)
    {
        PlayerSettings.setVideoNonSeamlessAdaptiveness(_c);
    }

    private static void onVideoMixedDecoderSupportAdaptivenessToggled(CompoundButton _b, boolean _c)
    {
        PlayerSettings.setVideoMixedDecoderSupportAdaptiveness(_c);
    }

    private static void onAudioMixedSampleRateAdaptivenessToggled(CompoundButton _b, boolean _c)
    {
        PlayerSettings.setAudioMixedSampleRateAdaptiveness(_c);
    }

    private static void onHlsChunklessPreparationToggled(CompoundButton _b, boolean _c)
    {
        PlayerSettings.setHlsChunklessPreparation(_c);
    }

    private static void onAudioMixedChannelCountAdaptivenessToggled(CompoundButton _b, boolean _c)
    {
        PlayerSettings.setAudioMixedChannelCountAdaptiveness(_c);
    }

    private static void onAudioMixedMimeTypeAdaptivenessToggled(CompoundButton _b, boolean _c)
    {
        PlayerSettings.setAudioMixedMimeTypeAdaptiveness(_c);
    }

    private static void onTunnelingToggled(CompoundButton _b, boolean _c)
    {
        PlayerSettings.setTunnelingEnabled(_c);
    }

    /**
     * Each info handler shows a fixed help text through MessageDialog.showErrorMessage. The
     * Default figure in the text is written here and not read from PlayerSettings, so it has to be
     * kept in step with the stored defaults by hand.
     */
    private void showMinBufferInfo(View _v)
    {
        MessageDialog.showErrorMessage(getChildFragmentManager(), -100, "Default=50000\nThe default minimum duration of media that the player will attempt to ensure is buffered at all times, in milliseconds.");
    }

    private void showMaxBufferInfo(View _v)
    {
        MessageDialog.showErrorMessage(getChildFragmentManager(), -100, "Default=50000\nThe default maximum duration of media that the player will attempt to buffer, in milliseconds.");
    }

    private void showPlaybackBufferInfo(View _v)
    {
        MessageDialog.showErrorMessage(getChildFragmentManager(), -100, "Default=2500\nThe default duration of media that must be buffered for playback to start or resume following a user action such as a seek, in milliseconds.");
    }

    private void showRebufferInfo(View _v)
    {
        MessageDialog.showErrorMessage(getChildFragmentManager(), -100, "Default=5000\nThe default duration of media that must be buffered for playback to resume after a rebuffer, in milliseconds. A rebuffer is defined to be caused by buffer depletion rather than a user action.");
    }

    private void showSwitchUpInfo(View _v)
    {
        MessageDialog.showErrorMessage(getChildFragmentManager(), -100, "Default=10000\nThe minimum duration of buffered data required for the selected track to switch to one of higher quality.");
    }

    private void showSwitchDownInfo(View _v)
    {
        MessageDialog.showErrorMessage(getChildFragmentManager(), -100, "Default=25000\nThe maximum duration of buffered data required for the selected track to switch to one of lower quality.");
    }

    private void showBandwidthFractionInfo(View _v)
    {
        MessageDialog.showErrorMessage(getChildFragmentManager(), -100, "Default=0.7\nThe fraction of the available bandwidth that the selection should consider available for use. Setting to a value less than 1 is recommended to account for inaccuracies in the bandwidth estimator.");
    }

    private static void onPlaylistDashToggled(CompoundButton _b, boolean _c)
    {
        PlayerSettings.setPlaylistDashEnabled(_c);
    }

    private void showSlidingWindowInfo(View _v)
    {
        MessageDialog.showErrorMessage(getChildFragmentManager(), -100, "Default=2000\nSets the maximum weight for the sliding window.");
    }

    private void showDiscardBufferInfo(View _v)
    {
        MessageDialog.showErrorMessage(getChildFragmentManager(), -100, "Default=25000\nWhen switching to a track of significantly higher quality, the selection may indicate that media already buffered at the lower quality can be discarded to speed up the switch. This is the minimum duration of media that must be retained at the lower quality.");
    }

    /**
     * Results delivered to this fragment are ignored.
     */
    @Override
    public void onResult(int _rc, Bundle _b) {}

    /**
     * Handles a pick in the engine radio group. The checked id is also the index set on each
     * button, so findViewById finds the button and its tag selects the engine; for example,
     * checking the second button gives id 1, tag 1 and VideoPlayerEngine.selectByIndex(1). Because
     * the method is static, it uses App.getContext() rather than the fragment's context.
     */
    private static void onRadioSelected(RadioGroup _g, int _c)
    {
        View _b = _g.findViewById(_c);
        // The tag was stored as an Integer in onViewCreated, so this cast unboxes it.
        VideoPlayerEngine.selectByIndex((Integer) _b.getTag());
        // Stop the running player so the newly selected engine is used next time
        Intent _it = new Intent(App.getContext(), PlayerNotificationReceiver.class);
        _it.setAction("tv.perception.android.STOP");
        App.getContext().sendBroadcast(_it);
    }

    /**
     * Stores the Widevine choice and shows or hides layoutBlock10, the dependent group, by the
     * same rule that refreshSettings and onViewCreated use.
     */
    private void onWidevineToggled(CompoundButton _b, boolean _c)
    {
        PlayerSettings.setWidevineEnabled(_c);
        binding.layoutBlock10.setVisibility(_c ? View.VISIBLE : View.GONE);
    }

    private static void onWidevineCbcsToggled(CompoundButton _b, boolean _c)
    {
        PlayerSettings.setWidevineCbcsEnabled(_c);
    }

    private static void onWidevineCencToggled(CompoundButton _b, boolean _c)
    {
        PlayerSettings.setWidevineCencEnabled(_c);
    }

    private static void onClearKeyDrmToggled(CompoundButton _b, boolean _c)
    {
        PlayerSettings.setClearKeyDrmEnabled(_c);
    }

    private static void onPlayreadyDrmToggled(CompoundButton _b, boolean _c)
    {
        PlayerSettings.setPlayreadyDrmEnabled(_c);
    }

    private static void onH264Toggled(CompoundButton _b, boolean _c)
    {
        PlayerSettings.setCodecVideoH264Enabled(_c);
    }

    /**
     * Runs whenever the switch's checked state changes, in practice through toggle() from the
     * header. When the player channel is disabled it returns before storing anything, so the
     * switch can differ from the stored value until bindNotificationSwitch runs again. Otherwise
     * it stores the choice and logs it, then sets the title and summary from the new state.
     */
    private void onPlayerNotificationToggled(CompoundButton _b, boolean _c)
    {
        if (!DeviceUtil.isNotificationChannelEnabled("tv.perception.android.NOTIFICATION_CHANNEL.PLAYER")) return;
        PlayerSettings.setBackgroundPlayback(_c);
        // The same choice is also reported as an event: 1 for on, 0 for off.
        App.logLongEvent(StringIds.backgroundPlaybackKey, _c ? 1L : 0L);
        binding.formattedText.setText(_c ? StringIds.backgroundPlaybackOnSummary : StringIds.backgroundPlaybackOffSummary);
        binding.titleText.setText(_c ? StringIds.backgroundPlaybackOnTitle : StringIds.backgroundPlaybackOffTitle);
        // Reads the stored value back rather than _c. Turning background playback off broadcasts
        // STOP to PlayerNotificationReceiver, while turning it on sends nothing.
        if (!PlayerSettings.isBackgroundPlayback())
        {
            Intent _it = new Intent(getContext(), PlayerNotificationReceiver.class);
            _it.setAction("tv.perception.android.STOP");
            requireContext().sendBroadcast(_it);
        }
    }

    /**
     * Only valid while binding is non-null, between onCreateView and onDestroyView.
     */
    @Override protected View getContentView() { return binding.layoutBlock3; }
    public static PlayerSettingsFragment newInstance() { return new PlayerSettingsFragment(); }

    /**
     * Resets every player setting, then rereads each one into the debug form. Because the
     * listeners are already attached, each setText, and each setChecked that changes a box, also
     * runs its handler, which writes the shown value back into PlayerSettings. It is reachable
     * only from the debug form's action button, so the form has been built by the time it runs.
     */
    private void refreshSettings()
    {
        PlayerSettings.resetAllSettings();
        binding.optionCheckBox22.setChecked(PlayerSettings.isPlaylistHlsEnabled());
        binding.layoutBlock6.setVisibility(binding.optionCheckBox22.isChecked() ? View.VISIBLE : View.GONE);
        binding.optionCheckBox15.setChecked(PlayerSettings.isHlsChunklessPreparationEnabled());
        binding.optionCheckBox21.setChecked(PlayerSettings.isPlaylistDashEnabled());
        binding.optionCheckBox12.setChecked(PlayerSettings.isWidevineEnabled());
        binding.layoutBlock10.setVisibility(binding.optionCheckBox12.isChecked() ? View.VISIBLE : View.GONE);
        binding.optionCheckBox13.setChecked(PlayerSettings.isWidevineCbcsEnabled());
        binding.optionCheckBox14.setChecked(PlayerSettings.isWidevineCencEnabled());
        binding.optionCheckBox10.setChecked(PlayerSettings.isClearkeyEnabled());
        binding.optionCheckBox11.setChecked(PlayerSettings.isPlayreadyDrmEnabled());
        binding.optionCheckBox7.setChecked(PlayerSettings.isH264Enabled());
        binding.optionCheckBox8.setChecked(PlayerSettings.isH265Enabled());
        binding.optionCheckBox9.setChecked(PlayerSettings.isMpeg2VideoEnabled());
        binding.optionCheckBox4.setChecked(PlayerSettings.isCodecAudioAACEnabled());
        binding.optionCheckBox5.setChecked(PlayerSettings.isCodecAudioAc3Enabled());
        binding.optionCheckBox6.setChecked(PlayerSettings.isCodecAudioMpeg2Enabled());
        // optionCheckBox16 is refreshed only when DeviceUtil.getApiVersion() is at least 9.2, the
        // same test that decides in onViewCreated whether the box is enabled.
        if (DeviceUtil.getApiVersion() >= 9.2F) binding.optionCheckBox16.setChecked(PlayerSettings.isAdaptiveStreamingEnabled());
        binding.optionCheckBox19.setChecked(DeviceUtil.isTrue(PlayerSettings.getVideoMixedMimeTypeAdaptiveness()));
        binding.optionCheckBox20.setChecked(DeviceUtil.isTrue(PlayerSettings.getVideoNonSeamlessAdaptiveness()));
        binding.optionCheckBox18.setChecked(DeviceUtil.isTrue(PlayerSettings.getVideoMixedDecoderSupportAdaptiveness()));
        binding.optionCheckBox3.setChecked(DeviceUtil.isTrue(PlayerSettings.getAudioMixedSampleRateAdaptiveness()));
        binding.optionCheckBox1.setChecked(DeviceUtil.isTrue(PlayerSettings.getAudioMixedChannelCountAdaptiveness()));
        binding.optionCheckBox2.setChecked(DeviceUtil.isTrue(PlayerSettings.getAudioMixedMimeTypeAdaptiveness()));
        binding.optionCheckBox17.setChecked(PlayerSettings.isTunnelingEnabled());
        binding.formattedInput10.setText(String.valueOf(SessionState.getBitrateLimitOrDefault()));
        binding.formattedInput9.setText(String.valueOf(PlayerSettings.getNumberOfSegmentsForLive()));
        binding.formattedInput6.setText(String.valueOf(PlayerSettings.getBufferMinMs()));
        binding.formattedInput4.setText(String.valueOf(PlayerSettings.getBufferMaxMs()));
        binding.formattedInput2.setText(String.valueOf(PlayerSettings.getBufferForPlaybackMs()));
        binding.formattedInput3.setText(String.valueOf(PlayerSettings.getBufferForPlaybackAfterRebufferMs()));
        binding.formattedInput7.setText(String.valueOf(PlayerSettings.getMinDurationForQualityIncrease()));
        binding.formattedInput5.setText(String.valueOf(PlayerSettings.getMaxDurationForQualityDecrease()));
        binding.formattedInput8.setText(String.valueOf(PlayerSettings.getMinDurationToRetainAfterDiscard()));
        binding.formattedInput1.setText(String.valueOf(PlayerSettings.getBandwidthFraction()));
        binding.formattedInput11.setText(String.valueOf(PlayerSettings.getSlidingWindowMaxWeight()));
    }

    /**
     * Syncs the background-playback header with the notification channel. The pending-return case
     * is settled first, so the title, summary and checked state set afterwards already see the
     * updated setting. The header then gets the shared click listener, and its texts and the
     * switch follow isPlayerNotificationChannelEnabled.
     */
    private void bindNotificationSwitch()
    {
        // Returning from the system settings with notifications now allowed turns background playback on
        if (awaitingSettingsReturn && DeviceUtil.isNotificationChannelEnabled("tv.perception.android.NOTIFICATION_CHANNEL.PLAYER") && !PlayerSettings.isBackgroundPlayback())
        {
            PlayerSettings.setBackgroundPlayback(true);
            App.logLongEvent(StringIds.backgroundPlaybackKey, 1L);
        }
        binding.headerLayout.setOnClickListener(playerToggleListener);
        binding.titleText.setText(PlayerSettings.isPlayerNotificationChannelEnabled() ? StringIds.backgroundPlaybackOnTitle : StringIds.backgroundPlaybackOffTitle);
        binding.formattedText.setText(PlayerSettings.isPlayerNotificationChannelEnabled() ? StringIds.backgroundPlaybackOnSummary : StringIds.backgroundPlaybackOffSummary);
        // Taps on the switch itself do nothing, and the header listener decides whether a flip is
        // allowed.
        binding.enableSwitch.setClickable(false);
        binding.enableSwitch.setChecked(PlayerSettings.isPlayerNotificationChannelEnabled());
        // setChecked runs before this listener is attached, so on the first bind the starting
        // state is not fed back into onPlayerNotificationToggled.
        binding.enableSwitch.setOnCheckedChangeListener((_b, _c) -> onPlayerNotificationToggled(_b, _c));
    }

    /**
     * Inflates the binding without attaching it to the container and returns its root for the
     * fragment manager to attach.
     */
    @Override
    public View onCreateView(LayoutInflater _in, ViewGroup _c, Bundle savedInstanceState)
    {
        binding = FormSettingsBinding.inflate(_in, _c, false);
        FrameLayout _fl = binding.getRoot();
        waitForPreDraw(_fl);
        return _fl;
    }

    /**
     * Binds the notification header for every session, then builds the debug form only when the
     * session has Feature.DEBUG_FEATURES. Without that feature, layoutBlock5 is hidden and none of
     * the form's listeners are set, so the refresh button and form handlers never run.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        bindNotificationSwitch();
        if (!SessionState.hasFeature(Feature.DEBUG_FEATURES))
        {
            binding.layoutBlock5.setVisibility(View.GONE);
        }
        else
        {
            binding.layoutBlock5.setVisibility(View.VISIBLE);
            binding.actionButton.setOnClickListener(_v -> onRefreshClick(_v));
            // Throughout the form, each control gets its stored value before its listener is
            // attached, so building the screen does not write settings back.
            binding.optionCheckBox22.setChecked(PlayerSettings.isPlaylistHlsEnabled());
            binding.optionCheckBox22.setOnCheckedChangeListener((_b, _c) -> onPlaylistHlsToggled(_b, _c));
            // The dependent block follows the switch here and in onPlaylistHlsToggled.
            binding.layoutBlock6.setVisibility(binding.optionCheckBox22.isChecked() ? View.VISIBLE : View.GONE);
            binding.optionCheckBox15.setChecked(PlayerSettings.isHlsChunklessPreparationEnabled());
            binding.optionCheckBox15.setOnCheckedChangeListener((_b, _c) -> onHlsChunklessPreparationToggled(_b, _c));
            binding.optionCheckBox21.setChecked(PlayerSettings.isPlaylistDashEnabled());
            binding.optionCheckBox21.setOnCheckedChangeListener((_b, _c) -> onPlaylistDashToggled(_b, _c));
            binding.optionCheckBox12.setChecked(PlayerSettings.isWidevineEnabled());
            binding.optionCheckBox12.setOnCheckedChangeListener((_b, _c) -> onWidevineToggled(_b, _c));
            binding.layoutBlock10.setVisibility(binding.optionCheckBox12.isChecked() ? View.VISIBLE : View.GONE);
            binding.optionCheckBox13.setChecked(PlayerSettings.isWidevineCbcsEnabled());
            binding.optionCheckBox13.setOnCheckedChangeListener((_b, _c) -> onWidevineCbcsToggled(_b, _c));
            binding.optionCheckBox14.setChecked(PlayerSettings.isWidevineCencEnabled());
            binding.optionCheckBox14.setOnCheckedChangeListener((_b, _c) -> onWidevineCencToggled(_b, _c));
            binding.optionCheckBox10.setChecked(PlayerSettings.isClearkeyEnabled());
            binding.optionCheckBox10.setOnCheckedChangeListener((_b, _c) -> onClearKeyDrmToggled(_b, _c));
            binding.optionCheckBox11.setChecked(PlayerSettings.isPlayreadyDrmEnabled());
            binding.optionCheckBox11.setOnCheckedChangeListener((_b, _c) -> onPlayreadyDrmToggled(_b, _c));
            // Codec boxes follow one rule. When the device reports a decoder for the codec, the
            // box is enabled, shows the stored choice and gets a handler. Otherwise it is
            // disabled, shown unchecked and left without a handler, so the stored choice for that
            // codec is not changed from here.
            if (VideoCodec.getSupportedDecoders().contains(VideoCodec.H264))
            {
                binding.optionCheckBox7.setEnabled(true);
                binding.optionCheckBox7.setChecked(PlayerSettings.isH264Enabled());
                binding.optionCheckBox7.setOnCheckedChangeListener((_b, _c) -> onH264Toggled(_b, _c));
            }
            else
            {
                binding.optionCheckBox7.setEnabled(false);
                binding.optionCheckBox7.setChecked(false);
            }
            if (VideoCodec.getSupportedDecoders().contains(VideoCodec.H265))
            {
                binding.optionCheckBox8.setEnabled(true);
                binding.optionCheckBox8.setChecked(PlayerSettings.isH265Enabled());
                binding.optionCheckBox8.setOnCheckedChangeListener((_b, _c) -> onH265Toggled(_b, _c));
            }
            else
            {
                binding.optionCheckBox8.setEnabled(false);
                binding.optionCheckBox8.setChecked(false);
            }
            if (VideoCodec.getSupportedDecoders().contains(VideoCodec.MPEG2))
            {
                binding.optionCheckBox9.setEnabled(true);
                binding.optionCheckBox9.setChecked(PlayerSettings.isMpeg2VideoEnabled());
                binding.optionCheckBox9.setOnCheckedChangeListener((_b, _c) -> onMpeg2VideoToggled(_b, _c));
            }
            else
            {
                binding.optionCheckBox9.setEnabled(false);
                binding.optionCheckBox9.setChecked(false);
            }
            if (AudioCodec.getSupportedDecoders().contains(AudioCodec.AAC))
            {
                binding.optionCheckBox4.setEnabled(true);
                binding.optionCheckBox4.setChecked(PlayerSettings.isCodecAudioAACEnabled());
                binding.optionCheckBox4.setOnCheckedChangeListener((_b, _c) -> onAacToggled(_b, _c));
            }
            else
            {
                binding.optionCheckBox4.setEnabled(false);
                binding.optionCheckBox4.setChecked(false);
            }
            if (AudioCodec.getSupportedDecoders().contains(AudioCodec.AC3))
            {
                binding.optionCheckBox5.setEnabled(true);
                binding.optionCheckBox5.setChecked(PlayerSettings.isCodecAudioAc3Enabled());
                binding.optionCheckBox5.setOnCheckedChangeListener((_b, _c) -> onAc3Toggled(_b, _c));
            }
            else
            {
                binding.optionCheckBox5.setEnabled(false);
                binding.optionCheckBox5.setChecked(false);
            }
            if (AudioCodec.getSupportedDecoders().contains(AudioCodec.MPEG2))
            {
                binding.optionCheckBox6.setEnabled(true);
                binding.optionCheckBox6.setChecked(PlayerSettings.isCodecAudioMpeg2Enabled());
                binding.optionCheckBox6.setOnCheckedChangeListener((_b, _c) -> onMpeg2AudioToggled(_b, _c));
            }
            else
            {
                binding.optionCheckBox6.setEnabled(false);
                binding.optionCheckBox6.setChecked(false);
            }
            // Below 9.2 the box is only disabled; its checked state is left as the layout set it.
            if (DeviceUtil.getApiVersion() >= 9.2F)
            {
                binding.optionCheckBox16.setEnabled(true);
                binding.optionCheckBox16.setChecked(PlayerSettings.isAdaptiveStreamingEnabled());
                binding.optionCheckBox16.setOnCheckedChangeListener((_b, _c) -> onMixedCodecsPlaylistToggled(_b, _c));
            }
            else
            {
                binding.optionCheckBox16.setEnabled(false);
            }
            binding.optionCheckBox19.setChecked(DeviceUtil.isTrue(PlayerSettings.getVideoMixedMimeTypeAdaptiveness()));
            binding.optionCheckBox19.setOnCheckedChangeListener((_b, _c) -> onVideoMixedMimeTypeAdaptivenessToggled(_b, _c));
            binding.optionCheckBox20.setChecked(DeviceUtil.isTrue(PlayerSettings.getVideoNonSeamlessAdaptiveness()));
            binding.optionCheckBox20.setOnCheckedChangeListener((_b, _c) -> onVideoNonSeamlessAdaptivenessToggled(_b, _c));
            binding.optionCheckBox18.setChecked(DeviceUtil.isTrue(PlayerSettings.getVideoMixedDecoderSupportAdaptiveness()));
            binding.optionCheckBox18.setOnCheckedChangeListener((_b, _c) -> onVideoMixedDecoderSupportAdaptivenessToggled(_b, _c));
            binding.optionCheckBox3.setChecked(DeviceUtil.isTrue(PlayerSettings.getAudioMixedSampleRateAdaptiveness()));
            binding.optionCheckBox3.setOnCheckedChangeListener((_b, _c) -> onAudioMixedSampleRateAdaptivenessToggled(_b, _c));
            binding.optionCheckBox1.setChecked(DeviceUtil.isTrue(PlayerSettings.getAudioMixedChannelCountAdaptiveness()));
            binding.optionCheckBox1.setOnCheckedChangeListener((_b, _c) -> onAudioMixedChannelCountAdaptivenessToggled(_b, _c));
            binding.optionCheckBox2.setChecked(DeviceUtil.isTrue(PlayerSettings.getAudioMixedMimeTypeAdaptiveness()));
            binding.optionCheckBox2.setOnCheckedChangeListener((_b, _c) -> onAudioMixedMimeTypeAdaptivenessToggled(_b, _c));
            binding.optionCheckBox17.setChecked(DeviceUtil.isTrue(PlayerSettings.isTunnelingEnabled()));
            binding.optionCheckBox17.setOnCheckedChangeListener((_b, _c) -> onTunnelingToggled(_b, _c));
            binding.formattedInput10.setText(String.valueOf(SessionState.getBitrateLimitOrDefault()));
            // The first two number fields ignore text that does not parse, so clearing or
            // mistyping them keeps the last stored value.
            binding.formattedInput10.addTextChangedListener(new TextWatcherAdapter()
            {
                @Override public void afterTextChanged(Editable _e)
                {
                    Integer value = null;
                    // Integer.parseInt throws NumberFormatException on empty text, a lone sign,
                    // letters or a value outside int range; each such case leaves value null.
                    try { value = _e != null ? Integer.parseInt(_e.toString()) : null; } catch (NumberFormatException _nfe) { value = null; }
                    if (value != null)
                    {
                        // Clamped to 2000..15000
                        PlayerSettings.setSegmentDuration(Math.min(Math.max(value, 2000), 15000));
                    }
                }
            });
            binding.formattedInput9.setText(String.valueOf(PlayerSettings.getNumberOfSegmentsForLive()));
            binding.formattedInput9.addTextChangedListener(new TextWatcherAdapter()
            {
                @Override public void afterTextChanged(Editable _e)
                {
                    Integer value = null;
                    try { value = _e != null ? Integer.parseInt(_e.toString()) : null; } catch (NumberFormatException _nfe) { value = null; }
                    if (value != null)
                    {
                        // Clamped to 2..10
                        PlayerSettings.setNumberOfSegmentsForLive(Math.min(Math.max(value, 2), 10));
                    }
                }
            });
            binding.formattedInput6.setText(String.valueOf(PlayerSettings.getBufferMinMs()));
            binding.formattedInput6.addTextChangedListener(new TextWatcherAdapter()
            {
                @Override public void afterTextChanged(Editable _e)
                {
                    Integer value = null;
                    try { value = _e != null ? Integer.parseInt(_e.toString()) : null; } catch (NumberFormatException _nfe) { value = null; }
                    // Unlike the two fields above, this field and the buffer and selection fields
                    // after it store -1 whenever the text does not parse, so an empty field
                    // replaces the setting with -1 rather than keeping the old value.
                    PlayerSettings.setBufferMinMs(value != null ? value : -1);
                }
            });
            // Each info icon is wired next to its field and opens the matching help text.
            binding.imageView6.setOnClickListener(_v -> showMinBufferInfo(_v));
            binding.formattedInput4.setText(String.valueOf(PlayerSettings.getBufferMaxMs()));
            binding.formattedInput4.addTextChangedListener(new TextWatcherAdapter()
            {
                @Override public void afterTextChanged(Editable _e)
                {
                    Integer value = null;
                    try { value = _e != null ? Integer.parseInt(_e.toString()) : null; } catch (NumberFormatException _nfe) { value = null; }
                    PlayerSettings.setBufferMaxMs(value != null ? value : -1);
                }
            });
            binding.imageView4.setOnClickListener(_v -> showMaxBufferInfo(_v));
            binding.formattedInput2.setText(String.valueOf(PlayerSettings.getBufferForPlaybackMs()));
            binding.formattedInput2.addTextChangedListener(new TextWatcherAdapter()
            {
                @Override public void afterTextChanged(Editable _e)
                {
                    Integer value = null;
                    try { value = _e != null ? Integer.parseInt(_e.toString()) : null; } catch (NumberFormatException _nfe) { value = null; }
                    PlayerSettings.setBufferForPlaybackMs(value != null ? value : -1);
                }
            });
            binding.imageView2.setOnClickListener(_v -> showPlaybackBufferInfo(_v));
            binding.formattedInput3.setText(String.valueOf(PlayerSettings.getBufferForPlaybackAfterRebufferMs()));
            binding.formattedInput3.addTextChangedListener(new TextWatcherAdapter()
            {
                @Override public void afterTextChanged(Editable _e)
                {
                    Integer value = null;
                    try { value = _e != null ? Integer.parseInt(_e.toString()) : null; } catch (NumberFormatException _nfe) { value = null; }
                    PlayerSettings.setBufferForPlaybackAfterRebufferMs(value != null ? value : -1);
                }
            });
            binding.imageView3.setOnClickListener(_v -> showRebufferInfo(_v));
            binding.formattedInput7.setText(String.valueOf(PlayerSettings.getMinDurationForQualityIncrease()));
            binding.formattedInput7.addTextChangedListener(new TextWatcherAdapter()
            {
                @Override public void afterTextChanged(Editable _e)
                {
                    Integer value = null;
                    try { value = _e != null ? Integer.parseInt(_e.toString()) : null; } catch (NumberFormatException _nfe) { value = null; }
                    PlayerSettings.setMinDurationForQualityIncrease(value != null ? value : -1);
                }
            });
            binding.imageView7.setOnClickListener(_v -> showSwitchUpInfo(_v));
            binding.formattedInput5.setText(String.valueOf(PlayerSettings.getMaxDurationForQualityDecrease()));
            binding.formattedInput5.addTextChangedListener(new TextWatcherAdapter()
            {
                @Override public void afterTextChanged(Editable _e)
                {
                    Integer value = null;
                    try { value = _e != null ? Integer.parseInt(_e.toString()) : null; } catch (NumberFormatException _nfe) { value = null; }
                    PlayerSettings.setMaxDurationForQualityDecrease(value != null ? value : -1);
                }
            });
            binding.imageView5.setOnClickListener(_v -> showSwitchDownInfo(_v));
            binding.formattedInput1.setText(String.valueOf(PlayerSettings.getBandwidthFraction()));
            binding.formattedInput1.addTextChangedListener(new TextWatcherAdapter()
            {
                @Override public void afterTextChanged(Editable _e)
                {
                    Float value = null;
                    // Parsed with Float.parseFloat, so text such as 0.7 or 1e-1 is accepted; text
                    // that does not parse stores -1f.
                    try { value = _e != null ? Float.parseFloat(_e.toString()) : null; } catch (NumberFormatException _nfe) { value = null; }
                    PlayerSettings.setBandwidthFraction(value != null ? value : -1f);
                }
            });
            binding.imageView1.setOnClickListener(_v -> showBandwidthFractionInfo(_v));
            binding.formattedInput11.setText(String.valueOf(PlayerSettings.getSlidingWindowMaxWeight()));
            binding.formattedInput11.addTextChangedListener(new TextWatcherAdapter()
            {
                @Override public void afterTextChanged(Editable _e)
                {
                    Integer value = null;
                    try { value = _e != null ? Integer.parseInt(_e.toString()) : null; } catch (NumberFormatException _nfe) { value = null; }
                    PlayerSettings.setSlidingWindowMaxWeight(value != null ? value : -1);
                }
            });
            binding.imageView9.setOnClickListener(_v -> showSlidingWindowInfo(_v));
            binding.formattedInput8.setText(String.valueOf(PlayerSettings.getMinDurationToRetainAfterDiscard()));
            binding.formattedInput8.addTextChangedListener(new TextWatcherAdapter()
            {
                @Override public void afterTextChanged(Editable _e)
                {
                    Integer value = null;
                    try { value = _e != null ? Integer.parseInt(_e.toString()) : null; } catch (NumberFormatException _nfe) { value = null; }
                    PlayerSettings.setMinDurationToRetainAfterDiscard(value != null ? value : -1);
                }
            });
            binding.imageView8.setOnClickListener(_v -> showDiscardBufferInfo(_v));
            // The engine chooser appears only when custom selection is allowed and at least one
            // engine is available. Its buttons are built from getDisplayNames.
            if (VideoPlayerEngine.isCustomSelectionAllowed() && !VideoPlayerEngine.getAvailableEngines().isEmpty())
            {
                binding.layoutBlock7.setVisibility(View.VISIBLE);
                String[] engines = VideoPlayerEngine.getDisplayNames(getContext());
                int index = 0;
                // One radio button per engine; its id and tag hold the engine's index
                for (String label : engines)
                {
                    RadioButton _rb = (RadioButton) LayoutInflater.from(getContext())
                            .inflate(LayoutIds.radioButtonItem, binding.choiceGroup, false);
                    _rb.setText(label);
                    // With three names, the buttons get ids and tags 0, 1 and 2, and the one equal
                    // to getSelectedIndex starts checked. onRadioSelected depends on the id
                    // matching the index.
                    _rb.setId(index);
                    _rb.setTag(index);
                    _rb.setChecked(index == VideoPlayerEngine.getSelectedIndex());
                    binding.choiceGroup.addView(_rb);
                    index++;
                }
                binding.choiceGroup.setOrientation(LinearLayout.VERTICAL);
                // Attached after the buttons are checked, so the starting selection does not
                // select an engine again or stop the player.
                binding.choiceGroup.setOnCheckedChangeListener((_rg, _c) -> onRadioSelected(_rg, _c));
            }
            else
            {
                binding.layoutBlock7.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public String getScreenTitle() { return null; }

    /**
     * Rebinds the header on every resume so the switch reflects channel changes made outside the
     * app. It then clears awaitingSettingsReturn, so only the first resume after
     * openNotificationSettings can turn background playback on.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        updateProgress(StringIds.playerSettingsTitle, 0);
        bindNotificationSwitch();
        awaitingSettingsReturn = false;
    }

    /**
     * binding is non-null only between onCreateView and this call, and the handlers in this class
     * dereference it.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        binding = null;
    }

    /**
     * Clears whatever menu items are on the toolbar after the base setup, so this screen shows
     * none.
     */
    @Override
    public void configureToolbar(Toolbar _tb)
    {
        super.configureToolbar(_tb);
        _tb.getMenu().clear();
    }

    /**
     * Removes the cast icon from the menu the base class configured.
     */
    @Override
    public void configureMenu(Menu _m)
    {
        super.configureMenu(_m);
        CastManager.removeCastMenuIcon(_m);
    }
}
