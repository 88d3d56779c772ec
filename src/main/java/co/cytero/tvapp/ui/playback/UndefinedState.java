package co.cytero.tvapp.ui.playback;

/**
 * No queue: the end of the item ends playback.
 */
public class UndefinedState extends PlayNextState {
    public UndefinedState(IVideoQueueHandler handler) {
        super(handler);
    }

    @Override
    public void playNext() {
        mHandler.onQueueCompleted();
    }
}
