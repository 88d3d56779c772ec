/*
 * Pairs a saved play position with the recording it belongs to.
 */
package tv.perception.android.model;

/**
 * A saved position in a recording.
 */
public class PlayPositionPvr extends PlayPosition {
    /**
     * A fixed value, so Java serialization keeps treating stored instances as this class after
     * compatible changes.
     */
    private static final long serialVersionUID = 1L;

    private final PvrRecording recording;

    public PlayPositionPvr(PlayPosition playPosition, PvrRecording recording) {
        // Copies the six values out of playPosition through its getters, so later changes to it do
        // not show here. The recording is kept by reference.
        super(playPosition.getType(), playPosition.getContentId(), playPosition.getPosition(),
                playPosition.getValidUntil(), playPosition.getTimeAdded(), playPosition.getLastModified());
        this.recording = recording;
    }

    public PvrRecording getRecording() {
        return recording;
    }
}
