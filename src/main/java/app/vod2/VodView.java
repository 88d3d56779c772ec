/*
 * Callbacks a presenter delivers to the VOD screen: loaded episodes, rating, pricing, favorite
 * result, ready content, loading and retry visibility, errors and completion. VodPresenter holds
 * one and drops it in onDestroy.
 */
package app.vod2;

import app.purchase.PlaybackSource;

import java.util.List;

import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;
import tv.perception.android.net.ApiException;

public interface VodView {
    void onEpisodesLoaded(List episodes);
    void onRatingLoaded(int rating);
    void onPricingLoaded(VodContent content, VodPricingOption option, String source, PlaybackSource playbackSource);
    void onFavoriteSet(boolean favorite);
    void onContentReady(VodContent content);
    void setRetryVisible(boolean visible);

    void onPurchased(VodContent content, VodPricingOption option, String source);

    void onLoading(boolean isLoading);
    void onError(ApiException error);

    void onCompleted();
}
