/*
 * Holds the consumer (microsite) settings parsed from JSON, and finds the first left-menu entry of
 * a given type. Both finders scan the menu in display order with an exact, case-sensitive match on
 * the type. They return null when the menu is null or when no entry matches.
 */
package co.cytero.core.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The site (microsite) the app shows: its menu, ads, search options, paywall funnel and region.
 */
public class Consumer implements Serializable {

    @SerializedName("name")
    private String name;

    /**
     * Defaults to an empty menu, but a JSON null replaces it, which is why the finders check for
     * null.
     */
    @SerializedName("leftMenu")
    private LeftMenu leftMenuItems = new LeftMenu();

    @SerializedName("ads")
    private AdsConfig adsConfig;

    @SerializedName("searchOptions")
    private SearchOptions searchOptions;

    @SerializedName("funnel")
    private Funnel funnel;

    /**
     * Null when the JSON has no geofencing key, so callers can't assume a list.
     */
    @SerializedName("geofencing")
    private ArrayList<Geofencing> geofencing;

    @SerializedName("privacy")
    private Privacy privacy;

    public String getName() {
        return name;
    }

    public LeftMenu getLeftMenuItems() {
        return leftMenuItems;
    }

    public AdsConfig getAdsConfig() {
        return adsConfig;
    }

    public SearchOptions getSearchOptions() {
        return searchOptions;
    }

    public Funnel getFunnel() {
        return funnel;
    }

    public ArrayList<Geofencing> getGeofencing() {
        return geofencing;
    }

    public Privacy getPrivacy() {
        return privacy;
    }

    /**
     * The first menu item of type "directory", or null.
     */
    public LeftMenuItem findDirectoryItem() {
        if (leftMenuItems != null) {
            for (LeftMenuItem item : leftMenuItems) {
                // Putting the constant first means an item with a null type is skipped instead of
                // throwing.
                if ("directory".equals(item.getType())) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * The first menu item of type "discover", or null.
     */
    public LeftMenuItem findDiscoverItem() {
        if (leftMenuItems != null) {
            for (LeftMenuItem item : leftMenuItems) {
                if ("discover".equals(item.getType())) {
                    return item;
                }
            }
        }
        return null;
    }
}
