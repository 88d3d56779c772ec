/*
 * Enumerates six product types, OTT through QUOTA, without attached data.
 */
package app.content;

public enum ProductType {
    OTT,
    TV_CHANNELS,
    RADIO_CHANNELS,
    SVOD,
    PLTV,
    QUOTA;
}
