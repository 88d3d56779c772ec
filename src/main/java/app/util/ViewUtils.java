package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import java.util.Locale;

/**
 * View, theme and layout-direction helpers.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    /** The colour a theme attribute resolves to in the context's theme. */
    public static int resolveColor(int attr, Context context) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        if (value.resourceId != 0) {
            return context.getColor(value.resourceId);
        }
        return value.data;
    }

    public static Drawable getDrawableFromAttr(int attr, Context context) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            return array.getDrawable(0);
        } finally {
            array.recycle();
        }
    }

    public static boolean isDarkTheme(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Whether the app's locale is written right to left. */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /** Right-to-left layouts are supported from API 17 on. */
    public static boolean isRtlSupported() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static void tintDrawable(Drawable drawable, int color) {
        if (drawable != null) {
            DrawableCompat.setTint(DrawableCompat.wrap(drawable.mutate()), color);
        }
    }

    /** Lays the toolbar out below the status bar when the activity draws behind it. */
    public static void adjustToolbar(Activity activity, Toolbar toolbar) {
        if (toolbar == null) {
            return;
        }
        ViewCompat.setOnApplyWindowInsetsListener(toolbar, (view, insets) -> {
            view.setPadding(view.getPaddingLeft(), insets.getSystemWindowInsetTop(), view.getPaddingRight(), view.getPaddingBottom());
            return insets;
        });
        ViewCompat.requestApplyInsets(toolbar);
    }

    /** Re-measures a layout after a configuration change. */
    public static void updateLayout(Activity activity, View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            view.setLayoutParams(params);
        }
        view.requestLayout();
    }

    /** A phone held in landscape shows no footer. */
    public static boolean hidesFooter(Context context) {
        return DeviceUtil.isPhone(context) && DeviceUtil.isLandscape(context);
    }

    /** Builds the dialog and, once shown, focuses the input field and, when showKeyboard, opens the keyboard for it. */
    public static androidx.appcompat.app.AlertDialog createInputDialog(androidx.appcompat.app.AlertDialog.Builder builder,
            android.widget.EditText input, Activity activity, boolean showKeyboard) {
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.setOnShowListener(shown -> {
            input.requestFocus();
            if (showKeyboard) {
                android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(input, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
        return dialog;
    }

    public static int getDimension(int dimenResId) {
        return tv.perception.android.App.getContext().getResources().getDimensionPixelSize(dimenResId);
    }

    public static int getDimensionPixels(int dimenResId) {
        return tv.perception.android.App.getContext().getResources().getDimensionPixelSize(dimenResId);
    }

    /** A label in the app's text form: its digits in the app's locale. */
    public static String formatText(String text) {
        return CalendarSettings.formatDigits(text);
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** A fling velocity in px/s as a density-independent value. */
    public static float normalizeVelocity(float velocity) {
        return velocity / tv.perception.android.App.getContext().getResources().getDisplayMetrics().density;
    }

    /** The pull-to-refresh look of a page: the theme's accent colour. */
    public static void setupRefreshLayout(androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout) {
        layout.setColorSchemeColors(resolveColor(androidx.appcompat.R.attr.colorAccent, layout.getContext()));
    }

    public static int getInteger(int integerResId) {
        return tv.perception.android.App.getContext().getResources().getInteger(integerResId);
    }

    /** The colour with its alpha replaced (0-255). */
    public static int withAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    /** A colour resource with its alpha replaced (0-255). */
    public static int resolveColorWithAlpha(Context context, int colorResId, int alpha) {
        return withAlpha(context.getColor(colorResId), alpha);
    }

    public static void hideKeyboard(Activity activity, View view) {
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The text with its "@@" placeholder replaced by the drawable, tinted in the colour and sized
     * to the text; a null drawable is loaded from iconResId.
     */
    public static CharSequence replaceWithIcon(Context context, Drawable drawable, String text, int iconResId, int color) {
        int index = text.indexOf("@@");
        Drawable icon = drawable != null ? drawable : androidx.core.content.ContextCompat.getDrawable(context, iconResId);
        if (index < 0 || icon == null) {
            return text;
        }
        icon = icon.mutate();
        tintDrawable(icon, color);
        int size = (int) (16 * context.getResources().getDisplayMetrics().scaledDensity);
        int width = icon.getIntrinsicHeight() > 0 ? size * icon.getIntrinsicWidth() / icon.getIntrinsicHeight() : size;
        icon.setBounds(0, 0, width, size);
        android.text.SpannableString spannable = new android.text.SpannableString(text);
        spannable.setSpan(new android.text.style.ImageSpan(icon, android.text.style.DynamicDrawableSpan.ALIGN_BASELINE),
                index, index + 2, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /** The pixel size a theme dimension attribute resolves to; 0 when the theme lacks it. */
    public static int resolveDimension(int attr, Context context) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            return array.getDimensionPixelSize(0, 0);
        } finally {
            array.recycle();
        }
    }

    /** Gives the field's IME action the label; the action clicks the button through the listener. */
    public static void setupImeAction(String label, android.widget.EditText field, View.OnClickListener listener, View button) {
        field.setImeActionLabel(label, android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        field.setOnEditorActionListener((view, actionId, event) -> {
            listener.onClick(button);
            return true;
        });
    }

    /** Tints the icon with the theme's icon colour when active, else with its secondary text colour. */
    public static void applyStyle(android.widget.ImageView icon, boolean active) {
        int attr = active ? android.R.attr.colorControlNormal : android.R.attr.textColorSecondary;
        icon.setColorFilter(resolveColor(attr, icon.getContext()));
    }

    public static Drawable getDividerDrawable(Context context) {
        return getDrawableFromAttr(android.R.attr.listDivider, context);
    }

    /** The background of an info card: the theme's background colour. */
    public static Drawable getCardBackground(Context context) {
        return getDrawableFromAttr(android.R.attr.colorBackground, context);
    }

    public static Drawable getThemeBackground(Context context) {
        return getDrawableFromAttr(android.R.attr.windowBackground, context);
    }

    public static void detach(View view) {
        removeFromParent(view);
    }

    public static void detachFromParent(View view) {
        removeFromParent(view);
    }

    /** Adds the input-type flags to the field's input type. */
    public static void setInputFlags(android.widget.EditText editText, int flags) {
        editText.setInputType(editText.getInputType() | flags);
    }

    /** An inflater for the context under the theme. */
    public static android.view.LayoutInflater getInflater(Context context, int themeRes) {
        return android.view.LayoutInflater.from(new android.view.ContextThemeWrapper(context, themeRes));
    }

    /** The resource id a theme attribute points at; 0 when the theme lacks it. */
    public static int resolveResourceId(int attr, Context context) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value.resourceId : 0;
    }

    public static int getAttrDimension(int attr, Context context) {
        return resolveDimension(attr, context);
    }

    /** The text with its "@@" replaced by the icon tinted with the colour resource. */
    public static CharSequence textWithIcon(Context context, Drawable drawable, String text, int iconRes, int tintRes) {
        return replaceWithIcon(context, drawable, text, iconRes, context.getColor(tintRes));
    }

    /** Shows the stream-resolution icon at the end of the text (0 = none). */
    public static void setResolutionIcon(android.widget.TextView view, int iconRes) {
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, iconRes, 0);
    }

    /** Whether the logo variant for dark backgrounds fits the theme. */
    public static boolean getLogoStyle(Context context) {
        return isDarkTheme(context);
    }

    /** Enables the item and dims its icon when inactive. */
    public static void setMenuItemActive(android.view.MenuItem item, boolean active) {
        item.setEnabled(active);
        if (item.getIcon() != null) {
            item.getIcon().mutate().setAlpha(active ? 255 : 97);
        }
    }

    /** The text's first strong character is right to left. */
    public static boolean isRtlText(String text) {
        return text != null && android.text.TextDirectionHeuristics.FIRSTSTRONG_LTR.isRtl(text, 0, text.length());
    }

    public static int resolveTint(int attr, Context context) {
        return resolveColor(attr, context);
    }

    public static int applyAlpha(int color, int alpha) {
        return withAlpha(color, alpha);
    }

    /** A copy of the bitmap drawn in the colour (PorterDuff SRC_IN). */
    public static android.graphics.Bitmap tintBitmap(android.graphics.Bitmap bitmap, int color) {
        android.graphics.Bitmap result = android.graphics.Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColorFilter(new android.graphics.PorterDuffColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN));
        new android.graphics.Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /** Sets the text colour from a colour resource. */
    public static void applyTextStyle(android.widget.TextView view, int colorRes) {
        view.setTextColor(view.getContext().getColor(colorRes));
    }

    /** The text with its "@@" replaced by the drawable in the colour, sized to the text size in sp. */
    public static android.text.SpannableString getSpannableWithIcon(Context context, int textSizeSp, String text, int drawableRes, int colorRes) {
        android.text.SpannableString spannable = new android.text.SpannableString(text);
        int index = text.indexOf("@@");
        Drawable icon = androidx.core.content.ContextCompat.getDrawable(context, drawableRes);
        if (index < 0 || icon == null) {
            return spannable;
        }
        icon = icon.mutate();
        tintDrawable(icon, context.getColor(colorRes));
        int size = (int) (textSizeSp * context.getResources().getDisplayMetrics().scaledDensity);
        icon.setBounds(0, 0, size, size);
        spannable.setSpan(new android.text.style.ImageSpan(icon, android.text.style.DynamicDrawableSpan.ALIGN_BASELINE),
                index, index + 2, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static void showKeyboard(Activity activity, View view) {
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.showSoftInput(view, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
