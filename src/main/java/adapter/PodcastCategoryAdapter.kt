/*
 * Shows each PodcastCategory as a title over a horizontal list of episode cards. The nested
 * CardAdapter is inner so that it shares the outer context. A title tap asks the hosting
 * PodcastNew screen to load that category's episodes by its id and title. A card tap clears the
 * flags on the category's episodes, plays the card's episode through PodcastNew, and makes the
 * category's episodes the playlist. The context must be a PodcastNew, or the casts throw on tap.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import `in`.rennetia.mobile.LinearLayoutManagerWrapper
import `in`.rennetia.mobile.PlayerHolder
import `in`.rennetia.mobile.PodcastNew
import `in`.rennetia.mobile.R
import model.PodCastnew
import model.PodcastCategory

/**
 * The podcast categories, each with a row of its episodes. A tap on the category's title lists all
 * its episodes; a tap on an episode plays it, with the category's episodes as the playlist.
 */
class PodcastCategoryAdapter(
    private val context: Context,
    private val categories: List<PodcastCategory>,
) : RecyclerView.Adapter<PodcastCategoryAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.categoryTitle)
        val episodes: RecyclerView = view.findViewById(R.id.categoryPodcasts)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val holder = Holder(LayoutInflater.from(context).inflate(R.layout.item_podcast_category, parent, false))
        // The layout manager is set once, when the holder is created, and stays with the nested
        // list while the holder is recycled across categories.
        holder.episodes.layoutManager = LinearLayoutManagerWrapper(context, RecyclerView.HORIZONTAL, false)
        return holder
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val category = categories[position]
        holder.title.text = category.categoryTitle
        holder.title.setOnClickListener {
            (context as PodcastNew).loadPodcastsByFilter(1, category.categoryId, category.categoryTitle)
        }
        // A new CardAdapter is set on every bind, so a recycled holder drops the previous
        // category's cards.
        holder.episodes.adapter = CardAdapter(category.podcasts)
    }

    override fun getItemCount(): Int = categories.size

    private inner class CardAdapter(private val podcasts: List<PodCastnew>) : RecyclerView.Adapter<CardHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardHolder =
            CardHolder(LayoutInflater.from(context).inflate(R.layout.item_podcast_card, parent, false))

        override fun onBindViewHolder(holder: CardHolder, position: Int) {
            val item = podcasts[position]
            // The language code is read on each card bind; only "en" selects the English title and
            // image.
            val english = PlayerHolder.getLangCode() == "en"
            holder.title.text = if (english) item.title else item.hindiTitle
            Glide.with(context).load(if (english) item.image else item.hindiImage)
                .apply(RequestOptions.placeholderOf(R.drawable.defaultimg).error(R.drawable.defaultimg))
                .into(holder.image)
            holder.itemView.setOnClickListener {
                // Only this category's episodes are reset, because they become the playlist below.
                for (p in podcasts) {
                    p.isPlaying = false
                    p.isPaused = false
                }
                (context as PodcastNew).playPodcast(item)
                // The playlist is this category's own list, passed as is.
                PlayerHolder.setPlaylist(podcasts)
            }
        }

        override fun getItemCount(): Int = podcasts.size
    }

    /**
     * Nested, not inner, because it needs only its views.
     */
    private class CardHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.cardImage)
        val title: TextView = view.findViewById(R.id.cardTitle)
    }
}
