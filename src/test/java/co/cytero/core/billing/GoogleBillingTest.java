/*
 * Checks two failure paths of the billing layer under Robolectric: a purchase request for a
 * product the store does not offer, and the mapping of a receipt that the server refused or
 * accepted to a presentation status.
 */
package co.cytero.core.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import co.cytero.common.platform.impl.DefaultStringResources;
import co.cytero.common.presentation.models.PresentationPurchaseStatus;
import co.cytero.common.presentation.viewmodel.mappers.PurchaseStatusMapper;
import co.cytero.core.util.ActivityHolder;
import co.cytero.extenstions.rx2.MainDisposable;
import co.cytero.videoapp.services.purchase.PurchaseService;

import io.reactivex.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleBillingTest {

    @Test
    public void purchaseTheStoreDoesNotSellFails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GoogleBilling billing = new GoogleBilling(activity, new MainDisposable());
        // Subscribed before purchase is called, because the single status is checked right after
        // purchase returns, with no waiting.
        TestObserver<BillingPurchasesStatus> statuses = billing.getPurchaseStatus().test();

        billing.purchase(new PurchaseService.PurchaseRequest(new ActivityHolder.Impl(activity), "monthly", "7", "monthly"));

        statuses.assertValueCount(1);
        assertEquals(BillingPurchasesStatus.Failed.INSTANCE, statuses.values().get(0));
        // A failed purchase must leave nothing recorded, so getPurchases emits an empty list.
        billing.getPurchases().test().assertValue(java.util.Collections.emptyList());
    }

    @Test
    public void receiptTheServerRefusedIsAFailure() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        PurchaseStatusMapper mapper = new PurchaseStatusMapper(new DefaultStringResources(activity.getResources()));

        // Completed(false) stands for a receipt the server refused and must map to Failed; only
        // Completed(true) maps to Completed.
        assertTrue(mapper.map(new PurchaseService.PurchaseStatus.Completed(false)) instanceof PresentationPurchaseStatus.Failed);
        assertTrue(mapper.map(new PurchaseService.PurchaseStatus.Completed(true)) instanceof PresentationPurchaseStatus.Completed);
    }
}
