package app.landing

import app.ids.BaseFragment

/**
 * The landing screen; the bottom navigation counts it as the home tab by its tag.
 */
abstract class LandingFragment : BaseFragment() {

    companion object {
        fun tag(): String = LandingFragment::class.java.name
    }
}
