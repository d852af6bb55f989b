/*
 * Binds each ActivityMenuItem to an icon-over-title row and reports a tap to the supplied lambda
 * as (position, id).
 */
package jc

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import `in`.rennetia.mobile.R
import nc.ActivityMenuItem

/** The entries of the home's activities sheet (icon over title); a tap hands on its position and id. */
class ActivityMenuAdapter(
    private val context: Context,
    private val items: List<ActivityMenuItem>,
    private val onItemClick: (Int, Int) -> Unit
) : RecyclerView.Adapter<ActivityMenuAdapter.Holder>() {

    class Holder(row: View) : RecyclerView.ViewHolder(row) {
        val icon: ImageView = row.findViewById(R.id.activityicon)
        val title: TextView = row.findViewById(R.id.activitytitle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.row_activity_menu, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.icon.setImageResource(item.icon)
        holder.title.text = item.title
        // The position is read when the tap happens, so it reflects any moves since binding and is
        // RecyclerView.NO_POSITION (-1) while the row is being removed; the id was captured when
        // the row was bound.
        holder.itemView.setOnClickListener { onItemClick(holder.bindingAdapterPosition, item.id) }
    }

    override fun getItemCount(): Int = items.size
}
