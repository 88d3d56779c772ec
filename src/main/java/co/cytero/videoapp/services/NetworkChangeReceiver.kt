/*
 * Reports online or offline to its listener on each connectivity broadcast, once the receiver has
 * been passed to register. The caller pairs that with unregister on the same context.
 */
package co.cytero.videoapp.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

/**
 * Tells its listener whether the device is online each time connectivity changes.
 */
class NetworkChangeReceiver : BroadcastReceiver() {

    var listener: ((Boolean) -> Unit)? = null

    override fun onReceive(context: Context, intent: Intent) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network counts as offline, and with no listener set the broadcast is ignored.
        @Suppress("DEPRECATION")
        listener?.invoke(manager.activeNetworkInfo?.isConnected == true)
    }

    companion object {
        fun create() = NetworkChangeReceiver()

        fun register(context: Context, receiver: NetworkChangeReceiver) {
            @Suppress("DEPRECATION")
            context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }

        fun unregister(context: Context, receiver: NetworkChangeReceiver) {
            // Android throws IllegalArgumentException if the receiver is not registered on this
            // context.
            context.unregisterReceiver(receiver)
        }
    }
}
