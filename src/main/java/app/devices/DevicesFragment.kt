/*
 * Shows the user's paired devices in a list grouped under headers, and lets the user add a device
 * by code, rename one, or remove one by swiping. Loading runs through
 * presenter.resetAuthentication, which reports back to this fragment's ResultCallback methods; a
 * DeviceListResponse goes to populateDevices, which rebuilds the devices field and gives a copy to
 * the adapter. Adding a device calls presenter.login with its own callback, then reloads the list
 * and closes the add dialog. The devices field mirrors what the adapter shows and is used to find
 * rows by id and to decide whether the empty placeholder is visible.
 */
package app.devices

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.MessageDialog
import app.binding.FragmentFabRecycleBinding
import app.ids.DimenRes
import app.ids.DrawableRes
import app.ids.R
import app.listeners.AdapterItem
import app.listitems.AdapterManager
import app.result2.Result
import app.result2.ResultCallback
import app.settings.ToolbarFragment
import app.ui.cards.ContentAdapter
import app.util.DeviceUtil
import app.util.FileLogger
import app.util.ToastHelper
import app.util.ViewUtils
import app.collections.CollectionUtils
import devices.adapter.HeaderDelegate
import devices.adapter.OtherDeviceAdapter
import devices.adapter.SettopBoxAdapter
import devices.adapter.SwipeCallback
import tv.perception.android.App
import tv.perception.android.model.devices.ApiDevice
import tv.perception.android.model.devices.DeviceType
import tv.perception.android.net.ApiResponse
import tv.perception.android.net.DeviceListResponse

class DevicesFragment : ToolbarFragment(), SwipeRefreshLayout.OnRefreshListener, ResultCallback,
    AddDeviceDialog.OnDeviceCodeListener, RenameDeviceDialog.OnRenameDeviceListener {

    private var _binding: FragmentFabRecycleBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val binding get() = _binding!!

    private var adapter: ContentAdapter? = null
    private var searchQuery: String? = null
    /**
     * The fragment itself is passed as the default callback, so results of resetAuthentication
     * arrive in onError, onLoading and onSuccess below.
     */
    private val presenter = AuthViewModel(this, DeviceRepository(), lifecycleScope)
    /**
     * Holds Header entries and ApiDevice entries in display order. The adapter receives a shallow
     * copy, so both lists share the same ApiDevice objects.
     */
    private val devices = mutableListOf<AdapterItem>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentFabRecycleBinding.inflate(inflater, container, false)
        val view = binding.root
        waitForPreDraw(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here releases the view hierarchy once the view is destroyed; the
        // fragment instance itself may still live on.
        _binding = null
    }

    override fun onRename(deviceId: Int, newName: String) {
        presenter.renameDevice(deviceId, newName)

        // The new name is applied locally as soon as the request is issued, without waiting for
        // its result. Devices without an id never match, because their null id is not equal to
        // deviceId.
        val position = devices.indices.firstOrNull { (devices[it] as? ApiDevice)?.id == deviceId }
        if (position != null) {
            (devices[position] as ApiDevice).name = newName
            // The adapter's list is a separate copy whose positions can differ from devices, so
            // the row is looked up again there. Because both lists hold the same ApiDevice object,
            // the name set above is already visible to the adapter; notifyItemChanged only
            // triggers a redraw.
            val adapterPosition = adapter?.getItems()
                ?.indices?.firstOrNull { (adapter?.getItems()?.get(it) as? ApiDevice)?.id == deviceId }
            if (adapterPosition != null) {
                adapter?.notifyItemChanged(adapterPosition)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        setHeaderText(getString(R.string.devices_header), "")
    }

    override fun onStart() {
        super.onStart()

        val context = requireContext()
        // Screen tracking happens only on TV devices, and it passes the null value returned by
        // getScreenTitle.
        if (DeviceUtil.isTvDevice(context)) {
            App.trackScreen(screenTitle)
        }
    }

    override fun getScreenTitle(): String? {
        return null
    }

    override fun getContentView(): View {
        return binding.recyclerView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ViewUtils.setupRefreshLayout(binding.refreshLayout)
        binding.refreshLayout.setOnRefreshListener(this)

        // Check for presence of a code passed in the arguments
        val searchCode = arguments?.getString("code", null)
        // When newInstance(code) supplied a code, the add dialog opens at once with that code
        // instead of waiting for the floating button.
        if (searchCode != null) {
            AddDeviceDialog.show(searchCode, parentFragmentManager, this)
        }

        // Let the user authenticate manually
        binding.fab.setOnClickListener { AddDeviceDialog.show(null, parentFragmentManager, this) }

        // Prepare the list
        binding.recyclerView.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        // The let block returns the ItemTouchHelper, so swipe handling is attached only when a
        // context is available.
        context?.let { it ->
            val handler = object : SwipeCallback(
                it,
                ViewUtils.resolveColor(R.attr.swipeBackgroundColor, it),
                DrawableRes.swipeIcon,
                DimenRes.listSpacing
            ) {

                override val isItemSwipeable: Boolean
                    get() = true

                // Header rows fail the ApiDevice cast and are ignored. A device with a null id is
                // mapped to 0 and also skipped. authenticationType is asserted non-null and throws
                // if it is missing.
                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                    val device = adapter?.getItem(viewHolder.bindingAdapterPosition) as? ApiDevice
                    if (device != null) {
                        val deviceId = device.id ?: 0
                        if (deviceId != 0) {
                            presenter.authenticate(deviceId, device.authenticationType!!,
                                object : ResultCallback {
                                    override fun onError(result: Result.Error) {
                                        FileLogger.logInfo("[DEVICES] deauth error: " + (result.data as ApiResponse).error)
                                        // A full refresh redraws the swiped row back into its
                                        // place, since nothing was removed.
                                        adapter?.notifyDataSetChanged()
                                        MessageDialog.showTitledErrorWithListener(
                                            childFragmentManager,
                                            -100,
                                            getString(R.string.qr_error_title),
                                            getString(R.string.qr_error_text),
                                            null
                                        )
                                    }

                                    override fun onLoading(isLoading: Boolean) {
                                        binding.refreshLayout.isRefreshing = isLoading
                                    }

                                    override fun onSuccess(result: Result.Success) {
                                        // The device is removed from both the adapter and the
                                        // mirror list so that later lookups by position and id
                                        // stay consistent.
                                        adapter?.removeItem(device)
                                        devices.remove(device)

                                        // Clearing happens only when no ApiDevice is left. For
                                        // example, [Header, A] minus A leaves [Header], which is
                                        // cleared, so the placeholder turns visible. With [H1, A,
                                        // H2, B] minus B, device A remains, so both headers stay.
                                        if (devices.none { it is ApiDevice }) {
                                            adapter?.clearItems()
                                            devices.clear()
                                        }

                                        binding.infoContainer.visibility =
                                            if (CollectionUtils.isEmpty(devices)) View.VISIBLE else View.GONE
                                    }
                                }
                            )
                        }
                    }
                }
            }
            ItemTouchHelper(handler)
        }
            ?.attachToRecyclerView(binding.recyclerView)

        // The three delegates cover other devices, set-top boxes and section headers, which are
        // the only item kinds populateDevices produces.
        val manager = AdapterManager()
        manager.addDelegate(OtherDeviceAdapter(childFragmentManager, this))
        manager.addDelegate(SettopBoxAdapter(childFragmentManager, this))
        manager.addDelegate(HeaderDelegate())

        // The adapter starts empty and is filled by populateDevices once the first load succeeds.
        adapter = ContentAdapter(mutableListOf<Any>(), manager)
        binding.recyclerView.adapter = adapter

        // Start by loading the devices
        presenter.resetAuthentication()
    }

    // Reload the devices
    override fun onResult(requestCode: Int, data: Bundle?) =
        presenter.resetAuthentication()

    /**
     * result.data is cast to ApiResponse without a check; any other type throws ClassCastException
     * here.
     */
    override fun onError(result: Result.Error) {
        FileLogger.logInfo("[DEVICES] onError: " + (result.data as ApiResponse).error)
        MessageDialog.showApiError(childFragmentManager, result.data as ApiResponse)
    }

    override fun onLoading(isLoading: Boolean) {
        binding.refreshLayout.isRefreshing = isLoading
    }

    /**
     * A success that carries no device list leaves the rows unchanged and only re-derives
     * placeholder visibility from the current devices.
     */
    override fun onSuccess(result: Result.Success) {
        if (result.data is DeviceListResponse) {
            populateDevices((result.data as DeviceListResponse).devices, false)
        } else {
            binding.infoContainer.visibility = if (!CollectionUtils.isEmpty(devices)) View.GONE else View.VISIBLE
        }
    }

    override fun onRefresh() {
        presenter.resetAuthentication()
    }

    override fun onCodeEntered(code: String?) {
        // Empty codes and a repeat of the last submitted code are ignored. searchQuery is
        // cleared on error, so the same code can be entered again to retry.
        if (TextUtils.isEmpty(code) || searchQuery == code) {
            return
        }

        searchQuery = code
        // The non-null assertion holds because TextUtils.isEmpty already returned false for null.
        presenter.login(code!!, object : ResultCallback {

            override fun onError(result: Result.Error) {
                FileLogger.logInfo("[DEVICES] auth error: " + (result.data as ApiResponse).error)
                searchQuery = null
                // Only errorType 64 selects the max_devices strings. Every other error falls back
                // to the generic qr_error strings.
                if ((result.data as ApiResponse).errorType == 64) {
                    MessageDialog.showTitledErrorWithListener(
                        childFragmentManager,
                        -100,
                        getString(R.string.max_devices_title),
                        getString(R.string.max_devices_text),
                        null
                    )
                } else {
                    MessageDialog.showTitledErrorWithListener(
                        childFragmentManager,
                        -100,
                        getString(R.string.qr_error_title),
                        getString(R.string.qr_error_text),
                        null
                    )
                }
            }

            override fun onLoading(isLoading: Boolean) {
                binding.refreshLayout.isRefreshing = isLoading
            }

            override fun onSuccess(result: Result.Success) {
                FileLogger.logInfo("[DEVICES] auth successful")

                // Reload devices and close the dialog
                presenter.resetAuthenticationWith(object : ResultCallback {
                    override fun onError(result: Result.Error) {
                        this@DevicesFragment.onError(result)
                    }
                    override fun onLoading(isLoading: Boolean) {}
                    override fun onSuccess(result: Result.Success) {
                        if (result.data is DeviceListResponse) {
                            populateDevices((result.data as DeviceListResponse).devices, true)
                        }
                    }
                })

                // The dialog is dismissed right after the reload starts, not after it finishes.
                val dialog =
                    parentFragmentManager.findFragmentByTag(AddDeviceDialog.getDialogTag()) as? DialogFragment
                dialog?.dismiss()
            }
        })
    }

    /**
     * The parameter shadows the field, so the field is always reached through this.devices.
     * Entries are split into two groups by an identity comparison against DeviceType.SETTOP_BOX,
     * and each group keeps the order of the response.
     */
    private fun populateDevices(devices: List<ApiDevice>?, showNotification: Boolean): Unit {
        val others = ArrayList<ApiDevice>()
        val settopBoxes = ArrayList<ApiDevice>()

        devices?.forEach { device ->
            if (device.type === DeviceType.SETTOP_BOX) {
                settopBoxes.add(device)
            } else {
                others.add(device)
            }

            if (showNotification) {
                // This check runs before the field is cleared, so it compares against the previous
                // list. For example, old [Header, id1] and new [id1, id2] toast only for id2. The
                // escaped dollar sign keeps the placeholder as literal text rather than a Kotlin
                // template.
                if (this@DevicesFragment.devices.none { it is ApiDevice && device.id == it.id }) {
                    ToastHelper.getInstance().showToast(
                        getString(R.string.new_device_added_notification).replace(
                            "\${deviceName}", device.name
                                ?: ""),
                        Toast.LENGTH_SHORT
                    )
                }
            }
        }

        // Clear the list before adding new items
        this.devices.clear()

        // Add other devices to the list
        if (others.isNotEmpty()) {
            // Other devices always come before set-top boxes, and a header is added only when its
            // group is non-empty. An empty response therefore leaves devices empty and shows the
            // placeholder.
            this.devices.add(HeaderDelegate.Header(getString(R.string.smart_devices)))
            this.devices.addAll(others)
        }

        // Add settop-boxes to the list
        if (settopBoxes.isNotEmpty()) {
            this.devices.add(HeaderDelegate.Header(getString(R.string.settop_boxes)))
            this.devices.addAll(settopBoxes)
        }

        // Assign the new items to the adapter
        adapter?.setItems(this@DevicesFragment.devices.toList())

        // Show or hide the placeholder
        binding.infoContainer.visibility = if (!CollectionUtils.isEmpty(this.devices)) View.GONE else View.VISIBLE
    }

    companion object {
        fun newInstance(): DevicesFragment {
            // Passing null creates no arguments bundle, so onViewCreated finds no code and does
            // not open the dialog.
            return newInstance(null)
        }

        fun newInstance(code: String?): DevicesFragment {
            val fragment = DevicesFragment()
            if (code != null) {
                // The code is stored under the "code" key, which is the key onViewCreated reads.
                val args = Bundle()
                args.putString("code", code)
                fragment.arguments = args
            }
            return fragment
        }
    }
}
