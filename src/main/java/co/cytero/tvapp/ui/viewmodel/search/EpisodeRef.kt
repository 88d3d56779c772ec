/*
 * Parcelable search reference to an episode, together with the uid of its series.
 */
package co.cytero.tvapp.ui.viewmodel.search

import android.os.Parcel
import android.os.Parcelable

class EpisodeRef(
    override val uid: String,
    val seriesUid : String
) : SearchRef(uid) {
    /**
     * The write order here must match the read order in createFromParcel: uid first, then
     * seriesUid.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(uid)
        out.writeString(seriesUid)
    }
    /**
     * Named CREATOR so Android can find the creator when rebuilding this type from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<EpisodeRef> {
        override fun createFromParcel(parcel: Parcel): EpisodeRef {
            return EpisodeRef(
                uid = parcel.readString(),
                seriesUid = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<EpisodeRef?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
