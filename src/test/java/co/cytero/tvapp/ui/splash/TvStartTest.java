package co.cytero.tvapp.ui.splash;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Row;

import co.cytero.VideoTvStart;
import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;
import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.VideoItem;
import co.cytero.tvapp.ui.MainActivity;
import co.cytero.tvapp.ui.MainFragment;
import co.cytero.videoapp.CyteroApplication;

import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The TV start reaches the browse screen with a row per discover category of the site (from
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

    /**
     * A channel in two categories ("cinema") fills both (CategoriesLab.fillChannel:
     * onChannelItemsLoaded, take(1)) even when its only load ends just as the second fill starts
     * watching the channel's changes; a fill that missed it kept the splash up for ever.
     */
    @Test
    public void aChannelOfTwoCategoriesFillsBothWhenItsLoadEndsBetweenThem() throws Exception {
        VideoTvStart.startApi();
        CyteroApplication app = (CyteroApplication) RuntimeEnvironment.getApplication();
        IDataRepository repository = app.getAppComponent().provideDataRepository();
        ICacheRepository cache = app.getAppComponent().provideCacheRepository();
        Channel cinema = repository.getCategoryContent("featured").blockingGet().getChannels().stream()
                .filter(channel -> channel.getChannelId().equals("cinema")).findFirst().get();
        Thread test = Thread.currentThread();
        TestObserver<ArrayList<VideoItem>> first;
        TestObserver<ArrayList<VideoItem>> second;
        // The load's answer is stored under the repository's lock; held here, it is let go only
        // when the second fill subscribes to the loading state, so the load ends just before that.
        synchronized (repository) {
            first = repository.onChannelItemsLoaded(cinema).take(1).test();
            RxJavaPlugins.setOnObservableSubscribe((source, observer) -> {
                long end = System.currentTimeMillis() + 15_000;
                while (source instanceof PublishSubject && Thread.currentThread() == test
                        && cache.getChannelsItems("cinema") == null && System.currentTimeMillis() < end) {
                    repository.wait(50);
                }
                return observer;
            });
            try {
                second = repository.onChannelItemsLoaded(cinema).take(1).test();
            } finally {
                RxJavaPlugins.setOnObservableSubscribe(null);
            }
        }
        first.assertValueCount(1);
        second.assertValueCount(1);
    }
}
