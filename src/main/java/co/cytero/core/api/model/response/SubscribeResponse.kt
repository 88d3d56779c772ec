/*
 * Subscribe answer: a success flag that defaults to false, and an optional message.
 */
package co.cytero.core.api.model.response

class SubscribeResponse(val success: Boolean = false, val message: String? = null)
