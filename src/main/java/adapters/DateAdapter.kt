/*
 * Binds each CategoryItem of the date strip into a row_vc_date view, taking its text from
 * buttonName and its drawable and text colour from selected. A tap on the whole row passes the
 * CategoryItem to onClick. The adapter never flips selected, so the caller must update the flags
 * and rebind to move the highlight.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import `in`.rennetia.mobile.R
import nc.CategoryItem

/** The strip of dates (dd-MM-yyyy); the picked one is highlighted and a tap hands the date to onClick. */
class DateAdapter(
    private val context: Context,
    private val dates: MutableList<CategoryItem>,
    private val onClick: (CategoryItem) -> Unit
) : RecyclerView.Adapter<DateAdapter.Holder>() {

    class Holder(v: View) : RecyclerView.ViewHolder(v) {
        /**
         * The !! makes holder creation fail at once if the layout lacks vc_date.
         */
        val date: TextView = v.findViewById<TextView>(R.id.vc_date)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.row_vc_date, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = dates[position]
        holder.date.text = item.buttonName
        holder.date.setBackgroundResource(if (item.selected) R.drawable.buttonbackground_vaccine else R.drawable.s_buttonbackground)
        holder.date.setTextColor(ContextCompat.getColor(context, if (item.selected) R.color.textcolorwight else R.color.vaccination))
        holder.itemView.setOnClickListener { onClick(item) }
    }

    override fun getItemCount(): Int = dates.size
}
