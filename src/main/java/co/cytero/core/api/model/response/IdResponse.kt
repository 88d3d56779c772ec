/*
 * An answer that carries one id string and nothing else.
 */
package co.cytero.core.api.model.response

class IdResponse(val id: String)
