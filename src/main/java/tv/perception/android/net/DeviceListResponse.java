/*
 * Response carrying the list of devices; null when the devices key is absent.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import tv.perception.android.model.devices.ApiDevice;

public class DeviceListResponse extends ApiResponse {
	@JsonProperty("devices")
	private ArrayList<ApiDevice> devices;

	public ArrayList<ApiDevice> getDevices() {
		return devices;
	}
}
