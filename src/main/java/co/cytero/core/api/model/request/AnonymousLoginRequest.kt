/*
 * Carries the anonymous id sent when logging in without an account.
 */
package co.cytero.core.api.model.request

data class AnonymousLoginRequest(val anonymousId: String)
