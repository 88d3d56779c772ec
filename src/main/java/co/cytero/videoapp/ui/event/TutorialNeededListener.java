package co.cytero.videoapp.ui.event;

/**
 * Asks the host to show the tutorial.
 */
public interface TutorialNeededListener {
    void onTutorialNeeded();
}
