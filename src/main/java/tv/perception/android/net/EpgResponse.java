package tv.perception.android.net;

import android.util.SparseArray;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import tv.perception.android.model.Epg;

/**
 * Answer of tv/getEpg and tv/searchEpg: the programmes, also grouped by channel for EpgCache.
 */
public class EpgResponse extends ApiResponse {
	@JsonProperty("epgs")
	private ArrayList<Epg> epgs = new ArrayList<>();

	public EpgResponse() {
	}

	/**
	 * Carries the error of another response, e.g. a failed initialize.
	 */
	public EpgResponse(ApiResponse response) {
		errorType = response.getErrorType();
		errorDetails = response.getError();
	}

	public ArrayList<Epg> getEpgs() {
		return epgs;
	}

	public SparseArray<ArrayList<Epg>> getEntries() {
		SparseArray<ArrayList<Epg>> entries = new SparseArray<>();
		for (Epg epg : epgs) {
			ArrayList<Epg> list = entries.get(epg.getChannelId());
			if (list == null) {
				list = new ArrayList<>();
				entries.put(epg.getChannelId(), list);
			}
			list.add(epg);
		}
		return entries;
	}
}
