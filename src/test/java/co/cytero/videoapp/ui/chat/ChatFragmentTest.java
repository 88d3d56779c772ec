/*
 * Starts a local chat server on the port of the app's chat_origin string, puts chat settings with
 * that server's keys into the remote config defaults, and opens the app on live event le-2 through
 * intent extras. The test finds the ChatFragment inside the fragment at R.id.videos, then joins
 * the same channel with a second PubNub client acting as another device. One message is sent from
 * that client and one typed into the editor, and the chat list's texts are polled until both show.
 * Each non-empty message row must be shown with a contrast of at least 4.5.
 */
package co.cytero.videoapp.ui.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import co.cytero.VideoPhoneStart;
import co.cytero.videoapp.MainActivity;
import co.cytero.videoapp.R;
import co.cytero.videoapp.chat.ChatApi;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;

import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.chat.ChatServer;
import tv.perception.StandInSession;

/**
 * The app opened on a live event that is on air (le-2) plays it in the feed with its chat
 * beside it; the chat shows what another viewer says and what the user types, both through the
 * chat stand-in, in letters that read on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ChatFragmentTest {

    private ChatServer chat;
    private PubNub other;

    @After
    public void tearDown() {
        // other is set only after the chat list has shown text, so a test that fails earlier
        // leaves it null.
        if (other != null) {
            other.forceDestroy();
        }
        chat.stop();
        // Clearing the defaults keeps this test's chat settings away from later tests in the same
        // process.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chatShowsMessagesSentAndReceivedThroughTheStandIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        URI origin = URI.create(app.getString(R.string.chat_origin));
        // The keys match both the remote config values and the second client's configuration, so
        // all three talk to this one server.
        chat = new ChatServer(origin.getPort(), "pub-demo", "sub-demo").start();
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("demo", "{\"chat_configuration\": {\"android\":"
                + " {\"enabled\": true, \"publish_key\": \"pub-demo\", \"subscribe_key\": \"sub-demo\"}}}"));
        // The extras pick channel events, content type live and video le-2, so the feed opens on
        // that event with its chat.
        MainActivity main = (MainActivity) VideoPhoneStart.startPhone(new Intent(Intent.ACTION_MAIN)
                .putExtra("channelId", "events").putExtra("contentType", "live").putExtra("videoId", "le-2"));

        // Every child fragment is checked and the last ChatFragment found is kept.
        ChatFragment chatScreen = null;
        for (Fragment fragment : main.getSupportFragmentManager().findFragmentById(R.id.videos).getChildFragmentManager().getFragments()) {
            if (fragment instanceof ChatFragment) {
                chatScreen = (ChatFragment) fragment;
            }
        }
        RecyclerView list = chatScreen.requireView().findViewById(R.id.chatRecycler);
        // Because every string contains "", this returns as soon as the list shows any text at
        // all, or after the 200 rounds.
        waitFor(list, "");

        PNConfiguration configuration = new PNConfiguration();
        configuration.setPublishKey("pub-demo");
        configuration.setSubscribeKey("sub-demo");
        // A uuid of its own makes this client a separate participant from the app's chat.
        configuration.setUuid("device-ann");
        // getAuthority gives host and port, and setSecure(false) makes the client use plain HTTP
        // to the local server.
        configuration.setOrigin(origin.getAuthority());
        configuration.setSecure(false);
        other = new PubNub(configuration);
        // The io scheduler keeps this client's work off the main looper, which the test advances
        // by hand.
        ChatApi ann = new ChatApi(other, Schedulers.io());
        // Subscribing before connecting lets the observer record the first connection event.
        TestObserver<Boolean> connected = ann.getConnectObservable().test();
        ann.connectIfNeed("powr.demo.le-2");
        // Waits up to 15 s, checking every 10 ms, for one connection event before sending.
        connected.awaitCount(1, TestObserver.TestWaitStrategy.SLEEP_10MS, 15_000);
        ann.sendMessage("Ann", "Hello from the quay");

        EditText editor = chatScreen.requireView().findViewById(R.id.messageEditor);
        editor.setText("Hi Ann");
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Waiting for the typed text first, then checking the same snapshot for the other device's
        // text, covers both directions.
        String shown = waitFor(list, "Hi Ann");
        assertTrue(shown, shown.contains("Hello from the quay"));

        // The messages read: the lightest and darkest pixels drawn where a message lies differ enough.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView message = list.getChildAt(i).findViewById(R.id.chatMessage);
            // Rows without text are skipped, since there is nothing to read in them.
            if (message.length() == 0) continue;
            double contrast = StandInSession.contrast(message);
            assertTrue(message.getText() + ": contrast " + contrast, message.isShown() && contrast >= 4.5);
        }
    }

    /** The list's texts once they hold the wanted one (or after 20 s). */
    private static String waitFor(RecyclerView list, String wanted) throws InterruptedException {
        String shown = "";
        // At most 200 rounds of idling the main looper and sleeping 100 ms, about 20 s; the list
        // is read afresh each round, and an empty result keeps waiting even when wanted is empty.
        for (int i = 0; i < 200 && (shown.isEmpty() || !shown.contains(wanted)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            List<String> texts = new ArrayList<>();
            StandInSession.texts(list, texts);
            shown = String.join("\n", texts);
        }
        return shown;
    }
}
