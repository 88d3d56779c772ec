package co.cytero.di.dependencies.auth

import co.cytero.core.data.ApplicationInitializer
import co.cytero.tvapp.domain.auth.AuthInteractorTv

/**
 * What the start and the sign-in screens take from the app component.
 */
interface AuthDependencies {

    fun provideApplicationInitializer(): ApplicationInitializer

    fun provideAuthHelperTv(): AuthInteractorTv
}
