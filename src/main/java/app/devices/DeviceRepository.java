/*
 * Wraps the device endpoints of ApiClient. Each method makes one call with its arguments and
 * converts the response to a Result through the inherited toResult(). authorize() takes a token,
 * and the other device calls take a numeric device id.
 */
package app.devices;

import kotlin.jvm.internal.Intrinsics;

import app.result2.ResponseMapper;
import app.result2.Result;

import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.DeviceListResponse;

public final class DeviceRepository extends ResponseMapper
{
	/**
	 * A null token throws before any request is made.
	 */
	public final Result authorize(String authorizationToken)
	{
		Intrinsics.checkNotNullParameter(authorizationToken, "authorizationToken");
		ApiResponse	responseAuthorizeDevice	= ApiClient.authorizeDevice(authorizationToken);
		Intrinsics.checkNotNullExpressionValue(responseAuthorizeDevice, "authorizeDevice(...)");
		return toResult(responseAuthorizeDevice);
	}

	public final Result deauthorize(int deviceId)
	{
		ApiResponse	responseDeauthorizeDevice	= ApiClient.deauthorizeDevice(deviceId);
		Intrinsics.checkNotNullExpressionValue(responseDeauthorizeDevice, "deauthorizeDevice(...)");
		return toResult(responseDeauthorizeDevice);
	}

	/**
	 * Only listDevices() gets a DeviceListResponse; the others get a plain ApiResponse, and
	 * toResult() accepts both.
	 */
	public final Result listDevices()
	{
		DeviceListResponse	responseListDevices	= ApiClient.listDevices();
		Intrinsics.checkNotNullExpressionValue(responseListDevices, "listDevices(...)");
		return toResult(responseListDevices);
	}

	public final Result logout(int deviceId)
	{
		ApiResponse	responseLogoutDevice	= ApiClient.logoutDevice(deviceId);
		Intrinsics.checkNotNullExpressionValue(responseLogoutDevice, "logoutDevice(...)");
		return toResult(responseLogoutDevice);
	}

	public final Result rename(int deviceId, String newName)
	{
		Intrinsics.checkNotNullParameter(newName, "newName");
		ApiResponse	responseRenameDevice	= ApiClient.renameDevice(deviceId, newName);
		Intrinsics.checkNotNullExpressionValue(responseRenameDevice, "renameDevice(...)");
		return toResult(responseRenameDevice);
	}
}
