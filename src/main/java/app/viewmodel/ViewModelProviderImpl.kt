/*
 * Returns the view model stored under a key when it has the requested class; otherwise it builds
 * one through the factory, with the key added to a copy of the extras, and stores it under that
 * key.
 */
package app.viewmodel

import E0.e_2
import F0.f_2
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import kotlin.reflect.KClass

class ViewModelProviderImpl(
    private val store: ViewModelStore,
    private val factory: ViewModelProvider.Factory,
    private val extras: CreationExtras
) {
    fun <T : ViewModel> getViewModel(modelClass: KClass<T>, key: String = f_2.a.b(modelClass)): T {
        val viewModel = store.get(key)
        // A missing entry, or one of another class under the same key, falls through to creation
        // and is replaced.
        if (modelClass.isInstance(viewModel)) return viewModel as T
        val modelExtras = MutableCreationExtras(extras)
        modelExtras.set(f_2.a_2.a, key)

        val newInstance = e_2.a(factory, modelClass, modelExtras)
        store.put(key, newInstance)
        return newInstance
    }
}
