/*
 * Shows search results as poster or thumbnail cards in a RecyclerView and exposes two streams:
 * clicked item ids and requests for the next page. Binding an item close to the end of the list
 * emits one load-more request. The caller answers with setItems or appendItems, and either one
 * re-enables paging. setFocusFirstView arms a one-shot callback that fires on the next bind. Each
 * card scales up while it has focus.
 */
package co.cytero.tvapp.features.search.presentation.ui.fragments.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.cytero.tvapp.features.search.presentation.viewdata.SearchItemViewData
import co.cytero.videoapp.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class SearchAdapter(private val onNewItemsBinded: () -> Unit) :
  RecyclerView.Adapter<SearchAdapter.SearchCardViewHolder>() {
  /**
   * Set when a load-more request is emitted and cleared only by setItems or appendItems, so at
   * most one request is outstanding at a time.
   */
  private var isLoading = false
  /**
   * One-shot flag: the next bind of any holder clears it and calls onNewItemsBinded.
   */
  private var isFirstViewShouldBeInFocus = false
  private val itemsClickSubject = PublishSubject.create<String>()
  val itemsClick: Observable<String> = itemsClickSubject
  private val loadMoreSubject = PublishSubject.create<Unit>()
  val loadMore: Observable<Unit> = loadMoreSubject
  private val items = mutableListOf<SearchItemViewData>()
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchCardViewHolder {
    val layout = when (viewType) {
      POSTER -> R.layout.card_tv_poster_standard
      THUMBNAIL -> R.layout.card_tv_thumbnail_standard
      else -> R.layout.card_tv_thumbnail_standard
    }
    val root = LayoutInflater.from(parent.context).inflate(layout, parent, false)
    val holder = SearchCardViewHolder(root)

    root.setOnClickListener {
      val position = holder.adapterPosition
      // The position is NO_POSITION when the holder is no longer attached to adapter data, and
      // indexing items with it would throw.
      if (position == RecyclerView.NO_POSITION) return@setOnClickListener
      val data = items[position]
      itemsClickSubject.onNext(data.id)
    }

    return holder
  }

  override fun onBindViewHolder(holder: SearchCardViewHolder, position: Int) {
    // Request the next page once binding gets close to the end of the list
    if (!isLoading && position >= itemCount - FETCH_OFFSET) {
      // Example: with 20 items and FETCH_OFFSET 5, binding position 15 or later emits once, and
      // later binds skip until new items arrive.
      isLoading = true
      loadMoreSubject.onNext(Unit)
    }

    holder.bind(items[position])
  }

  override fun getItemViewType(position: Int): Int {
    // Chooses the card layout that onCreateViewHolder inflates.
    return when (items[position]) {
      is SearchItemViewData.PosterSearchViewData -> POSTER
      is SearchItemViewData.ThumbnailSearchViewData -> THUMBNAIL
    }
  }

  override fun getItemCount(): Int = items.size

  override fun onViewRecycled(holder: SearchCardViewHolder) {
    Glide.with(holder.itemView).clear(holder.itemView)
    super.onViewRecycled(holder)
  }

  fun setItems(newItems: List<SearchItemViewData>) {
    isLoading = false
    items.apply {
      clear()
      addAll(newItems)
      // The whole list is replaced, so every position is invalidated rather than a range.
      notifyDataSetChanged()
    }
  }

  fun appendItems(newItems: List<SearchItemViewData>) {
    isLoading = false
    // The old size is the first new position: 20 items plus 10 appended gives positions 20 to 29.
    val startPosition = itemCount
    items.addAll(newItems)
    notifyItemRangeInserted(startPosition, newItems.size)
  }

  fun setFocusFirstView() {
    // Only arms the flag, and whichever holder binds next triggers the callback.
    isFirstViewShouldBeInFocus = true
  }

  inner class SearchCardViewHolder(root: View) : RecyclerView.ViewHolder(root) {
    private val cover = root.findViewById<ImageView>(R.id.thumbnail)
    private val title = root.findViewById<TextView>(R.id.title)
    private val requestOptions = RequestOptions().placeholder(R.drawable.banner)

    init {
      // Gaining focus scales the card up to ANIM_SCALE and losing it restores scale 1.
      root.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
        if (hasFocus) {
          animateScaleUp(root)
        } else {
          animateScaleDown(root)
        }
      }
    }

    fun bind(item: SearchItemViewData) {
      if (isFirstViewShouldBeInFocus) {
        isFirstViewShouldBeInFocus = false
        onNewItemsBinded()
      }

      title.text = item.title
      // The banner drawable is shown while the cover loads.
      Glide.with(cover)
        .applyDefaultRequestOptions(requestOptions)
        .load(item.cover)
        .into(cover)

    }


    private fun animateScaleUp(view: View) {
      view.animate()
        .scaleX(ANIM_SCALE)
        .scaleY(ANIM_SCALE)
        .translationZ(ANIM_SCALE)
        .setDuration(ANIM_DURATION)
        .start()
    }

    private fun animateScaleDown(view: View) {
      view.animate()
        .scaleX(1f)
        .scaleY(1f)
        .translationZ(1f)
        .start()
    }
  }

  companion object {
    private const val TAG = "SearchAdapter"

    private const val POSTER = 0
    private const val THUMBNAIL = 1
    /**
     * Distance from the end of the list, in items, at which binding requests another page.
     */
    private const val FETCH_OFFSET = 5
    private const val ANIM_DURATION = 150L
    /**
     * Focus scale factor, also reused as the raised translationZ value.
     */
    private const val ANIM_SCALE = 1.15f
  }
}
