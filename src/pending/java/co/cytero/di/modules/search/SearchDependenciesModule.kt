package co.cytero.di.modules.search

import co.cytero.videoapp.util.AppSettings

import dagger.Module
import dagger.Provides

import kotlin.jvm.JvmStatic

/**
 * What the search feature takes from the app: the site it searches.
 */
@Module
object SearchDependenciesModule {

    @Provides
    @JvmStatic
    fun provideMicrosite(): String = AppSettings.getMicrosite()
}
