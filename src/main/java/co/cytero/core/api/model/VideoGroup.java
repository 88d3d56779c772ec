package co.cytero.core.api.model;

import java.io.Serializable;

/**
 * What videos are played from: a channel or a playlist.
 */
public abstract class VideoGroup implements Serializable {

    public abstract String getBaseId();

    public abstract String getName();

    public abstract String getChannelsCode();

    public abstract String getChannelsTitle();

    public String getId() {
        return getBaseId();
    }
}
