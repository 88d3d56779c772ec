/*
 * Loads PVR information, albums, recordings and schedules through ApiClient and converts each
 * response with the toResult mapping inherited from ResponseMapper. Every method follows the same
 * path: one client call, a non-null check on the returned response, then toResult. The two
 * recordings methods also pass the recording image width and height read from dimension resources.
 */
package app.pvr;

import app.util.ViewUtils;

import kotlin.jvm.internal.Intrinsics;

import app.ids.DimenRes;

import app.result2.Result;
import app.result2.ResponseMapper;

import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.PvrAlbumsResponse;
import tv.perception.android.net.PvrRecordingsResponse;
import tv.perception.android.net.PvrSchedulesResponse;

public final class PvrDataSource extends ResponseMapper {

    public final Result loadInformation() {
        ApiResponse pvrInformation = ApiClient.getPvrInformation();
        // Throws a NullPointerException naming the call if the client returns null, so toResult is
        // only reached with a response.
        Intrinsics.checkNotNullExpressionValue(pvrInformation, "getPvrInformation(...)");
        return toResult(pvrInformation);
    }

    /**
     * Same as loadAlbumsFor, with a null user id.
     */
    public final Result loadAlbums() { return loadAlbumsFor(null); }

    public final Result loadAlbumsFor(String userId) {
        PvrAlbumsResponse response = ApiClient.listAlbums(userId);
        Intrinsics.checkNotNullExpressionValue(response, "listAlbums(...)");
        return toResult(response);
    }

    public final Result loadRecentRecordings() { PvrRecordingsResponse response = ApiClient.listRecentRecordings(ViewUtils.getDimension(DimenRes.recordingImageWidth), ViewUtils.getDimension(DimenRes.recordingImageHeight)); Intrinsics.checkNotNullExpressionValue(response, "listRecentRecordings(...)"); return toResult(response); }

    public final Result loadRecordings(String albumId, String ownerProfileGuid) {
        // A null album or owner id throws here, before any request is sent.
        Intrinsics.checkNotNullParameter(albumId, "albumId");
        Intrinsics.checkNotNullParameter(ownerProfileGuid, "ownerProfileGuid");
        PvrRecordingsResponse response = ApiClient.listRecordings(albumId, ownerProfileGuid, ViewUtils.getDimension(DimenRes.recordingImageWidth), ViewUtils.getDimension(DimenRes.recordingImageHeight));
        Intrinsics.checkNotNullExpressionValue(response, "listRecordings(...)");
        return toResult(response);
    }

    public final Result loadSchedules() {
        PvrSchedulesResponse response = ApiClient.listSchedules();
        Intrinsics.checkNotNullExpressionValue(response, "listSchedules(...)");
        return toResult(response);
    }
}
