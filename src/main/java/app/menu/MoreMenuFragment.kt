/*
 * Shows the bottom navigation's overflow tabs in a full-screen list whose header scrolls away with
 * the list. onCreateView sets up the RecyclerView and reserves top padding for the header, and
 * onViewCreated and onResult fill the list through populateMenu. Every scroll or layout change
 * calls updateHeaderOffset, which shifts the header by the list's scroll offset. Choosing a row
 * passes its tab to the MainActivity's bottom navigation. The binding exists only between
 * onCreateView and onDestroyView, and getBinding throws outside that window.
 */
package app.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.MoreMenuBinding
import app.ids.BaseFragment
import app.ids.MainActivity
import app.ids.R
import app.listeners.ViewActionListener
import app.listitems.AdapterManager
import app.ui.cards.ContentAdapter
import app.util.DeviceUtil
import tv.perception.android.App

class MoreMenuFragment : BaseFragment(), View.OnLayoutChangeListener {

    private var binding: MoreMenuBinding? = null
    private lateinit var recyclerView: RecyclerView

    private fun getBinding(): MoreMenuBinding {
        return binding!!
    }

    private fun populateMenu() {
        // The host activity must be a MainActivity or this cast throws.
        val main = activity as MainActivity
        val menuElements = main.bottomNavigation.getOverflowElements()
        // Only the keys of the overflow map become rows, and a null key throws here.
        val items = menuElements.entries.map { MoreMenuItem(it.key!!) }
        val delegates = AdapterManager()
        // The listener can cast to MoreMenuItem because the only registered delegate binds
        // MoreMenuItem rows.
        delegates.addDelegate(MoreMenuAdapter(object : ViewActionListener {
            override fun onViewAction(position: Int, item: Any?, view: View?) {
                val menuItem = item as MoreMenuItem
                onMenuItemSelected(menuItem)
            }
        }))
        val adapter = ContentAdapter(items, delegates)
        adapter.setItems(items)
        recyclerView.setAdapter(adapter)
        // Scrolling moves the list content, so the header has to be shifted on every scroll to
        // stay aligned with it.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                updateHeaderOffset()
            }
        })
    }

    private fun onMenuItemSelected(item: MoreMenuItem) {
        val main = activity as MainActivity
        main.bottomNavigation.navigate(item.tab, null, false)
    }

    // Moves the header up by the list's scroll offset.
    private fun updateHeaderOffset() {
        // Negated so the header moves up as the list scrolls down: after 120 px of scrolling,
        // translationY becomes -120.
        val offset = -recyclerView.computeVerticalScrollOffset().toFloat()
        val header: View? = view?.findViewById(R.id.header_container)
        header?.translationY = offset
        getBinding().header.translationY = offset
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = MoreMenuBinding.inflate(inflater, parent, false)
        val root = binding!!.root
        recyclerView = getBinding().recyclerView
        recyclerView.setLayoutManager(LinearLayoutManager(context))
        recyclerView.addOnLayoutChangeListener(this)
        val header: View? = root.findViewById(R.id.header_container)
        // The top padding leaves room for the header above the first row: 180 dp when the header
        // container is an ImageView, otherwise 140 dp, converted to pixels.
        val padding = DeviceUtil.dpToPx(requireContext(), if (header is ImageView) 180f else 140f)
        recyclerView.setPadding(
            recyclerView.getPaddingLeft(),
            padding.toInt(),
            recyclerView.getPaddingRight(),
            recyclerView.getPaddingBottom()
        )
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the view hierarchy be released, and any later getBinding call
        // throws.
        binding = null
    }

    override fun showsToolbar(): Boolean {
        return false
    }

    override fun isNavigationHidden(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        App.trackScreen(getString(R.string.screen_more))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        populateMenu()
    }

    /**
     * Rebuilds the list so that the current overflow tabs show once a result comes back.
     */
    override fun onResult(requestCode: Int, data: Bundle?) {
        populateMenu()
    }

    override fun onLayoutChange(
        view: View?,
        left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        super.onLayoutChange(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        // A layout pass can change the scroll offset without any scroll event, so the header
        // position is recomputed here as well.
        updateHeaderOffset()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        imageVisible = true
    }

    companion object {
        val TAG: String = MoreMenuFragment::class.java.name

        fun newInstance(): MoreMenuFragment {
            return MoreMenuFragment()
        }
    }
}
