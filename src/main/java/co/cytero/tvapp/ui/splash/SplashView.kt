/*
 * The constructor picks the splash art from a boolean resource: either a full background on
 * root_view or a logo in the banner image. showMainScreen starts MainActivity and finishes the
 * splash, and showError passes a message id to AlertHelper.
 */
package co.cytero.tvapp.ui.splash

import android.app.Activity
import android.content.Intent
import android.widget.ImageView

import co.cytero.tvapp.ui.MainActivity
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.util.AlertHelper

import android.view.View

interface SplashView {

    fun showMainScreen()

    fun showError(messageId: Int)

    class Impl(
        private val activity: Activity
    ) : SplashView {

        // This runs at construction, so the activity layout must already be inflated; otherwise
        // findViewById returns null and the call throws.
        init {
            if (activity.resources.getBoolean(R.bool.show_tv_splash_background)) {
                activity.findViewById<View>(R.id.root_view)
                    .setBackgroundResource(R.drawable.tv_splash_screen)
            } else {
                activity.findViewById<ImageView>(R.id.splash_screen_banner_image)
                    .setImageResource(R.drawable.welcome_logo)
            }

        }

        override fun showMainScreen() {
            val intent = Intent(activity, MainActivity::class.java)
            activity.startActivity(intent)
            activity.finish()
        }

        override fun showError(messageId: Int) {
            AlertHelper.showRequestError(activity, messageId)
        }
    }

}
