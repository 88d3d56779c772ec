package purchase;

import androidx.fragment.app.FragmentActivity;

import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;
import tv.perception.android.player.PlayerManager;

/**
 * Takes over a VOD title's card click when the title can play now.
 */
public final class PurchaseHelper {

    private PurchaseHelper() {
    }

    /**
     * Plays a purchased title from startPosition. Returns false when the option is not purchased,
     * so the caller opens the title's details (where it can be bought).
     */
    public static boolean handle(FragmentActivity activity, VodContent content, VodPricingOption option, long startPosition) {
        if (!option.isPurchased()) {
            return false;
        }
        PlayerManager.openContent(activity, content, startPosition, true, PlayerManager.OpenMode.FULLSCREEN);
        return true;
    }
}
