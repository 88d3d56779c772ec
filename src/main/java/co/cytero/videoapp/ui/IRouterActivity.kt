package co.cytero.videoapp.ui

/**
 * An activity that hands its router to the screens it hosts.
 */
interface IRouterActivity<R : IRouter> {
    fun getRouter(): R
}
