package co.cytero.videoapp.util

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Date formats the API takes.
 */
object DateUtils {

    /** A birth date as the account details take it: digits only, e.g. 19840521. */
    @JvmField
    val USER_DETAILS_DATE_FORMAT = SimpleDateFormat("yyyyMMdd", Locale.US)
}
