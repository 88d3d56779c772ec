package app.content;

/**
 * Plain enum with no fields or behaviour.
 */
public enum ContentType {
    GENERIC,
    SUBSCRIPTION_PACKAGE,
    VOD_CATEGORY,
    /**
     * Video on Demand
     */
    VOD_CONTENT,
    TV_CHANNEL,
    RADIO_CHANNEL,
    /**
     * Electronic Program Guide Entry
     */

    EPG_ENTRY;
}
