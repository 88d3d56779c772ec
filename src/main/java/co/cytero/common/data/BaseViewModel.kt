/*
 * Base view model that injects both repositories from the application component and disposes
 * collected subscriptions when cleared.
 */
package co.cytero.common.data

import androidx.lifecycle.ViewModel

import co.cytero.common.cache.ICacheRepository
import co.cytero.videoapp.CyteroApplication

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

abstract class BaseViewModel : ViewModel() {
  @Inject lateinit var cacheRepository: ICacheRepository
  @Inject lateinit var dataRepository: IDataRepository
  val compositeDisposable : CompositeDisposable = CompositeDisposable()
  init {
    // This runs before subclass initializers, so subclasses can use both repositories in their own
    // init blocks.
    CyteroApplication.getInstance().getAppComponent().inject(this)
  }

  override fun onCleared() {
    super.onCleared()
    compositeDisposable.clear()
  }
}
