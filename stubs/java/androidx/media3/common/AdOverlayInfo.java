// Stand-in for androidx.media3.common.AdOverlayInfo (media3 is not served).
package androidx.media3.common;

import android.view.View;

/**
 * Carries no reasonDetail, unlike media3's AdOverlayInfo.
 */
public final class AdOverlayInfo {
    public final View view;
    public final int purpose;

    private AdOverlayInfo(View view, int purpose) {
        this.view = view;
        this.purpose = purpose;
    }

    public static final class Builder {
        private final View view;
        private final int purpose;

        public Builder(View view, int purpose) {
            this.view = view;
            this.purpose = purpose;
        }

        public AdOverlayInfo build() {
            return new AdOverlayInfo(view, purpose);
        }
    }
}
