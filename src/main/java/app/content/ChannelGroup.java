/*
 * Enumerates four channel group constants: TV, RADIO, PVR and VOD.
 */
package app.content;

public enum ChannelGroup {
    TV,
    RADIO,
    PVR,
    VOD;
}
