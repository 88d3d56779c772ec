package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.state.SessionState;

/**
 * {@link ApiResponse} derivative for a list of packages.
 *
 */
public class PackagesResponse extends ApiResponse
{
	private List<tv.perception.android.model.Package> packages;

	public List<tv.perception.android.model.Package> getPackages()
	{
		return this.packages;
	}

	@JsonSetter("packages")
	public void setPackages(ArrayList<tv.perception.android.model.Package> packages)
	{
		// Cache packages
		this.packages = packages;

		// Map packages to package IDs; an inactive or invalid duplicate does not replace an earlier entry
		LinkedHashMap packageMap = new LinkedHashMap<>();
		// The list keeps every item, duplicates included. Only the map is deduplicated.
		for (tv.perception.android.model.Package item : packages)
		{
			// A later item with the same id replaces the earlier one only if it is active and
			// valid. The entry keeps its first-seen position.
			if (packageMap.containsKey(item.getId()) && (!item.isActive() || !item.isValid()))
			{
				continue;
			}
			packageMap.put(item.getId(), item);
		}

		// Put packages in session state
		SessionState.setPackages(packageMap);
	}
}
