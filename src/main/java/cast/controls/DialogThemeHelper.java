package cast.controls;

import app.util.DeviceUtil;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import app.ids.AttrIds;
import app.ids.BaseActivity;
import app.ids.NotificationTheme;

public abstract class DialogThemeHelper
{
	/** Wrap a context with the light or the dark dialog theme */
	public static Context wrapWithTheme(Context context)
	{
		// Same TV and navigation-icon rules as isLightTheme.
		return new ContextThemeWrapper(context, isLightTheme(context) ? NotificationTheme.light : NotificationTheme.dark);
	}

	/** Whether the light variant applies; never on TV */
	public static boolean isLightTheme(Context context)
	{

		boolean isTvMode = DeviceUtil.isTvDevice(context);
		if (isTvMode) {
			return false;
		}

		TypedValue typedValue = new TypedValue();
		// False when the attribute is missing or its value is zero.
		boolean isLight = context.getTheme()
		                         .resolveAttribute(AttrIds.isLightTheme, typedValue, true) && typedValue.data != 0;

		// A BaseActivity with a navigation icon always gets the light theme, whatever the
		// attribute says.
		return (!(context instanceof BaseActivity) || !((BaseActivity) context).hasNavigationIcon()) ? isLight : true;
	}

	/** Whether the context is a BaseActivity with a navigation icon; never on TV */
	public static boolean isFloatingContext(Context context)
	{

		boolean isTvMode = DeviceUtil.isTvDevice(context);
		if (isTvMode) {
			return false;
		}

		// Matches the case in isLightTheme that forces the light theme.
		return context instanceof BaseActivity && ((BaseActivity) context).hasNavigationIcon();
	}
}
