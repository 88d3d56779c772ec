/*
 * Request bodies for adding a tagged moment at a time marker and for changing email, password and
 * user details.
 */
package co.cytero.common.data

data class AddMomentBody(val timeMarker: Long, val tag: String)

data class ChangeEmailBody(val email: String, val password: String)

data class ChangePasswordBody(val currentPassword: String, val newPassword: String)

data class ChangeUserDetailsBody(
    val firstName: String?,
    val lastName: String?,
    val gender: String?,
    val birthday: Int?
)
