package co.cytero.videoapp.ui.viewmodel.navigation

/**
 * A move of the main screen from one navigation state to another (none before the first).
 */
data class NavigationStateChange(val previousState: NavigationState?, val newState: NavigationState)
