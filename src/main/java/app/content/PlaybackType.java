/*
 * Enumerates five playback types: VOD, PVR, LIVE, PLTV and RADIO.
 */
package app.content;

public enum PlaybackType {
    VOD,
    PVR,
    LIVE,
    PLTV,
    RADIO;
}
