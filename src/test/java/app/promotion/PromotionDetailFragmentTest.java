package app.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.ids.ResourceIds;
import app.promotions.PromotionCarouselAdapter;
import app.state.ChannelCache2;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.net.ApiClient;
import tv.perception.clients.mobile.android.Harrow;

/**
 * The home carousel on the backend stand-in: a tap on the channel promotion's card opens its
 * detail with the promotion's title and its buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionDetailFragmentTest {
    private TvBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = StandInSession.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static RecyclerView carousel(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof PromotionCarouselAdapter) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = carousel(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void dump(View v, String ind) {
        System.out.println("DBG " + ind + v.getClass().getSimpleName() + " " + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + (v instanceof RecyclerView ? " adapter=" + ((RecyclerView) v).getAdapter() + " n=" + (((RecyclerView) v).getAdapter() == null ? -1 : ((RecyclerView) v).getAdapter().getItemCount()) + " kids=" + ((ViewGroup) v).getChildCount() + " lm=" + ((RecyclerView) v).getLayoutManager() + " " + v.getWidth() + "x" + v.getHeight() + " lr=" + v.isLayoutRequested() : "") + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup && !(v instanceof RecyclerView && ((ViewGroup) v).getChildCount() > 4)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
        }
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void tappingTheChannelPromotionShowsItsTitleAndButtons() throws Exception {
        StandInSession.logIn();
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        runUntil(() -> ChannelCache2.getChannelById(1) != null);

        View root = harrow.getWindow().getDecorView();
        // The stand-in's carousel holds the channel promotion, then the film's: even positions are the channel's.
        RecyclerView.ViewHolder[] card = new RecyclerView.ViewHolder[1];
        runUntil(() -> {
            RecyclerView list = carousel(root);
            for (int p = 0; list != null && p < list.getAdapter().getItemCount() && card[0] == null; p += 2) {
                card[0] = list.findViewHolderForAdapterPosition(p);
            }
            return card[0] != null;
        });
        dump(root, "");
        System.out.println("DBG fragments " + harrow.getSupportFragmentManager().getFragments());
        assertNotNull("no channel promotion card on the home tab", card[0]);
        card[0].itemView.findViewById(ResourceIds.imageView).performClick();

        List<String> shown = new ArrayList<>();
        String viewChannel = harrow.getString(R.string.promo_view_channel);
        runUntil(() -> {
            shown.clear();
            Fragment detail = harrow.getSupportFragmentManager().findFragmentByTag(PromotionDetailFragment.class.getName());
            if (detail != null && detail.getView() != null) {
                texts(detail.getView(), shown);
            }
            return shown.contains(viewChannel);
        });
        assertTrue(shown.toString(), shown.contains("Live on Channel One"));
        assertTrue(shown.toString(), shown.contains(viewChannel));
        assertTrue(shown.toString(), shown.contains(harrow.getString(R.string.play_from_start)));
    }
}
