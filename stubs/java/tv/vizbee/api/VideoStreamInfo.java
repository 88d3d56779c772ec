// Stand-in for the Vizbee sender SDK (casting to TV devices; not served on Maven Central): what the
// app tells the SDK about a video, handed on to the TV (stubs.vizbee.TvScreen).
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

    public String getGUID() {
        return guid;
    }

    public String getVideoURL() {
        return videoUrl;
    }
}
