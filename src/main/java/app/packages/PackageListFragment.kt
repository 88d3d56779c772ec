/*
 * Lists the packages visible in the session state, with pull-to-refresh. onViewCreated builds the
 * adapter with package and more-link delegates and wires the refresh gesture to loadItems.
 * onResume and every emission of the package stream reload the rows from
 * SessionState.getVisiblePackages(). Tapping a Package row opens its details through PackageUtils.
 * The adapter is created in onViewCreated, so onResume and the stream callbacks depend on it
 * already existing.
 */
package app.packages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.RecyclerRefreshBinding
import app.ids.BaseFragment
import app.ids.R
import app.listeners.ViewActionListener
import app.listitems.AdapterManager
import app.items.MoreLinkItem
import app.items.PackageItem
import app.state.SessionState
import app.ui.cards.ContentAdapter
import app.util.RxUtils
import app.util.ViewUtils
import rx.Emitter
import rx.Observable
import rx.Subscriber
import tv.perception.android.App
import app.listeners.AdapterItem
import tv.perception.android.model.Package

class PackageListFragment : BaseFragment(), ViewActionListener {

    private var binding: RecyclerRefreshBinding? = null
    private lateinit var adapter: ContentAdapter
    private var items: ArrayList<AdapterItem> = ArrayList()

    private fun getBinding(): RecyclerRefreshBinding {
        return binding!!
    }

    private fun loadItems() {
        // Subscribes to the repository's package stream; the refresh spinner stops on completion
        // or error, and an error also empties the list.
        PackageRepository().observeAllPackages(Emitter.BackpressureMode.BUFFER)
            .compose(RxUtils.ioToMainTransformer() as Observable.Transformer<Any?, List<Package>>)
            .subscribe(object : Subscriber<List<Package>>() {
                override fun onError(e: Throwable) {
                    val currentBinding = binding
                    // This callback can arrive after onDestroyView, so views are touched only
                    // while the binding still exists.
                    if (currentBinding != null) {
                        items.clear()
                        adapter.clearItems()
                        currentBinding.refreshLayout.setRefreshing(false)
                    }
                }

                override fun onNext(packages: List<Package>) {
                    applyItems(packages)
                }

                fun applyItems(packages: List<Package>) {
                    // The emitted list is not read; the rows come from the session state's visible
                    // packages instead.
                    items = SessionState.getVisiblePackages() as ArrayList<AdapterItem>
                    adapter.setItems(items)
                }

                override fun onCompleted() {
                    // Safe calls are used because the view may already be destroyed when the
                    // stream completes.
                    binding?.refreshLayout?.setRefreshing(false)
                }
            })
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = RecyclerRefreshBinding.inflate(inflater, parent, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        updateProgress(R.string.subscriptions, 0)
        // Refreshes the rows from session state without starting a new request; onViewCreated runs
        // before onResume, so the adapter is already set.
        items = SessionState.getVisiblePackages() as ArrayList<AdapterItem>
        adapter.setItems(items)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val delegates = AdapterManager()
        // This fragment acts as the action listener for both row types.
        delegates.addDelegate(PackageItem(this, false))
        delegates.addDelegate(MoreLinkItem(this))
        adapter = ContentAdapter(items, delegates)
        getBinding().recyclerView.setLayoutManager(LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false))
        getBinding().recyclerView.setAdapter(adapter)
        ViewUtils.setupRefreshLayout(getBinding().refreshLayout)
        getBinding().refreshLayout.setOnRefreshListener { loadItems() }
    }

    override fun onResult(requestCode: Int, data: Bundle?) {
        loadItems()
    }

    override fun onViewAction(position: Int, item: Any?, view: View?) {
        // Only Package items open details, and taps on any other row are ignored.
        if (item is Package) {
            App.logEvent(R.string.event_sub_item_select)
            PackageUtils.openPackageDetails(
                requireActivity(),
                view,
                item,
                null,
                null,
                requireActivity().intent?.getAction()
            )
        }
    }

    companion object {
        private val TAG = PackageListFragment::class.java.name

        fun newInstance(): PackageListFragment {
            return PackageListFragment()
        }
    }
}
