/*
 * Turns VPAID-style ad event names into calls on overridable no-op hooks, one hook per recognised
 * name, so a subclass handles only the events it needs. dispatch compares names exactly, so
 * spelling and capitalisation must match the sender's; unknown names are ignored and data is
 * handed over unchanged.
 */
package com.valbedex.arnage.common.Listener;

public abstract class VpaidEventListener {
    /**
     * A null event name throws NullPointerException from the string switch.
     */
    public void dispatch(String event, Object data) {
        switch (event) {
            // Some names start in lower case, such as "adsComplete", "adSlotComplete",
            // "adPlaying", "adComplete" and "adPaused"; "AdPaused" or "AdComplete" would match
            // nothing.
            case "NoAd" :
                noAd(data);
                break;
            // "adsComplete" goes to allAdsDone, not to a hook of the same name, and is distinct
            // from "adSlotComplete" and "adComplete".
            case "adsComplete" :
                allAdsDone(data);
                break;
            case "AdVolumeChange" :
                adVolumeChange(data);
                break;
            case "AdSkipped" :
                adSkipped(data);
                break;
            case "AdError" :
                adError(data);
                break;
            case "AdStarted" :
                adStarted(data);
                break;
            case "AdStopped" :
                adStopped(data);
                break;
            case "adSlotComplete" :
                adSlotComplete(data);
                break;
            case "AdDurationChange" :
                adDurationChange(data);
                break;
            case "AdImpression" :
                adImpression(data);
                break;
            case "AdVideoThirdQuartile" :
                adVideoThirdQuartile(data);
                break;
            case "AdLinearChange" :
                adLinearChange(data);
                break;
            case "AdVideoComplete" :
                adVideoComplete(data);
                break;
            case "adPlaying" :
                adPlaying(data);
                break;
            // "adComplete" and "AdVideoComplete" are separate events reaching separate hooks.
            case "adComplete" :
                adComplete(data);
                break;
            case "AdVideoStart" :
                adVideoStart(data);
                break;
            case "AdVideoFirstQuartile" :
                adVideoFirstQuartile(data);
                break;
            case "adPaused" :
                adPaused(data);
                break;
            case "AdRemainingTimeChange" :
                adRemainingTimeChange(data);
                break;
            case "AdVideoMidpoint" :
                adVideoMidpoint(data);
                break;
            case "AdSkippableStateChange" :
                adSkippableStateChange(data);
                break;
            case "AdLoaded" :
                adLoaded(data);
                break;
        }
    }

    /**
     * Every hook defaults to doing nothing, so overriding one leaves the others silent.
     */
    protected void adSlotComplete(Object data) {
    };

    protected void noAd(Object data) {
    };

    protected void adDurationChange(Object data) {
    };

    protected void allAdsDone(Object data) {
    };

    protected void adVolumeChange(Object data) {
    };

    protected void adVideoThirdQuartile(Object data) {
    };

    protected void adRemainingTimeChange(Object data) {
    };

    protected void adSkipped(Object data) {
    };

    protected void adStopped(Object data) {
    };

    protected void adLinearChange(Object data) {
    };

    protected void adSkippableStateChange(Object data) {
    };

    protected void adLoaded(Object data) {
    };

    protected void adVideoFirstQuartile(Object data) {
    };

    protected void adVideoComplete(Object data) {
    };

    protected void adVideoMidpoint(Object data) {
    };

    protected void adImpression(Object data) {
    };

    protected void adError(Object data) {
    };

    protected void adStarted(Object data) {
    };

    protected void adVideoStart(Object data) {
    };

    protected void adPlaying(Object data) {
    };

    protected void adPaused(Object data) {
    };

    protected void adComplete(Object data) {
    };
}
