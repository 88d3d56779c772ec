/*
 * Builds a VAST ad-tag URL from the ad item's id and its extra parameters, returning it as an
 * already-completed Single.
 */
package co.cytero.videoapp.ads.url;

import co.cytero.core.api.model.AdsConfig;
import co.cytero.core.api.model.AdsItem;
import co.cytero.core.api.model.VideoItemAdsConfig;

import io.reactivex.Single;

public class SpringServeAdsUrlBuilder extends AdsURLBuilder {

    private static final String URL = "https://vid.springserve.com/vast/";

    @Override
    public Single<String> buildURL(AdsConfig adsConfig, AdsItem adsItem, VideoItemAdsConfig itemAdsConfig) {
        StringBuilder stringBuilder = new StringBuilder(URL + adsItem.getId());
        String params = buildParametersString(adsItem.getExtraParams());

        // The '?' is added only when there are parameters. For example, id "42" with no extras
        // gives ".../vast/42", not ".../vast/42?".
        if (!params.isEmpty()) {
            stringBuilder.append("?");
            stringBuilder.append(params);
        }

        return Single.just(stringBuilder.toString());
    }
}
