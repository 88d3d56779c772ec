/*
 * Claims every ApiDevice that is not a set-top box, including one with no type, and builds its
 * holders from the shared detail layout; all binding is inherited from the base adapter.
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

class OtherDeviceAdapter(
    fragmentManager: FragmentManager,
    onRenameDeviceListener: RenameDeviceDialog.OnRenameDeviceListener,
) : BaseDeviceAdapter(fragmentManager, onRenameDeviceListener) {

    /**
     * Inner so it can pass this adapter's fragment manager and rename listener into the base
     * holder.
     */
    inner class OtherDeviceViewHolder(itemView: View) : DeviceViewHolder(itemView,
        this@OtherDeviceAdapter.fragmentManager,
        this@OtherDeviceAdapter.onRenameDeviceListener)


    override fun createViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val binding = DetailGridBinding.inflate(LayoutInflater.from(parent?.context), parent, false)
        return OtherDeviceViewHolder(binding.root)
    }

    override fun isForViewType(items: List<*>, position: Int): Boolean {
        // Positions past the end become null, which fails the type check.
        val item = if (position < items.size) items[position] else null
        return item is ApiDevice && item.type != DeviceType.SETTOP_BOX
    }
}
