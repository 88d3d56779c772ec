/*
 * Turns an ad's start time into text for the ad-list log line in AdManager.setAds, as a clock time
 * with seconds for live or timeshift playback and as an elapsed clock otherwise. One shared
 * instance serves as a Kotlin one-argument function.
 */
package ads;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.util.Formats;

import tv.perception.android.App;
import tv.perception.android.model.ApiVideoAd;
import tv.perception.android.player.PlayerManager;

final class AdStartTimeFormatter extends Lambda implements Function1 {
    public static final AdStartTimeFormatter instance = new AdStartTimeFormatter();

    AdStartTimeFormatter() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        // The untyped entry point casts and delegates to the typed one.
        return invoke((ApiVideoAd) o);
    }

    public final CharSequence invoke(ApiVideoAd it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return PlayerManager.getInstance().isLiveOrTimeshift() ? app.util.Formats.formatClockWithSeconds(it.getStartTime()) : app.util.Formats.formatElapsedClock(it.getStartTime(), App.getContext());
    }
}
