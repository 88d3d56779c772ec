/*
 * Sealed Parcelable base of the search navigation references, each exposing a uid.
 */
package co.cytero.tvapp.features.search.navigation

import android.os.Parcelable

sealed class SearchRef(open val uid: String) : Parcelable
