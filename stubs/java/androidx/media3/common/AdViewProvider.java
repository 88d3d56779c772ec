// Stand-in for androidx.media3.common.AdViewProvider (media3 is not served).
package androidx.media3.common;

import android.view.ViewGroup;

import java.util.List;

public interface AdViewProvider {
    ViewGroup getAdViewGroup();

    List<AdOverlayInfo> getAdOverlayInfos();
}
