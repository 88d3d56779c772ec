/*
 * Password-reset answer: the JSON "success" flag as isSuccess, and an optional message.
 */
package co.cytero.core.api.model.response

import com.google.gson.annotations.SerializedName

class ResetPasswordResponse(@SerializedName("success") val isSuccess: Boolean = false, val message: String? = null)
