package tv.perception.android.model;

/**
 * Something playable in one or more resolutions (SD, HD, 4K), with the best of them for display.
 */
public interface StreamResolution {
    String getBestStreamResolution();

    String getBestStreamResolutionAppendix();

    int getBestStreamResolutionIcon();
}
