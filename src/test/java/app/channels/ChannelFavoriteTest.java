/*
 * Logs in on profile 101, fetches the radio channels and builds a ChannelAdapter row for the first
 * one in a bare activity. Ticking the row's favourite box must mark the channel in ChannelCache at
 * once, and a later refetch must still show it, which proves the change reached the backend.
 */
package app.channels;

import app.util.CalendarSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.content.ScreenType;
import app.ids.ResourceIds;
import app.state.ChannelCache;
import app.state.PlayerSettings;
import app.state.ProfileState;

import java.io.File;
import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.tvbackend.TvBackend;
import tv.perception.android.model.Channel;
import tv.perception.android.net.ApiClient;

/**
 * A radio channel row's favourite box: ticking it marks the channel and saves the favourite on the
 * backend stand-in, so a fresh channel list from the server has it too.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelFavoriteTest {
    private static TvBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // A fresh backend for this class, started before its one test and stopped after it.
        backend = TvBackend.start(new File("stubs/tvbackend"), 0);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void tickingTheBoxSavesTheFavorite() throws Exception {
        PlayerSettings.setCustomUrl(backend.getBaseUrl());
        CalendarSettings.applyLocale("en-GB"); // a language the platform serves, else error 47 resets the session
        assertEquals(0, ApiClient.initialize(false, true, true).getErrorType());
        assertEquals(0, ApiClient.login("anna", "anna-pass").getErrorType());
        // Guests keep favourites on the device only; a chosen profile saves them on the server.
        assertEquals(0, ApiClient.listProfiles().getErrorType());
        ProfileState.switchProfile(ProfileState.findProfile(101));
        assertEquals(0, ApiClient.getAllChannels(ScreenType.RADIO, 0).getErrorType());
        Channel radio = ChannelCache.getChannelAt(0);
        assertFalse(radio.isFavorite());

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ArrayList<Channel> channels = new ArrayList<>();
        channels.add(radio);
        // The adapter gets a one-channel list, so its position 0 is the radio channel.
        ChannelAdapter adapter = new ChannelAdapter(activity, channels, ChannelAdapter.ListMode.NORMAL_RADIO);
        View row = adapter.getView(0, null, new FrameLayout(activity));
        ((CheckBox) row.findViewById(ResourceIds.channelFavorite)).setChecked(true);
        // The cache changes together with the tick, before any request has come back.
        assertTrue(ChannelCache.getChannelById(radio.getId()).isFavorite());

        boolean saved = false;
        // Polls up to 100 times with 30 ms sleeps, about 3 s in all; each round refetches the
        // radio list into the cache, so the loop ends early only once the server returns the
        // favourite.
        for (int i = 0; i < 100 && !saved; i++) {
            Thread.sleep(30);
            assertEquals(0, ApiClient.getAllChannels(ScreenType.RADIO, 0).getErrorType());
            saved = ChannelCache.getChannelById(radio.getId()).isFavorite();
        }
        assertTrue(saved);
    }
}
