/*
 * Gives each activity the application's AppComponent in onCreate through onInit, and keeps the
 * Disposable that onInit returns in one MainDisposable. That holder is disposed both in finish and
 * in onDestroy.
 */
package co.cytero.tvapp.ui.activity.base

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import co.cytero.di.AppComponent
import co.cytero.extenstions.rx2.MainDisposable
import co.cytero.videoapp.CyteroApplication
import io.reactivex.disposables.Disposable

abstract class BaseActivity(layout: Int) : FragmentActivity(layout) {
  private val rootDisposable = MainDisposable()
  abstract fun onInit(
      savedInstanceState: Bundle?,
      component: AppComponent
  ): Disposable

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val component = (applicationContext as CyteroApplication).getAppComponent()
    rootDisposable += onInit(savedInstanceState, component)
  }

  override fun finish() {
    // Disposing in finish stops work as soon as the activity is closing, and onDestroy also covers
    // destruction without finish, such as a configuration change.
    cleanUpDisposables()
    super.finish()
  }

  override fun onDestroy() {
    cleanUpDisposables()
    super.onDestroy()
  }

  private fun cleanUpDisposables() {
      rootDisposable.dispose()
  }
}
