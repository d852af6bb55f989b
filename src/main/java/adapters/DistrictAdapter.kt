/*
 * Spinner adapter that reuses ArrayAdapter's own row inflation from resource for both the closed
 * spinner and its drop-down list, then overwrites the text with the name and the number, e.g. "A
 * (12)".
 */
package adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import models.DistrictItem

/** The district spinner: each row shows the district's name and its number of centres. */
class DistrictAdapter(context: Context, private val resource: Int, private val districts: List<DistrictItem>) :
    ArrayAdapter<DistrictItem>(context, resource, districts) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View = row(position, convertView, parent)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View = row(position, convertView, parent)

    private fun row(position: Int, convertView: View?, parent: ViewGroup): View {
        // Because super.getView also serves the drop-down, the drop-down rows use resource too,
        // and that layout's root must be a TextView for the cast below.
        val v = super.getView(position, convertView, parent)
        val d = districts[position]
        (v as TextView).text = "${d.name} (${d.number})"
        return v
    }
}
