/*
 * Holds the appearance of one navigation item: icon drawable and size, label text and size, active
 * and inactive colours, icon-to-text padding and icon position. It is a plain holder with
 * package-private accessors. The item view reads it when it builds its children and again whenever
 * it re-lays them out, and no value is checked here.
 */
package app.navigation;

import android.graphics.drawable.Drawable;

class IconStyle {
    private int activeColor;
    private int inactiveColor;
    private Drawable icon;
    private float iconWidth;
    private float iconHeight;
    /**
     * Starts empty rather than null, but setText stores whatever it is given, including null.
     */
    private String text = "";
    /**
     * Applied as horizontal padding on the label only for the start and end positions.
     */
    private int iconPadding;
    private float textSize;

    int getActiveColor() {
        return activeColor;
    }

    int getInactiveColor() {
        return inactiveColor;
    }

    Drawable getIcon() {
        return icon;
    }

    float getIconWidth() {
        return iconWidth;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** Position of icon from text: 0 start, 1 end, 3 bottom, any other value top */
    private int position;

    float getIconHeight() {
        return iconHeight;
    }

    String getText() {
        return text;
    }

    int getIconPadding() {
        return iconPadding;
    }

    float getTextSize() {
        return textSize;
    }

    void setActiveColor(int activeColor) {
        this.activeColor = activeColor;
    }

    void setInactiveColor(int inactiveColor) {
        this.inactiveColor = inactiveColor;
    }

    void setIcon(Drawable icon) {
        this.icon = icon;
    }

    void setIconWidth(float iconWidth) {
        this.iconWidth = iconWidth;
    }

    void setIconHeight(float iconHeight) {
        this.iconHeight = iconHeight;
    }

    void setText(String text) {
        this.text = text;
    }

    void setIconPadding(int iconPadding) {
        this.iconPadding = iconPadding;
    }

    void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
