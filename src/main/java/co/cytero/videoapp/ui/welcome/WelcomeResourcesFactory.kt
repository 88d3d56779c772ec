package co.cytero.videoapp.ui.welcome

import co.cytero.videoapp.R
import co.cytero.videoapp.remote.config.Settings

/**
 * The welcome carousel's pages from the remote welcome messages: one caption per message, in the
 * device's language where the message has it, else in English.
 */
class WelcomeResourcesFactory(private val language: String, private val settings: Settings) {

    fun getItemCount(): Int = settings.welcomeScreenMessages.size

    fun createStrings(): List<String> =
        settings.welcomeScreenMessages.map { message -> message[language] ?: message["en"] ?: "" }

    /** The page layout of each caption; its root TextView takes the caption. */
    fun createLayouts(): IntArray = IntArray(getItemCount()) { R.layout.page_welcome }
}
