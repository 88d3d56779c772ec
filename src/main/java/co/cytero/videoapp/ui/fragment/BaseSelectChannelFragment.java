/*
 * Routes a user's channel pick from a subclass to the hosting activity, which must implement
 * ChannelSelectedListener. The listener is captured in onActivityCreated and cleared in
 * onDestroyView. The first two sendChannelSelected overloads skip dispatch while it is null. Those
 * two overloads choose between the movie, live-event and channel callbacks from the channel type.
 * The third forwards straight to the channel callback.
 */
package co.cytero.videoapp.ui.fragment;

import android.os.Bundle;

import co.cytero.core.api.model.Category;
import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.VideoItem;
import co.cytero.core.util.DPLog;
import co.cytero.videoapp.ui.event.ChannelSelectedListener;

import java.util.ArrayList;
import java.util.Collections;

public abstract class BaseSelectChannelFragment extends FragmentWithLandActionBar {

	protected ChannelSelectedListener mChannelSelectedListener;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast throws ClassCastException if the activity does not implement
		// ChannelSelectedListener.
		mChannelSelectedListener = (ChannelSelectedListener) getActivity();
	}

	/**
	 * The checks run in a fixed order: movie or series, then live event (by channel type or by the
	 * item's own flag), then dynamic type "all" or "episodes", then a plain channel. For example,
	 * position 4 in a ten-item list on an "episodes" channel reaches the listener as a one-item
	 * list at index 0.
	 */
	protected void sendChannelSelected(Category category, Channel channel, int position, ArrayList<VideoItem> channelVideos) {
		DPLog.i("Selected channel [%s] of type [%s], index [%d]", channel.code, channel.getContentType(), position);
		if (mChannelSelectedListener != null) {
			// With a null list there is no item, so nothing is dispatched, although the log line
			// above has already run.
			VideoItem videoItem = channelVideos != null ? channelVideos.get(position) : null;
			if (videoItem != null) {
				if (channel.isMovie() || channel.isSeries()) {
					mChannelSelectedListener.onMovieSelected(channel, videoItem);
				} else if (channel.isLiveEvents() || videoItem.isLiveEvent()) {
					mChannelSelectedListener.onLiveEventSelected(channel, videoItem);
				} else if ("all".equals(channel.getDynamicVideoType()) || "episodes".equals(channel.getDynamicVideoType())) {
					// Only the picked item is passed, so its index becomes 0.
					mChannelSelectedListener.onChannelSelected(category, channel, 0, Collections.singletonList(videoItem));
				} else {
					mChannelSelectedListener.onChannelSelected(category, channel, position, channelVideos);
				}
			}
		}
	}

	/**
	 * Unlike the index overload, this one detects live events by channel type only, not by the
	 * item's flag.
	 */
	protected void sendChannelSelected(Category category, Channel channel, VideoItem videoItem, ArrayList<VideoItem> channelVideos) {
		DPLog.i("Selected channel [%s], video [%s]", channel.code, videoItem.getUid());
		if (mChannelSelectedListener != null) {
			if (channel.isMovie() || channel.isSeries()) {
				mChannelSelectedListener.onMovieSelected(channel, videoItem);
			} else if (channel.isLiveEvents()) {
				mChannelSelectedListener.onLiveEventSelected(channel, videoItem);
			} else {
				mChannelSelectedListener.onChannelSelected(category, channel, videoItem, channelVideos);
			}
		}
	}

	/**
	 * No movie or live-event branching happens here; every call goes to the channel callback.
	 */
	protected void sendChannelSelected(Category category, Channel channel, VideoItem videoItem) {
		DPLog.i("Selected channel [%s], video [%s]", channel.code, videoItem.getUid());
		mChannelSelectedListener.onChannelSelected(category, channel, videoItem);
	}

	@Override
	public void onDestroyView() {
		// Cleared before super so that no selection is sent to the activity once the view is gone.
		mChannelSelectedListener = null;
		super.onDestroyView();
	}

	@Override
	protected int getAvailableOrientations() {
		return 3;
	}
}
