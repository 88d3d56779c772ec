/*
 * A plain bean for one terms document with a short title, a full title and a description, set and
 * read through its setters and getters. Unlike its neighbours it carries no Jackson annotations.
 */
package tv.perception.android.model;

import java.io.Serializable;

/**
 * A terms document of terms/get, kept by id in the session state.
 */
public class Terms implements Serializable {
    private String shortTitle;
    private String fullTitle;
    private String description;

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public String getFullTitle() {
        return fullTitle;
    }

    public void setFullTitle(String fullTitle) {
        this.fullTitle = fullTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
