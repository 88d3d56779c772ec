/*
 * Carries the email and password that a new account signs up with.
 */
package co.cytero.core.api.model.request

data class SignupRequest(val email: String, val password: String)
