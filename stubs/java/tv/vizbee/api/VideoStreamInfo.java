// Stand-in for the Vizbee sender SDK (casting to TV devices; not served on Maven Central). No cast
// device is ever found, so nothing is sent anywhere.
package tv.vizbee.api;

public class VideoStreamInfo {

    private String guid;
    private String videoUrl;

    public void setGUID(String guid) {
        this.guid = guid;
    }

    public void setVideoURL(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
