package app.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.base.MessageDialog;
import app.content.HomeSection;
import app.ids.ResourceIds;
import app.promotions.CategoryListAdapter;
import app.promotions.PromotionCarouselAdapter;
import app.state.TvChannelCache;
import app.state.PlayerSettings;
import app.vod.VodDetailFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.epg.EpgViewerFragment;
import tv.perception.android.model.ApiContentCategory;
import tv.perception.android.net.ApiClient;
import tv.perception.android.player.PlayerActivity;
import tv.perception.clients.mobile.android.Harrow;

/**
 * The home carousel on the backend stand-in: a tap on the channel promotion's card opens its
 * detail with the promotion's title and its buttons, and its "View channel" button opens the
 * channel's programmes; the film promotion's price button buys the film with the PIN, and it plays.
 * Back from either page shows the promotion's buttons again.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionDetailFragmentTest {
    private static TvBackend backend;

    @Before
    public void startBackend() throws Exception {
        // One stand-in for the class: the app keeps its session across the tests.
        if (backend == null) {
            backend = StandInSession.start();
        }
        PlayerSettings.setCustomUrl(backend.getBaseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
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

    /** Harrow's start, then a tap on the home carousel's card of the channel (first 0) or the film (first 1) promotion. */
    private static Harrow open(int first) throws InterruptedException {
        StandInSession.logIn();
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        StandInSession.runUntil(() -> TvChannelCache.getChannelById(1) != null);

        View root = harrow.getWindow().getDecorView();
        // The stand-in's carousel holds the channel promotion, then the film's: even positions are the channel's.
        RecyclerView.ViewHolder[] card = new RecyclerView.ViewHolder[1];
        StandInSession.runUntil(() -> {
            // The user scrolls the home shelves to the promotions row.
            RecyclerView home = harrow.findViewById(ResourceIds.recycler_view);
            List<ApiContentCategory> shelves = ((CategoryListAdapter) home.getAdapter()).getItems();
            for (int i = 0; i < shelves.size(); i++) {
                if (shelves.get(i).getType() == HomeSection.PROMOTIONS) {
                    home.scrollToPosition(i);
                }
            }
            RecyclerView list = carousel(root);
            for (int p = first; list != null && p < list.getAdapter().getItemCount() && card[0] == null; p += 2) {
                card[0] = list.findViewHolderForAdapterPosition(p);
            }
            return card[0] != null;
        });
        assertNotNull("no promotion card on the home tab", card[0]);
        card[0].itemView.findViewById(ResourceIds.imageView).performClick();
        return harrow;
    }

    /** The texts of the promotion's page, once it shows the one given (none while it has no view). */
    private static List<String> detailShows(Harrow harrow, String text) throws InterruptedException {
        List<String> shown = new ArrayList<>();
        StandInSession.runUntil(() -> {
            shown.clear();
            shown.addAll(StandInSession.shown(harrow.getSupportFragmentManager().findFragmentByTag(PromotionDetailFragment.class.getName())));
            return shown.contains(text);
        });
        return shown;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void tappingTheChannelPromotionShowsItsTitleAndButtons() throws Exception {
        Harrow harrow = open(0);
        String viewChannel = harrow.getString(R.string.promo_view_channel);
        List<String> shown = detailShows(harrow, viewChannel);
        assertTrue(shown.toString(), shown.contains("Live on Channel One"));
        assertTrue(shown.toString(), shown.contains(viewChannel));
        assertTrue(shown.toString(), shown.contains(harrow.getString(R.string.play_from_start)));

        // "View channel" opens the promoted channel's programmes.
        View detailView = harrow.getSupportFragmentManager().findFragmentByTag(PromotionDetailFragment.class.getName()).requireView();
        ArrayList<View> buttons = new ArrayList<>();
        detailView.findViewsWithText(buttons, viewChannel, View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        List<String> programmes = Arrays.asList("Morning Show", "Cooking Together", "Afternoon Film", "Evening News", "Quiz Night");
        StandInSession.runUntil(() -> {
            shown.clear();
            Fragment viewer = harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
            if (viewer instanceof EpgViewerFragment && viewer.getView() != null) {
                StandInSession.texts(viewer.getView(), shown);
            }
            return shown.stream().anyMatch(programmes::contains);
        });
        assertTrue(shown.toString(), shown.stream().anyMatch(programmes::contains));

        // Back shows the promotion with its buttons again.
        harrow.onBackPressed();
        List<String> back = detailShows(harrow, viewChannel);
        assertTrue(back.toString(), back.contains(viewChannel) && back.contains(harrow.getString(R.string.play_from_start)));
    }

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    public void theFilmPromotionsPriceButtonBuysTheFilmWithThePinAndPlaysIt() throws Exception {
        Harrow harrow = open(1);
        String price = "€3.99 – " + harrow.getString(R.string.pricingWatch);
        List<String> shown = new ArrayList<>();
        StandInSession.runUntil(() -> {
            shown.clear();
            StandInSession.texts(harrow.getWindow().getDecorView(), shown);
            return shown.contains(price);
        });
        assertTrue(shown.toString(), shown.contains("The Long Summer"));
        // The screen shows the promotion's own texts and plain labels, no key names.
        assertFalse(shown.toString(), shown.contains("Title") || shown.contains("Promotion title"));

        // The purchase dialog takes anna's PIN and opens the purchase card; backing out of it shows the
        // promotion's price button again. The card opened again buys the film with Purchase, and it plays.
        for (int pass = 0; pass < 2; pass++) {
            StandInSession.press(harrow.getWindow().getDecorView(), price);
            StandInSession.runUntil(() -> pinDialog(harrow) != null);
            AlertDialog pin = (AlertDialog) pinDialog(harrow).getDialog();
            ((EditText) pin.findViewById(ResourceIds.einput)).setText("1234");
            pin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            StandInSession.runUntil(() -> harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer) instanceof VodDetailFragment);
            if (pass == 0) {
                harrow.onBackPressed();
                List<String> back = detailShows(harrow, price);
                assertTrue(back.toString(), back.contains(price));
            }
        }
        StandInSession.press(harrow.getWindow().getDecorView(), harrow.getString(R.string.purchase));
        StandInSession.runUntil(() -> shadowOf(harrow).peekNextStartedActivity() != null);
        assertEquals(0, ApiClient.getVodContentUrl(9001, null, true, null).getErrorType());
        Intent player = shadowOf(harrow).getNextStartedActivity();
        assertNotNull(player);
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
    }

    private static MessageDialog pinDialog(Harrow harrow) {
        for (Fragment f : harrow.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageDialog && ((MessageDialog) f).getDialog() != null) {
                return (MessageDialog) f;
            }
        }
        return null;
    }
}
