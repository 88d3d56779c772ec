package co.cytero.videoapp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job V18: the left menu's Settings shows the settings rows; a chosen video quality is stored and
 * shown on its row; the terms row opens the remote config's terms page past the parental gate.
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
}
