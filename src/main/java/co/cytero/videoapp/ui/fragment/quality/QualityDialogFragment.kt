/*
 * Shows a bottom sheet of video quality choices and stores the chosen one as the default video
 * quality preference. The recycler gets its layout manager once the view exists. Each pick writes
 * the preference and rebuilds the adapter, so the rows redraw their check marks from that
 * preference. It then notifies a parent fragment that implements QualityListener and dismisses the
 * sheet shortly after.
 */
package co.cytero.videoapp.ui.fragment.quality

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.cytero.common.utils.Prefs
import co.cytero.videoapp.R

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class QualityDialogFragment : BottomSheetDialogFragment(), QualityListener {
    companion object {
        /**
         * The order of this list is the order of the rows, top to bottom.
         */
        private  val qualities = listOf(
            0, 1080, 720, 460, 270, 180
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.fragment_select_quality,
            container, false
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rv = requireView().findViewById<RecyclerView>(R.id.qualityRecycler)
        rv.layoutManager = LinearLayoutManager(view.context)
        refreshAdapter()
    }

    override fun onClick(quality: Int) {
        Prefs.set(Prefs.Keys.DefaultVideoQuality, quality)
        refreshAdapter()
        (parentFragment as? QualityListener)?.onClick(quality)
        // The 150 ms delay lets the rebuilt list, with its check mark on the new row, show before
        // the sheet closes.
        Handler().postDelayed({
            dismiss()
        }, 150)
    }

    private fun refreshAdapter() {
        val rv = requireView().findViewById<RecyclerView>(R.id.qualityRecycler)
        rv.adapter = QualityAdapter(this, qualities)
    }
}
