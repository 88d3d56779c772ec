package co.cytero.videoapp.ui.util

/**
 * The toolbar's menu button: the drawer (burger) with the menu closed or open, or back. The level
 * picks the button's image from its level list.
 */
enum class MenuButtonState(val level: Int) {
    ACTIVE_BURGER(0),
    INACTIVE_BURGER(1),
    BACK(2)
}
