/*
 * Backs one list that mixes four kinds of rows, picked by the runtime class of each entry. Integer
 * entries become divider rows, String entries section headers, AudioTrackModel entries audio rows
 * and SubtitleTrackModel entries subtitle rows. getItemViewType maps each entry to an ItemType
 * ordinal, and getView, isEnabled and the view-type count all work from that value. Audio and
 * subtitle rows share one inflated layout whose child views are cached in a ViewHolder on the
 * view's tag, and each bind sets the radio button, the title and all three badges afresh.
 */
package app.callerel;

import app.resources.LayoutIds;
import app.ids.ResourceIds;
import app.view.ButtonRowViews;
import app.view.DividerViews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import tv.perception.android.library.model.AudioTrackModel;
import tv.perception.android.library.model.SubtitleTrackModel;
import tv.perception.android.model.AudioLanguageForStream;
import tv.perception.android.model.AudioTrack;
import tv.perception.android.model.Subtitle;

public class TrackAdapter extends ArrayAdapter {

    private final LayoutInflater inflater;

    public enum ItemType {
        DIVIDER, SECTION, AUDIO_TRACK, SUBTITLES
    }

    public TrackAdapter(Context context, ArrayList items) {
        super(context, 0, items);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each row, which is what keeps dividers
        // and headers unclickable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int type = getItemViewType(position);
        // Only track rows are enabled, so the list delivers item clicks just for audio and
        // subtitle rows and never for dividers or section headers.
        return type == ItemType.AUDIO_TRACK.ordinal() || type == ItemType.SUBTITLES.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        // There is one view type per ItemType, so the list keeps a separate recycle pool for each,
        // and a reused view always comes from a row of the same type.
        return ItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in order and the first match wins; an entry of any other class gets -1.
        Object item = getItem(position);
        if (item instanceof Integer) {
            return ItemType.DIVIDER.ordinal();
        }
        if (item instanceof String) {
            return ItemType.SECTION.ordinal();
        }
        if (item instanceof AudioTrackModel) {
            return ItemType.AUDIO_TRACK.ordinal();
        }
        if (item instanceof SubtitleTrackModel) {
            return ItemType.SUBTITLES.ordinal();
        }
        return -1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        int itemType = getItemViewType(position);
        Object item = getItem(position);

        if (itemType == ItemType.DIVIDER.ordinal()) {
            return DividerViews.createDivider(getContext(), parent, view, true);

        } else if (itemType == ItemType.SECTION.ordinal()) {
            return ButtonRowViews.createButtonRow(1, getContext(), false, view, parent, (String) item);
        } else {

            ViewHolder holder;
            // A view is inflated only when the list offers none to recycle, and its child views
            // are stored in a ViewHolder on the tag so that later binds skip findViewById.
            if (view == null) {
                view = inflater.inflate(LayoutIds.track_item, parent, false);
                holder = new ViewHolder();
                holder.setRadioButton((RadioButton) view.findViewById(ResourceIds.radio_button));
                // With the radio button non-clickable, a tap goes to the list row, and the checked
                // state changes only through the model flags and a redraw.
                holder.getRadioButton().setClickable(false);
                holder.setTitleView((TextView) view.findViewById(ResourceIds.title));
                holder.setHearingBadge(view.findViewById(ResourceIds.hearing_impaired));
                holder.setVisuallyImpairedBadge(view.findViewById(ResourceIds.visually_impaired));
                holder.setDolbyBadge(view.findViewById(ResourceIds.dolby));
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            if (itemType == ItemType.AUDIO_TRACK.ordinal()) {
                // A new AudioTrack is built on every bind, and the Dolby badge below reads its
                // tag, which is filled in only when the entry is itself an AudioTrack.
                AudioTrack track = new AudioTrack((AudioTrackModel) item);

                // copy relevant values, this enriches the base model
                if (item instanceof AudioTrack) {
                    track.setAudioId(((AudioTrack) item).getAudioId());
                    track.setTag(((AudioTrack) item).getTag());
                }

                holder.getRadioButton().setChecked(track.isSelected());
                holder.getTitleView().setText(track.getName(getContext()));

                // Every badge is set on every bind because a recycled view keeps the visibility of
                // the row it showed last; audio rows never show the hearing badge.
                holder.getHearingBadge().setVisibility(View.GONE);
                holder.getVisuallyImpairedBadge().setVisibility(track.isVisuallyImpaired() ? View.VISIBLE : View.GONE);

                // The Dolby badge shows only when the tag is an AudioLanguageForStream that
                // reports Dolby Digital; any other tag, or none, hides it.
                if (track.getTag() instanceof AudioLanguageForStream) {
                    holder.getDolbyBadge().setVisibility(((AudioLanguageForStream) track.getTag()).isDolbyDigital() ? View.VISIBLE : View.GONE);
                } else {
                    holder.getDolbyBadge().setVisibility(View.GONE);
                }

            } else if (itemType == ItemType.SUBTITLES.ordinal()) {
                Subtitle subtitle = new Subtitle((SubtitleTrackModel) item);

                holder.getRadioButton().setChecked(subtitle.isSelected());
                holder.getTitleView().setText(subtitle.getName(getContext()));

                // Subtitle rows can show only the hearing badge, and the other two are hidden for
                // the same recycling reason.
                holder.getHearingBadge().setVisibility(subtitle.isHearingImpaired() ? View.VISIBLE: View.GONE);
                holder.getVisuallyImpairedBadge().setVisibility(View.GONE);
                holder.getDolbyBadge().setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * getView fills this once when it inflates a row and reads it back from the view tag when the
     * row is reused.
     */
    private static class ViewHolder {
        private RadioButton radioButton;
        private TextView titleView;
        private View hearingBadge;
        private View visuallyImpairedBadge;
        private View dolbyBadge;

        public RadioButton getRadioButton() {
            return radioButton;
        }

        public void setRadioButton(RadioButton radioButton) {
            this.radioButton = radioButton;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public void setTitleView(TextView titleView) {
            this.titleView = titleView;
        }

        public View getHearingBadge() {
            return hearingBadge;
        }

        public void setHearingBadge(View hearingBadge) {
            this.hearingBadge = hearingBadge;
        }

        public View getVisuallyImpairedBadge() {
            return visuallyImpairedBadge;
        }

        public void setVisuallyImpairedBadge(View visuallyImpairedBadge) {
            this.visuallyImpairedBadge = visuallyImpairedBadge;
        }

        public View getDolbyBadge() {
            return dolbyBadge;
        }

        public void setDolbyBadge(View dolbyBadge) {
            this.dolbyBadge = dolbyBadge;
        }
    }
}
