/*
 * Builds a LeftMenu from a JSON array. Each element is read through the context, so a registered
 * LeftMenuItem adapter applies. Only items whose type is in SUPPORTED_TYPES are kept, in array
 * order.
 */
package co.cytero.core.api.model.serializer

import co.cytero.core.api.model.LeftMenu
import co.cytero.core.api.model.LeftMenuItem
import co.cytero.core.util.DPLog
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Reads the menu items in order, leaving out the ones of a type the app has no screen for.
 */
class LeftMenuDeserializer : JsonDeserializer<LeftMenu> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): LeftMenu {
        val menu = LeftMenu()
        // Anything but an array gives an empty menu, not null and not an error.
        if (json == null || !json.isJsonArray) return menu
        for (element in json.asJsonArray) {
            // An element the item adapter returns null for is skipped, and the rest of the menu is
            // still read.
            val item: LeftMenuItem = context.deserialize(element, LeftMenuItem::class.java) ?: continue
            if (item.type in SUPPORTED_TYPES) {
                menu.add(item)
            } else {
                DPLog.w("Left menu item [%s] of type [%s] is left out", item.label, item.type)
            }
        }
        return menu
    }

    companion object {
        private val SUPPORTED_TYPES = setOf("channel", "discover", "directory", "epg", "playlist", "link")
    }
}
