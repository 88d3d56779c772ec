/*
 * A TV search bar that places a speech orb and a single-line text field side by side. Clicking the
 * orb starts speech recognition if RECORD_AUDIO is granted; otherwise it asks the host through a
 * listener. The first recognized phrase is written into the text field, so spoken and typed
 * queries both arrive as text changes. One SpeechRecognizer is held at a time, and starting again,
 * finishing, failing or detaching from the window destroys it.
 */
package co.cytero.tvapp.features.search.presentation.ui.widgets

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.leanback.widget.SearchOrbView
import androidx.leanback.widget.SpeechOrbView

import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.Observable

/**
 * The TV search bar: a speech orb and a text field. Speech input, when the orb is clicked, fills
 * the text field; the text field's changes are the query (see onQueryChanged).
 */
class SearchBar : LinearLayout {
    /**
     * Receives the SpeechRecognizer error code after the recognizer has been destroyed and the orb
     * reset.
     */
    interface RecognitionErrorListener {
        fun onError(errorCode: Int)
    }

    /**
     * Called instead of starting recognition when RECORD_AUDIO is not granted; the bar never
     * requests the permission itself.
     */
    interface RecordAudioPermissionListener {
        fun onPermissionRequest()
    }

    interface SpeechOrbFocusListener {
        fun onFocusChanged(hasFocus: Boolean)
    }

    interface InputFieldFocusListener {
        fun onFocusChanged(hasFocus: Boolean)
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle)

    /**
     * Internal so the onQueryChanged extension can observe its text changes.
     */
    internal val searchField = EditText(context)
    private val speechOrb = SpeechOrbView(context)
    private var recognitionErrorListener: RecognitionErrorListener? = null
    private var recordAudioPermissionListener: RecordAudioPermissionListener? = null
    private var speechOrbFocusListener: SpeechOrbFocusListener? = null
    private var inputFieldFocusListener: InputFieldFocusListener? = null
    /**
     * Set by startRecognition and cleared on results, error or detach, so it points at the running
     * session, if any.
     */
    private var speechRecognizer: SpeechRecognizer? = null

    init {
        orientation = HORIZONTAL
        searchField.isSingleLine = true
        searchField.imeOptions = EditorInfo.IME_ACTION_SEARCH
        addView(speechOrb)
        // A width of 0 with weight 1 makes the field take all the width left after the orb.
        addView(searchField, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        speechOrb.setOnFocusChangeListener { _, hasFocus -> speechOrbFocusListener?.onFocusChanged(hasFocus) }
        searchField.setOnFocusChangeListener { _, hasFocus -> inputFieldFocusListener?.onFocusChanged(hasFocus) }
        speechOrb.setOnClickListener { startRecognition() }
    }

    fun setHint(hint: String) {
        searchField.hint = hint
    }

    fun showSpeechOrb() {
        speechOrb.visibility = VISIBLE
    }

    fun hideSpeechOrb() {
        speechOrb.visibility = GONE
    }

    fun setNotRecognizingOrbColors(colors: SearchOrbView.Colors) {
        speechOrb.setNotListeningOrbColors(colors)
    }

    fun setNotRecognizing() {
        speechOrb.showNotListening()
    }

    fun setRecognitionErrorListener(listener: RecognitionErrorListener) {
        recognitionErrorListener = listener
    }

    fun setRecordAudioPermissionListener(listener: RecordAudioPermissionListener) {
        recordAudioPermissionListener = listener
    }

    fun setSpeechOrbFocusListener(listener: SpeechOrbFocusListener) {
        speechOrbFocusListener = listener
    }

    fun setInputFieldFocusListener(listener: InputFieldFocusListener) {
        inputFieldFocusListener = listener
    }

    override fun onDetachedFromWindow() {
        speechRecognizer?.destroy()
        speechRecognizer = null
        // The orb is reset here because the session it was showing has just been destroyed.
        setNotRecognizing()
        super.onDetachedFromWindow()
    }

    private fun startRecognition() {
        // Without the permission nothing starts and the orb stays in its not-listening state.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            recordAudioPermissionListener?.onPermissionRequest()
            return
        }
        // A click while a session runs destroys the old recognizer first, so at most one
        // recognizer is held.
        speechRecognizer?.destroy()
        val recognizer = SpeechRecognizer.createSpeechRecognizer(context)
        speechRecognizer = recognizer
        recognizer.setRecognitionListener(object : RecognitionListener {
            override fun onResults(results: Bundle) {
                // Only the first hypothesis is used, and a missing or empty list leaves the text
                // unchanged. Setting the text fires the field's change events, which
                // onQueryChanged turns into the query.
                results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull()?.let(searchField::setText)
                setNotRecognizing()
                recognizer.destroy()
                // The identity check keeps a newer session's recognizer from being forgotten if it
                // already replaced the field.
                if (speechRecognizer === recognizer) speechRecognizer = null
            }

            override fun onError(error: Int) {
                setNotRecognizing()
                recognizer.destroy()
                if (speechRecognizer === recognizer) speechRecognizer = null
                // The listener is told last, after cleanup, so it can start a new session from
                // this callback without this session's teardown undoing it.
                recognitionErrorListener?.onError(error)
            }

            override fun onReadyForSpeech(params: Bundle?) {}
            override fun onBeginningOfSpeech() {}
            override fun onRmsChanged(rmsdB: Float) {}
            override fun onBufferReceived(buffer: ByteArray?) {}
            override fun onEndOfSpeech() {}
            override fun onPartialResults(partialResults: Bundle?) {}
            override fun onEvent(eventType: Int, params: Bundle?) {}
        })
        speechOrb.showListening()
        recognizer.startListening(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM))
    }
}

/**
 * The query as typed or spoken, on every change after subscription.
 */
fun SearchBar.onQueryChanged(): Observable<String> =
    RxTextView.textChanges(searchField).skipInitialValue().map { it.toString() }
