/*
 * True only when the consumer's privacy token exists and is non-blank.
 */
@file:JvmName("ConsumerUtil")

package co.cytero.core.api.model

fun Consumer.isDidomiEnabled() = privacy?.token?.isNotBlank() ?: false
