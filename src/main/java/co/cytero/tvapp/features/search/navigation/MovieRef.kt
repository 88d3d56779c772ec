/*
 * Parcelable navigation reference to a movie, identified by its uid and channel code.
 */
package co.cytero.tvapp.features.search.navigation

import android.os.Parcel
import android.os.Parcelable

class MovieRef(
    override val uid: String,
    val channelCode: String
) : SearchRef(uid) {

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(uid)
        writeString(channelCode)
    }

    override fun describeContents() = 0

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MovieRef> = Creator()

    }

    class Creator : Parcelable.Creator<MovieRef> {

        /**
         * Reads the fields in the order writeToParcel writes them; each !! throws
         * NullPointerException if the parcel held a null string.
         */
        override fun createFromParcel(source: Parcel) = MovieRef(
            source.readString()!!,
            source.readString()!!
        )

        override fun newArray(size: Int): Array<MovieRef?> = arrayOfNulls(size)

    }

}
