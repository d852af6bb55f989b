/*
 * Keeps its own copy of episodes, which updateItems replaces as a whole, and shows each episode as
 * a slide with the English or Hindi image and title according to PlayerHolder's language code. A
 * tap clears the playing and paused flags on PlayerHolder's latest list, asks the hosting screen
 * to play the episode, and then makes that latest list the playlist. The context must be a
 * PodcastNew; any other context makes the cast throw on tap.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.smarteist.autoimageslider.SliderView
import com.smarteist.autoimageslider.SliderViewAdapter
import `in`.rennetia.mobile.PlayerHolder
import `in`.rennetia.mobile.PodcastNew
import `in`.rennetia.mobile.R
import model.PodCastnew

/**
 * The slides of the latest episodes: image and title in the chosen language. A tap plays the
 * episode, with the latest episodes as the playlist.
 */
class PodcastBannerAdapter(
    private val context: Context,
    private val sliderView: SliderView,
) : SliderViewAdapter<PodcastBannerAdapter.Holder>() {

    /**
     * A separate list, so changes to the caller's list reach the slider only through updateItems.
     */
    private val items = ArrayList<PodCastnew>()

    class Holder(view: View) : SliderViewAdapter.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.bannerImage)
        val title: TextView = view.findViewById(R.id.bannerTitle)
    }

    /**
     * Clears the old slides, adds the new episodes, and then redraws every slide.
     */
    fun updateItems(list: List<PodCastnew>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_podcast_banner, parent, false))

    override fun onBindViewHolder(viewHolder: Holder, position: Int) {
        val item = items[position]
        // Only "en" gives the English title and image; every other code gives the Hindi ones.
        val english = PlayerHolder.getLangCode() == "en"
        viewHolder.title.text = if (english) item.title else item.hindiTitle
        Glide.with(context).load(if (english) item.image else item.hindiImage)
            .apply(RequestOptions.placeholderOf(R.drawable.defaultimg).error(R.drawable.defaultimg))
            .into(viewHolder.image)
        viewHolder.itemView.setOnClickListener {
            // Every episode of the latest list is reset before playing, so no earlier episode
            // keeps a playing or paused flag.
            for (p in PlayerHolder.getLatestList()) {
                p.isPlaying = false
                p.isPaused = false
            }
            (context as PodcastNew).playPodcast(item)
            PlayerHolder.setPlaylist(PlayerHolder.getLatestList())
        }
    }
}
