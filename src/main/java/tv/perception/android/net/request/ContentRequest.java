/*
 * Serializable holder for one content lookup: a numeric content ID, its ChannelGroup type and an
 * optional timestamp. Values are fixed at construction and only read through getters.
 */
package tv.perception.android.net.request;

import app.content.ChannelGroup;

import java.io.Serializable;

public class ContentRequest implements Serializable {

    private int contentId;

    private ChannelGroup contentType;

    /**
     * Stays 0 when the two-argument constructor is used.
     */
    private long timestamp;

    public ContentRequest(final ChannelGroup contentType, final int contentId) {
        this.contentId = contentId;
        this.contentType = contentType;
    }

    /**
     * Takes the ID before the type, the reverse of the other constructor's order.
     */
    public ContentRequest(final int contentId, final ChannelGroup contentType, final long timestamp) {
        this.contentId = contentId;
        this.contentType = contentType;
        this.timestamp = timestamp;
    }

    /**
     * Returns content ID.
     *
     * @return content ID
     */
    public int getContentId() {
        return contentId;
    }

    /**
     * Returns content type.
     *
     * @return content type
     */
    public ChannelGroup getContentType() {
        return contentType;
    }

    /**
     * Returns timestamp.
     *
     * @return timestamp
     */
    public long getTimestamp() {
        return timestamp;
    }
}
