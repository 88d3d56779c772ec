/*
 * Exposes the application's Android Resources to the graph in two forms: raw through AppResources,
 * and wrapped as DefaultStringResources. Each is built from the injected Context once per
 * component.
 */
package co.cytero.di.modules.app.platform

import android.content.Context
import android.content.res.Resources
import co.cytero.common.platform.AppResources
import co.cytero.common.platform.StringResources
import co.cytero.common.platform.impl.DefaultStringResources
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import kotlin.jvm.JvmStatic

@Module
object ResourcesModule {

    @Provides
    @Singleton
    @JvmStatic
    fun provideAppResources(context: Context): AppResources = object : AppResources {
        override val resources: Resources = context.resources
    }

    /**
     * This binding reads context.resources separately from provideAppResources, when its own
     * singleton is first created.
     */
    @Provides
    @Singleton
    @JvmStatic
    fun provideStringResources(context: Context): StringResources = DefaultStringResources(context.resources)
}
