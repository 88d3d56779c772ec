/*
 * Decides the first screen after launch. Each onStart turns an optional deep-link URI from the
 * launching intent into extras (channelId, contentType, videoId, seriesId, epgId), then waits for
 * the application initializer to reach a final state. On success it checks geofencing: when rules
 * exist it asks for location permission and runs validation, and a refusal or failure leads to
 * DisableInRegionActivity. openApp then picks MainActivity, WelcomeActivity or PayWallActivity
 * from the deep-link extras, kids restriction, the consumer's funnel, purchased bundles and the
 * paywall launch frequency, and prefetches deep-linked content first. All Rx subscriptions share
 * one CompositeDisposable, which is cleared in onDestroy.
 */
package co.cytero.videoapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.core.app.ActivityCompat;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;
import co.cytero.common.data.subscription.ISubscriptionRepository;
import co.cytero.core.BaseActivity;
import co.cytero.core.api.model.Funnel;
import co.cytero.core.api.model.Geofencing;
import co.cytero.core.api.model.VideoItem;
import co.cytero.core.api.model.response.PurchasedBundlesResponse;
import co.cytero.core.api.util.GeofencingValidator;
import co.cytero.core.data.ApplicationInitializer;
import co.cytero.core.util.WindowUtil;
import co.cytero.videoapp.data.DataProvider;
import co.cytero.videoapp.data.Session;
import co.cytero.videoapp.paywall.presentation.ui.activity.PayWallActivity;
import co.cytero.videoapp.playback.audio.AudioService;
import co.cytero.videoapp.remote.config.IRemoteConfig;
import co.cytero.videoapp.repositories.progress.IHistoryProgressRepository;
import co.cytero.videoapp.ui.util.AlertHelper;
import co.cytero.videoapp.util.ActivityUtil;
import co.cytero.videoapp.util.AppSettings;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class SplashActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback, GeofencingValidator.GeofencingValidatorCallback {

    /**
     * Request code passed by both permission request paths and matched in
     * onRequestPermissionsResult; results that carry another code are ignored.
     */
    private static final int PERMISSION_REQUEST_LOCATION = 0;

    @Inject
    public ApplicationInitializer applicationInitializer;
    @Inject
    public IDataRepository mDataRepository;
    @Inject
    public ICacheRepository mCacheRepository;
    @Inject
    public IHistoryProgressRepository mHistoryProgressRepository;
    @Inject
    public ISubscriptionRepository mSubscriptionRepository;
    @Inject
    public IRemoteConfig mRemoteConfig;

    /**
     * Holds the initializer, prefetch and purchase subscriptions; clearing it in onDestroy
     * disposes them, so their callbacks do not run once the activity is gone.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private View mLogoView;
    /**
     * Created only when the consumer has geofencing rules, and before any permission request, so
     * onRequestPermissionsResult finds it set.
     */
    private GeofencingValidator mGeofencingValidator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before any @Inject field is read, and it needs the component built
        // in CyteroApplication.onCreate.
        CyteroApplication.getInstance().getAppComponent().inject(this);

        setContentView(R.layout.activity_splash);
        mLogoView = findViewById(R.id.logo);
        // The pulse keeps running until another screen opens, or until an initialization error
        // clears it in loginAndRequestData.
        mLogoView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pulse));

        View cyteroLogo = findViewById(R.id.cytero_logo);
        // The layout may leave this view out, hence the null check; a boolean resource decides
        // whether it shows.
        if (cyteroLogo != null) {
            cyteroLogo.setVisibility(getResources().getBoolean(R.bool.show_cytero_logo) ?
                    View.VISIBLE : View.GONE);
        }

        // shutdown audio service if currently running
        stopService(AudioService.newIntent(this, null));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to this activity parses the intent again and
        // subscribes to the initializer state again.
        loginAndRequestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WindowUtil.hideSystemUiForResume(getWindow());
    }

    private void loginAndRequestData() {
        Intent intent = getIntent();
        // With no intent or no data URI, no extras are added and the flow goes straight to
        // initialization.
        String dataString = intent != null ? intent.getDataString() : null;

        if (null != dataString) {

            // Both prefixes end in a slash, so what remains after removing one starts with the
            // first key segment.
            String epgDeepLinkPrefix = getString(R.string.base_domain) + getString(R.string.deep_link_path_prefix) + "/";
            String watchDeepLinkPrefix = getString(R.string.base_domain) + getString(R.string.watch_path_prefix) + "/";

            //handle deep links eg <prefix>/channels/:cyteroUid:/movies/:cyteroUid: (/epg/:epgID:)
            if (dataString.startsWith(epgDeepLinkPrefix)) {
                dataString = dataString.replace(epgDeepLinkPrefix, "");
                // Example: the remainder "channels/abc/movies/xyz" splits into four parts, and the
                // loop below maps channels to abc and movies to xyz.
                String[] linkData = dataString.split("/");

                HashMap<String, String> map = new HashMap<>();
                for (int i = 0; i < linkData.length; i += 2) {
                    // Keys are read in pairs; a trailing key with no value after it is dropped.
                    if (i + 1 < linkData.length) {
                        map.put(linkData[i], linkData[i + 1]);
                    }
                }

                String epgId = map.get("epg");

                String channelId;
                String channelIdEpg;
                // With an epg id the channel id is held apart, so the chain below yields
                // contentType epg instead of a channel-based type; "channels/abc/epg/e1" becomes
                // contentType epg, epgId e1, channelId abc.
                if (epgId != null) {
                    channelId = null;
                    channelIdEpg = map.get("channels");
                } else {
                    channelId = map.get("channels");
                    channelIdEpg = null;
                }

                String movieId = map.get("movies");
                String seriesId = map.get("series");
                String videoId = map.get("videos");
                String episodeId = map.get("episodes");
                String liveId = map.get("live");

                if (channelId != null) {
                    intent.putExtra("channelId", channelId);
                    // The first id found in the order movie, series, video, episode, live sets the
                    // content type; series goes into seriesId and the others into videoId, and a
                    // bare channel gives contentType channel.
                    if (movieId != null) {
                        intent.putExtra("contentType", "movie");
                        intent.putExtra("videoId", movieId);
                    } else if (seriesId != null) {
                        intent.putExtra("contentType", "series");
                        intent.putExtra("seriesId", seriesId);
                    } else if (videoId != null) {
                        intent.putExtra("contentType", "video");
                        intent.putExtra("videoId", videoId);
                    } else if (episodeId != null) {
                        intent.putExtra("contentType", "episode");
                        intent.putExtra("videoId", episodeId);
                    } else if (liveId != null) {
                        intent.putExtra("contentType", "live");
                        intent.putExtra("videoId", liveId);
                    } else {
                        intent.putExtra("contentType", "channel");
                    }
                } else if (epgId != null) {
                    intent.putExtra("contentType", "epg");
                    intent.putExtra("epgId", epgId);
                    if (channelIdEpg != null) {
                        intent.putExtra("channelId", channelIdEpg);
                    }
                }
                //handle watch links eg <prefix>/channel/:cyteroUid:/movie/:cyteroUid: (/episode/:cyteroUid:, /series/:cyteroUid:)
            } else if (dataString.startsWith(watchDeepLinkPrefix)) {
                // Watch links use singular keys and know only movie, series and episode; without a
                // channel key no extras are added.
                dataString = dataString.replace(watchDeepLinkPrefix, "");
                String[] linkData = dataString.split("/");

                HashMap<String, String> map = new HashMap<>();
                for (int i = 0; i < linkData.length; i += 2) {
                    if (i + 1 < linkData.length) {
                        map.put(linkData[i], linkData[i + 1]);
                    }
                }

                String channelId = map.get("channel");
                String movieId = map.get("movie");
                String seriesId = map.get("series");
                String episodeId = map.get("episode");

                if (channelId != null) {
                    intent.putExtra("channelId", channelId);
                    if (movieId != null) {
                        intent.putExtra("contentType", "movie");
                        intent.putExtra("videoId", movieId);
                    } else if (seriesId != null) {
                        intent.putExtra("contentType", "series");
                        intent.putExtra("seriesId", seriesId);
                    } else if (episodeId != null) {
                        intent.putExtra("contentType", "episode");
                        intent.putExtra("videoId", episodeId);
                    } else {
                        intent.putExtra("contentType", "channel");
                    }
                }
            }
        }

        // InProgress states are filtered out, so the subscriber sees only a final Success or
        // Error, delivered on the main thread.
        Disposable applicationInitDisposable = applicationInitializer.getState()
                .filter(state -> !(state instanceof ApplicationInitializer.State.InProgress))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                    if (state instanceof ApplicationInitializer.State.Success) {
                        checkGeofencing();
                    } else if (state instanceof ApplicationInitializer.State.Error) {
                        // On error the splash stays open with the alert and nothing navigates
                        // onward.
                        mLogoView.clearAnimation();
                        AlertHelper.showRequestError(SplashActivity.this, ((ApplicationInitializer.State.Error) state).getMessageId());
                    }
                });

        mCompositeDisposable.add(applicationInitDisposable);
    }

    private void checkGeofencing() {
        ArrayList<Geofencing> geofencing = DataProvider.getInstance().getConsumer().getGeofencing();
        // Null or empty rules skip location handling entirely.
        if (geofencing == null || geofencing.isEmpty()) {
            openApp();
        } else {
            mGeofencingValidator = new GeofencingValidator(this, geofencing, this);
            // The validator reports back through onValidationCompleted, onEnableGPSRequest or
            // onFailure.
            if (isLocationPermissionGranted(this)) {
                mGeofencingValidator.validateCurrentLocation();
            } else {
                requestLocationPermissions();
            }
        }
    }

    private void openApp() {
        Funnel funnel = DataProvider.getInstance().getConsumer().getFunnel();

        final Bundle bundle = new Bundle();

        Intent intent = getIntent();
        // Extras from the launching intent, including the deep-link ones added in
        // loginAndRequestData, are copied into the bundle passed to the next screen.
        Bundle intentBundle = intent != null ? intent.getExtras() : null;
        if (intentBundle != null) {
            bundle.putAll(intentBundle);
        }

        boolean isKidsRestricted = AppSettings.isKidsRestrictedApplication();
        boolean isAnonymousSession = Session.getInstance().isAnonymous();
        // Only epgId or channelId marks content to open; a contentType on its own does not.
        boolean isContentToOpenSpecified = bundle.get("epgId") != null || bundle.get("channelId") != null;
        boolean isFunnelPresent = funnel != null;

        // Branches are checked in this order: deep-link content, kids restriction, funnel, plain
        // session. Example: a signed-in user with a funnel, no purchased bundles and a paywall due
        // gets PayWallActivity, with the funnel under EXTRAS_FUNNEL.
        if (isContentToOpenSpecified) {
            // MainActivity opens once the prefetch ends, whatever the emitted value, because the
            // subscriber ignores it.
            mCompositeDisposable.add(cacheData(bundle)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(success -> openActivity(MainActivity.class, bundle)));
        } else if (isKidsRestricted) {
            openActivity(MainActivity.class, bundle);
        } else if (isFunnelPresent) {
            mCompositeDisposable.add(checkFunnelBundlePurchased().subscribe(bundlesPurchased -> {
                // With any purchased bundle the paywall is skipped, and the anonymous check
                // chooses between WelcomeActivity and MainActivity.
                if (bundlesPurchased) {
                    if (isAnonymousSession) {
                        openActivity(WelcomeActivity.class, bundle);
                    } else {
                        openActivity(MainActivity.class, bundle);
                    }
                } else if (shouldShowPayWallOnStart()) {
                    bundle.putSerializable("EXTRAS_FUNNEL", funnel);
                    openActivity(PayWallActivity.class, bundle);
                } else {
                    openActivity(MainActivity.class, bundle);
                }
            }));
        } else {
            if (isAnonymousSession) {
                openActivity(WelcomeActivity.class, bundle);
            } else {
                openActivity(MainActivity.class, bundle);
            }
        }
    }

    private Single<Boolean> checkFunnelBundlePurchased() {
        // Observed on the main thread so the subscriber in openApp can start activities directly.
        return mSubscriptionRepository.getPurchasedBundles()
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::hasFunnelBundlePurchased);
    }

    private Boolean hasFunnelBundlePurchased(PurchasedBundlesResponse response) {
        // Any non-empty item list counts as purchased; a null or empty list gives false.
        return response.getItems() != null && response.getItems().size() > 0;
    }

    private void openActivity(Class<? extends Activity> activityClass, Bundle bundle) {
        // All navigation in this class uses this helper with fade-in and fade-out transitions.
        ActivityUtil.openActivityInEmptyStack(SplashActivity.this, activityClass, bundle, android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private Single<Boolean> cacheData(Bundle bundle) {
        String channelId = bundle.getString("channelId");
        String videoId = bundle.getString("videoId");
        String seriesId = bundle.getString("seriesId");
        String contentType = bundle.getString("contentType");

        // The raw Observable type lets streams of different item types share one list.
        List<Observable> observables = new ArrayList<>();
        // Channel details are fetched whenever channelId is present, whatever the content type,
        // epg included.
        if (channelId != null) {
            observables.add(mDataRepository.getChannelDetails(channelId).toObservable());
        }
        if ("video".equals(contentType) && videoId != null) {
            observables.add(mDataRepository.getVideo(videoId).toObservable());
        }
        if ("movie".equals(contentType) && videoId != null) {
            observables.add(mDataRepository.getMovie(videoId).toObservable());
        }
        if ("series".equals(contentType) && seriesId != null) {
            observables.add(mDataRepository.getSeries(seriesId).toObservable());
        }
        if ("episode".equals(contentType) && videoId != null) {
            // For episodes the series is resolved as well: the episode's video gives the series
            // uid, the cache or a network fetch gives the series item, its episodes are loaded,
            // and the series item is stored in the cache repository.
            observables.add(mDataRepository.getVideo(videoId).toObservable()
                    .map(videoItem -> videoItem.getEpisodeData().getSeriesUid())
                    .flatMap(seriesUid -> {
                        VideoItem seriesVideoItem = mCacheRepository.getItemByUid(seriesUid);
                        if (seriesVideoItem != null) {
                            return Observable.just(seriesVideoItem);
                        } else {
                            return mDataRepository.getSeries(seriesUid).toObservable();
                        }
                    })
                    .flatMap(seriesVideoItem -> mDataRepository.getSeriesEpisodes(seriesVideoItem.getUid()).toObservable()
                            .map(list -> seriesVideoItem))
                    .doOnNext(seriesVideoItem -> mCacheRepository.putItem(seriesVideoItem)));
        }
        // Live content needs both a video id and a channel id.
        if ("live".equals(contentType) && videoId != null && channelId != null) {
            observables.add(mDataRepository.getVideo(videoId).toObservable());
        }

        // Each fetch has its own error fallback, so one failure does not end the others; flatMap
        // subscribes to every fetch and toList waits for all of them. With an empty list, for
        // example an epg link with no channel, true is emitted at once.
        return Observable.fromIterable(observables)
                .flatMap(observable -> observable
                        .onErrorResumeNext(Observable.just(false))
                        .map(o -> Observable.just(true)))
                .toList()
                .map(o -> true)
                .onErrorResumeNext(Single.just(false));
    }

    /**
     * The current launch is already counted in CyteroApplication.onCreate, so subtracting one
     * makes the first launch 0. With frequency 3, launches 1, 4, 7… show the paywall. The
     * frequency must be non-zero, or the modulo throws ArithmeticException.
     */
    private boolean shouldShowPayWallOnStart() {
        int frequency = AppSettings.payWallConfiguration().getAppearanceOnStartUpFrequency();
        int appLaunchesCount = Session.getInstance().getApplicationLaunchesCount() - 1;
        return appLaunchesCount % frequency == 0;
    }

    @Override
    protected void onDestroy() {
        // Disposing before super stops pending subscriptions from navigating after destruction.
        mCompositeDisposable.clear();
        super.onDestroy();
    }

    private boolean isLocationPermissionGranted(Context context) {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestLocationPermissions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
        builder.setTitle(getResources().getString(R.string.allow_location_dialog_title))
                .setMessage(R.string.allow_location_dialog_text)
                .setCancelable(false)
                .setPositiveButton(R.string.allow, (dialog, which) -> {
                    // API 23 and later call the platform Activity method; older versions go
                    // through ActivityCompat.
                    if (Build.VERSION.SDK_INT >= 23) {
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_LOCATION);
                    } else {
                        ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_LOCATION);
                    }
                });
        // Refusing in this dialog blocks the app: the region screen opens and this activity
        // finishes.
        builder.setNegativeButton(R.string.dont_allow, (dialog, id) -> {
            openDisableInRegionActivity();
            dialog.cancel();
            finish();
        });
        // Not cancelable, so only the two buttons close the dialog.
        builder.setCancelable(false);
        builder.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_LOCATION) {
            // An empty result array, as delivered when the request is interrupted, is handled like
            // a denial.
            if (grantResults.length == 1) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mGeofencingValidator.validateCurrentLocation();
                } else {
                    openDisableInRegionActivity();
                    finish();
                }
            } else {
                openDisableInRegionActivity();
                finish();
            }
        }
    }

    @Override
    public void onValidationCompleted(boolean success) {
        // A failed validation opens the region screen without finishing this activity.
        if (success) {
            openApp();
        } else {
            openDisableInRegionActivity();
        }
    }

    @Override
    public void onEnableGPSRequest() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
        builder.setTitle(getResources().getString(R.string.location_service_disable))
                .setMessage(R.string.location_service_requires)
                .setCancelable(false)
                .setPositiveButton(R.string.settings, (dialog, which) -> {
                    // Sends the user to the system location settings screen.
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                });
        builder.setNegativeButton(R.string.cancel, (dialog, id) -> {
            dialog.cancel();
            openDisableInRegionActivity();
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    @Override
    public void onFailure(Exception exception) {
        // Any exception from the validator leads to the region screen.
        openDisableInRegionActivity();
    }

    private void openDisableInRegionActivity() {
        // Receives an empty bundle, so no deep-link extras reach the region screen.
        ActivityUtil.openActivityInEmptyStack(this, DisableInRegionActivity.class, new Bundle(), android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
