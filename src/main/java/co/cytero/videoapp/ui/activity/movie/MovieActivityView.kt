/*
 * Binds one VideoItem's movie details into a movie screen: the poster and a blurred backdrop, the
 * title, a subtitle of genres, year and a boxed rating, the play button, and a description. bind()
 * is the entry point. It fills the header, builds the tab list from the movie data and then picks
 * a layout: a scrollable description alone, or a collapsible description above a tabbed pager. The
 * tabs field is shared state that setupScrollableContent, updateToolbarCollapsing and the pager
 * adapter all read, so it has to be set before they run. initActionBar configures the reused
 * action bar separately, and clear() detaches the play listener.
 */
package co.cytero.videoapp.ui.activity.movie

import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ReplacementSpan
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import at.blogc.android.views.ExpandableTextView

import co.cytero.core.api.model.MovieData
import co.cytero.core.api.model.VideoItem
import co.cytero.core.util.DPLog
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.fragment.MovieEpisodesFragment
import co.cytero.videoapp.ui.fragment.MovieExtrasFragment
import co.cytero.videoapp.ui.util.MenuButtonState
import co.cytero.videoapp.ui.util.ViewUtil
import co.cytero.videoapp.ui.view.CyteroButton
import co.cytero.videoapp.util.ImageUtil

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout

/**
 * Every id below is looked up once, during construction, so the given view must already contain
 * all of them.
 */
class MovieActivityView(val view: View, val fragmentManager: FragmentManager) {

    private val res: Resources = view.resources

    private val root: ViewGroup = view.findViewById(R.id.root)
    private val progress: View = view.findViewById(co.cytero.videoapp.R.id.progress)
    private val infoContainer: ViewGroup = view.findViewById(R.id.movie_info_container)
    private val appBar: ViewGroup = view.findViewById(R.id.app_bar)

    private val poster: AppCompatImageView = view.findViewById(R.id.poster)
    private val movieBgr: AppCompatImageView = view.findViewById(R.id.movie_bgr)
    private val title: TextView = view.findViewById(R.id.title)
    private val subtitle: TextView = view.findViewById(R.id.subtitle)

    private val scrollableDescriptionContainer: View = view.findViewById(R.id.desc_scrollable)
    private val scrollableDescription: TextView = view.findViewById(R.id.description_sc)

    private val collapsibleDescriptionContainer: View = view.findViewById(R.id.desc_collapsible)
    private val collapsibleDescription: ExpandableTextView = view.findViewById(R.id.description)
    private val toggleDescription: ImageView = view.findViewById(R.id.toggle_description)
    private val toggleDescriptionContainer: View = view.findViewById(R.id.toggle_description_container)

    private val playButton: CyteroButton = view.findViewById(R.id.play_movie)

    private val actionBar: View = view.findViewById(R.id.action_bar)
    val menuButton: ImageButton = actionBar.findViewById(R.id.btn_menu)
    val shareButton: View = actionBar.findViewById(R.id.btn_share)

    private val toolbarLayout: CollapsingToolbarLayout = view.findViewById(R.id.toolbar_layout)

    private val tabContainer: View = view.findViewById(R.id.tabs_container)
    private val tabLayout: TabLayout = view.findViewById(R.id.tabs)
    private val tabContent: ViewPager = view.findViewById(R.id.tab_content)
    /**
     * Stays empty until bind() runs, so updateToolbarCollapsing called earlier treats the screen
     * as having no tabs.
     */
    private var tabs: ArrayList<MovieTab> = arrayListOf()

    /**
     * Kotlin runs initializers in textual order, so the description and toggle fields above
     * already hold their views here.
     */
    init {
        setupDescription()
    }

    /**
     * The setter forwards the listener straight to the play button without keeping it; clear()
     * passes null through here.
     */
    var playButtonClickListener: View.OnClickListener? = null
        set(value) = playButton.setOnClickListener(value)

    /**
     * Assigning a string resource id relabels the play button at once.
     */
    var playButtonTextResId = R.string.play_movie
        set(value) = playButton.setText(value)

    /**
     * Starts from the button's state at construction; assigning a value enables or disables the
     * button.
     */
    var playButtonEnableState = playButton.isEnabled
        set(value) {
            playButton.isEnabled = value
        }

    fun showLoading() {
        progress.visibility = View.VISIBLE
    }

    fun hideLoading() {
        progress.visibility = View.GONE
    }

    /**
     * Reuses a shared action bar layout and hides everything except the right-hand container,
     * share and menu buttons; image level BACK turns the menu icon into a back arrow.
     */
    fun initActionBar() {
        with(actionBar) {
            findViewById<View>(R.id.base_lt).setBackgroundColor(Color.TRANSPARENT)
            findViewById<View>(R.id.logo).visibility = View.GONE
            findViewById<View>(R.id.divider).visibility = View.GONE
            findViewById<View>(R.id.search_container).visibility = View.GONE
            findViewById<View>(R.id.search_tabs).visibility = View.GONE
            findViewById<View>(R.id.right_buttons_container).visibility = View.VISIBLE
            findViewById<View>(R.id.btn_info).visibility = View.GONE
            findViewById<View>(R.id.btn_chromecast).visibility = View.GONE
            findViewById<View>(R.id.btn_vizbee).visibility = View.GONE
            findViewById<View>(R.id.btn_player_settings).visibility = View.GONE
            findViewById<View>(R.id.share_video).visibility = View.GONE
            findViewById<View>(R.id.btn_search_open).visibility = View.GONE
            shareButton.visibility = View.VISIBLE
            menuButton.visibility = View.VISIBLE
            menuButton.setImageLevel(MenuButtonState.BACK.level)
        }
    }

    /**
     * Poster images load only when both movieData and moviePoster are present; one URL feeds both
     * views, center-cropped for the poster and blurred for the background.
     */
    fun bind(movie: VideoItem) {

        poster.visibility = View.VISIBLE
        title.text = movie.title
        bindSubtitle(movie)

        if (movie.movieData != null && movie.moviePoster != null) {

            ImageUtil.builder()
                .setView(poster)
                .setRawUrl(movie.moviePoster!!)
                .setLogSubject("MovieActivityView")
                .setTransformationType(ImageUtil.Builder.TransformationType.CENTER_CROP)
                .show()

            ImageUtil.builder()
                .setView(movieBgr)
                .setRawUrl(movie.moviePoster!!)
                .setLogSubject("MovieActivity")
                .setTransformationType(ImageUtil.Builder.TransformationType.BLUR)
                .show()
        }

        playButton.visibility = View.VISIBLE
        // Must come before setupScrollableContent, which branches on tabs, and before
        // updateToolbarCollapsing, which reads it.
        tabs = getTabs(movie.movieData)

        setupScrollableContent(movie)

        hideLoading()
    }

    /**
     * With tabs, the collapsible description sits above the pager; without tabs, only the
     * scrollable description shows and the toolbar flags are reapplied for the current
     * orientation.
     */
    private fun setupScrollableContent(movie: VideoItem) {
        if (tabs.isNotEmpty()) {

            scrollableDescriptionContainer.visibility = View.GONE
            collapsibleDescriptionContainer.visibility = View.VISIBLE
            tabContent.visibility = View.VISIBLE
            tabContainer.visibility = View.VISIBLE

            bindDescription(movie, collapsibleDescription)
            tabContent.adapter = TabsPagerAdapter(fragmentManager, tabs, movie)
            tabLayout.setupWithViewPager(tabContent)
        } else {

            scrollableDescriptionContainer.visibility = View.VISIBLE
            collapsibleDescriptionContainer.visibility = View.GONE
            tabContent.visibility = View.GONE
            tabContainer.visibility = View.GONE

            updateToolbarCollapsing(res.configuration.orientation)
            bindDescription(movie, scrollableDescription)
        }
    }

    /**
     * Example: portrait with no tabs gives flags 0 and the header stays fixed; landscape, or any
     * tabs, makes the header scroll and exit until collapsed to its minimum height.
     */
    internal fun updateToolbarCollapsing(orientation: Int) {

        refreshCollapsingLayout()

        val scrollFlags =
            if (orientation == Configuration.ORIENTATION_PORTRAIT && tabs.isEmpty()) {
                0 // no scroll
            } else {
                AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                        AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
            }

        DPLog.d(
            "Update toolbar: orientation [%s], tabs empty: [%s], flags: [%s]",
            orientation,
            tabs.isEmpty(),
            scrollFlags
        )

        val params = toolbarLayout.layoutParams as AppBarLayout.LayoutParams
        params.scrollFlags = scrollFlags
        // The params are reassigned so the changed flags take effect, since setting layout params
        // requests a new layout.
        toolbarLayout.layoutParams = params
    }

    /**
     * Example: a 56 px margin gives minimumHeight 56 and trigger 57, so the scrim shows once the
     * visible height drops below 57, which is only at the fully collapsed height.
     */
    fun refreshCollapsingLayout() {
        val minimalToolbarMargin = res.getDimensionPixelSize(R.dimen.movie_info_minimal_toolbar_margin)
        toolbarLayout.minimumHeight = minimalToolbarMargin
        toolbarLayout.scrimVisibleHeightTrigger = minimalToolbarMargin + 1
    }

    /**
     * Builds plain text joined with newlines, converts the breaks to tags and shows it; with no
     * description text and no sections, the result is empty and the collapsible container is
     * hidden.
     */
    private fun bindDescription(movie: VideoItem, description: TextView) {

        val descriptionText = StringBuilder()

        descriptionText.append(movie.description)

        val movieData = movie.movieData
        if (movieData != null) {
            appendDescriptionSection(descriptionText, R.string.section_cast, movieData.cast)
            appendDescriptionSection(descriptionText, R.string.section_creators, movieData.creators)
            appendDescriptionSection(descriptionText, R.string.section_directors, movieData.directors)
        }

        // getLineCount splits on this same tag, so estimated lines follow these breaks.
        val htmlDescription = descriptionText.toString().replace("\n", "<br/>")

        if (htmlDescription.isEmpty()) {
            collapsibleDescriptionContainer.visibility = View.GONE
        } else {
            ViewUtil.showHtmlText(description, htmlDescription)
            // Toggle is shown only above three estimated lines. A single 2500 px line on a 1080 px
            // wide view gives ceil(2.31) = 3, so the toggle stays hidden.
            if (getLineCount(htmlDescription) > 3) {
                toggleDescriptionContainer.visibility = View.VISIBLE
            } else {
                toggleDescriptionContainer.visibility = View.GONE
            }
        }
    }

    // Rough line estimate: each explicit line's text width at the description's size divided by
    // the view width
    private fun getLineCount(text: String): Double {
        // A fresh Paint copies only the text size, so typeface and style are ignored in the
        // estimate.
        val p = Paint()
        p.textSize = collapsibleDescription.textSize
        val viewWidth = collapsibleDescription.width -
                collapsibleDescription.totalPaddingLeft - collapsibleDescription.totalPaddingRight
        // Before layout the view width is 0, so the screen width is used instead.
        val available = if (viewWidth > 0) viewWidth else res.displayMetrics.widthPixels

        // Each <br/> starts a new line; tags are removed before measuring.
        var lines = 0.0
        // Example: "<b>Cast</b><br/>A<br/>B" gives three short segments of one line each, 3.0 in
        // total, which is not above 3, so the toggle stays hidden.
        text.split("<br/>").forEach { line ->
            val plain = line.replace(Regex("<[^>]*>"), "")
            // Each segment counts as at least one line, so the empty segment from a "\n\n"
            // separator still adds 1.
            lines += Math.max(1.0, Math.ceil(p.measureText(plain).toDouble() / available))
        }
        return lines
    }

    /**
     * Example: description "D" and cast ["A","B"] yield "D\n\n<b>Cast</b>\nA\nB"; a null or empty
     * array adds nothing, and no blank-line separator is added when nothing came before.
     */
    private fun appendDescriptionSection(sb: StringBuilder, sectionTitleResId: Int, content: Array<String>?) {
        if (content != null && content.isNotEmpty()) {
            if (sb.isNotEmpty()) {
                sb.append("\n\n")
            }
            sb
                .append("<b>")
                .append(res.getString(sectionTitleResId))
                .append("</b>")

            content.forEach { castName ->
                sb
                    .append("\n")
                    .append(castName)
            }
        }
    }

    /**
     * Called once from init; after each toggle() the icon and its accessibility text are chosen
     * from isExpanded as read straight afterwards.
     */
    private fun setupDescription() {

        collapsibleDescription.setInterpolator(OvershootInterpolator())

        toggleDescriptionContainer.setOnClickListener {
            collapsibleDescription.toggle()

            if (collapsibleDescription.isExpanded) {
                toggleDescription.setImageResource(R.drawable.ic_expand)
                toggleDescription.contentDescription = res.getString(R.string.expand)
            } else {
                toggleDescription.setImageResource(R.drawable.ic_collapse)
                toggleDescription.contentDescription = res.getString(R.string.collapse)
            }
        }
    }

    /**
     * EPISODES is added before EXTRAS, and this order fixes the pager pages and tab titles; null
     * movie data yields no tabs and so the scrollable layout.
     */
    private fun getTabs(movieData: MovieData?): ArrayList<MovieTab> {
        val tabs = arrayListOf<MovieTab>()
        if (movieData != null) {
            if (movieData.hasSeasons()) {
                tabs.add(MovieTab.EPISODES)
            }
            if (movieData.hasExtras()) {
                tabs.add(MovieTab.EXTRAS)
            }
        }

        return tabs
    }

    /**
     * Draws the rating as a black box with a white border; an inner class so it can read res, and
     * the optional left margin separates the box from the text before it.
     */
    inner class MpaaSpan(addLeftMargin: Boolean) : ReplacementSpan() {

        private val leftPadding = res.getDimension(R.dimen.small_margin)
        private val rightPadding = res.getDimension(R.dimen.tiny_margin)
        private val leftMargin = if (addLeftMargin) res.getDimension(R.dimen.med_margin) else 0F
        private val strokeWidth = res.getDimension(R.dimen.stroke_width)

        override fun draw(
            canvas: Canvas,
            text: CharSequence,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            // The box starts after the margin, leaves 10 px below the line top and runs to the
            // line bottom; its width is the rating text at rating size plus both paddings.
            val rect = RectF(
                x + leftMargin,
                top + 10f,
                x + measureText(paint, text, start, end) + leftPadding + rightPadding + leftMargin,
                bottom.toFloat()
            )

            // Fill comes first so the stroke drawn afterwards with the same paint sits on top of
            // it.
            paint.color = Color.BLACK
            paint.style = Paint.Style.FILL
            canvas.drawRect(rect, paint)

            paint.color = Color.WHITE
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth
            canvas.drawRect(rect, paint)

            paint.color = Color.WHITE
            // The box width was measured with this same rating text size.
            paint.textSize = res.getDimension(R.dimen.mpaa_font_size)
            // Text starts inside the left padding, with its baseline raised by 2 px.
            canvas.drawText(text, start, end, x + leftPadding + leftMargin, y.toFloat() - 2, paint)
        }

        /**
         * Example: text 20, padding 8 and 4, stroke 2, margin 16 gives 20+8+4+4+16 = 52; fm is
         * left unchanged, so the line height comes from the surrounding text.
         */
        override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            return Math.round(
                measureText(paint, text, start, end) + leftPadding + rightPadding +
                        (2 * strokeWidth) + leftMargin
            )
        }

        /**
         * Measures with a copy at the rating font size so the caller's paint keeps its size and
         * the reserved width matches what draw() uses.
         */
        private fun measureText(paint: Paint, text: CharSequence, start: Int, end: Int): Float {
            val measurePaint = Paint(paint)
            measurePaint.textSize = res.getDimension(R.dimen.mpaa_font_size)
            return measurePaint.measureText(text, start, end)
        }
    }

    /**
     * Example: genres ["Drama","Comedy"], year 1999 and rating " PG " give "Drama | Comedy
     * (1999)PG", with the span over "PG" adding a left margin; a zero year is skipped.
     */
    private fun bindSubtitle(movie: VideoItem) {
        if (movie.movieData == null) {
            subtitle.visibility = View.GONE
            return
        }

        val movieData = movie.movieData!!

        val genreAndYearBuilder = SpannableStringBuilder()

        movieData.genres?.let {
            genreAndYearBuilder.append(TextUtils.join(" | ", it))
        }

        movieData.releaseYear.takeIf { it != 0 }?.let {
            if (genreAndYearBuilder.isNotEmpty()) {
                genreAndYearBuilder.append(" ")
            }

            genreAndYearBuilder.append("(" + movieData.releaseYear + ")")
        }

        if (!movieData.mpaa.isNullOrEmpty()) {
            // The margin is wanted only when genre or year text precedes the rating.
            val addSpace = genreAndYearBuilder.isNotEmpty()

            val spanStart = genreAndYearBuilder.length
            // Trimming makes the span cover just the rating characters.
            genreAndYearBuilder.append(movieData.mpaa!!.trim())
            genreAndYearBuilder.setSpan(MpaaSpan(addSpace), spanStart, genreAndYearBuilder.length, 0)
        }

        subtitle.text = genreAndYearBuilder
    }

    /**
     * Routes through the property setter, which removes the play button's listener.
     */
    fun clear() {
        playButtonClickListener = null
    }

    enum class MovieTab {
        EXTRAS,
        EPISODES
    }

    /**
     * Inner so that page titles can be read from res; the page count and order follow the tabs
     * list built by getTabs.
     */
    inner class TabsPagerAdapter(fm: FragmentManager, private val tabs: List<MovieTab>, private val video: VideoItem) :
        FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            return tabs.size
        }

        /**
         * The non-null assertions rely on a tab being added only when hasSeasons or hasExtras
         * returned true for this movie data.
         */
        override fun getItem(position: Int): Fragment {
            val movieData = video.movieData

            return when (tabs[position]) {
                MovieTab.EXTRAS -> MovieExtrasFragment.newInstance(video, movieData!!.extras!!)
                MovieTab.EPISODES -> MovieEpisodesFragment.newInstance(video, movieData!!.seasons!!)
            }
        }

        /**
         * Titles follow the same tab order as getItem, so each tab label matches its page.
         */
        override fun getPageTitle(position: Int): CharSequence {
            return when (tabs[position]) {
                MovieTab.EXTRAS -> res.getString(R.string.tab_extras)
                MovieTab.EPISODES -> res.getString(R.string.tab_episodes)
            }
        }
    }

}
