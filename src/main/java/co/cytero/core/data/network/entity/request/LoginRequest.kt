/*
 * Pairs the email and password that a sign-in request carries.
 */
package co.cytero.core.data.network.entity.request

data class LoginRequest(val email: String, val password: String)
