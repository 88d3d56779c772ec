/*
 * Enumerates five shelf types: MIXED, VOD, EPG, PROMOTION and RADIO.
 */
package app.content;

public enum ShelfType {
    MIXED,
    VOD,
    EPG,
    PROMOTION,
    RADIO;
}
