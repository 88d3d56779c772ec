package app.image;

import app.ids.AttrIds;
import app.util.ViewUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;

import androidx.core.content.ContextCompat;

import androidx.palette.graphics.Palette;

/**
 * A utility class that contains information regarding colors used in the app.
 *
 */
public abstract class ColorUtils {
  /**
   * Shared cache from id to the undarkened palette color. A stored 0 reads the same as a missing
   * entry.
   */
  private static final SparseIntArray colorCache = new SparseIntArray();
  
  /**
   * Darken the given color by a percentage and updated alpha to be fully opaque.
   *
   * @param color   the base color
   * @param percent the percentage to darken the color to
   * @return integer representing the darkened color
   */
  public static int darken(int color, float percent) {
    // percent is a factor, not a share: 0.5 turns red 200 into 100. The result is always opaque.
    return Color.rgb((int) (Color.red(color) * percent), (int) (Color.green(color) * percent), (int) (Color.blue(color) * percent));
  }

  public static int stripAlpha(int color) {
    return Color.rgb(Color.red(color), Color.green(color), Color.blue(color));
  }

  /**
   * Apply the given alpha, clamped to 0..255, to the given color.
   *
   * @param color the base color
   * @param alpha the alpha value
   * @return integer representing the color with the new alpha
   */
  public static int withAlpha(int color, int alpha) {
    int red = Color.red(color);
    int green = Color.green(color);
    int blue = Color.blue(color);
    
    if (alpha > 255) {
      alpha = 255;
    }
    
    if (alpha < 0) {
      alpha = 0;
    }
    
    return Color.argb(alpha, red, green, blue);
  }
  
  /**
   * Get a color from the given bitmap using the support palette library.
   *
   * @param id     an identifier to be used to cache the color for the given object to avoid unnecessary re-calculation
   * @param bitmap the bitmap to get the color from
   * @param darken the percentage to darken the color
   * @return integer representing the calculated color
   */
  public static int getPaletteColor(int id, Bitmap bitmap, float darken) {
    final SparseIntArray colorCache = ColorUtils.colorCache;
    
    // The cache keeps the color before darkening, so each caller can apply its own darken factor
    // to the same entry.
    if (colorCache.get(id) != 0) {
      return darken(colorCache.get(id), darken);
    } else if (bitmap == null) {
      return 0;
    }
    
    // Generate palette on current thread
    final Palette palette = Palette.from(bitmap).generate();
    // Load color from palette
    int defaultColor = Color.BLACK;
    int color = palette.getVibrantColor(defaultColor);
    
    // Try another palette color if none was found
    if (color == defaultColor) {
      color = palette.getLightVibrantColor(defaultColor);
    }
    
    // Try another palette color if none was found
    if (color == defaultColor) {
      color = palette.getMutedColor(defaultColor);
    }
    
    if (color == defaultColor) {
      color = Color.GRAY;
    }
    
    // Forces full alpha before the HSV boost.
    color = Color.argb(255, Color.red(color), Color.green(color), Color.blue(color));
    
    float[] hsv = new float[3];
    Color.colorToHSV(color, hsv);
    hsv[1] = hsv[1] * 1.4f; // Increase saturation
    // Boosts brightness by 2.4 times: a value of 0.3 becomes 0.72.
    hsv[2] = hsv[2] * 2.4f; // Increase value
    
    color = stripAlpha(Color.HSVToColor(hsv));
    
    // This logo is really dark so use another palette color instead
    if (brightness(color) < 20) {
      color = palette.getLightMutedColor(defaultColor);
    }
    
    colorCache.put(id, color);
    
    return darken(color, darken);
  }
  
  /**
   * Get the average brightness of the given color
   */
  private static int brightness(int color) {
    return (Color.red(color) + Color.green(color) + Color.blue(color)) / 3;
  }
  
  /**
   * Load the color resource with the context and then apply the color to a given drawable.
   *
   * @param context  the context used to load a color resource
   * @param drawable the drawable which must be tinted
   * @param color    the color resource to use for tinting
   */
  public static void tintDrawableWithResource(Context context, Drawable drawable, int color) {
    tintDrawable(drawable, ContextCompat.getColor(context, color));
  }
  
  /**
   * Use the supplied color to tint the supplied drawable.
   *
   * @param drawable the drawable to tint
   * @param color    the color to tint with
   */
  public static void tintDrawable(Drawable drawable, int color) {
    if (drawable != null) {
      // mutate() keeps the filter off other drawables that share this drawable's state.
      drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
  }
  
  /**
   * Use the color attribute to tint the supplied drawable.
   *
   * @param context  the context used to load a color resource
   * @param drawable the drawable to tint
   */
  public static void tintDrawableWithTheme(Context context, Drawable drawable) {
    if (drawable != null) {
      drawable.mutate().setColorFilter(ViewUtils.resolveColor(AttrIds.tintColor, context), PorterDuff.Mode.SRC_IN);
    }
  }
}
