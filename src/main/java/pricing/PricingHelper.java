package pricing;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.button.MaterialButton;

import java.util.List;

import app.purchase.PricingDialog;
import tv.perception.android.model.Promotion;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;

/**
 * Purchase buttons of a VOD title: their label and what a click opens.
 */
public final class PricingHelper {

    private PricingHelper() {
    }

    /** Labels a button that offers several pricing options with the texts of all of them. */
    public static void bindPricingOptions(Context context, List<VodPricingOption> options, MaterialButton button) {
        StringBuilder text = new StringBuilder();
        for (VodPricingOption option : options) {
            if (text.length() > 0) {
                text.append(" / ");
            }
            text.append(option.getPricingText(context, null, false));
        }
        button.setText(text);
    }

    /** Opens the purchase of one pricing option, or the choice among several (see PricingDialog). */
    public static void openPurchase(FragmentActivity host, FragmentManager fm, int containerId, VodContent content,
            VodPricingOption option, List<VodPricingOption> options, Promotion promotion, Fragment callbacks, View v) {
        PricingDialog.show(host, fm, containerId, content, option, options, promotion, callbacks, v);
    }
}
