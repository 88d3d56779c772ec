/*
 * Parcelable navigation reference to a video, with the same uid and channel code layout as
 * MovieRef but as a separate type.
 */
package co.cytero.tvapp.features.search.navigation

import android.os.Parcel
import android.os.Parcelable

class VideoRef(
    override val uid: String,
    val channelCode: String
) : SearchRef(uid) {

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(uid)
        writeString(channelCode)
    }

    /**
     * Returns 0 because the parcel carries no file descriptors, only two strings.
     */
    override fun describeContents() = 0

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<VideoRef> = Creator()

    }

    class Creator : Parcelable.Creator<VideoRef> {

        override fun createFromParcel(source: Parcel) = VideoRef(
            source.readString()!!,
            source.readString()!!
        )

        override fun newArray(size: Int): Array<VideoRef?> = arrayOfNulls(size)

    }

}
