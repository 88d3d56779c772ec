/*
 * A TV-channel play position that can be copied from a plain PlayPosition, including its
 * lastModified. It looks up its EPG entry and channel in the shared caches by content id.
 */
package tv.perception.android.model;

import app.content.PlaybackType;

import app.state.EpgCache;
import app.state.TvChannelCache;

public class PlayPositionTv extends PlayPosition {
    private static final long serialVersionUID = 6028992133566333664L;

    public PlayPositionTv(PlayPosition Pplayposition) {
        super(Pplayposition.getType(), Pplayposition.getContentId(), Pplayposition.getPosition(),
                Pplayposition.getValidUntil(), Pplayposition.getTimeAdded(),Pplayposition.getLastModified());
    }

    public PlayPositionTv(PlaybackType playPositionType, int contentId, long position, long validUntil, long timeAdded) {
        super(playPositionType, contentId, position, validUntil, timeAdded);
    }

    public Epg getEpg() {
        // A position of 0 means "live", so the EPG entry airing now is looked up instead of time
        // 0.
        return EpgCache.getEpg(getContentId(), (getPosition() == 0 ? System.currentTimeMillis() : getPosition()));
    }

    @Override
    public boolean canBeShown(){
        // Hidden when the channel needs a password; the channel must be present in TvChannelCache
        // or this dereferences null.
        return !TvChannelCache.getChannelById(getContentId()).needsPassword();
    }
}
