/*
 * Parcelable navigation reference to a moment, holding its uid, a channel code and a Long
 * timemarker.
 */
package co.cytero.tvapp.features.search.navigation

import android.os.Parcel
import android.os.Parcelable

class MomentRef(
    override val uid: String,
    val channelCode: String,
    val timemarker: Long
) : SearchRef(uid) {

    /**
     * The write order uid, channelCode, timemarker must match the reads in Creator; a mismatch
     * would swap the strings or read the long from the wrong position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(uid)
        writeString(channelCode)
        writeLong(timemarker)
    }

    override fun describeContents() = 0

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MomentRef> = Creator()

    }

    class Creator : Parcelable.Creator<MomentRef> {

        override fun createFromParcel(source: Parcel) = MomentRef(
            source.readString()!!,
            source.readString()!!,
            source.readLong()
        )

        override fun newArray(size: Int): Array<MomentRef?> = arrayOfNulls(size)

    }

}
