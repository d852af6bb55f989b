/*
 * Shows each AppliedFilter's name as a chip. The adapter never edits the list itself, so the
 * listener must remove the filter and refresh the list.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import `in`.rennetia.mobile.R
import models.AppliedFilter

/** The chips of the filters in force; tapping a chip's cross hands it to the listener to remove. */
class AppliedFilterAdapter(
    private val context: Context,
    private val filters: MutableList<AppliedFilter>,
    private val listener: OnRemoveListener
) : RecyclerView.Adapter<AppliedFilterAdapter.Holder>() {

    interface OnRemoveListener {
        fun onRemove(flist: AppliedFilter)
    }

    class Holder(v: View) : RecyclerView.ViewHolder(v) {
        val name: TextView = v.findViewById<TextView>(R.id.af_name)!!
        val remove: View = v.findViewById<View>(R.id.af_remove)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.row_applied_filter, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val f = filters[position]
        holder.name.text = f.name
        // The filter object, not its position, is handed over, so the right filter is removed even
        // if the list has shifted since binding.
        holder.remove.setOnClickListener { listener.onRemove(f) }
    }

    override fun getItemCount(): Int = filters.size
}
