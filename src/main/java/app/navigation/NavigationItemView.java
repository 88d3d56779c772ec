/*
 * Navigation item that shows an icon and a single-line label inside a RelativeLayout and switches
 * both between an active and an inactive colour. Construction reads styled attributes or resource
 * defaults into an IconStyle, then creates the two child views, lays them out by the style's icon
 * position and applies the initial selected state. The public setters first change the style and
 * then update the matching child view, so the two stay in step. The selected flag changes only
 * through select, deselect, toggle and setInitialState.
 */
package app.navigation;

import app.util.ViewUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import app.ids.AttrIds;
import app.ids.ColorRes;
import app.ids.DimenRes;
import app.ids.StyleableAttrs;

public class NavigationItemView extends RelativeLayout {
    /**
     * Holds the item's appearance; it is built once in initAttributes before any child view
     * exists.
     */
    private IconStyle style;
    private ImageView iconView;
    private TextView labelView;
    /**
     * During construction this may be overwritten from the selected attribute before the views
     * read it.
     */
    private boolean selected = false;

    public NavigationItemView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public NavigationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * Must run after style is built. The icon is created first because applyLayout uses its
     * generated id in the label's placement rule.
     */
    private void initViews(Context context) {
        iconView = new ImageView(context);
        iconView.setId(ViewCompat.generateViewId());
        iconView.setImageDrawable(style.getIcon());

        labelView = new TextView(context);
        labelView.setSingleLine(true);
        labelView.setEllipsize(TextUtils.TruncateAt.END);
        labelView.setText(style.getText());
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTextSize());
        applyLayout();
        addView(iconView);
        addView(labelView);
        setInitialState(selected);
    }

    /**
     * Both constructors funnel here. Without attributes every value comes from resources, the icon
     * is null and the label is empty. With attributes, each missing entry falls back to the same
     * defaults, except text, which TypedArray returns as null when it is absent.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        int tc_selected, tc_deselect;
        int padding;
        float textSize, iconH, iconW;

        int default_color_accent = ContextCompat.getColor(context, ColorRes.accent);
        int default_color_hint = ContextCompat.getColor(context, ColorRes.hint);
        
        float default_text_size = context.getResources().getDimension(DimenRes.navigationTextSize);
        float default_icon_height_width = context.getResources().getDimension(DimenRes.navigationIconSize);
        int default_icon_padding = (int) context.getResources().getDimension(DimenRes.navigationIconPadding);
        
        String labelStr = "";
        Drawable icon = null;

        if (attrs != null){
            TypedArray tA = context.obtainStyledAttributes(attrs, StyleableAttrs.navigationItem,0,0);
            try {
                icon = tA.getDrawable(StyleableAttrs.navigationItem_icon);
                iconW = tA.getDimension(StyleableAttrs.navigationItem_iconWidth, default_icon_height_width);
                iconH = tA.getDimension(StyleableAttrs.navigationItem_iconHeight, default_icon_height_width);
                labelStr = tA.getString(StyleableAttrs.navigationItem_text);
                textSize = tA.getDimension(StyleableAttrs.navigationItem_textSize, default_text_size);
                tc_selected = tA.getColor(StyleableAttrs.navigationItem_activeColor, default_color_accent);
                tc_deselect = tA.getColor(StyleableAttrs.navigationItem_inactiveColor, default_color_hint);
                selected = tA.getBoolean(StyleableAttrs.navigationItem_selected, false);
                padding = (int) tA.getDimension(StyleableAttrs.navigationItem_iconPadding,default_icon_padding);
            } finally {
                // Recycled in finally so the TypedArray is released even if a lookup throws.
                tA.recycle();
            }
        } else {
            textSize = default_text_size;
            iconH = default_icon_height_width;
            iconW = default_icon_height_width;
            padding = default_icon_padding;
            tc_selected = default_color_accent;
            tc_deselect = default_color_hint;
        }

        style = new IconStyle();
        style.setIcon(icon);
        style.setText(labelStr);
        style.setTextSize(textSize);
        style.setIconPadding(padding);
        style.setActiveColor(tc_selected);
        style.setInactiveColor(tc_deselect);
        style.setIconWidth(iconW);
        style.setIconHeight(iconH);

        setGravity(Gravity.CENTER_VERTICAL);
        // RTL direction is forced only when ViewUtils reports RTL; otherwise the inherited
        // direction stays.
        if(ViewUtils.isRtl()){
            setLayoutDirection(LAYOUT_DIRECTION_RTL);
        }
        initViews(context);
        // The initial state is applied a second time here after initViews has already applied it;
        // both calls use the same selected value.
        setInitialState(selected);
    }

    /**
     * Builds fresh LayoutParams on each call, so setIconPosition can re-run it after construction.
     * The icon's width and height are truncated to int, so 24.7 becomes 24.
     */
    private void applyLayout() {
        LayoutParams iconLp = new LayoutParams((int) style.getIconWidth(), (int) style.getIconHeight());
        LayoutParams textLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        int padding = 0, ruleAlign = RelativeLayout.CENTER_VERTICAL, ruleText;
        
        // Text is placed next to the icon on the start/end side, otherwise above or below it
        switch (style.getPosition()){
            // With IconStyle's default position of 0, the label sits after the icon, vertically
            // centred and padded on both horizontal sides by the icon padding.
            case 0:
                padding = style.getIconPadding();
                ruleText = RelativeLayout.END_OF;break;
                
            case 1:
                padding = style.getIconPadding();
                ruleText = RelativeLayout.START_OF;break;
                
            // Vertical placements centre both views horizontally and use no padding.
            case 3:
                ruleAlign = RelativeLayout.CENTER_HORIZONTAL;
                ruleText = RelativeLayout.ABOVE;break;

            // Any value other than 0, 1 and 3, including 2, puts the label below the icon.
            default:
                ruleAlign = RelativeLayout.CENTER_HORIZONTAL;
                ruleText = RelativeLayout.BELOW;break;
        }

        textLp.addRule(ruleText,iconView.getId());
        textLp.addRule(ruleAlign,RelativeLayout.TRUE);

        iconLp.addRule(ruleAlign,RelativeLayout.TRUE);

        // Padding is set on every call, so switching from a side position to a vertical one resets
        // it to 0.
        labelView.setPadding(padding,0, padding, 0);
        iconView.setLayoutParams(iconLp);
        labelView.setLayoutParams(textLp);
    }

    public void select() {
        // Tints the current drawable in place and colours the label; unlike setInitialState, it
        // leaves the background as it is.
        ViewUtils.tintDrawable(iconView.getDrawable(), style.getActiveColor());
        labelView.setTextColor(style.getActiveColor());
        selected = true;
    }

    public void deselect() {
        ViewUtils.tintDrawable(iconView.getDrawable(), style.getInactiveColor());
        labelView.setTextColor(style.getInactiveColor());
        selected = false;
    }

    public boolean isItemSelected() {
        return selected;
    }

    /**
     * Flips the state through select or deselect, so the colours and the flag change together.
     */
    public void toggle() {
        if(!selected)
            select();
        else
            deselect();
    }

    public void setIcon(int icon){
        // Resolves the resource through the context. The new drawable is shown untinted until
        // select, deselect or setInitialState runs again.
        style.setIcon(getContext().getDrawable(icon));
        iconView.setImageDrawable(style.getIcon());
    }

    public void setIconPosition(int pos){
        // The position is stored first because applyLayout reads it from the style.
        style.setPosition(pos);
        applyLayout();
    }

    public void setInitialState(boolean state)
    {
        // Reloads the item background from the theme attribute on every call, then applies the
        // colour for the given state.
        setBackground(ViewUtils.getDrawableFromAttr(AttrIds.itemBackground,getContext()));
        if(state)
        {
            ViewUtils.tintDrawable(iconView.getDrawable(), style.getActiveColor());
            labelView.setTextColor(style.getActiveColor());
            selected = true;
        }
        else
        {
            ViewUtils.tintDrawable(iconView.getDrawable(), style.getInactiveColor());
            labelView.setTextColor(style.getInactiveColor());
            selected = false;
        }
    }

    public void setText(String text){
        // Updates both the style and the label so the stored text matches what is shown.
        style.setText(text);
        labelView.setText(text);
    }
}
