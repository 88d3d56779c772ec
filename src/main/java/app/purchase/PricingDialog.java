package app.purchase;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import app.base.MessageDialog;
import app.base.OptionDialogFragment;
import app.base.OptionListAdapter;
import tv.perception.android.model.Promotion;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;

/**
 * Starts the purchase of a VOD title: a choice among several pricing options (answered by the
 * target's onOptionSelected), or the PIN/password confirmation of one option, whose typed code
 * MessageDialog hands to the target (VodView.onPurchased or PromotionDetailFragment.purchase),
 * which buys it through ApiClient.purchaseVodContent.
 */
public final class PricingDialog {

    /** MessageDialog type of the purchase confirmation with PIN or password. */
    private static final int CONFIRM_PURCHASE = 502;

    private PricingDialog() {
    }

    public static void show(FragmentActivity activity, FragmentManager fm, int containerId, VodContent content,
            VodPricingOption option, List<VodPricingOption> options, Promotion promotion, Fragment target, View anchor) {
        // A dialog with a target fragment must live in the target's own fragment manager.
        FragmentManager manager = target != null && target.isAdded() ? target.getParentFragmentManager() : fm;
        if (manager.isStateSaved()) {
            return;
        }
        if (option != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_pricing_option", option);
            MessageDialog.showDialogWithBundle(manager, target, CONFIRM_PURCHASE, null, null, content, bundle);
        } else if (options != null && !options.isEmpty()) {
            OptionDialogFragment.newPreselected(content.getNameSingleLine(),
                    OptionListAdapter.ListType.VOD_PRICING_LIST, new ArrayList<>(options), -1, target)
                .show(manager, OptionDialogFragment.class.getSimpleName());
        }
    }
}
