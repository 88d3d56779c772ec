/*
 * Binds channel rows for list views, choosing layout, visible widgets and behaviour from the
 * ListMode fixed at construction. getView inflates a row once per recycled view and caches its
 * widgets in a ViewHolder. It then fills the name, resolution icon, favorite box, play button, EPG
 * line, channel number, highlight and logo as the mode requires. Favorite toggles write to
 * TvChannelCache in NORMAL_TV and to ChannelCache in NORMAL_RADIO. selectedPosition, changed
 * through setSelectedPosition, drives the number and highlight in TV and RADIO modes and the
 * result of getSelectedChannelId.
 */
package app.channels;

import app.base.MessageDialog;

import app.ids.ColorRes;
import app.ids.DrawableRes;
import app.ids.GlideApp;
import app.resources.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ResourceIds2;
import app.ids.AttrIds;

import app.util.CalendarSettings;
import app.util.DeviceUtil;
import app.util.ViewUtils;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import java.util.Collection;
import java.util.List;

import tv.perception.android.model.Channel;
import tv.perception.android.model.Epg;
import tv.perception.android.player.PlayerManager;

import app.state.ChannelCache;
import app.state.TvChannelCache;
import app.state.EpgCache;

public class ChannelAdapter extends ArrayAdapter<Channel>
{
	private androidx.appcompat.app.AppCompatActivity activity;
	private LayoutInflater inflater;
	private ListMode mode;
	/**
	 * -1 means no row is selected.
	 */
	private int selectedPosition = -1;
	
	public enum ListMode
	{
		NORMAL_TV, NORMAL_RADIO, TV, RADIO, SELECT_REMINDER, SELECT_PVR, SELECT_TV_GROUP, SELECT_RADIO_GROUP
	}
	
	public ChannelAdapter(androidx.appcompat.app.AppCompatActivity activity, List<Channel> channels, ListMode mode)
	{
		super(activity, 0, channels);
		
		this.activity = activity;
		this.mode = mode;
		this.inflater = LayoutInflater.from(getContext());
	}
	
	/**
	 * A channel needing a password opens a message dialog carrying a flag to open the player
	 * afterwards; other channels open fullscreen directly, with the tapped button passed to the
	 * player.
	 */
	private void playChannel(Channel channel, View button)
	{
		// check lock
		if (channel.needsPassword()) {
			Bundle extras = new Bundle();
			extras.putBoolean("extra_channelOpenPlayer", true);
			MessageDialog.showDialogWithBundle(activity.getSupportFragmentManager(), null, 501, null, null, channel, extras);
		} else {
			PlayerManager.openChannelWithView(activity, channel.getId(), 0L, null, true, PlayerManager.OpenMode.FULLSCREEN, button);
		}
	}

	/**
	 * Writes the radio favorite state for this channel id to ChannelCache.
	 */
	private static void setFavorite(Channel channel, CompoundButton buttonView, boolean isChecked)
	{
		ChannelCache.setChannelFavorite(channel.getId(), isChecked);
	}
	
	/**
	 * Returns 0 while selectedPosition is -1.
	 */
	public int getSelectedChannelId()
	{
		if (this.selectedPosition >= 0) {
			return getItem(this.selectedPosition).getId();
		}
		
		return 0;
	}
	
	public int getSelectedPosition()
	{
		return this.selectedPosition;
	}
	
	/**
	 * Replaces the whole list and redraws, adding the given channels in their iteration order.
	 */
	public void setChannels(Collection<Channel> channels)
	{
		clear();
		addAll(channels);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// create view holder
		View view = convertView;
		ViewHolder holder;
		// Widgets are looked up only for a new view; the mode never changes, so a recycled view
		// already has the right layout and holder.
		if (view == null) {
			holder = new ViewHolder();
			// Only the TV layout has EPG and number views, so those holder fields stay null in
			// other modes and are read only in TV mode.
			if (this.mode == ListMode.TV) {
				view = this.inflater.inflate(LayoutIds.tvChannelRow, parent, false);
				holder.setEpg(view.findViewById(ResourceIds.channelEpg));
				holder.setNumber(view.findViewById(ResourceIds.channelNumber));
			} else {
				view = this.inflater.inflate(LayoutIds.channelRow, parent, false);
			}
			
			holder.setName(view.findViewById(ResourceIds.channelName));
			holder.setLogo(view.findViewById(ResourceIds.channelLogo));
			holder.setFavorite(view.findViewById(ResourceIds.channelFavorite));
			
			// Setup done once per view: the play icon and its theme tint for NORMAL_TV, the
			// favorite box shown for NORMAL_RADIO and hidden for RADIO.
			if (this.mode == ListMode.NORMAL_TV) {
				holder.setPlayButton(view.findViewById(ResourceIds.channelPlay));
				holder.getPlayButton().setImageResource(DrawableRes.playIcon);
				ImageViewCompat.setImageTintList(holder.getPlayButton(), ColorStateList.valueOf(ViewUtils.resolveColor(AttrIds.playButtonTint, getContext())));
			} else if (this.mode == ListMode.NORMAL_RADIO) {
				holder.getFavorite().setVisibility(View.VISIBLE);
			} else if (this.mode == ListMode.RADIO) {
				holder.getFavorite().setVisibility(View.GONE);
			}
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder)view.getTag();
		}
		
		final Channel channel = getItem(position);
		String name = channel.getNameMedium(false);
		int signalDrawable = channel.getBestStreamResolutionIcon();
		// A nonzero resolution icon goes after the name through the " @@" text passed to
		// textWithIcon; zero means plain text.
		if (signalDrawable != 0) {
			holder.getName().setText(ViewUtils.textWithIcon(getContext(), null, name + " @@", signalDrawable, ViewUtils.resolveResourceId(AttrIds.resolutionIconTint, getContext())));
		} else {
			holder.getName().setText(name);
		}
		
		// play button
		if (this.mode == ListMode.NORMAL_TV) {
			if (channel.isPlayable()) {
				holder.getPlayButton().setVisibility(View.VISIBLE);
				// The lambda captures this row's channel, and is set again on every bind, so a
				// recycled view plays the right channel.
				holder.getPlayButton().setOnClickListener(v -> playChannel(channel, v));
			} else {
				holder.getPlayButton().setVisibility(View.GONE);
			}
			// favorite, in the TV cache
			holder.getFavorite().setOnCheckedChangeListener(null);
			// The listener was cleared just before, otherwise setChecked on a recycled row would
			// write this channel's state for the previous channel.
			holder.getFavorite().setChecked(channel.isFavorite());
			holder.getFavorite().setOnCheckedChangeListener((buttonView, isChecked) -> TvChannelCache.setChannelFavorite(channel.getId(), isChecked));
		} else if (this.mode == ListMode.NORMAL_RADIO) {
			// logo
			holder.getLogo().setVisibility(ChannelCache.hasImages() ? View.VISIBLE : View.GONE);
			// favorite
			holder.getFavorite().setOnCheckedChangeListener(null);
			holder.getFavorite().setChecked(channel.isFavorite());
			holder.getFavorite().setOnCheckedChangeListener((buttonView, isChecked) -> setFavorite(channel, buttonView, isChecked));
		} else if (this.mode == ListMode.TV) {
			// epg
			Epg epg = EpgCache.getEpg(channel.getId(), System.currentTimeMillis());
			// The EPG entry is the one at the current time; null shows the no-info text and
			// restricted entries hide their name.
			if (epg == null) {
				holder.getEpg().setText(getContext().getString(ResourceIds2.noProgramInfo));
			} else if (epg.isRestricted())  {
				holder.getEpg().setText(ResourceIds2.restrictedProgram);
			} else {
				holder.getEpg().setText(String.format("%s ", epg.getNameSingleLine()));
			}
			// index
			if (position == this.selectedPosition) {
				// Cache indexes are zero-based, so the channel at index 0 shows as 1; only the
				// selected row shows a number.
				holder.getNumber().setText(CalendarSettings.formatDigits(String.valueOf(TvChannelCache.getChannelIndex(channel.getId()) + 1)));
			} else {
				holder.getNumber().setText("");
			}
			// highlight
			if (position == this.selectedPosition || view.isFocused()) {
				// Focused rows get the same highlight as the selected row; other rows clear their
				// background.
				view.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), ColorRes.selectedRowBackground));
			} else {
				view.setBackgroundResource(0);
			}
		} else if (this.mode == ListMode.RADIO) {
			// logo
			holder.getLogo().setVisibility(ChannelCache.hasImages() ? View.VISIBLE : View.GONE);
			// highlight
			if (position == this.selectedPosition || view.isFocused()) {
				view.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), ColorRes.selectedRowBackground));
			} else {
				// RADIO falls back to the theme's row background instead of none.
				view.setBackgroundResource(ViewUtils.resolveResourceId(AttrIds.rowBackground, getContext()));
			}
		}
      
		// Logo visibility is set above only in radio modes; in other modes it keeps the layout's
		// default.
		if (holder.getLogo().getVisibility() == View.VISIBLE) {
			// download image
			String imageUrl = channel.getImageUrl(DeviceUtil.isLargeScreen(getContext()) || this.mode == ListMode.TV, this.mode == ListMode.TV);
			// Radio rows with no URL get a bundled placeholder; other modes pass the URL to Glide
			// even when it is empty.
			if (TextUtils.isEmpty(imageUrl) && (this.mode == ListMode.RADIO || this.mode == ListMode.NORMAL_RADIO)) {
				holder.getLogo().setImageResource(DrawableRes.radioPlaceholder);
			} else {
				GlideApp.with(getContext())
					.load(imageUrl)
					.into(holder.getLogo());
			}
		}
		return view;
	}
	
	/**
	 * Redraws all rows so the number and highlight follow the new position.
	 */
	public void setSelectedPosition(int position)
	{
		this.selectedPosition = position;
		notifyDataSetChanged();
	}
	
	/**
	 * Holds the row widgets found at inflation so getView does not search the view tree on every
	 * bind.
	 */
	private static class ViewHolder
	{
		private TextView number, name, epg;
		private CheckBox favorite;
		private ImageView logo;
		private ImageView playButton;
		
		public TextView getNumber()
		{
			return this.number;
		}
		
		public void setNumber(TextView number)
		{
			this.number = number;
		}
		
		public TextView getName()
		{
			return this.name;
		}
		
		public void setName(TextView name)
		{
			this.name = name;
		}
		
		public TextView getEpg()
		{
			return this.epg;
		}
		
		public void setEpg(TextView epg)
		{
			this.epg = epg;
		}
		
		public CheckBox getFavorite()
		{
			return this.favorite;
		}
		
		public void setFavorite(CheckBox favorite)
		{
			this.favorite = favorite;
		}
		
		public ImageView getLogo()
		{
			return this.logo;
		}
		
		public void setLogo(ImageView logo)
		{
			this.logo = logo;
		}
		
		public ImageView getPlayButton()
		{
			return this.playButton;
		}
		
		public void setPlayButton(ImageView playButton)
		{
			this.playButton = playButton;
		}
	}
}
