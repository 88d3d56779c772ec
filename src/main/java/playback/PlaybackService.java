/*
 * Wraps the VOD endpoints of ApiClient in RxJava 1 Observables built with Observable.create. Each
 * request is cold: it runs on the subscriber's scheduler and runs again for each subscription.
 * Each server response goes through failed, which turns a non-zero error type into an
 * ApiException, and on success emit sends one value and completes. PricingResult and PlayInfo
 * bundle the inputs of a purchase with the payment type the server returned.
 */
package playback;

import app.content.ChannelGroup;
import app.content.ChannelKind;
import app.purchase.PlaybackSource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import rx.Emitter;
import rx.Observable;

import tv.perception.android.model.ApiContentCategory;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiException;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.ContentCategoryResponse;
import tv.perception.android.net.VodPurchaseResponse;
import tv.perception.android.net.VodResponse;

/**
 * The VOD requests of the detail screens (app.vod.VodPresenter, app.vod2.VodPresenter) as
 * streams: each runs its ApiClient call when subscribed, emits the result and completes, or ends
 * with an ApiException when the server answers with an error.
 */
public class PlaybackService {

    /** A purchase answered by the server: the title, the chosen option, the credential and how it is paid. */
    public static class PricingResult {
        private final VodContent content;
        private final VodPricingOption option;
        private final String packageId;
        private final PlaybackSource source;

        public PricingResult(VodContent content, VodPricingOption option, String packageId, PlaybackSource source) {
            this.content = content;
            this.option = option;
            this.packageId = packageId;
            this.source = source;
        }

        public VodContent getContent() {
            return content;
        }

        public VodPricingOption getOption() {
            return option;
        }

        public String getPackageId() {
            return packageId;
        }

        public PlaybackSource getSource() {
            return source;
        }
    }

    /** What the purchase card needs to start playback. */
    public static class PlayInfo {
        private final VodContent content;
        private final VodPricingOption pricingOption;
        /**
         * loadPlayInfo passes null here, so readers must allow a missing language.
         */
        private final String language;
        /**
         * Null when loadPlayInfo needed no purchase.
         */
        private final PlaybackSource source;

        public PlayInfo(VodContent content, VodPricingOption pricingOption, String language, PlaybackSource source) {
            this.content = content;
            this.pricingOption = pricingOption;
            this.language = language;
            this.source = source;
        }

        public VodContent getContent() {
            return content;
        }

        public VodPricingOption getPricingOption() {
            return pricingOption;
        }

        public String getLanguage() {
            return language;
        }

        public PlaybackSource getSource() {
            return source;
        }
    }

    /**
     * A non-zero error type becomes an ApiException carrying that type and the message, sent to
     * the emitter. Returning true tells the caller to emit nothing more; zero means success.
     */
    private static boolean failed(ApiResponse response, Emitter emitter) {
        if (response.getErrorType() != 0) {
            emitter.onError(new ApiException(response.getErrorType(), response.getError()));
            return true;
        }
        return false;
    }

    /**
     * The single-value shape of a successful request: one onNext followed at once by onCompleted.
     */
    private static void emit(Emitter emitter, Object value) {
        emitter.onNext(value);
        emitter.onCompleted();
    }

    /**
     * Asks for this one id and takes the first content of the response; the invalidated flag is
     * copied onto it with setRetry before it is emitted.
     */
    public Observable fetchContent(int id, boolean invalidated, Emitter.BackpressureMode mode) {
        return Observable.create(e -> {
            Emitter emitter = (Emitter) e;
            // getVodContent takes a set of ids; here the set holds only id.
            HashSet<Integer> ids = new HashSet<>();
            ids.add(id);
            VodResponse response = ApiClient.getVodContent(ids);
            if (!failed(response, emitter)) {
                VodContent content = response.getContents().get(0);
                content.setRetry(invalidated);
                emit(emitter, content);
            }
        }, mode);
    }

    /**
     * The same stream as fetchContent.
     */
    public Observable loadContent(int id, boolean invalidated, Emitter.BackpressureMode mode) {
        return fetchContent(id, invalidated, mode);
    }

    public Observable loadTerms(Integer termsId, Emitter.BackpressureMode mode) {
        return Observable.create(e -> {
            Emitter emitter = (Emitter) e;
            // Without a terms id the stream completes empty, with no request and no value.
            if (termsId == null) {
                emitter.onCompleted();
                return;
            }
            ApiResponse response = ApiClient.getTerms(termsId);
            if (!failed(response, emitter)) {
                emit(emitter, response);
            }
        }, mode);
    }

    /**
     * Fetches the given categories by their ids, with the restricted flag passed to the server; it
     * uses BUFFER backpressure rather than a mode from the caller.
     */
    public Observable loadDescription(List<ApiContentCategory> categories, int vodId, boolean restricted) {
        return Observable.create(e -> {
            Emitter emitter = (Emitter) e;
            List<Integer> ids = new ArrayList<>();
            // An empty categories list still sends a request, with no ids.
            for (ApiContentCategory category : categories) {
                ids.add(category.getCategoryId());
            }
            ContentCategoryResponse response = ApiClient.getCategory(ids, restricted);
            if (!failed(response, emitter)) {
                emit(emitter, response.getContentCategories());
            }
        }, Emitter.BackpressureMode.BUFFER);
    }

    /** confirm false asks the price and payment type; true buys with the given PIN or password. */
    public Observable purchase(VodContent content, VodPricingOption option, String credential, boolean confirm, Emitter.BackpressureMode mode) {
        return Observable.create(e -> {
            Emitter emitter = (Emitter) e;
            // confirm is passed straight through, so the same request serves both the price
            // question and the actual purchase.
            VodPurchaseResponse response = ApiClient.purchaseVodContent(content.getId(), option.getPriceValue(), option.getPackageId(), credential, confirm);
            if (!failed(response, emitter)) {
                emit(emitter, new PricingResult(content, option, credential, response.getPurchaseType()));
            }
        }, mode);
    }

    /** A title that is free or already bought plays at once; otherwise it is bought first with the password. */
    public Observable loadPlayInfo(VodContent content, VodPricingOption option, String password, boolean autoPlay, Emitter.BackpressureMode mode) {
        return Observable.create(e -> {
            Emitter emitter = (Emitter) e;
            PlaybackSource source = null;
            // A purchase is made only when the option is not bought and its price is non-zero. For
            // example, a purchased option, or one priced 0, skips the request and emits a PlayInfo
            // with a null source.
            if (!option.isPurchased() && option.getPriceValue() != 0) {
                VodPurchaseResponse response = ApiClient.purchaseVodContent(content.getId(), option.getPriceValue(), option.getPackageId(), password, true);
                // The error has already been sent, so nothing is emitted.
                if (failed(response, emitter)) {
                    return;
                }
                source = response.getPurchaseType();
            }
            emit(emitter, new PlayInfo(content, option, null, source));
        }, mode);
    }

    public Observable rate(int id, int rating, Emitter.BackpressureMode mode) {
        return Observable.create(e -> {
            Emitter emitter = (Emitter) e;
            // Emits the rating that was sent, not a value read back from the server.
            if (!failed(ApiClient.setVodRating(id, rating), emitter)) {
                emit(emitter, rating);
            }
        }, mode);
    }

    public Observable setWatched(int id, boolean watched, Emitter.BackpressureMode mode) {
        return Observable.create(e -> {
            Emitter emitter = (Emitter) e;
            // Marks the VOD item watched or unwatched and emits the raw response.
            ApiResponse response = ApiClient.markWatched(ChannelGroup.VOD, id, watched);
            if (!failed(response, emitter)) {
                emit(emitter, response);
            }
        }, mode);
    }

    public Observable setFavorite(int contentId, boolean favorite, Emitter.BackpressureMode mode) {
        return Observable.create(e -> {
            Emitter emitter = (Emitter) e;
            // Adding passes nulls for the other arguments of addProfileContent, while removal
            // needs only the id; either way, the emitted value is the requested favorite state.
            ApiResponse response = favorite
                    ? ApiClient.addProfileContent(ChannelKind.VOD, null, contentId, null, null)
                    : ApiClient.removeProfileContent(contentId);
            if (!failed(response, emitter)) {
                emit(emitter, favorite);
            }
        }, mode);
    }
}
