/*
 * Gets its two fields from the app component, then puts the player fragment in the window's
 * content container, but only on a fresh start.
 */
package co.cytero.tvapp.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.ads.IAdsManager;

import javax.inject.Inject;

/**
 * Hosts the TV player (VideoConsumptionExampleFragment), which reads this activity's extras.
 */
public class VideoExampleActivity extends FragmentActivity {
    @Inject public IAdsManager adsManager;
    @Inject public ICacheRepository cacheRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields are set only after super.onCreate returns.
        CyteroApplication.getInstance().getAppComponent().inject(this);
        // After recreation the fragment manager brings the player fragment back by itself, so
        // adding it here again would put a second one on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new VideoConsumptionExampleFragment()).commit();
        }
    }
}
