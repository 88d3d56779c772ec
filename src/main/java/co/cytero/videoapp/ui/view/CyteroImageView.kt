/*
 * Image view that loads a URL through Glide and falls back to an error image when the URL is null,
 * empty, or fails to load. Styled attributes set the error and placeholder resources, a log label,
 * an expected width used to build the request URI, and a bitmask of transformations. showImage
 * stores the URL so refresh can repeat the load. The companion helpers build the URI, the
 * crossfade, the request options and a failure-logging listener, which the main and error requests
 * share.
 */
package co.cytero.videoapp.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import co.cytero.core.util.DPLog
import co.cytero.videoapp.R
import co.cytero.videoapp.util.GlideApp
import co.cytero.videoapp.util.ImageUtil
import co.cytero.videoapp.util.LogTags
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.bumptech.glide.request.transition.TransitionFactory

class CyteroImageView(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    /**
     * null means no resource; the init block maps an unset or zero attribute to null.
     */
    var errorImageResId: Int? = null
    var placeholderResId: Int? = null
    var logSubject: String? = null
    var expectedWidth: Int? = null
    /**
     * Bitmask read by isTypeIncluded; separate bits select centerCrop or fitCenter for the main
     * image and for the error image.
     */
    var transformationTypes: Int? = null
    var defaultErrorBehaviour = false

    /**
     * Last value given to showImage, including null or empty.
     */
    private var url: String? = null

    init {
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.CyteroImageView, 0, 0)
            // Force null for 0 values
            errorImageResId = ta.getResourceId(R.styleable.CyteroImageView_errorImageResId, 0).let { if (it == 0) null else it }
            placeholderResId = ta.getResourceId(R.styleable.CyteroImageView_placeholderResId, 0).let { if (it == 0) null else it }
            logSubject = ta.getString(R.styleable.CyteroImageView_logSubject)
            expectedWidth = if (ta.hasValue(R.styleable.CyteroImageView_expectedWidth)) {
                // Read only when the attribute is present; a present value of 0 is also turned
                // into null.
                ta.getInt(R.styleable.CyteroImageView_expectedWidth, 0).let { if (it == 0) null else it }
            } else null
            transformationTypes = ta.getInt(R.styleable.CyteroImageView_transformationTypes, 0).let { if (it == 0) null else it }
            // defaults to false when the attribute is not set
            defaultErrorBehaviour = ta.getBoolean(R.styleable.CyteroImageView_defaultErrorBehaviour, false)
            ta.recycle()
        }
    }

    fun refresh() {
        // Does nothing when the last showImage call passed null. An empty string is stored as
        // given, so refresh reloads the error image.
        url?.apply { showImage(this) }
    }

    fun showImage(url: String?) {
        this.url = url

        // Skips the URL request entirely and loads the error image straight into the view.
        if(url.isNullOrEmpty()){
            getErrorRequestBuider()
                    .into(this);
        }
        else {
            // The memory cache is skipped but all disk cache layers are used, so each load decodes
            // again from disk or fetches from the network.
            GlideApp.with(this)
                    .load(GlideUtils.prepareUrl(url, expectedWidth))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply {
                        // Inside this block this is the resource id, so the placeholder drawable
                        // is loaded as a thumbnail request shown until the full image arrives.
                        placeholderResId?.apply {
                            thumbnail(Glide.with(this@CyteroImageView).load(this))
                        }
                    }
                    .listener(GlideUtils.createListener(url, logSubject))
                    .apply(GlideUtils.generateImageRequestOptions(transformationTypes))
                    .transition(GlideUtils.getTransition())
                    .error(getErrorRequestBuider()) // Reuse error request builder
                    .into(this)
        }
    }

    /**
     * Creates a new builder on each call, both for the empty-URL path and as the error request of
     * the main load.
     */
    private fun getErrorRequestBuider(): RequestBuilder<Drawable> {
        // Use the default logo when defaultErrorBehaviour is set, otherwise the configured error image
        return if (defaultErrorBehaviour) {
            Glide.with(this)
                    .load(R.drawable.welcome_logo)
                    .apply(
                            RequestOptions()
                                    .placeholder(R.color.transparent)
                                    .fitCenter()
                    )
                    .transition(GlideUtils.getTransition())
           
        }
        else {
            Glide.with(this)
                    .load(errorImageResId)
                    .apply(GlideUtils.generateErrorRequestOptions(transformationTypes))
                    .transition(GlideUtils.getTransition())
        }
    }

    companion object GlideUtils {

        /**
         * Returns the Uri prepared from the url and the expected width
         */
        private fun prepareUrl(url: String, expectedWidth: Int? = null): Uri {
            return ImageUtil.prepareUrl(url, expectedWidth)
        }

        /**
         * Cross-fades over 200 milliseconds and passes Glide's isFirstResource flag through; the
         * data source argument is ignored.
         */
        private fun getTransition(): DrawableTransitionOptions = DrawableTransitionOptions.with(TransitionFactory {
            _: com.bumptech.glide.load.DataSource, isFirstResource: Boolean ->
            DrawableCrossFadeFactory.Builder(200).build().build(null, isFirstResource)
        })

        private fun generateImageRequestOptions(transformationTypes: Int?): RequestOptions {
            var requestOptions = RequestOptions()
                    .placeholder(R.color.transparent)
            // If both bits are set, centerCrop is applied first and fitCenter after it.
            if (isTypeIncluded(transformationTypes, TransformationType.CENTER_CROP)) {
                requestOptions = requestOptions.centerCrop()
            }
            if (isTypeIncluded(transformationTypes, TransformationType.FIT_CENTER)) {
                requestOptions = requestOptions.fitCenter()
            }
            return requestOptions
        }

        private fun generateErrorRequestOptions(transformationTypes: Int?): RequestOptions {
            var requestOptions = RequestOptions()
                    .placeholder(R.color.transparent)
            if (isTypeIncluded(transformationTypes, TransformationType.CENTER_CROP_ON_ERROR)) {
                requestOptions = requestOptions.centerCrop()
            }
            if (isTypeIncluded(transformationTypes, TransformationType.FIT_CENTER_ON_ERROR)) {
                requestOptions = requestOptions.fitCenter()
            }
            return requestOptions
        }

        private fun isTypeIncluded(transformationTypes: Int?, transformationType: TransformationType): Boolean {
            // A null bitmask counts as 0, so no type with a nonzero value is included. Example:
            // with transformationTypes 5, a type value of 4 gives 5 and 4 = 4, so it is included;
            // a value of 2 gives 0, so it is not.
            return ((transformationTypes ?: 0) and transformationType.value) == transformationType.value
        }

        private fun createListener(url: String, logSubject: String?): RequestListener<Drawable> {
            return object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>,
                                          isFirstResource: Boolean): Boolean {
                    // Logs the URL, the logSubject label and the exception.
                    DPLog.et(LogTags.IMAGE, "Cannot set image url [%s] for [%s]. Exception: [%s]", url, logSubject, e)
                    // Returning false lets Glide continue and show the error request's image.
                    return false
                }

                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?,
                                             dataSource: com.bumptech.glide.load.DataSource, isFirstResource: Boolean): Boolean {
                    // Returning false lets Glide set the loaded drawable on the view as usual.
                    return false
                }
            }
        }
    }
}
