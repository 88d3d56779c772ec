/*
 * ExoPlayer PlayerView whose built-in playback controller is turned off in every constructor, with
 * video scaled to fit by default; callers switch between fit and zoom scaling.
 */
package co.cytero.videoapp.ui.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_FIT
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_ZOOM
import com.google.android.exoplayer2.ui.PlayerView

class CyteroPlayerView : PlayerView {
    constructor(context: Context) : super(context) {
        useController = false
        setFitResizeMode()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        useController = false
        setFitResizeMode()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        useController = false
        setFitResizeMode()
    }

    fun setFitResizeMode() {
        // Fit keeps the whole frame visible and leaves bars when the aspect ratios differ.
        resizeMode = RESIZE_MODE_FIT
    }

    fun setZoomResizeMode() {
        // Zoom fills the view and crops whatever part of the frame overflows.
        resizeMode = RESIZE_MODE_ZOOM
    }
}
