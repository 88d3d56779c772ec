/*
 * Maps two container constants, TS and MP4, to MIME type strings via getMimeType.
 */
package app.content;

public enum ContainerFormat {
    TS("video/MP2T"),
    MP4("video/mp4");

    private String mimeType;

    ContainerFormat(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }
}
