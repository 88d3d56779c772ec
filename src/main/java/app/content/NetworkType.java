/*
 * Enumerates four network types: ETHERNET, WIFI, MOBILE and ROAMING.
 */
package app.content;

public enum NetworkType {
    ETHERNET,
    WIFI,
    MOBILE,
    ROAMING;
}
