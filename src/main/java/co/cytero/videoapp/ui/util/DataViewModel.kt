/*
 * Base view model whose constructor injects the repository and the prepare manager, so subclass
 * initializers, which run after it, can use them. Subscriptions added to compositeDisposable are
 * disposed when the model is cleared.
 */
package co.cytero.videoapp.ui.util

import androidx.lifecycle.ViewModel
import co.cytero.common.data.IDataRepository
import co.cytero.common.data.PrepareManager
import co.cytero.videoapp.CyteroApplication
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * A view model that loads through the data repository; its requests end with it.
 */
open class DataViewModel : ViewModel() {

    @Inject
    lateinit var dataRepository: IDataRepository

    @Inject
    lateinit var prepareManager: PrepareManager

    protected val compositeDisposable = CompositeDisposable()

    init {
        CyteroApplication.getInstance().appComponent.inject(this)
    }

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }
}
