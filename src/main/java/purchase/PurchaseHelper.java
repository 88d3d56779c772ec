package purchase;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.button.MaterialButton;

import java.util.List;

import app.purchase.PricingDialog;
import pricing.PricingHelper;
import tv.perception.android.model.Promotion;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;
import tv.perception.android.player.PlayerManager;

/**
 * What the VOD screens do with a title's pricing options: which apply, their buttons, the
 * purchase, and playback of a title that is already paid for.
 */
public final class PurchaseHelper {

    private PurchaseHelper() {
    }

    public static void bindPricingButton(Context context, List<VodPricingOption> options, MaterialButton button) {
        PricingHelper.bindPricingOptions(context, options, button);
    }

    public static void showPurchase(FragmentActivity activity, FragmentManager fm, int containerId, VodContent content,
            VodPricingOption option, List<VodPricingOption> options, Promotion promotion, Fragment target, View v) {
        // A paid-for or free option plays; only the others are bought first.
        if (option != null && handle(activity, content, option, 0)) {
            return;
        }
        PricingDialog.show(activity, fm, containerId, content, option, options, promotion, target, v);
    }

    /** A saved position inside the title can be resumed. */
    public static boolean isResumeAvailable(VodContent content, long position) {
        return position > 0 && position < content.getDuration();
    }

    /**
     * Plays the title from position when the option is paid for (or free); true when it did, false
     * when the title still has to be bought.
     */
    public static boolean handle(FragmentActivity activity, VodContent content, VodPricingOption option, long position) {
        if (!option.isPurchased()) {
            return false;
        }
        PlayerManager.openContent(activity, content, position, false, PlayerManager.OpenMode.FULLSCREEN);
        return true;
    }

    public static void startPlayback(FragmentActivity activity, VodContent content, VodPricingOption option, long position) {
        handle(activity, content, option, position);
    }
}
