// Stand-in for the Vizbee sender SDK (casting to TV devices; not served on Maven Central): what the
// app tells the SDK about a video, handed on to the TV (stubs.vizbee.TvScreen).
package tv.vizbee.api;

public class VideoMetadata {

    private String guid;
    private String title;
    private String imageUrl;

    public void setGUID(String guid) {
        this.guid = guid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageURL(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getGUID() {
        return guid;
    }

    public String getTitle() {
        return title;
    }
}
