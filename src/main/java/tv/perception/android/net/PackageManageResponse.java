package tv.perception.android.net;

/**
 * Answer of packages/manage; errorType 0 when the change or the request for it went through.
 */
public class PackageManageResponse extends ApiResponse {
}
