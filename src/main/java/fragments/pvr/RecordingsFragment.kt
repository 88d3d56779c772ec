/*
 * Lists the recordings of one PVR album passed to show(), titled with the album name. onCreate
 * restores the album from the arguments, and items reads album.recordings on each call, falling
 * back to an empty list when it is null. If the album carries no recordings, the view model loads
 * them for it, and onResult either fills the adapter or pops the screen when nothing comes back.
 */
package fragments.pvr

import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentManager
import app.ids.DimenIds
import app.ids.ResourceIds2
import app.result2.Result
import app.listeners.AdapterItem
import tv.perception.android.model.PvrAlbum
import tv.perception.android.model.PvrRecording
import tv.perception.android.net.PvrRecordingsResponse

class RecordingsFragment : SeeAllFragment<PvrRecording>() {

    companion object {
        val TAG: String = RecordingsFragment::class.java.name
        private fun newInstance(album: PvrAlbum) = RecordingsFragment().apply {
            arguments = Bundle().apply {
                putSerializable("extra_album", album)
            }

        }

        fun show(fragmentManager: FragmentManager, @IdRes id: Int, pvrAlbum: PvrAlbum) {
            val enter = DimenIds.enterAnimation
            val exit = DimenIds.exitAnimation
            fragmentManager.beginTransaction().setCustomAnimations(enter, exit, enter, exit)
                .addToBackStack(null).replace(id, newInstance(pvrAlbum), TAG).commit()
        }
    }

    private lateinit var album: PvrAlbum

    override val title: String
        get() = album.name

    override val subtitle: String
        get() = getString(ResourceIds2.recordingsSubtitle)

    override val items: List<PvrRecording>
        get() = album.recordings ?: listOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        album = arguments?.get("extra_album") as PvrAlbum
    }

    override fun onStart() {
        super.onStart()

        setTitle(album.name, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // isNullOrEmpty covers both a null list and an empty one, so either case triggers a load.
        if (album.recordings.isNullOrEmpty()) {
            loadData()
        }
    }

    override fun loadData() {
        if(isLoaded) return

        viewModel.loadRecordings(album)
    }

    override fun onResult(result: Result.Success) {
        when (val response = result.data) {
            is PvrRecordingsResponse -> {
                // A null list is treated as empty, so it also pops the screen.
                val recordings = response.recordings ?: arrayListOf()

                if(recordings.isEmpty()){
                    parentFragmentManager.popBackStack()
                }else {
                    // Only the adapter gets the loaded list; album.recordings, which items reads,
                    // keeps its old value.
                    adapter?.items = response.recordings as List<AdapterItem>
                }
            }
        }

    }
}
