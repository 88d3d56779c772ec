/*
 * Lists the actions the chat view model asks its host view to perform.
 */
package co.cytero.videoapp.ui.viewmodel.chat

interface Callback {
    fun hideKeyboard()
    fun clearChat()
    fun openAuthorizationScreen()
    fun openEditNameScreen()
}
