package co.cytero.core.util

import android.content.Context
import android.graphics.Point
import android.view.WindowManager

/**
 * The size of the system navigation bar: the part of the screen the app window does not get,
 * at the right (x) or the bottom (y).
 */
object NavigationBarHelper {

    @JvmStatic
    fun getNavigationBarSize(context: Context): Point {
        val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val appSize = Point()
        val realSize = Point()
        @Suppress("DEPRECATION")
        display.getSize(appSize)
        @Suppress("DEPRECATION")
        display.getRealSize(realSize)
        return Point(realSize.x - appSize.x, realSize.y - appSize.y)
    }
}
