/*
 * Shows a multiplication question made of two random factors from 1 to 9 and checks the typed
 * answer. It reports success or a skip to the host, which is expected to implement
 * ParentalGateListener. The Next button, the keyboard's Done action and the Skip button all feed
 * that report. The factors and the error visibility are saved, so a recreated fragment asks the
 * same question. Its transition animations are passed to the host as an AnimationListener, and the
 * card's height follows the soft keyboard.
 */
package co.cytero.videoapp.ui.parental.gate

import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.Fragment
import co.cytero.core.analytics.AnalyticsHelper
import co.cytero.core.analytics.Screen
import co.cytero.core.analytics.ScreenSelection
import co.cytero.videoapp.R
import co.cytero.videoapp.util.ActivityUtil
import co.cytero.videoapp.util.isKeyboardVisible
import android.widget.Button
import android.widget.EditText
import java.util.Random

class ParentalGateFragment : Fragment() {
    /**
     * The product ranges from 1 to 81, so 0 is never a correct answer.
     */
    private var firstNumber = 0
    private var secondNumber = 0
    private val FIRST_NUMBER_KEY = "FIRST_NUMBER_KEY"
    private val SECOND_NUMBER_KEY = "SECOND_NUMBER_KEY"
    private val VISIBLE_ERROR_KEY = "VISIBLE_ERROR_KEY"
    private var keyboardLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * With no custom animation nextAnim is 0, and loadAnimation then throws, which falls back to
     * the default. The listener is null when the host does not implement AnimationListener.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        return try {
            AnimationUtils.loadAnimation(activity, nextAnim).apply {
                setAnimationListener(context as? Animation.AnimationListener)
            }
        } catch (e: Exception) {
            super.onCreateAnimation(transit, enter, nextAnim)
        }
    }

    // Checks the typed answer against the product of the two numbers
    private val runCalculator = {
        val answer = challengeResult.text?.toString()?.toIntOrNull() ?: 0
        val isCorrect = firstNumber * secondNumber == answer

        if (isCorrect) {
            // A correct answer clears the field, hides the keyboard and reports true. Any
            // non-numeric text was read as 0 above, which never matches. For example, 3 and 7
            // expect 21.
            challengeResult.setText("")
            // Nothing is reported once the view is gone.
            view?.context?.also {
                ActivityUtil.hideSoftKeyboard(activity, challengeResult)
                (it as? ParentalGateListener)?.onCompleted(it, true)
            }
        } else {
            // The error only becomes visible here, and nothing in this fragment hides it again.
            errorText.visibility = View.VISIBLE
        }
        isCorrect
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_parental_gate, container, false)
        // The container wraps its content while the soft keyboard is visible and fills the screen
        // otherwise; it is laid out again only when that height changes.
        keyboardLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val height = if (view.isKeyboardVisible()) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
                if (view.parentalGateContainer.layoutParams.height != height) {
                    view.parentalGateContainer.layoutParams.height = height
                    view.parentalGateContainer.requestLayout()
                }
            }
        }.also { view.viewTreeObserver.addOnGlobalLayoutListener(it) }

        // Registered on the inflated view directly, because requireView cannot be used until
        // onCreateView returns.
        view.parentalGateContainer.addOnLayoutChangeListener(ParentalGateLayoutChangeListener(view))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        savedInstanceState?.let {
            firstNumber = it.getInt(FIRST_NUMBER_KEY)
            secondNumber = it.getInt(SECOND_NUMBER_KEY)
            // The visibility constant is stored as an int and falls back to INVISIBLE.
            errorText.visibility = it.getInt(VISIBLE_ERROR_KEY, View.INVISIBLE)
        } ?: run {
            val random = Random()
            // nextInt(9) yields 0 to 8, so each factor is 1 to 9.
            firstNumber = random.nextInt(9) + 1
            secondNumber = random.nextInt(9) + 1
        }
        challengeText.text = getString(R.string.parental_gate_equation_a_x_b, firstNumber, secondNumber)

        skipButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                challengeResult.clearFocus()
                ActivityUtil.hideSoftKeyboard(activity, challengeResult)
                (context as? ParentalGateListener)?.onCompleted(view.context, false)
                challengeResult.setText("")
            }
        })
        nextButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                runCalculator()
            }
        })
        challengeResult.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Returning true consumes Done only for a wrong answer in portrait, which keeps
                // the keyboard up for a retry. Otherwise the editor's default handling runs.
                return actionId == EditorInfo.IME_ACTION_DONE && !runCalculator() && !isLandscape()
            }
        })
        placeholderText.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent): Boolean {
                // Touches on the placeholder are handed to the input field, so tapping it acts
                // like tapping the field.
                return challengeResult.onTouchEvent(event)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Logs a screen view on every resume, including a return from background.
        AnalyticsHelper.goingToScreen(ScreenSelection(Screen.PARENTAL_GATE))
    }

    override fun onDestroyView() {
        // The view has already left the window here; its listener sits on the window's observer.
        keyboardLayoutListener?.let { activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
        keyboardLayoutListener = null
        super.onDestroyView()
    }

    private fun isLandscape(): Boolean = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(FIRST_NUMBER_KEY, firstNumber)
        outState.putInt(SECOND_NUMBER_KEY, secondNumber)
        // The raw visibility value is read back by onViewCreated.
        outState.putInt(VISIBLE_ERROR_KEY, errorText.visibility)
        super.onSaveInstanceState(outState)
    }
}

// The views of fragment_parental_gate, looked up by id.
private val Fragment.challengeText: TextView get() = requireView().findViewById(R.id.challengeText)
/**
 * Every access does a fresh lookup, and requireView throws if the fragment's view no longer
 * exists.
 */
private val Fragment.challengeResult: EditText get() = requireView().findViewById(R.id.challengeResult)
private val Fragment.errorText: TextView get() = requireView().findViewById(R.id.errorText)
private val Fragment.placeholderText: TextView get() = requireView().findViewById(R.id.placeholderText)
private val Fragment.skipButton: Button get() = requireView().findViewById(R.id.skipButton)
private val Fragment.nextButton: Button get() = requireView().findViewById(R.id.nextButton)
/**
 * Defined on View so it can be used in onCreateView before the fragment's view is set.
 */
private val View.parentalGateContainer: View get() = findViewById(R.id.parentalGateContainer)
