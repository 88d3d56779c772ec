// Stand-in for the Vizbee sender SDK (casting to TV devices; not served on Maven Central). No cast
// device is ever found, so nothing is sent anywhere.
package tv.vizbee.api;

import android.content.Context;

import tv.vizbee.utils.ICommandCallback;

public interface ISmartPlayAdapter {

    void getVideoInfoByGUID(String guid, ICommandCallback<Object> callback);

    void getMetadataFromVideo(Object appVideoObject, ICommandCallback<VideoMetadata> callback);

    void getStreamingInfoFromVideo(Object appVideoObject, ScreenType screenType, ICommandCallback<VideoStreamInfo> callback);

    void playOnLocalDevice(Context context, Object videoObject, long position, boolean autoPlay);
}
