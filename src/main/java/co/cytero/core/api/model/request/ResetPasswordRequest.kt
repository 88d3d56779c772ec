/*
 * Carries the email address that a password reset is sent for.
 */
package co.cytero.core.api.model.request

data class ResetPasswordRequest(val email: String)
