/*
 * Shows authors with their name and picture, and stores in selected the position of the last
 * tapped row. When a row is bound and its position equals selected, the name is drawn bold in the
 * accent color; every other row is drawn normal and black. A tap passes the position, not the
 * author, to the listener, so the listener must index the same list this adapter was given.
 */
package adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import `in`.rennetia.mobile.R
import model.PodcastAuthor

/** The row of podcast authors; the one tapped last is marked and handed to the listener. */
class PodcastAuthorAdapter(
    private val context: Context,
    private val authors: List<PodcastAuthor>,
    private val listener: OnAuthorClickListener,
) : RecyclerView.Adapter<PodcastAuthorAdapter.Holder>() {

    interface OnAuthorClickListener {
        fun onAuthorClick(pos: Int)
    }

    /**
     * -1 matches no row, so nothing is marked before the first tap.
     */
    private var selected = -1

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.authorImage)
        val name: TextView = view.findViewById(R.id.authorName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_podcast_author, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val author = authors[position]
        holder.name.text = author.authorName
        // Both the typeface and the color are set on every bind, because a recycled holder keeps
        // the style of the row it showed before.
        holder.name.setTypeface(null, if (position == selected) Typeface.BOLD else Typeface.NORMAL)
        holder.name.setTextColor(ContextCompat.getColor(context, if (position == selected) R.color.colorAccent else R.color.textcolorblack))
        Glide.with(context).load(author.authorImage)
            .apply(RequestOptions.placeholderOf(R.drawable.defaultimg).error(R.drawable.defaultimg))
            .into(holder.image)
        holder.itemView.setOnClickListener {
            // The position is read when the row is tapped instead of using the captured position,
            // so it reflects any moves since the bind.
            selected = holder.adapterPosition
            listener.onAuthorClick(holder.adapterPosition)
        }
    }

    override fun getItemCount(): Int = authors.size
}
