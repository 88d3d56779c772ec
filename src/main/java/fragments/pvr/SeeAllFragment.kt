/*
 * Base of a grid page fed by a PVR view model: subclasses supply the title, items and loadData,
 * and the view model reports back through the ResultCallback methods. onViewCreated builds the
 * grid from items. Pull-to-refresh and onResult(code, bundle) clear isLoaded and reload. onSuccess
 * sets isLoaded and passes results to the subclass while the view exists, and onLoading drives the
 * refresh spinner. binding and adapter are cleared in onDestroyView.
 */
package fragments.pvr

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.MessageDialog
import app.binding.RecyclerPageBinding
import app.ids.BaseFragment
import app.ids.ResourceIds
import app.listeners.ViewActionListener
import app.pvr.PvrDataSource
import app.pvr.PvrViewModel
import app.result2.Result
import app.result2.ResultCallback
import app.ui.cards.ContentAdapter
import app.ui.cards.ContentPresenters
import app.util.ColumnLayoutHelper
import tv.perception.android.net.ApiResponse

/**
 * "See all" page of one PVR portal section (schedules, albums or the recordings of an album),
 * shown in the portal's RECORDINGS_FRAGMENT_HOST. Subclasses give the items and load more through
 * [viewModel]; each successful load reaches [onResult].
 */
abstract class SeeAllFragment<T> : BaseFragment(), ResultCallback {

    abstract val title: String

    abstract val subtitle: String?

    abstract val items: List<T>

    open val columnType: ColumnLayoutHelper.ColumnType
        get() = ColumnLayoutHelper.ColumnType.WIDE

    open val columnCount: Int
        get() = 4

    /**
     * Built at construction with this fragment as its callback and the fragment lifecycle's
     * coroutine scope, so its work ends when the fragment is destroyed, not when the view is.
     */
    protected val viewModel = PvrViewModel(this, PvrDataSource(), lifecycle.coroutineScope)

    /** Set after the first successful load. */
    protected var isLoaded = false

    protected var adapter: ContentAdapter? = null

    private var binding: RecyclerPageBinding? = null

    /**
     * The position is ignored; the detail opens in the recordings host container rather than the
     * app's main container.
     */
    private val itemListener = ViewActionListener { _, item, view ->
        ContentPresenters.openDetail(requireActivity(), parentFragmentManager, ResourceIds.RECORDINGS_FRAGMENT_HOST, item, view)
    }

    abstract fun loadData()

    abstract fun onResult(result: Result.Success)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerPageBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stops here if onCreateView did not set the binding.
        val page = binding ?: return
        page.refreshLayout.setOnRefreshListener {
            // Cleared first, so a subclass sees isLoaded false during the reload, just as on the
            // first load.
            isLoaded = false
            loadData()
        }
        // The adapter gets a copy of items taken now and does not see later changes to items
        // unless a subclass updates it.
        adapter = ContentAdapter(ArrayList<Any?>(items), ContentPresenters.createAdapterManager(ContentPresenters.ScreenType.PVR_PORTAL, itemListener))
        val list = view.findViewById<RecyclerView>(ResourceIds.pvr_albums_recyclerview)
        // columnCount is 4 unless a subclass overrides it.
        list.layoutManager = GridLayoutManager(requireContext(), columnCount)
        list.adapter = adapter
    }

    override fun onStart() {
        super.onStart()
        // Reapplied on each start, so the header shows this page's title again when the page
        // becomes visible.
        setTitle(title, subtitle)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that callbacks arriving after the view is gone find null and skip their UI
        // work.
        binding = null
        adapter = null
    }

    fun setTitle(title: String?, subtitle: String?) = setHeaderText(title, subtitle)

    /**
     * Any result delivered here reloads the page from scratch.
     */
    override fun onResult(code: Int, bundle: Bundle?) {
        isLoaded = false
        loadData()
    }

    override fun onSuccess(result: Result.Success) {
        // isLoaded is set even without a view, but the result reaches the subclass only while the
        // binding exists.
        isLoaded = true
        if (binding != null) {
            onResult(result)
        }
    }

    override fun onError(result: Result.Error) {
        // isAdded is checked as well, since the dialog is shown through parentFragmentManager; the
        // cast expects the error data to be an ApiResponse.
        if (binding != null && isAdded) {
            MessageDialog.showApiErrorForFragment(parentFragmentManager, this, result.data as ApiResponse)
        }
    }

    override fun onLoading(loading: Boolean) {
        // Does nothing once the view is destroyed.
        binding?.refreshLayout?.isRefreshing = loading
    }
}
