/*
 * Abstracts string lookup by resource id: plain, formatted, or as a list.
 */
package co.cytero.common.platform

interface StringResources {

    fun getString(id: Int) : String

    fun getString(id: Int, vararg args: Any) : String

    fun getStrings(id: Int) : List<String>

}
