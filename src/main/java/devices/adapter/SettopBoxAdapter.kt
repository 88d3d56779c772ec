/*
 * Claims only ApiDevice items typed as set-top boxes and builds their holders from the shared
 * detail layout; the other device adapter takes the rest, so each device matches exactly one of
 * the two.
 */
package devices.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.DetailGridBinding
import app.devices.RenameDeviceDialog
import tv.perception.android.model.devices.ApiDevice
import tv.perception.android.model.devices.DeviceType

class SettopBoxAdapter(
    fragmentManager: FragmentManager,
    onRenameDeviceListener: RenameDeviceDialog.OnRenameDeviceListener,
) : BaseDeviceAdapter(fragmentManager, onRenameDeviceListener) {

    /**
     * Inner so the holder can take this adapter's fragment manager and rename listener.
     */
    inner class SettopBoxViewHolder(itemView: View) : DeviceViewHolder(itemView,
        this@SettopBoxAdapter.fragmentManager,
        this@SettopBoxAdapter.onRenameDeviceListener)

    override fun createViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val binding = DetailGridBinding.inflate(LayoutInflater.from(parent?.context), parent, false)
        return SettopBoxViewHolder(binding.root)
    }

    override fun isForViewType(items: List<*>, position: Int): Boolean {
        // Out-of-range positions read as null and return false.
        val item = if (position < items.size) items[position] else null
        return item is ApiDevice && item.type == DeviceType.SETTOP_BOX
    }
}
