/*
 * Connects a VodView to a PlaybackService. Each load method subscribes an observer to a service
 * stream, and the observer's callbacks push results, loading state and errors back to the view.
 * The presenter creates its own service in the constructor, and dispose cuts both links; after
 * that, every public method returns without doing anything. All three observers share handleError,
 * which clears the loading indicator, forwards ApiException failures to the view and logs the
 * stack trace.
 */
package app.vod;

import app.state.SessionState;
import app.util.FileLogger;
import app.util.RxUtils;

import rx.Emitter;
import rx.Subscriber;
import rx.Subscription;

import android.util.Log;

import playback.PlaybackService;

import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;
import tv.perception.android.net.ApiException;
import tv.perception.android.net.ApiResponse;

public class VodPresenter {
    /**
     * Only loadTerms and loadContent store their subscription here, and each call overwrites the
     * previous one. dispose unsubscribes only this stored one.
     */
    private Subscription subscription;
    private PlaybackService service;
    /**
     * Set to null by dispose. Every observer callback checks it first, so any results that still
     * arrive after dispose are ignored.
     */
    private VodView view;

    public VodPresenter(VodView view) {
        this.view = view;
        this.service = new PlaybackService();
    }

    public void loadTerms(VodContent content) {
        // Requests terms when the content has no terms id, or when SessionState holds no terms for
        // that id. If the terms are already held, nothing is requested and the view receives no
        // callback.
        if (this.service != null && (content.getTermsId() == null || SessionState.getTerms(content.getTermsId()) == null)) {
            this.subscription = this.service.loadTerms(content.getTermsId(), Emitter.BackpressureMode.BUFFER).compose(RxUtils.ioToMainTransformer()).subscribe(createResponseObserver());
        }
    }

    public void loadContent(int contentId) {
        if (this.service != null) {
            this.subscription = this.service.loadContent(contentId, false, Emitter.BackpressureMode.BUFFER).compose(RxUtils.ioToMainTransformer()).subscribe(createContentObserver());
        }
    }

    public void dispose() {
        // Unsubscribes before the references are cleared. The stored subscription is still null
        // here if neither load method ran.
        RxUtils.unsubscribeQuietly(this.subscription);
        this.view = null;
        this.service = null;
    }

    public void requestPlayback(VodContent content, VodPricingOption pricing, String language, boolean autoPlay) {
        if (this.service != null) {
            // The subscription from this call is not stored, so dispose does not unsubscribe it.
            // Its observer relies on the view null checks instead.
            this.service.loadPlayInfo(content, pricing, language, autoPlay, Emitter.BackpressureMode.BUFFER).compose(RxUtils.ioToMainTransformer()).subscribe(createPlayInfoObserver());
        }
    }

    /**
     * Clears loading for any error, but only an ApiException reaches view.onError; every other
     * error is only logged. A null throwable skips the logging step.
     */
    private void handleError(Throwable e) {
        if (this.view != null) {
            this.view.onLoading(false);
        }
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            if (this.view != null) {
                this.view.onError(apiException);
            }
        }
        if (e != null) {
            String stackTraceString = Log.getStackTraceString(e);
            FileLogger.logWarning(stackTraceString);
        }
    }

    private Subscriber createPlayInfoObserver() {
        return new Subscriber() {
            @Override
            public void onCompleted() {
                // Loading is cleared here on completion and by handleError on failure, so either
                // terminal event ends the indicator.
                if (VodPresenter.this.view != null) {
                    VodPresenter.this.view.onLoading(false);
                }
            }

            @Override
            public void onNext(Object obj) {
                // The raw Subscriber delivers Object, so each item is cast to PlayInfo before its
                // content, pricing option, language and source are handed to the view.
                handlePlayInfo((PlaybackService.PlayInfo) obj);
            }

            public void handlePlayInfo(PlaybackService.PlayInfo playInfo) {
                if (VodPresenter.this.view != null) {
                    VodPresenter.this.view.onPlayback(playInfo.getContent(), playInfo.getPricingOption(), playInfo.getLanguage(), playInfo.getSource());
                }
            }

            @Override
            public void onError(Throwable e) {
                FileLogger.logInfo("[vod] onError e:" + e.getMessage() + " -> " + e);
                VodPresenter.this.handleError(e);
            }
        };
    }

    private Subscriber createResponseObserver() {
        return new Subscriber() {
            @Override
            public void onCompleted() {
                if (VodPresenter.this.view != null) {
                    VodPresenter.this.view.onLoading(false);
                }
            }

            @Override
            public void onNext(Object obj) {
                // The response itself is never read. Any item simply triggers view.onSuccess.
                handleResponse((ApiResponse) obj);
            }

            public void handleResponse(ApiResponse apiResponse) {
                if (VodPresenter.this.view != null) {
                    VodPresenter.this.view.onSuccess();
                }
            }

            @Override
            public void onError(Throwable e) {
                FileLogger.logInfo("[vod] onError e:" + e.getMessage() + " -> " + e);
                VodPresenter.this.handleError(e);
            }
        };
    }

    private Subscriber createContentObserver() {
        return new Subscriber() {
            @Override
            public void onCompleted() {
                if (VodPresenter.this.view != null) {
                    VodPresenter.this.view.onLoading(false);
                }
            }

            @Override
            public void onNext(Object obj) {
                handleContent((VodContent) obj);
            }

            @Override
            public void onStart() {
                super.onStart();
                if (VodPresenter.this.view != null) {
                    VodPresenter.this.view.setContentAvailable(false);
                    VodPresenter.this.view.onLoading(true);
                }
            }

            public void handleContent(VodContent vodContent) {
                if (VodPresenter.this.view != null) {
                    VodPresenter.this.view.showContent(vodContent);
                }
            }

            @Override
            public void onError(Throwable e) {
                FileLogger.logInfo("[vod] onError e:" + e.getMessage() + " -> " + e);
                VodPresenter.this.handleError(e);
            }
        };
    }
}
