/*
 * Carries one code string, the only field of this response.
 */
package co.cytero.core.data.network.entity.response

class LoginCodeResponse(val code: String)
