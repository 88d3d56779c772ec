/*
 * Tells the dependency graph to build CommonPipelines as an Impl over the shared SchedulersSet,
 * keeping one instance per component because of @Singleton.
 */
package co.cytero.di.modules.app

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.network.CommonPipelines
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import kotlin.jvm.JvmStatic

@Module
object NetworkModule {

    @Provides
    @Singleton
    @JvmStatic
    fun provideCommonPipelines(schedulers: SchedulersSet): CommonPipelines = CommonPipelines.Impl(schedulers)
}
