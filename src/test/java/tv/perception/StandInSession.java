package tv.perception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.state.PlayerSettings;
import app.state.Session;
import app.util.CalendarSettings;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import stubs.tvbackend.TvBackend;
import tv.perception.android.net.ApiClient;

/**
 * Test helper: the backend stand-in on a loopback port, the app pointed at it through its saved
 * server URL, and (for tests that start behind the log-in) a stored user logged in.
 */
public final class StandInSession {
    private StandInSession() {
    }

    /**
     * Starts the stand-in and points the app at it, in a language the platform serves (en-GB).
     * Call it from @Before: saving the server URL needs the application, which @BeforeClass has not.
     */
    public static TvBackend start() throws IOException {
        TvBackend backend = TvBackend.start(new File("stubs/tvbackend"), 0);
        // Under another language the platform answers error 47 and its reset drops the session.
        CalendarSettings.applyLocale("en-GB");
        PlayerSettings.setCustomUrl(backend.getBaseUrl());
        return backend;
    }

    /** Initialises the platform and logs the stored user in, as the login screen does. */
    public static void logIn() {
        CalendarSettings.applyLocale("en-GB");
        assertEquals(0, ApiClient.initialize(false, true, true).getErrorType());
        assertEquals(0, ApiClient.login("anna", "anna-pass").getErrorType());
        assertTrue(Session.isLoggedIn());
    }

    /**
     * Sets the phone's zone to the one where it is now noon, so a channel's list of today's
     * programmes keeps later ones whatever the hour the test runs. Returns the zone to put back.
     */
    public static TimeZone noonHere() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - (int) (System.currentTimeMillis() / 3_600_000L % 24))));
        return zone;
    }

    /** Runs the main looper until the condition holds (background requests post back to it). */
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            // Virtual time moves on, so layout passes and the screens' timers run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Presses the shown view with that text (or the nearest of its parents that takes clicks), as a user taps it. */
    public static void press(View root, String text) throws InterruptedException {
        ArrayList<View> found = new ArrayList<>();
        runUntil(() -> {
            found.clear();
            root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            found.removeIf(v -> !v.isShown() || !(v instanceof TextView) || !text.contentEquals(((TextView) v).getText()));
            return !found.isEmpty();
        });
        assertTrue("no view shows " + text, !found.isEmpty());
        View view = found.get(0);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Presses the bottom bar's More, then the row of the More menu with that title (scrolling to it). */
    public static void openFromMore(app.ids.MainActivity main, String title) throws InterruptedException {
        ViewGroup bar = main.bottomNavigation.getBottomNavigationView();
        press(bar, main.getString(app.R.string.menuMore));
        runUntil(() -> main.getSupportFragmentManager().findFragmentById(app.ids.ResourceIds.fragmentContainer) instanceof app.menu.MoreMenuFragment);
        androidx.recyclerview.widget.RecyclerView rows = main.findViewById(app.resources.ViewIds.more_menu_list);
        runUntil(() -> rows.getAdapter() != null && rows.getChildCount() > 0);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            List<String> shown = new ArrayList<>();
            texts(row, shown);
            if (shown.contains(title)) {
                press(row, title);
                return;
            }
        }
        throw new AssertionError("no More row " + title);
    }

    /** Presses the bottom bar's item with that label, or, for a destination not on the bar, More and its row. */
    public static void openTab(app.ids.MainActivity main, String label) throws InterruptedException {
        ViewGroup bar = main.bottomNavigation.getBottomNavigationView();
        List<String> shown = new ArrayList<>();
        runUntil(() -> {
            shown.clear();
            texts(bar, shown);
            return shown.contains(main.getString(app.R.string.menuMore));
        });
        if (shown.contains(label)) {
            press(bar, label);
        } else {
            openFromMore(main, label);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts that the fragment's view shows (none while it has no view). */
    public static List<String> shown(Fragment fragment) {
        List<String> shown = new ArrayList<>();
        if (fragment != null && fragment.getView() != null) {
            texts(fragment.getView(), shown);
        }
        return shown;
    }

    /** Collects the texts that the view and its descendants show. */
    public static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Each text that the view shows (a shown TextView with words or a hint) has room of its own:
     * it lies within the window's width and on no other shown text, so that it can be read and pressed.
     */
    public static void assertTextsApart(View view) {
        assertTextsApart(view, view.getRootView().getWidth(), new ArrayList<>());
    }

    private static void assertTextsApart(View view, int windowWidth, List<Rect> taken) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                int[] at = new int[2];
                view.getLocationInWindow(at);
                Rect box = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
                assertTrue("\"" + shown + "\" has no room: " + box, !box.isEmpty() && box.left >= 0 && box.right <= windowWidth);
                for (Rect other : taken) {
                    assertTrue("\"" + shown + "\" lies on another text: " + box + " " + other, !Rect.intersects(box, other));
                }
                taken.add(box);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                assertTextsApart(((ViewGroup) view).getChildAt(i), windowWidth, taken);
            }
        }
    }

    /**
     * The page is drawn over the view below it: where that view lies, the window shows the page as
     * the page draws itself, and nothing of the view below (needs @GraphicsMode(NATIVE)).
     */
    public static void assertDrawnOver(View page, View below) {
        View window = page.getRootView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        Bitmap alone = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(alone));
        int[] pageAt = new int[2];
        int[] belowAt = new int[2];
        page.getLocationInWindow(pageAt);
        below.getLocationInWindow(belowAt);
        Rect area = new Rect(belowAt[0], belowAt[1], belowAt[0] + below.getWidth(), belowAt[1] + below.getHeight());
        assertTrue("the view below lies outside the page", area.intersect(pageAt[0], pageAt[1], pageAt[0] + page.getWidth(), pageAt[1] + page.getHeight()));
        for (int y = area.top; y < area.bottom; y++) {
            for (int x = area.left; x < area.right; x++) {
                assertEquals("the view below shows through the page at " + x + "," + y,
                        alone.getPixel(x - pageAt[0], y - pageAt[1]), screen.getPixel(x, y));
            }
        }
    }

    /**
     * The contrast ratio between the lightest and the darkest of the pixels where the view lies in
     * its drawn window: what it shows against its background (needs @GraphicsMode(NATIVE)).
     */
    public static double contrast(View view) {
        View window = view.getRootView();
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        double lightest = 0;
        double darkest = 1;
        for (int x = at[0]; x < at[0] + view.getWidth(); x++) {
            for (int y = at[1]; y < at[1] + view.getHeight(); y++) {
                lightest = Math.max(lightest, android.graphics.Color.luminance(drawn.getPixel(x, y)));
                darkest = Math.min(darkest, android.graphics.Color.luminance(drawn.getPixel(x, y)));
            }
        }
        return (lightest + 0.05) / (darkest + 0.05);
    }

    /**
     * The view has a size and reads where it lies: the window there shows its text or lines in a
     * shade clearly apart from the one they are drawn on, a contrast of 3 or more between the
     * lightest and the darkest pixel (needs @GraphicsMode(NATIVE)). A text is taken without its icons.
     */
    public static void assertReadable(View view) {
        Rect part = new Rect(0, 0, view.getWidth(), view.getHeight());
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            part.set(text.getTotalPaddingLeft(), text.getTotalPaddingTop(), view.getWidth() - text.getTotalPaddingRight(), view.getHeight() - text.getTotalPaddingBottom());
        }
        assertReadable(view, part);
    }

    /** As above, for a part of the view (in the view's own coordinates) where it draws a text or line. */
    public static void assertReadable(View view, Rect part) {
        assertTrue(view + " has no size", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && !part.isEmpty());
        View window = view.getRootView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Rect area = new Rect(part);
        area.offset(at[0], at[1]);
        assertTrue(view + " lies outside the window", area.intersect(0, 0, screen.getWidth(), screen.getHeight()));
        double lightest = 0;
        double darkest = 1;
        for (int y = area.top; y < area.bottom; y++) {
            for (int x = area.left; x < area.right; x++) {
                double luminance = android.graphics.Color.luminance(screen.getPixel(x, y));
                lightest = Math.max(lightest, luminance);
                darkest = Math.min(darkest, luminance);
            }
        }
        double contrast = (lightest + 0.05) / (darkest + 0.05);
        assertTrue(view + " does not read at " + part + ": contrast " + contrast, contrast >= 3);
    }

    /** The toolbar shows the text (its title or subtitle), not empty, and it reads on the toolbar (needs @GraphicsMode(NATIVE)). */
    public static void assertTitleReads(androidx.appcompat.widget.Toolbar toolbar, CharSequence title) {
        assertTrue("no title", title != null && title.length() > 0);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView && child.isShown() && title.toString().contentEquals(((TextView) child).getText())) {
                assertReadable(child);
                return;
            }
        }
        throw new AssertionError("the toolbar does not show " + title);
    }

    /** For the starts: prints the shown screen's non-empty texts and writes it to the given PNG. */
    public static void showScreen(String start, Activity shown, String pngPath) throws IOException {
        View decor = shown.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        texts(decor, texts);
        texts.removeIf(String::isEmpty);
        System.out.println(start + ", " + shown.getClass().getName() + " shows: " + texts);

        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(pngPath);
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getPath());
    }
}
