/*
 * Orders ads by ascending start time; AdManager.setAds uses it to sort its list.
 */
package ads;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

import tv.perception.android.model.ApiVideoAd;

public final class StartTimeComparator implements Comparator<ApiVideoAd> {
    public final int compare(ApiVideoAd a, ApiVideoAd b) {
        return ComparisonsKt.compareValues(a.getStartTime(), b.getStartTime());
    }
}
