package co.cytero.tvapp.ui.splash;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Row;

import co.cytero.VideoTvStart;
import co.cytero.tvapp.ui.MainActivity;
import co.cytero.tvapp.ui.MainFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * W1: the TV start reaches the browse screen with a row per discover category of the site (from
 * the API stand-in), then Settings.
 */
@RunWith(RobolectricTestRunner.class)
public class TvStartTest {

    @Test
    public void startShowsTheSiteCategoryRows() throws Exception {
        Activity shown = VideoTvStart.startTv();

        assertEquals(MainActivity.class, shown.getClass());
        MainFragment browse = (MainFragment) ((FragmentActivity) shown).getSupportFragmentManager().getFragments().get(0);
        ObjectAdapter rows = browse.getAdapter();
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            headers.add(((Row) rows.get(i)).getHeaderItem().getName());
        }
        assertEquals(List.of("Featured", "Family", shown.getString(co.cytero.videoapp.R.string.menu_settings)), headers);
    }
}
