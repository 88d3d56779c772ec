/*
 * Declares three dependencies that ChannelDetailsFragment_MembersInjector fills by field
 * injection; each lateinit property throws if it is read before that injector has run.
 */
package co.cytero.videoapp.ui.fragment.channeldetails

import co.cytero.common.cache.ICacheRepository
import co.cytero.common.data.IDataRepository
import co.cytero.videoapp.ui.base.BaseFragment
import javax.inject.Inject

/**
 * A channel's page.
 */
class ChannelDetailsFragment : BaseFragment() {

    @Inject
    lateinit var mCacheRepository: ICacheRepository

    @Inject
    lateinit var mDataRepository: IDataRepository

    @Inject
    lateinit var channelViewModelFactory: ChannelViewModelFactory
}
