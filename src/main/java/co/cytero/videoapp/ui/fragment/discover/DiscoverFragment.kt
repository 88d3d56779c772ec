package co.cytero.videoapp.ui.fragment.discover

import co.cytero.common.data.IDataRepository
import co.cytero.videoapp.ui.base.BaseFragment
import javax.inject.Inject

/**
 * The discover screen: a category's rows.
 */
class DiscoverFragment : BaseFragment() {

    @Inject
    lateinit var mDataRepository: IDataRepository

    @Inject
    lateinit var discoverViewModelFactory: DiscoverViewModelFactory
}
