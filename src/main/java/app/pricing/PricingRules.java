package app.pricing;

import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;

/**
 * Which pricing options of a VOD title apply now.
 */
public final class PricingRules {

    private PricingRules() {
    }

    /** An option applies while it is enabled and its availability (0 = unlimited) has not ended. */
    public static boolean isApplicable(VodContent vod, VodPricingOption option) {
        return option.isEnabled() && (option.getAvailableUntil() <= 0 || option.getAvailableUntil() > System.currentTimeMillis());
    }
}
