package app.menu

import app.content.NavigationTab

/**
 * One row of the More menu: a navigation tab that did not fit in the bottom bar.
 */
data class MoreMenuItem(val tab: NavigationTab)
