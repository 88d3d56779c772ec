package co.cytero.tvapp.ui.activity.base

import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import co.cytero.common.cache.ICacheRepository
import co.cytero.tvapp.domain.bundle.BundleTvDelegate
import co.cytero.tvapp.domain.bundle.BundleTvDelegateImpl
import co.cytero.videoapp.CyteroApplication

/**
 * A screen whose state is not restored: when the system recreates it (after the process was
 * killed), it closes instead of showing stale content.
 */
abstract class NonRecoverableActivity(layout: Int) : FragmentActivity(layout) {
    protected var isTaskRecreating = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isTaskRecreating = savedInstanceState != null
        if (isTaskRecreating) finish()
    }

    protected fun cacheRepositoryProvider(): ICacheRepository =
        CyteroApplication.getInstance().getAppComponent().provideCacheRepository()

    protected fun bundleTvDelegateProvider(): BundleTvDelegate = BundleTvDelegateImpl()
}
