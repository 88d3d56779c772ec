/*
 * Wraps a saved play position together with the VOD title it belongs to. The constructor passes
 * all six values of the given position, read through its getters, to the superclass and keeps the
 * content beside them.
 */
package tv.perception.android.model;

import tv.perception.android.model.vod.VodContent;

/**
 * A saved position in a VOD title.
 */
public class PlayPositionVod extends PlayPosition {
    private static final long serialVersionUID = 1L;

    private final VodContent content;

    public PlayPositionVod(PlayPosition playPosition, VodContent content) {
        super(playPosition.getType(), playPosition.getContentId(), playPosition.getPosition(),
                playPosition.getValidUntil(), playPosition.getTimeAdded(), playPosition.getLastModified());
        this.content = content;
    }

    public VodContent getContent() {
        return content;
    }
}
