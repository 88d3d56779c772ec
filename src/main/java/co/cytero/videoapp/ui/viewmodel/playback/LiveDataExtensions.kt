package co.cytero.videoapp.ui.viewmodel.playback

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Gives the live data its first value.
 */
fun <T> MutableLiveData<T>.default(value: T): MutableLiveData<T> = apply { setValue(value) }

/**
 * The current value, which must be set.
 */
fun <T> LiveData<T>.requireValue(): T = value!!
