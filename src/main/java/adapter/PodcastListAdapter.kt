/*
 * Keeps the given episode list unchanged and shows a second list, shown, which starts as a copy of
 * it and is replaced by each filter result. Binding uses PlayerHolder's language code to choose
 * the title, episode number and image, and colors the title by the item's isPlaying flag.
 * getFilter matches the typed text, ignoring case, against both the English and the Hindi title;
 * publishing swaps in the result and redraws every row. A tap passes the tapped item to the
 * listener.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import `in`.rennetia.mobile.PlayerHolder
import `in`.rennetia.mobile.R
import model.PodCastnew

/**
 * A list of episodes (image, title, episode number in the chosen language); the episode in the
 * player is marked. The filter keeps the episodes whose title contains the typed text, without
 * changing the list it was given.
 */
class PodcastListAdapter(
    private val context: Context,
    private val podcasts: List<PodCastnew>,
    private val listener: OnPodcastClickListener,
) : RecyclerView.Adapter<PodcastListAdapter.Holder>(), Filterable {

    interface OnPodcastClickListener {
        fun onPodcastClick(item: PodCastnew)
    }

    /**
     * Every position indexes shown, not podcasts. Later changes to podcasts appear only after the
     * next filtering.
     */
    private var shown: List<PodCastnew> = ArrayList(podcasts)

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.episodeImage)
        val title: TextView = view.findViewById(R.id.episodeTitle)
        val number: TextView = view.findViewById(R.id.episodeNumber)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_podcast_episode, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = shown[position]
        val english = PlayerHolder.getLangCode() == "en"
        holder.title.text = if (english) item.title else item.hindiTitle
        holder.number.text = if (english) item.episode else item.hindiEpisode
        // The color is set in both cases so that a recycled row drops a stale accent.
        holder.title.setTextColor(ContextCompat.getColor(context, if (item.isPlaying) R.color.colorAccent else R.color.textcolorblack))
        Glide.with(context).load(if (english) item.image else item.hindiImage)
            .apply(RequestOptions.placeholderOf(R.drawable.defaultimg).error(R.drawable.defaultimg))
            .into(holder.image)
        holder.itemView.setOnClickListener { listener.onPodcastClick(item) }
    }

    override fun getItemCount(): Int = shown.size

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // A null or whitespace-only constraint becomes "", which keeps every episode.
            val text = constraint?.toString()?.trim()?.lowercase() ?: ""
            val kept = podcasts.filter {
                // For example, typing " Yoga " becomes "yoga", which matches the title "Morning
                // Yoga"; a null title counts as "".
                text.isEmpty() || (it.title ?: "").lowercase().contains(text) || (it.hindiTitle ?: "").lowercase().contains(text)
            }
            // Filter runs performFiltering on a worker thread, so it only reads podcasts; shown is
            // replaced only in publishResults, which runs on the main thread.
            return FilterResults().apply {
                values = kept
                count = kept.size
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // values always holds the list built in performFiltering, so the unchecked cast
            // matches it.
            shown = results.values as List<PodCastnew>
            notifyDataSetChanged()
        }
    }
}
