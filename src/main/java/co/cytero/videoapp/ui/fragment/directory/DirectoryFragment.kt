/*
 * A fragment that receives a cache repository and a data repository by field injection; both are
 * lateinit, so reading either before injection throws.
 */
package co.cytero.videoapp.ui.fragment.directory

import co.cytero.common.cache.ICacheRepository
import co.cytero.common.data.IDataRepository
import co.cytero.videoapp.ui.base.BaseFragment
import javax.inject.Inject

/**
 * The directory of channels.
 */
class DirectoryFragment : BaseFragment() {

    @Inject
    lateinit var mCacheRepository: ICacheRepository

    @Inject
    lateinit var mDataRepository: IDataRepository
}
