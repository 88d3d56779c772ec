@file:JvmName("JsonUtils")
package co.cytero.core.api.model.util

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * Readers of a JsonObject's members: a missing or null member gives null, or for the reads
 * without a null in their type an empty string, 0 or false.
 */
private fun JsonObject.member(name: String): JsonElement? = get(name)?.takeUnless { it.isJsonNull }

fun JsonObject.child(name: String): JsonObject? = member(name)?.takeIf { it.isJsonObject }?.asJsonObject

fun JsonObject.array(name: String): JsonArray? = member(name)?.takeIf { it.isJsonArray }?.asJsonArray

fun JsonObject.optString(name: String): String? = member(name)?.asString

fun JsonObject.string(name: String): String = optString(name) ?: ""

fun JsonObject.int(name: String): Int? = member(name)?.asInt

fun JsonObject.int_(name: String): Int = int(name) ?: 0

fun JsonObject.long(name: String): Long = member(name)?.asLong ?: 0L

fun JsonObject.boolean_(name: String): Boolean = member(name)?.asBoolean ?: false

fun JsonObject.stringArray(name: String): Array<String> =
    array(name)?.filterNot { it.isJsonNull }?.map { it.asString }?.toTypedArray() ?: emptyArray()
