/*
 * Holds one purchase's SKU, original JSON, signature and token as an immutable value.
 */
package co.cytero.core.billing

data class PurchaseData(
    val sku: String,
    val originalJson: String,
    val signature: String,
    val token: String
)
