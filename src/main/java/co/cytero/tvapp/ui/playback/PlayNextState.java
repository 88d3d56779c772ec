package co.cytero.tvapp.ui.playback;

/**
 * What the player does when the current item ends.
 */
public abstract class PlayNextState {
    protected final IVideoQueueHandler mHandler;

    protected PlayNextState(IVideoQueueHandler handler) {
        mHandler = handler;
    }

    public abstract void playNext();

    public void release() {
    }
}
