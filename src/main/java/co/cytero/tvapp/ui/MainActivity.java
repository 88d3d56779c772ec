/*
 * Hosts the TV browse screen and starts playback for selected items. onCreate injects the
 * repositories, then places MainFragment in the frame container; back presses pop that fragment
 * back stack before falling through to the default behaviour. Playback requests go through
 * playVideo. It either sends an anonymous user to the code-authorization screen, or caches the
 * item and channel and launches the video screen with their ids as extras.
 */
package co.cytero.tvapp.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;
import co.cytero.core.analytics.AnalyticsHelper;
import co.cytero.core.analytics.FailedReason;
import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.VideoItem;
import co.cytero.tvapp.ui.auth.AuthByCode;
import co.cytero.videoapp.R;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.data.Session;
import co.cytero.videoapp.remote.config.IRemoteConfig;
import co.cytero.videoapp.repositories.progress.IHistoryProgressRepository;
import co.cytero.videoapp.ui.IRouter;
import co.cytero.videoapp.ui.IRouterActivity;
import co.cytero.videoapp.ui.MainRouter;
import co.cytero.videoapp.ui.MainRouterTVImpl;

import javax.inject.Inject;

public class MainActivity extends FragmentActivity implements IRouterActivity {
    @Inject public ICacheRepository mCacheRepository;
    @Inject public IDataRepository mDataRepository;
    @Inject public IHistoryProgressRepository mHistoryProgressRepository;
    @Inject public IRemoteConfig mRemoteConfig;
    /**
     * Built together with this activity and returned by getRouter, so every caller of one activity
     * instance shares one router.
     */
    private MainRouter mRouter = new MainRouterTVImpl(this);
    private Fragment mBrowseFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_activity_main);
        // Injection fills the public @Inject fields; startVideoActivity needs mCacheRepository, so
        // this must run before any playback request.
        CyteroApplication.getInstance().getAppComponent().inject(this);
        mBrowseFragment = MainFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, mBrowseFragment).commit();
    }

    @Override
    public void onBackPressed() {
        if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }else{
            super.onBackPressed();
        }
    }

    public IRouter getRouter() { return mRouter; }

    public void openAuthorization() {
        Intent intent = new Intent(this, AuthByCode.Activity.class);
        startActivityForResult(intent, 1);
    }

    public void onLiveEventSelected(Channel channel, VideoItem item) {
        playVideo(channel, item);
    }

    public void playVideo(Channel channel, VideoItem item) {
        // The access type is compared ignoring case, so "Requires Login" also matches; a signed-in
        // session, or any other access type, goes straight to playback.
        if ("requires login".equalsIgnoreCase(item.getAccessType()) && Session.getInstance().isAnonymous()) {
            AnalyticsHelper.failedPlayback(item, channel, FailedReason.PRIVATE);
            openAuthorization();
        } else {
            startVideoActivity(channel, item);
        }
    }


    public void startVideoActivity(Channel channel, VideoItem videoItem) {
        // Both objects are cached first because the video screen receives only their ids;
        // VideoConsumptionExampleFragment's legacy path looks them up in the cache under these
        // extra keys.
        mCacheRepository.putItem(videoItem);
        mCacheRepository.putItem(channel);
        Intent intent = new Intent(this, VideoExampleActivity.class);
        // The flag is only ever set to true; when it is absent the reader's default of false
        // applies and no next-video-from-channel state is chosen.
        if(videoItem.isVideo() || channel.isDynamic()) {
            intent.putExtra("isVideo", true);
        }
        intent.putExtra("videoUid", videoItem.getUid());
        intent.putExtra("channelId", channel.getChannelId());
        intent.putExtra("thumbnail", videoItem.getThumb());
        startActivity(intent);
    }

}
