package co.cytero.videoapp.ui.fragment.discover

import co.cytero.common.funnel.lock.ILockIconService

/**
 * Builds the discover screen's view models; their items show a lock where the funnel locks them.
 */
class DiscoverViewModelFactory(val lockIconService: ILockIconService)
