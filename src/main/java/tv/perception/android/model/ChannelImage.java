/*
 * Describes a channel logo whose theme mode marks it dark or not. It derives a display color from
 * the base image's average RGB by boosting saturation and brightness in HSV, then halving each
 * channel.
 */
package tv.perception.android.model;

import app.content.ThemeMode;

import app.image.ColorUtils;

import android.graphics.Color;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ChannelImage extends ApiImage implements Serializable
{
    private static final long serialVersionUID = -7054379032294425986L;

    @JsonProperty("type")
    private ThemeMode type;


    /**
     * Get average color for image, adapted for a better look.
     *
     * @return Denoted saturated and darkened average color.
     */
    @Override
    public int getResolvedAverageColor()
    {
        float[] array;
        int color;
        int[] averageColor = getAverageColor();

        // Saturate the color.
        color = Color.argb(255, averageColor[0], averageColor[1], averageColor[2]);
        array = new float[3];
        Color.colorToHSV(color, array);
        // Saturation and value are scaled by 1.45 and capped at 1, so 0.5 becomes 0.725 and 0.8
        // becomes 1.0.
        array[1] = Math.min(array[1] * 1.45f, 1.0f);
        array[2] = Math.min(array[2] * 1.45f, 1.0f);
        color = ColorUtils.stripAlpha(Color.HSVToColor(array));

        // Return a darkened color.
        return Color.rgb(Color.red(color) / 2, Color.green(color) / 2, Color.blue(color) / 2);
    }

    public ThemeMode getType()
    {
        return this.type;
    }

    public boolean isDark()
    {
        // Calling equals on the constant means a null type counts as not dark instead of throwing.
        return ThemeMode.DARK.equals(this.type);
    }
}
