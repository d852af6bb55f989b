/*
 * Shows one row_filter_option per FilterOption, with its icon, its name and a highlight taken from
 * selected. A tap reports a position rather than the option, so the listener indexes into the same
 * list it passed in. The adapter never changes selected itself.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import `in`.rennetia.mobile.R
import models.FilterOption

/** The options of one filter tab, the chosen ones highlighted; a tap hands the position to the listener. */
class FilterAdapter(
    private val context: Context,
    private val options: List<FilterOption>,
    private val listener: OnItemClick
) : RecyclerView.Adapter<FilterAdapter.Holder>() {

    interface OnItemClick {
        fun onItemClick(position: Int)
    }

    class Holder(v: View) : RecyclerView.ViewHolder(v) {
        val icon: ImageView = v.findViewById<ImageView>(R.id.fo_icon)!!
        val name: TextView = v.findViewById<TextView>(R.id.fo_name)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.row_filter_option, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val o = options[position]
        holder.icon.setImageResource(o.iconRes)
        holder.name.text = o.name
        holder.name.setTextColor(ContextCompat.getColor(context, if (o.selected) R.color.vaccination else R.color.textcolorb))
        // The highlight goes on the whole row's background and on the name's text colour, and both
        // are reset on each bind for recycled rows.
        holder.itemView.setBackgroundResource(if (o.selected) R.drawable.buttonbackground_vaccine_light else R.drawable.s_buttonbackground)
        // adapterPosition is read at tap time, so it stays right after inserts or removals. It is
        // RecyclerView.NO_POSITION (-1) once the row is no longer in the adapter.
        holder.itemView.setOnClickListener { listener.onItemClick(holder.adapterPosition) }
    }

    override fun getItemCount(): Int = options.size
}
