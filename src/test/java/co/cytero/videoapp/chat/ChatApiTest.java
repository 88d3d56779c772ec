/*
 * Runs two ChatApi clients, each on its own PubNub instance, against a ChatServer on a free local
 * port. The first client connects and sends a message. The second subscribes to the history and
 * live streams before it connects, and must get that message as history and the next one live.
 * Each client is tracked so that teardown can destroy it before the server stops.
 */
package co.cytero.videoapp.chat;

import static org.junit.Assert.assertEquals;


import co.cytero.videoapp.ui.chat.Message;

import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;

import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.chat.ChatServer;

/**
 * Live chat through ChatApi on the chat stand-in: a viewer who joins gets the earlier
 * messages, then each new one as it is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatApiTest {

    private static final String CHANNEL = "powr.demo.le-1";

    private ChatServer server;
    private int port;
    private final ArrayList<PubNub> clients = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            // Binding port 0 lets the system pick a free port; the socket closes at the end of the
            // block so that the server can bind it.
            port = socket.getLocalPort();
        }
        server = new ChatServer(port, "pub-demo", "sub-demo").start();
    }

    @After
    public void tearDown() {
        for (PubNub client : clients) {
            client.forceDestroy();
        }
        server.stop();
    }

    private ChatApi chat(String uuid) {
        PNConfiguration configuration = new PNConfiguration();
        configuration.setPublishKey("pub-demo");
        configuration.setSubscribeKey("sub-demo");
        configuration.setUuid(uuid);
        // The origin points PubNub at the local server, and turning secure off makes it use plain
        // HTTP.
        configuration.setOrigin("127.0.0.1:" + port);
        configuration.setSecure(false);
        PubNub pubNub = new PubNub(configuration);
        clients.add(pubNub);
        return new ChatApi(pubNub, Schedulers.io());
    }

    @Test
    public void joiningViewerGetsHistoryThenLiveMessages() throws Exception {
        ChatApi ann = chat("device-ann");
        TestObserver<Boolean> annConnected = ann.getConnectObservable().test();
        ann.connectIfNeed(CHANNEL);
        annConnected.awaitCount(1);
        TestObserver<Boolean> sent = ann.getSendMessageObservable().test();
        ann.sendMessage("Ann", "Hello from the front row");
        sent.awaitCount(1);
        assertEquals(Boolean.TRUE, sent.values().get(0));

        ChatApi bob = chat("device-bob");
        TestObserver<ArrayList<Message>> history = bob.getOldMessagesObservable().test();
        // Both observers are subscribed before connectIfNeed, so emissions made while connecting
        // are caught.
        TestObserver<Message> live = bob.getNewMessagesObservable().test();
        bob.connectIfNeed(CHANNEL);
        history.awaitCount(1);
        assertEquals("Hello from the front row", history.values().get(0).get(0).getItem().getValue());

        ann.sendMessage("Ann", "Encore!");
        // Live delivery is awaited for up to 15 seconds, checking every 10 ms.
        live.awaitCount(1, TestObserver.TestWaitStrategy.SLEEP_10MS, TimeUnit.SECONDS.toMillis(15));
        assertEquals("Ann", live.values().get(0).getItem().getUsername());
        assertEquals("Encore!", live.values().get(0).getItem().getValue());
    }
}
