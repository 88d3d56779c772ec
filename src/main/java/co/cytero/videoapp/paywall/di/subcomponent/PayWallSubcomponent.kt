/*
 * Declares the subcomponent that injects a PayWallFragment with ViewModelModule installed; its
 * builder takes no arguments and build returns a new subcomponent.
 */
package co.cytero.videoapp.paywall.di.subcomponent

import co.cytero.videoapp.paywall.di.subcomponent.modules.presentation.viewmodel.ViewModelModule
import co.cytero.videoapp.paywall.presentation.ui.fragment.PayWallFragment
import dagger.Subcomponent

@Subcomponent(modules = [ViewModelModule::class])
interface PayWallSubcomponent {

    fun inject(fragment: PayWallFragment)

    @Subcomponent.Builder
    interface Builder {
        fun build(): PayWallSubcomponent
    }
}
