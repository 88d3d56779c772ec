package pricing;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

import app.base.OptionDialogFragment;
import app.base.OptionListAdapter;
import androidx.fragment.app.FragmentActivity;
import app.vod.VodDetailFragment;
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

    /**
     * Opens the purchase of one pricing option, or lets the user choose one of several options
     * (the choice goes to callbacks' onOptionSelected).
     */
    public static void openPurchase(FragmentActivity host, FragmentManager fm, int containerId, VodContent content,
            VodPricingOption option, List<VodPricingOption> options, Promotion promotion, Fragment callbacks, View v) {
        if (option != null) {
            VodDetailFragment.Factory.show(fm, containerId, content, option, null, null, promotion);
        } else if (options != null && !fm.isStateSaved()) {
            OptionDialogFragment.newPreselected(content.getNameSingleLine(),
                    OptionListAdapter.ListType.VOD_PRICING_LIST, new ArrayList<>(options), -1, callbacks)
                .show(fm, OptionDialogFragment.class.getSimpleName());
        }
    }
}
