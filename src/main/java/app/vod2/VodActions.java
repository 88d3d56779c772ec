/*
 * Actions the VOD screen asks of its presenter: open, load, rate, purchase, favorite and watched
 * updates, and teardown through onDestroy. VodPresenter implements them.
 */
package app.vod2;

import tv.perception.android.model.Content;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;

public interface VodActions {

    void openContent(Content content);
    void loadContent(int id);
    void rate(int id, int rating);
    void purchase(VodContent content, VodPricingOption pricingOption, String source, boolean startOverFlow);

    void updateState(VodContent content, int action);

    void onDestroy();

    void setFavorite(int contentId, boolean checked);
}
