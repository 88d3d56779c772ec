/*
 * Dagger graph for search: ViewModelModule bindings plus objects from SearchDependencies, exposed
 * as SearchFeature and put into a SearchFragment through inject.
 */
package co.cytero.tvapp.features.search.di

import co.cytero.search.expose.SearchFeature
import co.cytero.tvapp.features.search.di.modules.viewmodel.ViewModelModule
import co.cytero.tvapp.features.search.presentation.ui.fragments.SearchFragment
import dagger.Component

@Component(
    modules = [ViewModelModule::class],
    dependencies = [SearchDependencies::class]
)
interface SearchComponent : SearchFeature{

    fun inject(fragment: SearchFragment)
}
