/*
 * Loads font files from the app's assets/fonts folder by base name and caches each loaded Typeface
 * in a static map guarded by its own lock. The font family is chosen by layout direction.
 * overrideSystemFonts maps the platform's serif and sans-serif family names to these cached fonts
 * and writes the map into Typeface's static system font map by reflection, so later lookups of
 * those names resolve to the app's fonts.
 */
package app.util;

import androidx.collection.SimpleArrayMap;

import android.content.Context;
import android.graphics.Typeface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public abstract class FontManager {

    private static final SimpleArrayMap<String, Typeface> typefaceCache = new SimpleArrayMap<>();

    @Nullable
    public static Typeface loadTypeface(@NonNull Context context, @NonNull String assetFontPath) {
        // The lock covers the check, the load and the insert, so two threads asking for the same
        // name create the font only once.
        synchronized (typefaceCache) {
            if (typefaceCache.containsKey(assetFontPath)) {
                return typefaceCache.get(assetFontPath);
            } else {
                Typeface typeface;
                // A name X is read from "fonts/X.ttf". Any failure returns null and caches
                // nothing, so a missing asset is tried again on every call.
                try {
                    typeface = Typeface.createFromAsset(
                            context.getAssets(), String.format("fonts/%s.ttf", assetFontPath));
                } catch (Exception ignored) {
                    return null;
                }
                typefaceCache.put(assetFontPath, typeface);
                return typeface;
            }
        }
    }

    /**
     * Right-to-left layouts get the first family set; all other layouts get the regular file of
     * the second.
     */
    public static Typeface getDefaultTypeface(@NonNull Context context) {
        if (ViewUtils.isRtl()) {
            return getIranSansTypeface(context);
        } else {
            return getRobotoTypeface(context);
        }
    }

    public static Typeface getIranSansTypeface(@NonNull Context context) {
        return FontManager.loadTypeface(context, "IRANSansMobile");
    }

    public static Typeface getIranSansBoldTypeface(@NonNull Context context) {
        return FontManager.loadTypeface(context, "IRANSansMobile_Bold");
    }

    public static Typeface getIranSansLightTypeface(@NonNull Context context) {
        return FontManager.loadTypeface(context, "IRANSansMobile_Light");
    }

    public static Typeface getIranSansMediumTypeface(@NonNull Context context) {
        return FontManager.loadTypeface(context, "IRANSansMobile_Medium");
    }

    public static Typeface getIranSansUltraLightTypeface(@NonNull Context context) {
        return FontManager.loadTypeface(context, "IRANSansMobile_UltraLight");
    }

    public static Typeface getRobotoTypeface(@NonNull Context context) {
        return FontManager.loadTypeface(context, "Roboto-Regular");
    }

    /**
     * Replaces Typeface's system font map via reflection with the app's
     * serif and sans-serif families.
     */

    public static void overrideSystemFonts(@NonNull final Context context) {
        try {
            final Map<String, Typeface> srcMap = new HashMap<>();

            // In each branch the serif and sans-serif names point to the same files, and the
            // heavier weights share the bold file. An entry is null wherever its load failed.
            if (ViewUtils.isRtl()) {
                srcMap.put("serif", FontManager.getIranSansTypeface(context));
                srcMap.put("serif-thin", FontManager.getIranSansUltraLightTypeface(context));
                srcMap.put("serif-light", FontManager.getIranSansTypeface(context));
                srcMap.put("serif-medium", FontManager.getIranSansMediumTypeface(context));
                srcMap.put("serif-bold", FontManager.getIranSansBoldTypeface(context));
                srcMap.put("serif-black", FontManager.getIranSansBoldTypeface(context));
                srcMap.put("sans-serif", FontManager.getIranSansTypeface(context));
                srcMap.put("sans-serif-thin", FontManager.getIranSansUltraLightTypeface(context));
                srcMap.put("sans-serif-light", FontManager.getIranSansLightTypeface(context));
                srcMap.put("sans-serif-medium", FontManager.getIranSansMediumTypeface(context));
                srcMap.put("sans-serif-bold", FontManager.getIranSansBoldTypeface(context));
                srcMap.put("sans-serif-black", FontManager.getIranSansBoldTypeface(context));
            } else {
                srcMap.put("serif", FontManager.loadTypeface(context, "Roboto-Regular"));
                srcMap.put("serif-thin", FontManager.loadTypeface(context, "Roboto-Thin"));
                srcMap.put("serif-light", FontManager.loadTypeface(context, "Roboto-Light"));
                srcMap.put("serif-medium", FontManager.loadTypeface(context, "Roboto-Medium"));
                srcMap.put("serif-bold", FontManager.loadTypeface(context, "Roboto-Bold"));
                srcMap.put("serif-black", FontManager.loadTypeface(context, "Roboto-Black"));
                srcMap.put("sans-serif", FontManager.loadTypeface(context, "Roboto-Regular"));
                srcMap.put("sans-serif-thin", FontManager.loadTypeface(context, "Roboto-Thin"));
                srcMap.put("sans-serif-light", FontManager.loadTypeface(context, "Roboto-Light"));
                srcMap.put("sans-serif-medium", FontManager.loadTypeface(context, "Roboto-Medium"));
                srcMap.put("sans-serif-bold", FontManager.loadTypeface(context, "Roboto-Bold"));
                srcMap.put("sans-serif-black", FontManager.loadTypeface(context, "Roboto-Black"));
            }
            // The new map replaces the whole static field, so only these twelve names remain in
            // it. Any exception, such as a missing field or refused access, is printed, and the
            // field keeps its old value.
            final Field field = Typeface.class.getDeclaredField("sSystemFontMap");
            field.setAccessible(true);
            field.set(null, srcMap);

        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
