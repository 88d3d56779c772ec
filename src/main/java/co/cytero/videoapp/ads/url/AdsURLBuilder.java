package co.cytero.videoapp.ads.url;

import android.net.Uri;

import java.util.Map;

import co.cytero.core.api.model.AdsConfig;
import co.cytero.core.api.model.AdsItem;
import co.cytero.core.api.model.VideoItemAdsConfig;

import io.reactivex.Single;

/**
 * Builds the ad tag URL of an ads item for one ad server.
 */
public abstract class AdsURLBuilder {

    public abstract Single<String> buildURL(AdsConfig adsConfig, AdsItem adsItem, VideoItemAdsConfig itemAdsConfig);

    /**
     * The item's extra parameters as an encoded query string ("a=1&b=2"); empty when there are none.
     */
    protected String buildParametersString(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        String query = builder.build().getEncodedQuery();
        return query != null ? query : "";
    }
}
