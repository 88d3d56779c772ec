/*
 * Sets up process-wide state when the application starts and keeps it reachable through a static
 * singleton. onCreate stores the instance, loads channels, creates the Session, builds the Dagger
 * AppComponent, injects and starts the remote config, and hands the component to the paywall and
 * search component factories. It then starts the Vizbee, Pushwoosh, Facebook, Segment and
 * AppsFlyer SDKs, each only when its id or key string is non-empty. The last step records the
 * launch in the Session. Activities later read the component, the remote settings and the optional
 * Segment client from here.
 */
package co.cytero.videoapp;

import android.text.TextUtils;

import co.cytero.core.BaseCyteroApplication;
import co.cytero.core.api.model.Channel;
import co.cytero.core.util.AppUtil;
import co.cytero.core.util.DPLog;
import co.cytero.di.AppComponent;
import co.cytero.di.DaggerAppComponent;
import co.cytero.extenstions.rx2.MainDisposable;
import co.cytero.tvapp.features.search.di.SearchComponentFactory;
import co.cytero.videoapp.data.Session;
import co.cytero.videoapp.paywall.di.PayWallComponentFactory;
import co.cytero.videoapp.playback.vizbee.CyteroSmartPlayAdapter;
import co.cytero.videoapp.remote.config.IRemoteConfig;
import co.cytero.videoapp.remote.config.Settings;
import co.cytero.videoapp.util.ImageUtil;
import co.cytero.videoapp.util.LogTags;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.pushwoosh.Pushwoosh;
import com.segment.analytics.Analytics;

import javax.inject.Inject;

import tv.vizbee.api.LayoutsConfig;
import tv.vizbee.api.VizbeeContext;

public class CyteroApplication extends BaseCyteroApplication {

	/**
	 * Set in onCreate; getInstance returns null before onCreate has run.
	 */
	private static CyteroApplication instance;

	private AppComponent appComponent;

	@Inject
	IRemoteConfig remoteConfig;

	public static CyteroApplication getInstance() {
		return instance;
	}

	public void onCreate() {
		super.onCreate();

		DPLog.checkpoint(LogTags.LIFECYCLE);

		// Assigned before the rest of setup, so code reached later through getInstance finds this
		// object.
		instance = this;

		Channel.initChannels(getResources());

		Session.createInstance(getApplicationContext());

		// The component must exist before inject fills remoteConfig; the field stays null until
		// the next line.
		appComponent = DaggerAppComponent.factory().create(this, new MainDisposable());
		appComponent.inject(this);

		// Only valid after injection, because remoteConfig is an injected field.
		remoteConfig.init();

		// The paywall and search factories get the same component, so their graphs share its
		// bindings.
		PayWallComponentFactory.INSTANCE.setDependency(appComponent);
		SearchComponentFactory.INSTANCE.setDependency(appComponent);

		String vizbeeAppId = getString(R.string.vizbee_app_id);
		// The UI layout config is applied before init: smart play repeats until the user picks a
		// device, and the card frequency is 3.
		if (!TextUtils.isEmpty(vizbeeAppId)) {
			LayoutsConfig layoutsConfig = LayoutsConfig.getDefaultLayoutForVizbeeFutura();
			layoutsConfig.setChromecastSyncType(LayoutsConfig.ChromecastSyncType.DEFAULT);
			layoutsConfig.setShouldRepeatSmartPlayUntilUserSelectsDevice(true);
			layoutsConfig.setSmartPlayCardFrequency(3);

			VizbeeContext.getInstance().setUiConfig(layoutsConfig);

			VizbeeContext.getInstance().init(this, vizbeeAppId, new CyteroSmartPlayAdapter());
		}

		ImageUtil.configureFresco(this);

		DPLog.ignoreTag(LogTags.WHEEL);
		DPLog.ignoreTag(LogTags.WHEEL_EVEN_DYNAMICS);
		DPLog.ignoreTag(LogTags.NAVIGATION_DRAWER);

		if (!TextUtils.isEmpty(getString(R.string.pushwoosh_app_id))) {
			Pushwoosh.getInstance().registerForPushNotifications();
		}

		// The Facebook id comes from manifest metadata, not from a string resource like the other
		// keys.
		String facebookAppId = AppUtil.getMetadata(this, "com.facebook.sdk.ApplicationId");
		DPLog.d("Facebook app id: [%s]", facebookAppId);
		if (!TextUtils.isEmpty(facebookAppId)) {
			AppEventsLogger.activateApp(this);
			DPLog.i("Initialized Facebook events");
		}

		String segmentKey = getSegmentSdkKey();
		// The Segment singleton is built only when a key exists; getSegmentSdk uses the same
		// check.
		if (!TextUtils.isEmpty(segmentKey)) {
			Analytics.Builder segmentSdkBuilder = new Analytics.Builder(this, segmentKey)
					.trackApplicationLifecycleEvents();
			segmentSdkBuilder.logLevel(Analytics.LogLevel.INFO);
			Analytics.setSingletonInstance(segmentSdkBuilder.build());
		}

		if (isAppsFlyerConfigured()) {
			String afDevKey = getString(R.string.appsflyer_sdk_key);
			AppsFlyerLib.getInstance().init(afDevKey, null, this);
			AppsFlyerLib.getInstance().setDebugLog(false);
			AppsFlyerLib.getInstance().start(this);
		}

		// Runs after every SDK setup step, whichever of them were skipped.
		Session.getInstance().trackApplicationLaunched();
	}

	public boolean isAppsFlyerConfigured() {
		return !TextUtils.isEmpty(getString(R.string.appsflyer_sdk_key));
	}

	public Analytics getSegmentSdk() {
		// Returns null when no Segment key is configured, so callers must handle a missing client.
		return !TextUtils.isEmpty(getSegmentSdkKey()) ? Analytics.with(this) : null;
	}

	public AppComponent getAppComponent() {
		return appComponent;
	}

	private String getSegmentSdkKey() {
		return getString(R.string.segment_sdk_key);
	}

	public Settings getRemoteSettings() {
		return remoteConfig.getData();
	}
}
