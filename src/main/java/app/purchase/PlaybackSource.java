package app.purchase;

/**
 * How a VOD title was paid for, as vod/purchaseContent reports it.
 */
public enum PlaybackSource {
    WALLET
}
