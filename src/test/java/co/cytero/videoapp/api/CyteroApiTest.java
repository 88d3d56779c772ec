/*
 * Checks CyteroApi's responses against a local VideoApiServer, decoded by the same Gson setup the
 * app's networking modules build. Each test gets a fresh server on the port named by the endpoint
 * resource, and a Retrofit client pointed at that endpoint; the server is stopped after each test.
 * One test reads the microsite's consumer and its left menu. The other loads the featured discover
 * category, trims and fills it, then reads its channels and featured videos.
 */
package co.cytero.videoapp.api;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import co.cytero.core.api.model.CategoryContent;
import co.cytero.core.api.model.Consumer;
import co.cytero.core.api.model.LeftMenuItem;
import co.cytero.di.modules.app.networking.json.DeserializersModule_ProvideAdsConfigDeserializerFactory;
import co.cytero.di.modules.app.networking.json.DeserializersModule_ProvideAdsSourceDeserializerFactory;
import co.cytero.di.modules.app.networking.json.DeserializersModule_ProvideLeftMenuDeserializerFactory;
import co.cytero.di.modules.app.networking.json.DeserializersModule_ProvideLeftMenuItemDeserializerFactory;
import co.cytero.di.modules.app.networking.json.DeserializersModule_ProvidePlayListItemDeserializerFactory;
import co.cytero.di.modules.app.networking.json.DeserializersModule_ProvidePurchasedSubscriptionDeserializerFactory;
import co.cytero.di.modules.app.networking.json.DeserializersModule_ProvidePurchasedSubscriptionsArrayDeserializerFactory;
import co.cytero.di.modules.app.networking.json.DeserializersModule_ProvideSeriesVideoItemDeserializerFactory;
import co.cytero.di.modules.app.networking.json.DeserializersModule_ProvideSubscriptionDeserializerFactory;
import co.cytero.di.modules.app.networking.json.DeserializersModule_ProvideVideoSourceDeserializerFactory;
import co.cytero.di.modules.app.networking.json.GsonModule_ProvideGsonFactory;
import co.cytero.videoapp.R;

import com.google.gson.Gson;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import stubs.videoapi.VideoApiServer;

/**
 * What the starts load through CyteroApi and the app's Gson on the API
 * stand-in: the site's left menu and a discover category's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class CyteroApiTest {

    private VideoApiServer server;
    private CyteroApi api;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String endpoint = app.getString(R.string.endpoint);
        // The server binds the port taken from the endpoint resource, so the client below reaches
        // it through that same URL with no other setting.
        server = new VideoApiServer(VideoApiServer.defaultData(), URI.create(endpoint).getPort()).start();
        // The deserializers are registered through their module factories, so payloads decode as
        // they would in the app; the ads source deserializer takes the Application through a
        // provider lambda.
        Gson gson = GsonModule_ProvideGsonFactory.create(DeserializersModule_ProvideSubscriptionDeserializerFactory.create(),
                DeserializersModule_ProvideAdsConfigDeserializerFactory.create(), DeserializersModule_ProvideAdsSourceDeserializerFactory.create(() -> app),
                DeserializersModule_ProvideVideoSourceDeserializerFactory.create(), DeserializersModule_ProvideLeftMenuDeserializerFactory.create(),
                DeserializersModule_ProvideLeftMenuItemDeserializerFactory.create(), DeserializersModule_ProvidePlayListItemDeserializerFactory.create(),
                DeserializersModule_ProvideSeriesVideoItemDeserializerFactory.create(), DeserializersModule_ProvidePurchasedSubscriptionDeserializerFactory.create(),
                DeserializersModule_ProvidePurchasedSubscriptionsArrayDeserializerFactory.create()).get();
        // The RxJava2 adapter lets the interface's methods return Rx types, which the tests
        // resolve with blockingGet on their own thread; a failed request throws there and fails
        // the test.
        api = new Retrofit.Builder().baseUrl(endpoint)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(CyteroApi.class);
    }

    @After
    public void tearDown() {
        // Stopping the server frees its fixed port for the next test's setUp.
        server.stop();
    }

    @Test
    public void consumerGivesTheLeftMenuInOrder() {
        Consumer consumer = api.getConsumer(RuntimeEnvironment.getApplication().getString(R.string.microsite)).blockingGet();

        List<String> labels = new ArrayList<>();
        for (LeftMenuItem item : consumer.getLeftMenuItems()) {
            labels.add(item.getLabel());
        }
        // The labels must come back in the served order; a list comparison fails on any
        // reordering, gap or duplicate.
        assertEquals(List.of("News", "Sports", "Cinema", "Shows", "Browse", "Live TV"), labels);
        // Index 4 is the Browse item, and its first tab must be Featured.
        assertEquals("Featured", consumer.getLeftMenuItems().get(4).getTabs().get(0).getLabel());
    }

    @Test
    public void discoverCategoryFeaturesItemsInTheirChannels() {
        CategoryContent content = api.getCategoryContent("featured", true).blockingGet();
        // Both calls change the content in place, so the counts below are what remains after
        // unsupported channels are dropped and featured videos are filled in.
        content.removeUnsupportedChannels();
        content.fillFeaturedVideos();

        assertEquals(3, content.getChannels().size());
        assertEquals("cinema", content.getFeaturedVideos().get(1).getChannel().getCode());
    }
}
