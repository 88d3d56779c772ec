package co.cytero.videoapp.ui.userinfo.edit.details

import androidx.annotation.StringRes
import co.cytero.videoapp.R

/**
 * The genders a profile can give; apiValue is what the API stores.
 */
enum class Gender(val apiValue: String, @StringRes val titleRes: Int) {
    MALE("male", R.string.gender_male),
    FEMALE("female", R.string.gender_female)
}
