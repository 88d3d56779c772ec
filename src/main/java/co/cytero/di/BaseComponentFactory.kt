package co.cytero.di

/**
 * Holds a feature's dependencies, set once by the application, and builds the feature's component
 * from them on first use.
 */
abstract class BaseComponentFactory<C, D>(private val builder: (D) -> C) {

    private var dependency: D? = null
    private var component: C? = null

    fun setDependency(dependency: D) {
        this.dependency = dependency
        component = null
    }

    fun getInstance(): C = component ?: builder(
        dependency ?: throw IllegalStateException("Dependencies are not set")
    ).also { component = it }
}
