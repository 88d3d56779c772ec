/*
 * Gives the browse screen a fragment it can host as a page: BrowseSupportFragment reaches it
 * through the adapter this class creates once and returns each time. Its three fields come from
 * the app component when the fragment is attached.
 */
package co.cytero.tvapp.ui.settings

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.leanback.app.BrowseSupportFragment

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.tvapp.domain.auth.AuthInteractorTv
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.remote.config.IRemoteConfig

import javax.inject.Inject

/**
 * The settings page of the TV browse screen (MainFragment's last row).
 */
class SettingsFragment : Fragment(), BrowseSupportFragment.MainFragmentAdapterProvider {
    /**
     * These are lateinit, so reading any of them before onAttach throws.
     */
    @Inject lateinit var remoteConfig: IRemoteConfig
    @Inject lateinit var authInteractor: AuthInteractorTv
    @Inject lateinit var schedulers: SchedulersSet

    private val mainFragmentAdapter = BrowseSupportFragment.MainFragmentAdapter(this)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        CyteroApplication.getInstance().getAppComponent().inject(this)
    }

    override fun getMainFragmentAdapter(): BrowseSupportFragment.MainFragmentAdapter<*> = mainFragmentAdapter

    companion object {
        fun newInstance() = SettingsFragment()
    }
}
