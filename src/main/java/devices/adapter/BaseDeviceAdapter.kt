/*
 * Fills device rows for a delegate-based RecyclerView list: subclasses pick which devices they
 * claim and inflate the shared detail layout, and this base binds every row the same way. Tapping
 * the content toggles a details panel; that state is stored in a per-adapter map keyed by position
 * and re-applied on each bind. The action button opens the rename dialog for the device the holder
 * currently shows.
 */
package devices.adapter

import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.devices.RenameDeviceDialog
import app.ids.DrawableRes
import app.ids.ResourceIds2
import app.listitems.AdapterDelegate
import app.state.ProfileState
import app.util.Formats
import app.binding.DetailGridBinding
import tv.perception.android.model.devices.ApiDevice
import tv.perception.android.model.devices.DeviceType

abstract class BaseDeviceAdapter(
    val fragmentManager: FragmentManager,
    val onRenameDeviceListener: RenameDeviceDialog.OnRenameDeviceListener,
) : AdapterDelegate<List<*>> {

    /**
     * The item view must come from the detail grid layout, since the binding is bound to it; the
     * holder listens to its own action button.
     */
    abstract class DeviceViewHolder(
        itemView: View,
        open val fragmentManager: FragmentManager,
        open val onRenameDeviceListener: RenameDeviceDialog.OnRenameDeviceListener,
    ) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        val binding = DetailGridBinding.bind(itemView)
        var device: ApiDevice? = null
            set(value) {
                field = value
            }

        init {
            binding.actionButton.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // Reads the device at click time, so a recycled holder renames the device it shows
            // now; before any bind nothing happens, and a missing id or name is sent as 0 or an
            // empty string.
            device?.let {
                RenameDeviceDialog.show(
                    it.id ?: 0,
                    it.name ?: "",
                    fragmentManager,
                    onRenameDeviceListener
                )
            }
        }
    }

    /**
     * Position to expanded flag; a missing entry means collapsed.
     */
    private val expandedStates: MutableMap<Int, Boolean> = mutableMapOf()

    private fun toggleDetails(itemViewHolder: DeviceViewHolder, adapter: BaseDeviceAdapter, index: Int, v: View) {
        // The panel's current visibility decides the direction, and the map is updated so a later
        // rebind of this position shows the same state.
        if (itemViewHolder.binding.infoContainer.visibility == View.VISIBLE) {
            itemViewHolder.binding.infoContainer.visibility = View.GONE
            itemViewHolder.binding.heroImage.rotation = 0f
            adapter.expandedStates[index] = false
        } else {
            itemViewHolder.binding.infoContainer.visibility = View.VISIBLE
            itemViewHolder.binding.heroImage.rotation = 180f
            adapter.expandedStates[index] = true
        }
    }

    override fun bindViewHolder(items: List<*>, position: Int, holder: RecyclerView.ViewHolder) {

        // Assumes isForViewType already matched an ApiDevice and the holder came from a subclass's
        // createViewHolder.
        val device = items[position] as ApiDevice
        val vh = (holder as DeviceViewHolder)
        vh.device = device

        val context = holder.binding.root.context

        // Must be re-applied on every bind because holders are recycled and would otherwise keep
        // the panel state of their previous row.
        if (expandedStates[position] == true) {
            holder.binding.infoContainer.visibility = View.VISIBLE
            holder.binding.heroImage.rotation = 180f
        } else {
            holder.binding.infoContainer.visibility = View.GONE
            holder.binding.heroImage.rotation = 0f
        }

        holder.binding.contentContainer.setOnClickListener {
            toggleDetails(holder, this, position, it)
        }

        holder.binding.badgeImage.setImageResource(
            if (device.type == DeviceType.SETTOP_BOX) DrawableRes.settopBoxIcon
            else DrawableRes.deviceIcon
        )

        // Device name
        holder.binding.titleText.text = device.name

        // A null time and 0 both count as unknown: the date placeholder is removed and the primary
        // text reads not available. Otherwise the primary text is the short date, a space, then
        // the time template with its time placeholder set to the clock.
        var timestamp = device.lastActiveTime ?: 0L
        if (timestamp == 0L) {
            holder.binding.subtitleText.text =
                context.getString(ResourceIds2.last_active_date).replace("\${date}", "", false)
            holder.binding.primaryText.setText(ResourceIds2.not_available)
        } else {
            holder.binding.subtitleText.text = context.getString(ResourceIds2.last_active_date).replace(
                "\${date}",
                Formats.formatShortDate(context, timestamp).toString(),
                false
            )

            holder.binding.primaryText.text = String.format(
                "%s %s",
                Formats.formatShortDate(context, timestamp).toString(),
                context.getString(ResourceIds2.time_template).replace(
                    "\${time}",
                    Formats.formatClock(timestamp),
                    false
                )
            )
        }

        // A missing guid is looked up as 0; no matching profile hides the second row, and a
        // profile with an empty name shows not available.
        val profile = ProfileState.findProfile(device.lastProfileGuid ?: 0L)
        if (profile != null) {
            var profileName: String? = profile.name
            if (TextUtils.isEmpty(profileName))
                profileName = context.getString(ResourceIds2.not_available)
            holder.binding.secondRow.visibility = View.VISIBLE
            holder.binding.lastText.text = profileName
        } else {
            holder.binding.secondRow.visibility = View.GONE
        }

        // Last IP
        holder.binding.detailText.text = device.lastIp

        // The first row shows only when priceText is non-empty; the text is set either way.
        if (TextUtils.isEmpty(device.priceText)) {
            holder.binding.firstRow.visibility = View.GONE
        } else {
            holder.binding.firstRow.visibility = View.VISIBLE
        }
        holder.binding.extraText.text = device.priceText
    }
}
