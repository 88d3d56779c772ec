/*
 * Makes a video's display and ad data Parcelable. writeToParcel writes each field in a fixed
 * sequence, and CREATOR.createFromParcel reads them back in that same sequence, handing the id and
 * ads info to their own creators.
 */
package co.cytero.core.data.entity

import android.os.Parcel
import android.os.Parcelable
import co.cytero.core.api.model.Thumbnail
import java.io.Serializable
import tv.powr.core.data.entity.playback.ads.VideoAdsInfo

data class VideoInfoEntity @JvmOverloads constructor(
    val id: VideoId,
    val title: String,
    val description: String?,
    val duration: Long,
    val thumbnail: Thumbnail?,
    val adsInfo: VideoAdsInfo,
    val accessType: AccessType = AccessType.PUBLIC
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Reads must mirror this write order exactly; reordering shifts every later field.
        id.writeToParcel(dest, flags)

        dest.apply {
            writeString(title)
            writeString(description)
            writeLong(duration)
            // The cast throws if a non-null thumbnail is not Serializable; null passes.
            writeSerializable(thumbnail as Serializable?)
            adsInfo.writeToParcel(dest, flags)
            // Stored by name and restored with valueOf, which throws on an unknown name.
            writeString(accessType.name)
        }
    }

    companion object CREATOR : Parcelable.Creator<VideoInfoEntity> {
        override fun createFromParcel(parcel: Parcel): VideoInfoEntity {
            return VideoInfoEntity(
                VideoId.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readLong(),
                parcel.readSerializable() as Thumbnail?,
                VideoAdsInfo.CREATOR.createFromParcel(parcel),
                AccessType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<VideoInfoEntity?> {
            return arrayOfNulls(size)
        }
    }
}
