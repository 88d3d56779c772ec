package co.cytero.videoapp.ui.fragment

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import co.cytero.videoapp.ui.adapter.BaseExtraAdapter
import co.cytero.videoapp.ui.viewmodel.movieinfo.SelectedItem
import co.cytero.videoapp.ui.viewmodel.movieinfo.SelectionViewModel

/**
 * A tap on an extra selects it for playing, with the list it belongs to, through the activity's
 * selection view model.
 */
class ExtraAdapterClickListener(
    private val adapter: BaseExtraAdapter,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        val activity = adapter.context as? FragmentActivity ?: return
        ViewModelProviders.of(activity).get(SelectionViewModel::class.java)
            .selectItem(SelectedItem.selectExtra(adapter.videos, position, null))
    }
}
