/*
 * Builds the search module's SearchApi by calling the module factories' static provide methods
 * directly, then runs queries against a SearchServer seeded with the same default data as the
 * video API. setUp starts the server on the port of the app's search endpoint string, using the
 * app's search credentials. Because the API is built from those same resources, it reaches this
 * server. tearDown stops it after each test.
 */
package co.cytero.search.data.api.impl;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import co.cytero.common.cache.CacheRepository;
import co.cytero.core.api.model.Channel;
import co.cytero.search.data.api.SearchApi;
import co.cytero.search.expose.services.entities.Filter;
import co.cytero.search.expose.services.entities.SearchResult;
import co.cytero.search.expose.services.entities.VideoSearchItem;
import co.cytero.tvapp.features.search.di.modules.api.SearchApiModule_ProvideSearchApiFactory;
import co.cytero.tvapp.features.search.di.modules.api.elastic.ElasticModule_ProvideElasticSearchApiFactory;
import co.cytero.tvapp.features.search.di.modules.api.mappers.SearchApiMappersModule_ProvideCompositeMapperFactory;
import co.cytero.tvapp.features.search.di.modules.api.mappers.SearchApiMappersModule_ProvideMomentsResponseMapperFactory;
import co.cytero.tvapp.features.search.di.modules.api.mappers.SearchApiMappersModule_ProvideMoviesResponseMapperFactory;
import co.cytero.tvapp.features.search.di.modules.api.mappers.SearchApiMappersModule_ProvideSeriesResponseMapperFactory;
import co.cytero.tvapp.features.search.di.modules.api.mappers.SearchApiMappersModule_ProvideVideosResponseMapperFactory;
import co.cytero.videoapp.R;

import java.net.URI;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.search.SearchServer;
import stubs.videoapi.VideoApiServer;

/**
 * Search through the search module's SearchApi on the search stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchApiTest {

    private SearchServer server;
    private SearchApi api;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new SearchServer(VideoApiServer.defaultData(), URI.create(app.getString(R.string.elastic_endpoint)).getPort(),
                app.getString(R.string.elastic_user), app.getString(R.string.elastic_pass)).start();
        // The movie, video and moment mappers are given this cache, so its two channels are the
        // ones hits can be matched to.
        CacheRepository cache = new CacheRepository();
        cache.putChannels(List.of(new Channel("sports", "Sports"), new Channel("news", "News")));
        // The last argument passes the app's microsite string as the site the API searches.
        api = SearchApiModule_ProvideSearchApiFactory.provideSearchApi(
                ElasticModule_ProvideElasticSearchApiFactory.provideElasticSearchApi(app),
                SearchApiMappersModule_ProvideCompositeMapperFactory.provideCompositeMapper(
                        SearchApiMappersModule_ProvideMoviesResponseMapperFactory.provideMoviesResponseMapper(cache),
                        SearchApiMappersModule_ProvideSeriesResponseMapperFactory.provideSeriesResponseMapper(),
                        SearchApiMappersModule_ProvideVideosResponseMapperFactory.provideVideosResponseMapper(cache),
                        SearchApiMappersModule_ProvideMomentsResponseMapperFactory.provideMomentsResponseMapper(cache)),
                app.getString(R.string.microsite));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void videosMatchingTheQueryComeWithTheirChannel() {
        // Offset 0 and size 10 ask for the first page of up to ten hits under the video filter.
        SearchResult result = api.search("harbour", Filter.VIDEOS, 0, 10).blockingGet();

        // The total counts all matches, not just those on the page; here it is a single video.
        assertEquals(1, result.getTotal());
        VideoSearchItem item = (VideoSearchItem) result.getItems().get(0);
        assertEquals("n-5", item.getId());
        assertEquals("news", item.getChannelCode());
    }

    @Test
    public void offsetPagesThroughTheHits() {
        // Nine videos match; offset 8 with size 10 skips the first eight, leaving 9 - 8 = 1 item,
        // while the total still reports 9.
        SearchResult result = api.search("a short description", Filter.VIDEOS, 8, 10).blockingGet();

        assertEquals(9, result.getTotal());
        assertEquals(1, result.getItems().size());
    }
}
