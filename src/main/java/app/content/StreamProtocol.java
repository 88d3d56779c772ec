/*
 * Enumerates five stream protocols: HLS, RTSP, DASH, HTTP_PROGRESSIVE and IGMP.
 */
package app.content;

public enum StreamProtocol {
    HLS,
    RTSP,
    DASH,
    HTTP_PROGRESSIVE,
    IGMP;
}
