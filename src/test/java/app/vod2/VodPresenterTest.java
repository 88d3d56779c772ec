package app.vod2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.perception.StandInSession.press;
import static tv.perception.StandInSession.runUntil;
import static tv.perception.StandInSession.shown;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.R;
import app.ids.ResourceIds;
import app.state.TvChannelCache;
import app.state.PlayerSettings;
import app.vod.VodDetailFragment;
import app.vod.categories.VodContentListFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.net.ApiClient;
import tv.perception.android.player.PlayerActivity;
import tv.perception.android.player.PlayerActivityTest;
import tv.perception.clients.mobile.android.Harrow;

/**
 * A title opened from the VOD tab on the backend stand-in: its description shown; rated, made a
 * favourite (still one when opened again) and marked watched through its buttons; bought with
 * the subscriber's PIN (a wrong or empty PIN refused) and the purchase card's Purchase (backing
 * out of the card buys nothing), after which it plays.
 */
@RunWith(RobolectricTestRunner.class)
public class VodPresenterTest {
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

    private static VodContent stored(int id) {
        return ApiClient.getVodContent(new HashSet<>(Set.of(id))).getContents().get(0);
    }

    /** The fragment of that type shown in the manager or one of its fragments' children. */
    public static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T child = find(f.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Harrow's start, then the VOD tab, a category and the card of the title, which opens its detail. */
    private static VodDetailsFragment open(String category, String title) throws InterruptedException {
        StandInSession.logIn();
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        runUntil(() -> TvChannelCache.getChannelById(1) != null);
        press(harrow.bottomNavigation.getBottomNavigationView(), harrow.getString(R.string.menuVod));
        press(harrow.findViewById(ResourceIds.fragmentContainer), category);
        return pressTitle(harrow, title);
    }

    /** Presses the title in the category's list; its detail opens. */
    private static VodDetailsFragment pressTitle(Harrow harrow, String title) throws InterruptedException {
        runUntil(() -> find(harrow.getSupportFragmentManager(), VodContentListFragment.class) != null);
        press(find(harrow.getSupportFragmentManager(), VodContentListFragment.class).requireView(), title);
        runUntil(() -> find(harrow.getSupportFragmentManager(), VodDetailsFragment.class) != null
                && shown(find(harrow.getSupportFragmentManager(), VodDetailsFragment.class)).contains(title));
        return find(harrow.getSupportFragmentManager(), VodDetailsFragment.class);
    }

    private static Dialog dialog(FragmentManager fm, Class<? extends DialogFragment> type) throws InterruptedException {
        runUntil(() -> find(fm, type) != null && find(fm, type).getDialog() != null);
        return find(fm, type).getDialog();
    }

    @Test
    public void titleIsRatedFavouredAndMarkedWatched() throws Exception {
        VodDetailsFragment detail = open("Films", "Laughing Matters");
        FragmentManager fm = detail.requireActivity().getSupportFragmentManager();
        assertTrue(shown(detail).toString(), shown(detail).contains("2021 • 1 h 30 min • Comedy"));
        assertTrue(shown(detail).toString(), shown(detail).contains("A wedding planner loses the rings."));
        // The detail takes the screen's width; its texts lie apart, and its Rate and My list labels
        // stand out from its card.
        View card = detail.requireView().findViewById(R.id.card_info);
        assertTrue(card.getWidth() + " px of " + detail.requireView().getWidth(), card.getWidth() > detail.requireView().getWidth() * 3 / 4);
        StandInSession.assertTextsApart(detail.requireView());
        for (int label : new int[]{R.id.button_rate, R.id.button_watch_later}) {
            TextView text = detail.requireView().findViewById(label);
            assertTrue(text.getText() + " can't be read", Math.abs(Color.luminance(text.getCurrentTextColor())
                    - Color.luminance(((ColorDrawable) card.getBackground()).getColor())) > 0.5f);
        }

        detail.requireView().findViewById(R.id.button_rate).performClick();
        AlertDialog rate = (AlertDialog) dialog(fm, RatingDialog.class);
        ((RatingBar) rate.findViewById(ResourceIds.ratingBar)).setRating(4);
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil(() -> stored(9002).getRating() == 4);
        assertEquals(4, stored(9002).getRating());

        // The dialog opens with the title's own state: neither a favourite nor watched yet.
        detail.requireView().findViewById(R.id.button_watch_later).performClick();
        Dialog options = dialog(fm, FavoriteDialog.class);
        CheckBox favorite = options.findViewById(ResourceIds.favoriteCheckBox);
        assertFalse(favorite.isChecked());
        favorite.performClick();
        runUntil(() -> !ApiClient.getCategory(9000, 0, 100).getContentCategories().get(0).getVod().isEmpty());
        assertEquals(9002, ApiClient.getCategory(9000, 0, 100).getContentCategories().get(0).getVod().get(0).getId());
        assertFalse(stored(9002).isWatched());

        // The app takes the stored item's id from the answer, then the dialog can be opened again.
        runUntil(() -> false);
        // The detail hears of the My Content change: its button tells the title is in the list.
        TextView myList = detail.requireView().findViewById(R.id.button_watch_later);
        assertEquals(detail.getString(R.string.description_my_list), myList.getText().toString());
        // Opened again from the app's start, the title still reads as in My list.
        detail = open("Films", "Laughing Matters");
        fm = detail.requireActivity().getSupportFragmentManager();
        myList = detail.requireView().findViewById(R.id.button_watch_later);
        assertEquals(detail.getString(R.string.description_my_list), myList.getText().toString());
        detail.requireView().findViewById(R.id.button_watch_later).performClick();
        options = dialog(fm, FavoriteDialog.class);
        assertTrue(((CheckBox) options.findViewById(ResourceIds.favoriteCheckBox)).isChecked());
        CheckBox watched = options.findViewById(ResourceIds.watchedCheckBox);
        assertFalse(watched.isChecked());
        watched.performClick();
        runUntil(() -> stored(9002).isWatched());
        assertTrue(stored(9002).isWatched());
        assertEquals(1, ApiClient.getCategory(9000, 0, 100).getContentCategories().get(0).getVod().size());
    }

    /** Presses the title's price button and confirms with the code; the purchase dialog is gone after. */
    private static void buyWith(VodDetailsFragment detail, String code) throws InterruptedException {
        FragmentManager fm = detail.getParentFragmentManager();
        runUntil(() -> find(fm, app.base.MessageDialog.class) == null);
        ((ViewGroup) detail.requireView().findViewById(R.id.action_layout)).getChildAt(0).performClick();
        AlertDialog pin = (AlertDialog) dialog(fm, app.base.MessageDialog.class);
        EditText field = pin.findViewById(ResourceIds.einput);
        runUntil(() -> field.isShown() && field.getWidth() > 0);
        assertTrue(field.getWidth() + " px", field.getWidth() >= pin.findViewById(R.id.custom).getWidth() * 3 / 4);
        field.setText(code);
        pin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil(() -> false);
    }

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    public void aTitleIsBoughtWithTheRightPinAndThenPlays() throws Exception {
        VodDetailsFragment detail = open("Films", "Laughing Matters");
        List<String> shown = shown(detail);
        assertTrue(shown.toString(), shown.contains("€2.99 – " + detail.getString(R.string.pricingWatch)));

        // A wrong or an empty PIN buys nothing.
        buyWith(detail, "0000");
        assertEquals(8, ApiClient.getVodContentUrl(9002, null, true, null).getErrorType());
        dismissError(detail);
        buyWith(detail, "");
        assertEquals(8, ApiClient.getVodContentUrl(9002, null, true, null).getErrorType());
        dismissError(detail);

        // anna's PIN opens the purchase card; backing out of it buys nothing.
        buyWith(detail, "1234");
        VodDetailFragment left = card(detail);
        Harrow harrow = (Harrow) detail.requireActivity();
        harrow.onBackPressed();
        runUntil(() -> !left.isAdded());
        assertEquals(8, ApiClient.getVodContentUrl(9002, null, true, null).getErrorType());

        // Opened again, the card's Purchase buys it and plays it.
        detail = pressTitle(harrow, "Laughing Matters");
        buyWith(detail, "1234");
        VodDetailFragment card = card(detail);
        press(card.requireView(), card.getString(R.string.purchase));
        runUntil(() -> shadowOf(harrow).peekNextStartedActivity() != null);
        assertEquals(0, ApiClient.getVodContentUrl(9002, null, true, null).getErrorType());
        Intent player = shadowOf(harrow).getNextStartedActivity();
        assertNotNull(player);
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void thePurchaseCardReadsOnASmallPhone() throws Exception {
        VodDetailsFragment detail = open("Films", "Office Party");
        buyWith(detail, "1234");
        card(detail);
    }

    /** A film's purchase card names the film on its title line. */
    private static void thePurchaseCardNamesTheFilm() throws Exception {
        VodDetailsFragment detail = open("Films", "Office Party");
        buyWith(detail, "1234");
        TextView title = card(detail).requireView().findViewById(R.id.note_one);
        assertEquals("Office Party", title.getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void thePurchaseCardNamesTheFilmOnASmallPhone() throws Exception {
        thePurchaseCardNamesTheFilm();
    }

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    public void thePurchaseCardNamesTheFilmOnATallPhone() throws Exception {
        thePurchaseCardNamesTheFilm();
    }

    /**
     * The purchase card that the right PIN opens: its texts (title, price, rental period) lie apart,
     * with Purchase below them.
     */
    private static VodDetailFragment card(VodDetailsFragment detail) throws InterruptedException {
        runUntil(() -> find(detail.getChildFragmentManager(), VodDetailFragment.class) != null);
        VodDetailFragment card = find(detail.getChildFragmentManager(), VodDetailFragment.class);
        runUntil(() -> card.getView() != null && shown(card).contains(card.getString(R.string.purchase)));
        List<String> shown = shown(card);
        assertTrue(shown.toString(), shown.contains(card.getString(R.string.leaseTimeFormat).replace("${time}", "48 hours")));
        StandInSession.assertTextsApart(card.requireView());
        View purchase = card.requireView().findViewById(R.id.footer);
        int[] at = new int[2];
        purchase.getLocationInWindow(at);
        for (int text : new int[]{R.id.note_one, R.id.price_text, R.id.caption_one}) {
            View above = card.requireView().findViewById(text);
            int[] from = new int[2];
            above.getLocationInWindow(from);
            assertTrue(((TextView) above).getText() + " not above Purchase", above.isShown() && from[1] + above.getHeight() <= at[1]);
        }
        return card;
    }

    private static void dismissError(VodDetailsFragment detail) throws InterruptedException {
        for (Fragment f : new ArrayList<>(detail.getChildFragmentManager().getFragments())) {
            if (f instanceof DialogFragment) {
                ((DialogFragment) f).dismiss();
            }
        }
        runUntil(() -> false);
    }

    /** A film's Share says Share, reads on its card and, pressed, hands the film's link to a share target. */
    private static void aFilmsShareSaysShare() throws Exception {
        VodDetailsFragment detail = open("Films", "Laughing Matters");
        TextView share = detail.requireView().findViewById(R.id.button_share);
        assertEquals(detail.getString(R.string.lbl_share), share.getText().toString());
        share.requestRectangleOnScreen(new Rect(0, 0, share.getWidth(), share.getHeight()), true);
        runUntil(() -> !share.isLayoutRequested());
        StandInSession.assertTextsApart(detail.requireView());
        StandInSession.assertReadable(share);
        // A messaging app that takes shared text is installed.
        ComponentName target = new ComponentName("org.example.messages", "org.example.messages.Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(detail.requireActivity().getPackageManager()).addActivityIfNotPresent(target);
        shadowOf(detail.requireActivity().getPackageManager()).addIntentFilterForActivity(target, filter);
        PlayerActivityTest.tap(detail.requireActivity(), share);
        runUntil(() -> shadowOf(detail.requireActivity()).peekNextStartedActivity() != null);
        Intent sent = shadowOf(detail.requireActivity()).getNextStartedActivity();
        assertTrue(String.valueOf(sent), sent != null && sent.getStringExtra(Intent.EXTRA_TEXT).contains("/vod/asset/9002"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFilmsShareSaysShareOnASmallPhone() throws Exception {
        aFilmsShareSaysShare();
    }

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFilmsShareSaysShareOnATallPhone() throws Exception {
        aFilmsShareSaysShare();
    }
}
