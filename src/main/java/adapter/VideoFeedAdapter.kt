/*
 * Serves two view types from one list. Positions below items.size are videos, and the single
 * position after them is the end row, present only after onLastPageLoaded. The items list is held
 * rather than copied, so changes the caller makes show on the next refresh. Each tap tries the
 * YouTube app first and falls back to the web page.
 */
package adapter

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import `in`.rennetia.mobile.CommonFunctions
import `in`.rennetia.mobile.R
import model.VideoItem

/**
 * The channel's videos: thumbnail, title and date; a tap opens the video in the YouTube app, or
 * on the YouTube site when no app takes it. Once the last page has loaded, a row says so at the
 * end of the list.
 */
class VideoFeedAdapter(
    private val context: Context,
    private val items: MutableList<VideoItem>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var lastPageLoaded = false

    class VideoHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumb: ImageView = view.findViewById(R.id.videoThumb)
        val title: TextView = view.findViewById(R.id.videoTitle)
        val date: TextView = view.findViewById(R.id.videoDate)
    }

    class EndHolder(view: View) : RecyclerView.ViewHolder(view)

    /** No page follows: the end row shows. */
    fun onLastPageLoaded() {
        /**
         * This only sets the flag and notifies nothing, so the caller must refresh the list for
         * the end row to appear. Nothing here clears the flag again.
         */
        lastPageLoaded = true
    }

    override fun getItemViewType(position: Int): Int = if (position < items.size) VIDEO else END

    /**
     * For example, 20 videos give 20 rows, and 21 once the last page has loaded.
     */
    override fun getItemCount(): Int = items.size + if (lastPageLoaded) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return if (viewType == VIDEO) {
            VideoHolder(inflater.inflate(R.layout.item_video_feed, parent, false))
        } else {
            EndHolder(inflater.inflate(R.layout.item_video_end, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The end row has nothing to bind.
        if (holder !is VideoHolder) return
        val item = items[position]
        holder.title.text = item.title
        // take(10) keeps at most the first ten characters and does not fail on a shorter string.
        holder.date.text = CommonFunctions.Datecheck2(item.publishedAt.take(10))
        Glide.with(context).load(item.thumbnailUrl)
            .apply(RequestOptions.placeholderOf(R.drawable.defaultimg).error(R.drawable.defaultimg))
            .into(holder.thumb)
        holder.itemView.setOnClickListener {
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + item.videoId)))
            } catch (e: ActivityNotFoundException) {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + item.videoId)))
            }
        }
    }

    companion object {
        private const val VIDEO = 0
        private const val END = 1
    }
}
