/*
 * Hosts the paywall fragment in its own activity, started through show with a funnel and a source
 * string. Every outcome goes through onPayWallResult, and a back press reports a cancel. When the
 * launching intent carries "extra_from", the activity returns the result and its extras to the
 * caller. Otherwise it reopens MainActivity in an empty task with the same extras.
 */
package co.cytero.videoapp.paywall.presentation.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import co.cytero.core.BaseActivity
import co.cytero.core.api.model.Funnel
import co.cytero.videoapp.MainActivity
import co.cytero.videoapp.R
import co.cytero.videoapp.paywall.presentation.ui.fragment.PayWallFragment
import co.cytero.videoapp.util.ActivityUtil

class PayWallActivity : BaseActivity(), IPayWallActivity {

    companion object {
        @JvmStatic
        fun show(activity: Activity, funnel: Funnel, from: String) {
            val intent = Intent(activity, PayWallActivity::class.java)
            intent.putExtra(EXTRAS_FUNNEL, funnel)
            intent.putExtra("extra_from", from)

            // The caller gets the result set in onPayWallResult under this request code.
            activity.startActivityForResult(intent, 1091)
            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down)
        }

        const val EXTRAS_FUNNEL = "EXTRAS_FUNNEL"

        private const val PAY_WALL_FRAGMENT_TAG = "PAY_WALL_FRAGMENT_TAG"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_wall)

        // On recreation the fragment manager restores the tagged fragment itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            val fragment = PayWallFragment.newIntent()
            supportFragmentManager
                .beginTransaction()
                .add(R.id.payWallContainer, fragment, PAY_WALL_FRAGMENT_TAG)
                .commit()
        }
    }

    /**
     * The back press goes through the shared result path, so it reports RESULT_CANCELED instead of
     * closing without a result.
     */
    override fun onBackPressed() {
        onPayWallResult(Activity.RESULT_CANCELED)
    }

    override fun onPayWallResult(result: Int) {
        // If the intent has no extras, an empty Bundle is used, so both branches get a bundle.
        val extras = intent?.extras ?: Bundle()
        if (wasOpenedForPlaybackItem()) {
            setResult(result, Intent().putExtras(extras))
            // The call goes to super, because this class's own onBackPressed would come straight
            // back here.
            super.onBackPressed()
        } else {
            ActivityUtil.openActivityInEmptyStack(
                this,
                MainActivity::class.java,
                extras,
                R.anim.fade_in,
                R.anim.fade_out
            )
        }
    }

    /**
     * show always puts a non-null "extra_from", so this is true for every launch made through
     * show.
     */
    private fun wasOpenedForPlaybackItem() = intent.getStringExtra("extra_from") != null
}
