/*
 * Callbacks through which VodPresenter reports loading state, loaded content, completed term
 * loads, playback details and API errors to whatever implements it.
 */
package app.vod;

import app.purchase.PlaybackSource;

import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;
import tv.perception.android.net.ApiException;

public interface VodView {
    void onError(ApiException apiException);

    void onLoading(boolean loading);

    void onPlayback(VodContent vodContent, VodPricingOption vodPricingOption, String language, PlaybackSource playbackSource);

    void onSuccess();

    void setContentAvailable(boolean available);

    void showContent(VodContent vodContent);
}
