/*
 * Holds PVR schedules and, after common error handling, drops each schedule whose channel id has
 * no entry in the channel index map.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Map;

import tv.perception.android.model.PvrSchedule;

import app.state.TvChannelCache;

public class PvrSchedulesResponse extends ApiResponse
{
	@JsonProperty("schedules")
	private ArrayList<PvrSchedule> schedules;

	@Override
	public void afterProcess()
	{
		super.afterProcess();

		if(schedules != null)
		{
			// Filter out schedules for channels missing from the channel index map
			ArrayList<PvrSchedule> toRemove = new ArrayList<>();
			Map indexMap = TvChannelCache.getIndexMap();
			for (PvrSchedule schedule : schedules)
			{
				if (indexMap.get(schedule.getChannelId()) == null)
				{
					toRemove.add(schedule);
				}
			}
			// Schedules are collected during the loop and removed afterwards, because removing
			// from the list inside for-each would throw.
			schedules.removeAll(toRemove);
		}
	}

	public ArrayList<PvrSchedule> getSchedules()
	{
		return schedules;
	}
}
