// Stand-in for androidx.mediarouter's MediaRouteButton (androidx.mediarouter is not served from Maven Central):
// draws its remote indicator, and a press opens, from its dialog factory, the chooser of the devices that the cast
// context finds, or while a device is connected the controller.
package androidx.mediarouter.app;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.mediarouter.media.MediaRouteSelector;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;

/**
 * Measures at least 48dp a side around its indicator and draws it centred.
 */
public class MediaRouteButton extends View {
    private Drawable remoteIndicator;
    private MediaRouteSelector routeSelector;
    private MediaRouteDialogFactory dialogFactory = new MediaRouteDialogFactory();

    public MediaRouteButton(Context context) {
        this(context, null);
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // At density 2 the side is 96 px, and the default indicator is 48 by 36.
        int side = Math.round(48 * getResources().getDisplayMetrics().density);
        setMinimumWidth(side);
        setMinimumHeight(side);
        // Until one is set, the indicator is a plain grey screen shape, seen on light and dark toolbars.
        GradientDrawable screen = new GradientDrawable();
        screen.setColor(Color.GRAY);
        screen.setSize(side / 2, side * 3 / 8);
        remoteIndicator = screen;
    }

    public void setRemoteIndicatorDrawable(Drawable drawable) {
        remoteIndicator = drawable;
        invalidate();
    }

    public void setRouteSelector(MediaRouteSelector selector) {
        routeSelector = selector;
    }

    public void setDialogFactory(MediaRouteDialogFactory factory) {
        dialogFactory = factory;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(
                resolveSize(Math.max(getSuggestedMinimumWidth(), remoteIndicator.getIntrinsicWidth() + getPaddingLeft() + getPaddingRight()), widthMeasureSpec),
                resolveSize(Math.max(getSuggestedMinimumHeight(), remoteIndicator.getIntrinsicHeight() + getPaddingTop() + getPaddingBottom()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = (getWidth() - remoteIndicator.getIntrinsicWidth()) / 2;
        int top = (getHeight() - remoteIndicator.getIntrinsicHeight()) / 2;
        remoteIndicator.setBounds(left, top, left + remoteIndicator.getIntrinsicWidth(), top + remoteIndicator.getIntrinsicHeight());
        remoteIndicator.draw(canvas);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        Context context = getContext();
        while (!(context instanceof FragmentActivity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        CastContext castContext = CastContext.getSharedInstance();
        if (!(context instanceof FragmentActivity) || castContext == null) {
            return handled;
        }
        // The library's button chooses by the media router's selected route; here the cast
        // context's state picks the dialog, and the stored selector plays no part.
        if (castContext.getCastState() == CastState.CONNECTED) {
            dialogFactory.onCreateControllerDialogFragment().show(((FragmentActivity) context).getSupportFragmentManager(), "MediaRouteControllerDialogFragment");
        } else {
            dialogFactory.onCreateChooserDialogFragment().show(((FragmentActivity) context).getSupportFragmentManager(), "MediaRouteChooserDialogFragment");
        }
        return true;
    }
}
