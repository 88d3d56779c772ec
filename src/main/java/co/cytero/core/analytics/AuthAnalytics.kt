/*
 * Declares the sign-in analytics events; Impl forwards each one straight to the matching Analytics
 * call.
 */
package co.cytero.core.analytics

/**
 * Reports sign-in events to the analytics SDKs.
 */
interface AuthAnalytics {

    fun trackLogin()

    fun trackSignUp()

    fun trackLogout()

    fun trackUserSessionAutomaticallyRestored()

    /**
     * Holds no state, so any instance reports the same way.
     */
    class Impl : AuthAnalytics {
        override fun trackLogin() = Analytics.onLogin()

        override fun trackSignUp() = Analytics.onSignUp()

        override fun trackLogout() = Analytics.onLogout()

        override fun trackUserSessionAutomaticallyRestored() = Analytics.trackUserSessionAutomaticallyRestored()
    }
}
