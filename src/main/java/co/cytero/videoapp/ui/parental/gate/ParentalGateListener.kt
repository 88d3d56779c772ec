package co.cytero.videoapp.ui.parental.gate

import android.content.Context

/**
 * Told whether the parental gate's question was answered right.
 */
interface ParentalGateListener {
    fun onCompleted(context: Context, isCompleted: Boolean)
}
