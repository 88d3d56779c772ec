package app.vod2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.purchase.PlaybackSource;
import app.state.PlayerSettings;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiException;

/**
 * The VOD detail screen's presenter on the backend stand-in: a title, its rating, and buying it
 * with the subscriber's PIN.
 */
@RunWith(RobolectricTestRunner.class)
public class VodPresenterTest {
    private static TvBackend backend;

    /** What the detail screen was told. */
    static class Screen implements VodView {
        VodContent content;
        Integer rating;
        ApiException error;
        String credential;

        public void onEpisodesLoaded(List episodes) { }
        public void onRatingLoaded(int rating) { this.rating = rating; }
        public void onPricingLoaded(VodContent content, VodPricingOption option, String source, PlaybackSource playbackSource) { this.credential = source; }
        public void onFavoriteSet(boolean favorite) { }
        public void onContentReady(VodContent content) { this.content = content; }
        public void setRetryVisible(boolean visible) { }
        public void onPurchased(VodContent content, VodPricingOption option, String source) { }
        public void onLoading(boolean isLoading) { }
        public void onError(ApiException error) { this.error = error; }
        public void onCompleted() { }
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void logIn() throws Exception {
        // One stand-in for the class: the app keeps its session across the tests.
        if (backend == null) {
            backend = StandInSession.start();
        }
        PlayerSettings.setCustomUrl(backend.getBaseUrl());
        StandInSession.logIn();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("no answer from the presenter");
    }

    private static VodContent load(int id) throws InterruptedException {
        Screen screen = new Screen();
        new VodPresenter(screen).loadContent(id);
        await(() -> screen.content != null || screen.error != null);
        return screen.content;
    }

    @Test
    public void titleAndItsRating() throws Exception {
        VodContent title = load(9001);
        assertEquals("The Long Summer", title.getName());

        Screen screen = new Screen();
        new VodPresenter(screen).rate(9001, 4);
        await(() -> screen.rating != null || screen.error != null);
        assertNull(screen.error);
        assertEquals(4, load(9001).getRating());
    }

    @Test
    public void buyingRefusesAWrongPinAndTakesTheRightOne() throws Exception {
        VodContent title = load(9002);
        VodPricingOption rent = new ObjectMapper().readValue("{\"priceValue\":2.99,\"leaseTime\":172800000}", VodPricingOption.class);

        Screen wrong = new Screen();
        new VodPresenter(wrong).purchase(title, rent, "0000", false);
        await(() -> wrong.error != null || wrong.credential != null);
        assertEquals(15, wrong.error.getErrorCode());
        assertEquals(8, ApiClient.getVodContentUrl(9002, null, true, null).getErrorType());

        Screen right = new Screen();
        new VodPresenter(right).purchase(title, rent, "1234", false);
        await(() -> right.error != null || right.credential != null);
        assertNull(right.error);
        assertEquals(0, ApiClient.getVodContentUrl(9002, null, true, null).getErrorType());
    }
}
