package co.cytero.videoapp.ui.fragment.channeldetails

import co.cytero.common.funnel.lock.ILockIconService

/**
 * Builds the channel screen's view models; their items show a lock where the funnel locks them.
 */
class ChannelViewModelFactory(val lockIconService: ILockIconService)
