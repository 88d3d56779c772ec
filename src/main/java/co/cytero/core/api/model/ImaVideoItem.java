/*
 * Exposes what ad requests read from a video: whether it takes ads, its ads settings, its ad break
 * and its descriptive fields.
 */
package co.cytero.core.api.model;

/**
 * A video that ads (IMA) are requested for.
 */
public interface ImaVideoItem {
    boolean isAdsCompatible();

    VideoItemAdsConfig getItemAdsConfig();

    String getItemVideoType();

    String getCategoryName();

    String getSourceUid();

    String getItemsUid();

    String getItemsDescription();

    long getItemsDuration();

    String getSeriesUid();

    String getItemsTitle();

    AdsItem getItemsAdsItem();
}
