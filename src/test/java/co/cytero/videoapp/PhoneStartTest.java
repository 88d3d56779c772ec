package co.cytero.videoapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import co.cytero.VideoPhoneStart;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A first run (anonymous session, a consumer without funnel or geofencing) opens the welcome
 * screen; its skip opens the main screen, whose left menu lists the consumer's menu from the API
 * stand-in (a button per item, one per tab of the guide). A user answers the parental gate over
 * the welcome screen first.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneStartTest {

    @Test
    public void firstRunShowsWelcomeThenTheConsumersLeftMenu() throws Exception {
        Activity shown = VideoPhoneStart.startPhone();
        assertEquals(WelcomeActivity.class, shown.getClass());

        VideoPhoneStart.passParentalGate(shown);
        shown.findViewById(R.id.skip).performClick();
        Activity main = VideoPhoneStart.follow(shown);

        assertEquals(MainActivity.class, main.getClass());
        ViewGroup items = main.findViewById(R.id.left_menu_items_container);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (items.getChildAt(i) instanceof TextView) {
                labels.add(((TextView) items.getChildAt(i)).getText().toString());
            }
        }
        assertEquals(List.of("News", "Sports", "Cinema", "Shows", "Browse", "TV Guide"), labels);
    }
}
