package co.cytero.videoapp.ui.fragment.discover

import co.cytero.common.cache.ICacheRepository
import javax.inject.Inject

/**
 * The discover screen's data, read from the cache.
 */
class DiscoverModel {

    @Inject
    lateinit var mCacheRepository: ICacheRepository
}
