/*
 * Groups three default quality levels, one each for Wi-Fi, mobile and roaming mobile, as Jackson
 * maps them. Any of the three is null when its key is absent, so callers must check each before
 * reading it.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The platform's default quality for each network kind.
 */
public class ApiDefaultQualityLevels implements Serializable {
	@JsonProperty("wifiDefault")
	private ApiDefaultQualityLevel wifiDefault;

	@JsonProperty("mobileDefault")
	private ApiDefaultQualityLevel mobileDefault;

	@JsonProperty("mobileRoamingDefault")
	private ApiDefaultQualityLevel mobileRoamingDefault;

	public ApiDefaultQualityLevel getWifiDefault() {
		return wifiDefault;
	}

	public ApiDefaultQualityLevel getMobileDefault() {
		return mobileDefault;
	}

	public ApiDefaultQualityLevel getMobileRoamingDefault() {
		return mobileRoamingDefault;
	}
}
