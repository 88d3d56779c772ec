package co.cytero.videoapp.ui.parental.gate

import android.os.Parcel
import android.os.Parcelable

/**
 * How the parental gate opens and closes: slide animations, whether it closes on a pass or a
 * skip, and whether the result waits for the closing animation.
 */
class Settings(
    var isStartAnim: Boolean = true,
    val isFinishAnim: Boolean = true,
    val isCloseScreenForCompleted: Boolean = true,
    var isCloseScreenForSkip: Boolean = true,
    val isCallbackAfterAnim: Boolean = false
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeBooleanArray(booleanArrayOf(isStartAnim, isFinishAnim, isCloseScreenForCompleted, isCloseScreenForSkip, isCallbackAfterAnim))
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Settings> {
        override fun createFromParcel(source: Parcel): Settings {
            val flags = BooleanArray(5)
            source.readBooleanArray(flags)
            return Settings(flags[0], flags[1], flags[2], flags[3], flags[4])
        }

        override fun newArray(size: Int): Array<Settings?> = arrayOfNulls(size)
    }
}
