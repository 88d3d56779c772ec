package tv.perception.android.library.player;

import java.util.UUID;

/**
 * DRM schemes a stream can be protected with, each with the system id MediaDrm knows it by.
 */
public enum DrmType {
    WIDEVINE(UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed")),
    CLEAR_KEY(UUID.fromString("e2719d58-a985-b3c9-781a-b030af78d30e")),
    PLAY_READY(UUID.fromString("9a04f079-9840-4286-ab92-e65be0885f95"));

    private final UUID uuid;

    DrmType(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUuid() {
        return uuid;
    }
}
