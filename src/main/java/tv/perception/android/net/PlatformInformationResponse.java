/*
 * Parses the platform information response and copies its settings into SessionState and Session.
 * afterProcess first runs the common handling, which may rewrite errorType. It then resets session
 * state, passing true for any error other than 0 and 22, and stops unless errorType is 0 and a
 * feature list arrived. On success it pushes timing, retry, quality, DRM, sign-on and other
 * settings into session state, substituting defaults for absent optional numbers. Last, it stores
 * the session key, user name and phone number.
 */
package tv.perception.android.net;

import app.content.Feature;

import app.state.Session;
import app.state.SessionState;

import app.util.DisplayUtils;
import app.util.FileLogger;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.util.ArrayList;
import java.util.List;

import tv.perception.android.model.ApiDrmServer;
import tv.perception.android.model.ApiTitleLanguages;
import tv.perception.android.model.DataProvider;
import tv.perception.android.model.ErrorDetails;
import tv.perception.android.model.Locale;
import tv.perception.android.model.MprRating;
import tv.perception.android.model.QualityLevel;
import tv.perception.android.model.StartupMessage;
import tv.perception.android.model.WeekInfo;
import tv.perception.android.model.devices.AuthenticationType;

/**
 * {@link ApiResponse} class containing data returned with API request for platform information (access parameters).
 */
@JsonIgnoreProperties(
		{
				"shortcuts",
				"drmServer",
				"serverVersion",
		"protocols",
		"audioFormats",
		"swVersion",
		"screensaver",
		"availableProtocols",
		"supportedProtocols",
		"homeCategories"
		})
public class PlatformInformationResponse extends ApiResponse
{
	@JsonProperty("currentTime")
	private long currentTime;

	// Read from the key JSON field; afterProcess saves it only when it is non-null, so a response
	// without a key skips the save.
	@JsonProperty("key")
	private String session;

	@JsonProperty("supportedFeatures")
	private ArrayList<String> supportedFeatures;

	@JsonProperty("epgMaxPastTimespan")
	private long epgMaxPastTimespan;

	@JsonProperty("epgMaxFutureTimespan")
	private long epgMaxFutureTimespan;

	@JsonProperty("pingRepeatFrom")
	private long pingRepeatFrom;

	@JsonProperty("pingRepeatTo")
	private long pingRepeatTo;

	@JsonProperty("minSavedPosition")
	private long minSavedPosition;

	@JsonProperty("defaultContentPassword")
	private String defaultContentPassword;

	@JsonProperty("startupMessages")
	private ArrayList<StartupMessage> startupMessages;

	@JsonProperty("locales")
	private ArrayList<Locale> locales;

	@JsonProperty("titleLanguages")
	private ApiTitleLanguages titleLanguages;

	@JsonProperty("qualityLevels")
	private ArrayList<QualityLevel> qualityLevels;

	@JsonProperty("mobileQualityLevels")
	private ArrayList<QualityLevel> mobileQualityLevels;

	@JsonProperty("defaultQualityLevels")
	private ApiDefaultQualityLevels defaultQualityLevels;

	@JsonProperty("mprRatings")
	private ArrayList<MprRating> mprRatings;

	@JsonProperty("lockedProfileManagement")
	private boolean lockedProfileManagement;

	@JsonProperty("username")
	private String username;

	@JsonProperty("mobilePhone")
	private String mobilePhone;

	// This wrapper type and the three after it let null mark a missing field, which afterProcess
	// replaces with a default. The primitive long fields instead read as 0 when they are absent.
	@JsonProperty("defaultNumberOfSegmentsForLive")
	private Integer defaultNumberOfSegmentsForLive;

	@JsonProperty("defaultSegmentDuration")
	private Integer defaultSegmentDuration;

	@JsonProperty("delayInterpolationInterval")
	private Integer delayInterpolationInterval;

	@JsonProperty("sendEventStatsInterval")
	private Long sendEventStatsInterval;

	@JsonProperty("mixedCodecPlaylist")
	private boolean mixedCodecPlaylist;

	@JsonProperty("ssoParameters")
	private ApiSsoParameters ssoParameters;

	@JsonProperty("authenticationTypes")
	private List<AuthenticationType> authenticationTypes;

	@JsonProperty("purchaseConfirmationType")
	private PurchaseConfirmationType purchaseConfirmationType;

	@JsonProperty("dataProviders")
	private ArrayList<DataProvider> dataProviders;

	@JsonProperty("startupPacketId")
	private String startupPacketId;

	@JsonProperty("pingRetryMargin")
	private long pingRetryMargin;



	@JsonProperty("stbAllowsSubscriptions")
	private boolean stbAllowsSubscriptions;

	@JsonProperty("drmServers")
	private List<ApiDrmServer> drmServers;

	@JsonProperty("dppAfterGracePriod")
	private int dppAfterGracePriod;

	@JsonProperty("dppStartGracePriod")
	private int dppStartGracePriod;

	@JsonProperty("dppResetPeriod")
	private int dppResetPeriod;

	@JsonProperty("websocketUrl")
	private String websocketUrl;

	@JsonProperty("weekInfo")
	private WeekInfo weekInfo;

	@Override
	public void afterProcess()
	{
		// Runs before the reset and may change errorType. For example, a 22 whose server minimum
		// is above 10.6 becomes -22. That value is neither 0 nor 22, so the reset then gets true,
		// while a plain 22 gets false.
		super.afterProcess();

		FileLogger.logInfo("[REQUEST] PlatformInformationResponse error: " + errorType + " - " + errorDetails + " session:" + session + " qualityLevels:" + qualityLevels + " mobileQualityLevels:" + mobileQualityLevels + " VOD enabled:" + SessionState.hasFeature(Feature.VOD) + " clear platform:" + (errorType != 0 && errorType != 22) + " supportedFeatures:" + supportedFeatures + " mprRatings:" + mprRatings + "pingRetryMargin:" + pingRetryMargin);
		// If there is an error, start clean
		SessionState.reset(errorType != 0 && errorType != 22);

		// Catches any nonzero code, including the -22 and 36 that the base handling can set, so no
		// settings are applied after an error.
		if (errorType != 0)
		{
			return;
		}

		// Without a feature list nothing is applied, even on success, and session state stays as
		// the reset left it.
		if (supportedFeatures == null)
		{
			return;
		}

		SessionState.setFeatures(supportedFeatures);

		SessionState.setServerClockOffset(this.currentTime);

		SessionState.setRecordingStart(this.epgMaxPastTimespan);
		SessionState.setRecordingEnd(this.epgMaxFutureTimespan);

		SessionState.setMinRetryDelay(this.pingRepeatFrom);
		SessionState.setMaxRetryDelay(this.pingRepeatTo);
		// Zero, which is also the value when the field is missing, falls back to 1000 * 60 = 60000
		// ms.
		SessionState.setCatchupWindow(this.minSavedPosition != 0 ? this.minSavedPosition : 1000 * 60);
		SessionState.setUserToken(defaultContentPassword);
		SessionState.setRoamingQualities(startupMessages);
		SessionState.setRecentItems(locales);
		SessionState.setTitleLanguages(titleLanguages);
		SessionState.setCatchupEnabled(lockedProfileManagement);
		SessionState.setDeviceName(websocketUrl);
		SessionState.setDrmServers(drmServers);

		// Defaults are used when the server does not send a value
		SessionState.setBitrateLimit(defaultSegmentDuration != null ? defaultSegmentDuration : 1000 * 6);
		// Only null triggers the default of 3, so an explicit 0 from the server is kept; the 1000
		// * 6 = 6000 default just above works the same way.
		SessionState.setMinDownloadSpeed(defaultNumberOfSegmentsForLive != null ? defaultNumberOfSegmentsForLive : 3);
		SessionState.setStreamLimit(delayInterpolationInterval != null ? delayInterpolationInterval : DisplayUtils.FIVE_MINUTES_MILLIS);
		// 1000 * 60 * 5 gives 300000 ms, five minutes.
		SessionState.setLastSync(sendEventStatsInterval != null ? sendEventStatsInterval : 1000 * 60 * 5);
		SessionState.setLastUpdate(pingRetryMargin);
		SessionState.setOfflineSupport(mixedCodecPlaylist);

		SessionState.setDefaultQualityLevels(defaultQualityLevels);

		SessionState.setPurchaseConfirmationType(purchaseConfirmationType);

		SessionState.setSsoParameters(ssoParameters);
		SessionState.setAuthenticationTypes(authenticationTypes);

		SessionState.setMinBufferSeconds(dppAfterGracePriod);
		SessionState.setMaxBufferSeconds(dppStartGracePriod);
		SessionState.setLiveBufferSeconds(dppResetPeriod);

		// Quality levels are set only when the main list arrived; the mobile and default levels
		// are passed along as they are and may be null.
		if (qualityLevels != null)
		{
			SessionState.setQualityLevels(qualityLevels, mobileQualityLevels, this.defaultQualityLevels);
		}

		SessionState.setWeekInfo(weekInfo);
		SessionState.setSubtitleStreams(dataProviders);

		// The parsed stbAllowsSubscriptions value is passed on as sent by the server.
		SessionState.setParentalLocked(stbAllowsSubscriptions);

		SessionState.setActivePackageId(startupPacketId);

		// Save session key
		if (session != null)
		{
			// Called only when a key arrived; the username and phone number below are stored even
			// when they are null.
			Session.saveSession(session, null);
		}
		Session.setUsername(username);
		Session.setPhoneNumber(mobilePhone);
	}

	// Binds the latestApiVersion JSON field and, like the other error setters, creates error
	// details on first use, so the version is kept even when no other error field came.
	@Override
	@JsonSetter("latestApiVersion")
	public void setLatestApiVersion(String latestApiVersion)
	{
		if (errorDetails == null)
		{
			errorDetails = new ErrorDetails();
		}
		errorDetails.setLatestApiVersion(latestApiVersion);
	}
}
