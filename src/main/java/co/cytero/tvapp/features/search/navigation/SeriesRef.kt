/*
 * Parcelable navigation reference to a series, carrying only its uid.
 */
package co.cytero.tvapp.features.search.navigation

import android.os.Parcel
import android.os.Parcelable

class SeriesRef(override val uid: String) : SearchRef(uid) {

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(uid)
    }

    override fun describeContents() = 0

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SeriesRef> = Creator()

    }

    class Creator : Parcelable.Creator<SeriesRef> {

        override fun createFromParcel(source: Parcel) = SeriesRef(source.readString()!!)

        override fun newArray(size: Int): Array<SeriesRef?> = arrayOfNulls(size)

    }

}
