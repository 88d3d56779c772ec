package co.cytero.videoapp.playback;

/**
 * Where the current video plays: on this device, or cast to a TV through Chromecast or Vizbee.
 */
public enum PlaybackDestination {
    LOCAL,
    CHROMECAST,
    VIZBEE
}
