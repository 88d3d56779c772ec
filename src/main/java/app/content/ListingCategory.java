/*
 * Labels three listing categories; LINEAR and VOD share the label TV.
 */
package app.content;

public enum ListingCategory {
    LINEAR("TV"),
    VOD("TV"),
    RADIO("RADIO");

    public String label;

    ListingCategory(String label) {
        this.label = label;
    }

}
