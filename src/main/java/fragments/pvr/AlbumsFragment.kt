/*
 * Shows PVR albums in a two-column grid of square cells. newInstance puts the list into the
 * arguments, onCreate reads it back into albums, which items returns, and show() puts a new
 * instance on the back stack. If that list is empty, other profiles' albums are requested, and
 * onResult keeps only those not owned by the current profile, popping the screen when none remain.
 */
package fragments.pvr

import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentManager
import app.ids.DimenIds
import app.ids.ResourceIds2
import app.result2.Result
import app.state.ProfileState
import app.util.ColumnLayoutHelper
import tv.perception.android.model.PvrAlbum
import tv.perception.android.net.PvrAlbumsResponse

class AlbumsFragment : SeeAllFragment<PvrAlbum>() {

    companion object {
        val TAG: String = AlbumsFragment::class.java.name
        private fun newInstance(albums: ArrayList<PvrAlbum>) = AlbumsFragment().apply {
            arguments = Bundle().apply {
                putSerializable("extra_albums", albums)
            }
        }

        /**
         * Passing enter and exit twice gives the pop the same animations as the push.
         */
        fun show(fragmentManager: FragmentManager, @IdRes id: Int, pvrAlbums: ArrayList<PvrAlbum>) {
            val enter = DimenIds.enterAnimation
            val exit = DimenIds.exitAnimation
            fragmentManager.beginTransaction().setCustomAnimations(enter, exit, enter, exit)
                .addToBackStack(null).replace(id, newInstance(pvrAlbums), TAG).commit()
        }
    }

    override val title: String
        get() = getString(ResourceIds2.albumsTitle)

    override val subtitle: String?
        get() = null

    override val columnType
        get() = ColumnLayoutHelper.ColumnType.SQUARE

    override val columnCount: Int
        get() = 2

    private lateinit var albums: List<PvrAlbum>

    override val items: List<PvrAlbum>
        get() = albums

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // albums is lateinit, so items must not be read before onCreate sets it here from the
        // arguments.
        albums = arguments?.get("extra_albums") as ArrayList<PvrAlbum>

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (albums.isEmpty()) {
            loadData()
        }
    }

    override fun loadData() {
        if (isLoaded) return

        viewModel.loadOtherProfileAlbums()
    }

    override fun onResult(result: Result.Success) {

        when (val response = result.data) {
            is PvrAlbumsResponse -> {

                // filter out albums created by current profile
                val filteredAlbums = arrayListOf<PvrAlbum>()
                for (album in response.albums) {
                    // Compares against the current profile GUID as a string: if three albums come
                    // back and two belong to the current profile, only the third reaches the
                    // adapter, and if all three did, the list stays empty and the screen is
                    // popped.
                    if (!album.ownerProfileGuid.equals(ProfileState.getProfileGuid().toString())) {
                        filteredAlbums += album
                    }
                }

                // no albums of other profiles to show
                if (filteredAlbums.isEmpty()) {
                    parentFragmentManager.popBackStack()
                } else {
                    adapter?.items = filteredAlbums
                }
            }
        }
    }
}
