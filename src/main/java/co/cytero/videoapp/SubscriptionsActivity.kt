/*
 * Runs the subscription flow as a screen started for a result. The static show() passes bundle
 * ids, a recommended id and an origin value, and starts the screen with a slide animation.
 * onCreate adds the subscriptions fragment on first creation and presets a CANCELED result
 * carrying the origin. A confirm fragment can then be pushed on the back stack. On back, that
 * fragment's resultCode decides whether the screen finishes with RESULT_OK or behaves as a normal
 * back press.
 */
package co.cytero.videoapp

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import co.cytero.core.BaseActivity
import co.cytero.core.util.DPLog
import co.cytero.videoapp.ui.fragment.subscriptions.ConfirmSubscriptionFragment
import co.cytero.videoapp.ui.fragment.subscriptions.SubscriptionsFragment

class SubscriptionsActivity : BaseActivity() {

    companion object {

        private const val SUBSCRIPTION_FRAGMENT_TAG = "subs_fragment_tag"
        private const val CONFIRM_FRAGMENT_TAG = "confirm_fragment_tag"

        @JvmStatic
        val EXTRA_RECOMMENDED_BUNDLE_ID = "recommended_bundle_id"
        const val EXTRA_BUNDLE_IDS = "bundle_ids"
        const val EXTRA_FROM = "extra_from"

        @JvmStatic
        fun show(activity: Activity, bundleIds: Array<String>, recommendedBundleId: String, from: String) {
            val intent = Intent(activity, SubscriptionsActivity::class.java)

            intent.putExtra(EXTRA_BUNDLE_IDS, bundleIds)
            intent.putExtra(EXTRA_RECOMMENDED_BUNDLE_ID, recommendedBundleId)
            intent.putExtra(EXTRA_FROM, from)

            // Request code of the subscriptions screen
            activity.startActivityForResult(intent, 1091)
            // Must come right after the start call so the slide-up animation applies to this
            // transition.
            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down)
        }
    }

    /**
     * Assigned in onCreate; onSubscriptionFinished relies on it being set first.
     */
    private lateinit var resultIntent: Intent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscriptions)

        val app = CyteroApplication.getInstance()
        app.appComponent.inject(this)

        // After recreation the fragment manager restores the existing fragment, so adding another
        // would stack two copies.
        if (null == savedInstanceState) {
            val fragment = SubscriptionsFragment()
            fragment.bundleIds = intent.getStringArrayExtra(EXTRA_BUNDLE_IDS)
            fragment.from = intent.getStringExtra(EXTRA_FROM)

            supportFragmentManager.beginTransaction()
                    .add(R.id.subscriptions, fragment, SUBSCRIPTION_FRAGMENT_TAG)
                    .commit()
        }

        // Runs on every creation, including recreation, so the caller gets the origin value back
        // on both cancel and success.
        resultIntent = Intent()
                .putExtra(EXTRA_FROM, intent.getStringExtra(EXTRA_FROM))
        // CANCELED is the default, so leaving by any path other than onSubscriptionFinished
        // reports a cancel.
        setResult(Activity.RESULT_CANCELED, resultIntent)

        DPLog.checkpoint()
    }

    private fun onSubscriptionFinished() {
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentByTag(CONFIRM_FRAGMENT_TAG)
        var subscriptionsFinished = false

        // The confirm fragment reports success through its resultCode; if it is absent or not
        // RESULT_OK, back behaves normally.
        if (null != fragment && fragment is ConfirmSubscriptionFragment) {
            subscriptionsFinished = fragment.resultCode == Activity.RESULT_OK
        }

        if (subscriptionsFinished) {
            onSubscriptionFinished()
        } else {
            // Pops the confirm screen if it is on the back stack, otherwise finishes with the
            // CANCELED result set in onCreate.
            super.onBackPressed()
        }
    }

    fun showConfirmSubscriptionScreen(fragment: ConfirmSubscriptionFragment, isAnimOpen: Boolean) {
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()

        if (isAnimOpen) {
            transaction.setCustomAnimations(
                    R.anim.slide_in_left,
                    R.anim.slide_out_left,
                    R.anim.slide_in_right,
                    R.anim.slide_out_right)
        } else {
            // Zero enter and exit animations make the confirm screen appear instantly, while
            // popping back still slides.
            transaction.setCustomAnimations(0, 0, R.anim.slide_in_right, R.anim.slide_out_right)
        }

        // The tag lets onBackPressed find this fragment; the back-stack entry lets back return to
        // the previous fragment.
        transaction.replace(R.id.subscriptions, fragment, CONFIRM_FRAGMENT_TAG)
                .addToBackStack(null)
                .commit()
    }
}
