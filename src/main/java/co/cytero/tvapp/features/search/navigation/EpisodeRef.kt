/*
 * Parcelable navigation reference to an episode, holding the episode's uid and the uid of its
 * series.
 */
package co.cytero.tvapp.features.search.navigation

import android.os.Parcel
import android.os.Parcelable

class EpisodeRef(
    override val uid: String,
    val seriesUid: String
) : SearchRef(uid) {

    /**
     * Writes uid and then seriesUid; createFromParcel reads them back in that same order, so the
     * two methods must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(uid)
        writeString(seriesUid)
    }

    override fun describeContents() = 0

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<EpisodeRef> = Creator()

    }

    class Creator : Parcelable.Creator<EpisodeRef> {

        override fun createFromParcel(source: Parcel) = EpisodeRef(
            source.readString()!!,
            source.readString()!!
        )

        override fun newArray(size: Int): Array<EpisodeRef?> = arrayOfNulls(size)

    }

}
