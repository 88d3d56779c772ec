/*
 * Leanback playback glue that adds 10-second rewind and fast-forward buttons for non-live video
 * and reshapes the transport row for live streams. Clicks on those two buttons are caught in
 * onActionClicked and turned into clamped seeks on the player adapter; all other actions go to the
 * base glue. On each progress update the current position is forwarded to an optional listener,
 * and the custom row presenter binds title and subtitle and, for live streams, hides the seek bar
 * and times in favor of a live label.
 */
package co.cytero.tvapp;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import androidx.leanback.media.PlaybackBaseControlGlue;
import androidx.leanback.media.PlaybackTransportControlGlue;
import androidx.leanback.media.PlayerAdapter;
import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.PlaybackControlsRow;
import androidx.leanback.widget.PlaybackRowPresenter;
import androidx.leanback.widget.PlaybackTransportRowPresenter;
import androidx.leanback.widget.RowPresenter;

import co.cytero.videoapp.R;

import java.util.concurrent.TimeUnit;

public class VideoMediaPlayerGlue<T extends PlayerAdapter> extends PlaybackTransportControlGlue<T> {
    /**
     * Kept as fields so clicks can be matched by identity; they are created even for live streams,
     * where they are never added.
     */
    private PlaybackControlsRow.RewindAction mRewindAction;
    private PlaybackControlsRow.FastForwardAction mFastForwardAction;

    private static final long TEN_SECONDS = TimeUnit.SECONDS.toMillis(10);

    private VideoType mVideoType;
    private OnProgressChangedListener mOnProgressChangedListener = null;

    public enum VideoType {LIVE_STREAM, OTHER}

    public VideoMediaPlayerGlue(Activity context, VideoType videoType, T playerAdapter) {
        super(context, playerAdapter);
        mVideoType = videoType;
        mRewindAction = new PlaybackControlsRow.RewindAction(context);
        mFastForwardAction = new PlaybackControlsRow.FastForwardAction(context);
    }

    @Override
    protected void onCreatePrimaryActions(ArrayObjectAdapter adapter) {
        super.onCreatePrimaryActions(adapter);
        // Live streams get only the base glue's primary actions.
        if (mVideoType != VideoType.LIVE_STREAM) {
            adapter.add(mRewindAction);
            adapter.add(mFastForwardAction);
        }
    }

    @Override
    public void onActionClicked(Action action) {
        // Rewind and fast-forward are consumed here and never reach the base class; other actions
        // fall through to it.
        if (shouldDispatchAction(action)) {
            dispatchAction(action);
            return;
        }
        super.onActionClicked(action);
    }

    private boolean shouldDispatchAction(Action action) {
        return action == mRewindAction || action == mFastForwardAction ;
    }

    private void dispatchAction(Action action) {
        // Primary actions are handled manually.
        if (action == mRewindAction) {
            rewind();
        } else if (action == mFastForwardAction) {
            fastForward();
        } else {
            Toast.makeText(getContext(), action.toString(), Toast.LENGTH_SHORT).show();
            PlaybackControlsRow.MultiAction multiAction = (PlaybackControlsRow.MultiAction) action;
            multiAction.nextIndex();
            notifyActionChanged(multiAction);
        }
    }

    /**
     * Finds the action in the primary row first, then the secondary row, and refreshes just that
     * one item so its new state is redrawn; nothing happens if it is in neither.
     */
    private void notifyActionChanged(PlaybackControlsRow.MultiAction action) {
        int index;
        index = getPrimaryActionsAdapter() != null
                ? getPrimaryActionsAdapter().indexOf(action) : -1;
        if (index >= 0) {
            getPrimaryActionsAdapter().notifyArrayItemRangeChanged(index, 1);
        } else {
            if (getSecondaryActionsAdapter() != null) {
                index = getSecondaryActionsAdapter().indexOf(action);
                if (index >= 0) {
                    getSecondaryActionsAdapter().notifyArrayItemRangeChanged(index, 1);
                }
            }
        }
    }

    /**
     * Null until the glue has a controls row, which lets callers skip the refresh.
     */
    private ArrayObjectAdapter getPrimaryActionsAdapter() {
        if (getControlsRow() == null) {
            return null;
        }
        return (ArrayObjectAdapter) getControlsRow().getPrimaryActionsAdapter();
    }

    private ArrayObjectAdapter getSecondaryActionsAdapter() {
        if (getControlsRow() == null) {
            return null;
        }
        return (ArrayObjectAdapter) getControlsRow().getSecondaryActionsAdapter();
    }

    public void rewind() {
        // Clamped at zero: at 4000 ms, 4000 - 10000 = -6000 becomes 0.
        long newPosition = getCurrentPosition() - TEN_SECONDS;
        newPosition = (newPosition < 0) ? 0 : newPosition;
        getPlayerAdapter().seekTo(newPosition);
    }

    public void fastForward() {
        // Skipped when the duration is -1 or lower; otherwise clamped to the end: at 95000 ms of
        // 100000, 105000 becomes 100000.
        if (getDuration() > -1) {
            long newPosition = getCurrentPosition() + TEN_SECONDS;
            newPosition = (newPosition > getDuration()) ? getDuration() : newPosition;
            getPlayerAdapter().seekTo(newPosition);
        }
    }

    @Override
    protected void onUpdateProgress() {
        // Calls super first so the base glue updates its progress before the listener is told the
        // new position in milliseconds.
        super.onUpdateProgress();
        if (mOnProgressChangedListener != null) {
            mOnProgressChangedListener.onProgressChanged(getCurrentPosition());
        }
    }

    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        mOnProgressChangedListener = onProgressChangedListener;
    }

    /**
     * A class with an empty default, so callers override only what they need; the glue holds at
     * most one listener and null disables it.
     */
    public static class OnProgressChangedListener {
        public void onProgressChanged(long millis) {}
    }


    @Override
    protected PlaybackRowPresenter onCreateRowPresenter() {
        AbstractDetailsDescriptionPresenter detailsPresenter =
                new AbstractDetailsDescriptionPresenter() {
                    @Override
                    protected void onBindDescription(ViewHolder vh, Object item) {
                        // The item bound to the description is the glue itself, which supplies
                        // title and subtitle.
                        PlaybackBaseControlGlue glue = (PlaybackBaseControlGlue) item;
                        vh.getTitle().setText(glue.getTitle());
                        vh.getSubtitle().setText(glue.getSubtitle());
                    }
                };

        PlaybackTransportRowPresenter rowPresenter = new PlaybackTransportRowPresenter() {
            @Override
            protected void onBindRowViewHolder(RowPresenter.ViewHolder vh, Object item) {
                super.onBindRowViewHolder(vh, item);
                // Routes key events from the row to the glue; cleared again on unbind so a
                // recycled view holder does not keep this glue.
                vh.setOnKeyListener(VideoMediaPlayerGlue.this);

                if (mVideoType == VideoType.LIVE_STREAM) {
                    ViewHolder viewHolder = ((ViewHolder) vh);

                    // For live streams the seek bar and times are hidden and the live label shown
                    // instead; the app's lb_playback_transport_controls_row holds the label.
                    viewHolder.view.findViewById(R.id.playback_progress).setVisibility(View.GONE);
                    // This view comes from leanback's own ids, unlike the others which use the
                    // app's resources.
                    viewHolder.view.findViewById(androidx.leanback.R.id.separate_time).setVisibility(View.GONE);
                    viewHolder.view.findViewById(R.id.current_time).setVisibility(View.GONE);
                    viewHolder.view.findViewById(R.id.total_time).setVisibility(View.GONE);
                    viewHolder.view.findViewById(R.id.live_label).setVisibility(View.VISIBLE);


                }
            }

            @Override
            protected void onUnbindRowViewHolder(RowPresenter.ViewHolder vh) {
                super.onUnbindRowViewHolder(vh);
                vh.setOnKeyListener(null);
            }

        };
        rowPresenter.setDescriptionPresenter(detailsPresenter);

        return rowPresenter;
    }

}
