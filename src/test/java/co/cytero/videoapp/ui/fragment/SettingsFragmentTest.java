package co.cytero.videoapp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.cytero.VideoPhoneStart;
import co.cytero.VideoTvStart;
import co.cytero.common.utils.Prefs;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.MainActivity;
import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.fragment.quality.QualityDialogFragment;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The left menu's Settings shows the settings rows; a chosen video quality is stored and
 * shown on its row; the terms row opens the remote config's terms page past the parental gate.
 * On a tall phone and on a small one, Settings closes the menu and its rows show on their own
 * opaque page below the action bar, each 48 dp high, the quality row with its label.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Test
    public void settingsRowsShowStoreTheQualityAndOpenTheTerms() throws Exception {
        MainActivity main = VideoPhoneStart.startMain();
        VideoPhoneStart.openMenu(main);
        main.findViewById(R.id.btn_settings).performClick();
        VideoTvStart.settle();

        SettingsFragment settings = (SettingsFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        View view = settings.requireView();
        for (int row : new int[] {R.id.quality, R.id.feedback, R.id.terms_of_use, R.id.privacy}) {
            assertTrue(view.findViewById(row).isShown());
        }
        TextView quality = view.findViewById(R.id.quality);
        assertEquals("Auto", quality.getText().toString());

        quality.performClick();
        VideoTvStart.settle();
        QualityDialogFragment dialog = (QualityDialogFragment) settings.getChildFragmentManager().getFragments().get(0);
        RecyclerView rows = dialog.requireView().findViewById(R.id.qualityRecycler);
        rows.getChildAt(2).performClick();
        assertEquals(720, (int) Prefs.getInt(Prefs.Keys.DefaultVideoQuality, 0));
        assertEquals("720p", quality.getText().toString());

        view.findViewById(R.id.terms_of_use).performClick();
        // The parental gate asks first.
        VideoTvStart.settle();
        VideoPhoneStart.passParentalGate(main);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(CyteroApplication.getInstance().getRemoteSettings().getTermsUrl(), opened.getDataString());
    }

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    public void settingsReadOnATallPhone() throws Exception {
        settingsRead();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void settingsReadOnASmallPhone() throws Exception {
        settingsRead();
    }

    private static void settingsRead() throws Exception {
        MainActivity main = VideoPhoneStart.startMain();
        VideoPhoneStart.openMenu(main);
        VideoPhoneStart.tap(main.findViewById(R.id.left_menu), "Settings");

        assertFalse(main.findViewById(R.id.left_menu).isShown());
        View view = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView();
        assertTrue(view.getBackground() instanceof ColorDrawable && ((ColorDrawable) view.getBackground()).getAlpha() == 255);
        Rect actionBar = new Rect();
        main.findViewById(R.id.ab_port).getGlobalVisibleRect(actionBar);
        for (int row : new int[] {R.id.quality, R.id.feedback, R.id.terms_of_use, R.id.privacy}) {
            Rect shown = VideoPhoneStart.shownWhole(view.findViewById(row));
            assertTrue(shown.top >= actionBar.bottom);
            // a row a finger can press
            assertTrue(shown.height() >= 48 * view.getResources().getDisplayMetrics().density);
        }
        assertEquals("Auto", ((TextView) view.findViewById(R.id.quality)).getText().toString());
        // the quality row says what its value is
        ArrayList<View> label = new ArrayList<>();
        view.findViewsWithText(label, main.getString(R.string.quality), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(Rect.intersects(VideoPhoneStart.shownWhole(label.get(0)), VideoPhoneStart.shownWhole(view.findViewById(R.id.quality))));
    }
}
