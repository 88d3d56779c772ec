/*
 * Gives empty bodies for these VodView callbacks, so a subclass overrides only what it handles;
 * the remaining VodView methods, such as onContentReady, stay abstract for subclasses to provide.
 */
package app.promotion;

import app.vod2.VodView;

import java.util.List;

import tv.perception.android.model.vod.VodContent;
import tv.perception.android.net.ApiException;

public abstract class VodListenerAdapter implements VodView {
    @Override
    public void setRetryVisible(boolean visible) {
    }

    @Override
    public void onLoading(boolean loading) {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(ApiException e) {
    }

    @Override
    public void onEpisodesLoaded(List episodes) {
    }

    @Override
    public void onRatingLoaded(int rating) {
    }

    @Override
    public void onFavoriteSet(boolean favorite) {
    }
}
