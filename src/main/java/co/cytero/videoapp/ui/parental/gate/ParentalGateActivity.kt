/*
 * Provides an abstract host activity that may show a multiplication challenge fragment over its
 * content and reports the outcome through onParentalGateCompleted with the caller's request code.
 * openParentalGateScreen stores the settings and request code, then adds the fragment on a named
 * back stack entry. The fragment reports its result through onCompleted, and closeScreen decides
 * whether to pop the gate. The result is reported either at once or, with a finish animation, from
 * onAnimationEnd. The settings and request code survive recreation through the saved instance
 * state, and clearData resets them once a result is delivered.
 */
package co.cytero.videoapp.ui.parental.gate

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.animation.Animation
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import co.cytero.core.BaseActivity
import co.cytero.core.util.DPLog
import co.cytero.videoapp.R
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.data.Session

abstract class ParentalGateActivity : BaseActivity(), ParentalGateListener, Animation.AnimationListener {

    companion object {
        private const val BACK_STACK_NAME = "parental_gate_back_stack"
        private const val FRAGMENT_TAG = "parental_gate_fragment_tag"
        private const val PARAMS_KEY = "parental_gate_params_key"
        private const val REQUEST_CODE_KEY = "parental_gate_request_code_key"
    }

    /**
     * True between onAnimationStart and onAnimationEnd of the gate fragment's enter or exit
     * animation.
     */
    var isParentalGateAnimation = false
        private set
    private var mParams: Settings? = null
    /**
     * Result waiting for the finish animation to end; null means no result is pending.
     */
    private var mIsCompleted: Boolean? = null
    private var requestCode = 0
    abstract fun onParentalGateCompleted(isCompleted: Boolean, requestCode: Int)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.also { bundle ->
            mParams = bundle.getParcelable<Parcelable>(PARAMS_KEY) as? Settings
            // The default keeps the current value, which is 0 on a fresh instance.
            requestCode = bundle.getInt(REQUEST_CODE_KEY, requestCode)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        mParams?.also { params ->
            outState.putParcelable(PARAMS_KEY, params)
        }
        outState.putInt(REQUEST_CODE_KEY, requestCode)
        super.onSaveInstanceState(outState)
    }

    fun isParentalGateEnabled(): Boolean {
        return CyteroApplication.getInstance().resources.getBoolean(R.bool.parental_gate_enabled)
    }

    @JvmOverloads
    fun openParentalGateScreen(requestCode: Int, savedInstanceState: Bundle? = null, params: Settings = Settings()) {
        // A second call while the gate is shown only logs, and the caller never gets a callback
        // for it.
        if (hasParentalGateFragment()) {
            DPLog.e(Exception("this fragment added"))
            return
        }
        // With the gate disabled or a non-anonymous session, success is reported at once and the
        // request code is not stored.
        if (!isParentalGateEnabled() || !Session.getInstance().isAnonymous) {
            onParentalGateCompleted(true, requestCode)
        } else {
            this.requestCode = requestCode
            mParams = params
            val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            // Start animation controls the add (slide up) and finish animation controls the pop
            // (slide down). For example, start true and finish false animates only the entrance.
            // Both false leaves the defaults.
            if (params.isStartAnim && params.isFinishAnim) {
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up, R.anim.slide_in_down, R.anim.slide_out_down)
            } else if (params.isStartAnim && !params.isFinishAnim) {
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up, 0, 0)
            } else if (!params.isStartAnim && params.isFinishAnim) {
                fragmentTransaction.setCustomAnimations(0, 0, R.anim.slide_in_down, R.anim.slide_out_down)
            }
            // On recreation the FragmentManager restores the fragment itself, so the transaction
            // is dropped uncommitted while the settings still take effect.
            if (savedInstanceState == null) {
                fragmentTransaction.add(android.R.id.content, ParentalGateFragment(), FRAGMENT_TAG).addToBackStack(BACK_STACK_NAME).commit()
            }
        }
    }

    private fun hasParentalGateFragment(): Boolean {
        return supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) != null
    }

    private fun findFragment(): Fragment? {
        return supportFragmentManager.findFragmentByTag(FRAGMENT_TAG)
    }

    private fun closeScreen(isCompleted: Boolean) {
        // Does nothing once clearData has run or when the fragment is missing or detached, so a
        // result is delivered at most once per gate.
        mParams?.also { params ->
            findFragment()?.also { fragment ->
                if (!fragment.isAdded) {
                    return
                }
            } ?: return
            // && binds before ||. With close-on-completed true and close-on-skip false, a skip
            // keeps the gate open but still reports false.
            val isClosing = params.isCloseScreenForCompleted && isCompleted || params.isCloseScreenForSkip && !isCompleted
            if (isClosing) {
                // Pops everything down to and including the gate's entry.
                supportFragmentManager.popBackStack(BACK_STACK_NAME, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
            // When the gate closes with its finish animation, the result is held until onAnimationEnd,
            // which the fragment routes here from its transition animations.
            if (params.isCallbackAfterAnim && isClosing && params.isFinishAnim) {
                mIsCompleted = isCompleted
            } else {
                onParentalGateCompleted(isCompleted, requestCode)
                clearData()
            }
        }
    }

    override fun onBackPressed() {
        // Back on the gate counts as a skip and follows the same close rules, so it may leave the
        // gate open.
        if (hasParentalGateFragmentOnTopBackStack()) {
            closeScreen(false)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Only the top entry is checked, so a gate covered by a later entry is not treated as on top.
     */
    fun hasParentalGateFragmentOnTopBackStack(): Boolean {
        val backStackEntryCount: Int = supportFragmentManager.backStackEntryCount
        return backStackEntryCount > 0 && supportFragmentManager.getBackStackEntryAt(backStackEntryCount - 1).name == BACK_STACK_NAME
    }

    private fun clearData() {
        mParams = null
        mIsCompleted = null
        requestCode = 0
    }

    override fun onCompleted(context: Context, isCompleted: Boolean) {
        closeScreen(isCompleted)
    }

    override fun onAnimationStart(animation: Animation?) {
        isParentalGateAnimation = true
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }

    /**
     * After an enter animation no result is pending, so only the flag resets.
     */
    override fun onAnimationEnd(animation: Animation?) {
        isParentalGateAnimation = false
        mIsCompleted?.also {
            onParentalGateCompleted(it, requestCode)
            clearData()
        }
    }
}
