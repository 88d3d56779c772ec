package co.cytero.videoapp.ui.util

/**
 * The toolbar's menu button: the drawer (burger) with the menu closed or open, or back.
 */
enum class MenuButtonState {
    ACTIVE_BURGER,
    INACTIVE_BURGER,
    BACK
}
