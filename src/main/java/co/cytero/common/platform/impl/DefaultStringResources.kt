/*
 * Backs the string lookup interface with Android Resources, letting the platform format varargs
 * and copying string arrays into a List.
 */
package co.cytero.common.platform.impl

import android.content.res.Resources

import co.cytero.common.platform.StringResources

class DefaultStringResources(private val resources: Resources) : StringResources {

    override fun getString(id : Int) = resources.getString(id)

    override fun getString(id: Int, vararg args: Any) = resources.getString(id, *args)

    override fun getStrings(id: Int) = resources.getStringArray(id).toList()
}
