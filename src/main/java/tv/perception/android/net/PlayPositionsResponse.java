/*
 * Replaces the stored playback positions with the positions list after common error handling; a
 * missing list stores an empty one. Entries with no type are removed first, as are live-TV entries
 * whose channel cannot be played or whose position is later than now.
 */
package tv.perception.android.net;

import app.content.PlaybackType;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Iterator;

import tv.perception.android.model.PlayPosition;

import app.state.PlaybackPositions;
import app.state.TvChannelCache;

/**
 * This class holds response for play position request.
 *
 */
public class PlayPositionsResponse extends ApiResponse
{
	@JsonProperty("positions")
	private ArrayList<PlayPosition> positions;

	public PlayPositionsResponse()
	{
		// Empty constructor
	}

	@Override
	public void afterProcess()
	{
		super.afterProcess();

		if (positions == null)
		{
			PlaybackPositions.replacePositions(new ArrayList<PlayPosition>());
		}
		else
		{
			// Filter out unplayable or future live positions and positions without type
			for (Iterator<PlayPosition> it = positions.iterator(); it.hasNext(); )
			{
				PlayPosition position = it.next();
				// Position is compared with System.currentTimeMillis, so a PLTV position one
				// minute ahead of now is dropped.
				if (position.getType() == PlaybackType.PLTV
						&& (!TvChannelCache.canPlay(position.getContentId()) || position.getPosition() > System.currentTimeMillis()))
				{
					// Removing through the iterator keeps the loop valid; removing from the list
					// directly would throw ConcurrentModificationException.
					it.remove();
				}
				else if (position.getType() == null)
				{
					it.remove();
				}
			}
			PlaybackPositions.replacePositions(positions);
		}
	}

	public ArrayList<PlayPosition> getPositions(){ return positions; }
}
