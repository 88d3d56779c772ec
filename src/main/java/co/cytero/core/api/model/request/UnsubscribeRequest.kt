/*
 * Carries the id of the purchase to unsubscribe from.
 */
package co.cytero.core.api.model.request

data class UnsubscribeRequest(val purchaseId: String)
