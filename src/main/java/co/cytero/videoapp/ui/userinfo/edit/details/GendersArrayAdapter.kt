/*
 * Lists every Gender value in a spinner. The closed view and the drop-down rows both come from the
 * stock simple_spinner_dropdown_item layout, and titled then replaces the text ArrayAdapter wrote
 * with the value's title resource.
 */
package co.cytero.videoapp.ui.userinfo.edit.details

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/**
 * The gender spinner's items, each shown by its title.
 */
class GendersArrayAdapter(context: Context) :
    ArrayAdapter<Gender>(context, android.R.layout.simple_spinner_dropdown_item, Gender.values()) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        titled(super.getView(position, convertView, parent), position)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        titled(super.getDropDownView(position, convertView, parent), position)

    /**
     * The cast holds because the stock layout's root is a CheckedTextView.
     */
    private fun titled(view: View, position: Int): View {
        (view as TextView).setText(getItem(position)!!.titleRes)
        return view
    }
}
