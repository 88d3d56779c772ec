// Stand-in for a TV on the local network that the Vizbee sender SDK (stand-in under tv.vizbee) casts
// to: the user picks it in the SDK's device card (VizbeeContext.selectScreen), and it then plays what
// the SDK hands it.
package stubs.vizbee;

import tv.vizbee.api.VideoMetadata;
import tv.vizbee.api.VideoStreamInfo;

public final class TvScreen {

    private final String name;
    private String guid;
    private String title;
    private String videoUrl;
    private long position;

    public TvScreen(String name) {
        this.name = name;
    }

    /** Starts the video on the TV at the given position (ms). */
    public void play(VideoMetadata metadata, VideoStreamInfo streamInfo, long position) {
        this.guid = streamInfo.getGUID();
        this.title = metadata.getTitle();
        this.videoUrl = streamInfo.getVideoURL();
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public String getGuid() {
        return guid;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public long getPosition() {
        return position;
    }
}
