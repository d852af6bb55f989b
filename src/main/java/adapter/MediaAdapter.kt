/*
 * Shows MediaItem entries whose title and image fields hold JSON keyed by language code. localized
 * picks the entry for the stored language out of that JSON. A tap passes the item to the listener
 * and then redraws every row, so the playing marker reflects whatever isPlaying flags the listener
 * set on the items.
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
import `in`.rennetia.mobile.ApplicationCalss
import `in`.rennetia.mobile.R
import model.MediaItem
import org.json.JSONObject

/**
 * The grid of media items under the player: still image and title in the chosen language; the
 * item the player shows is marked. A tap hands the item to the listener.
 */
class MediaAdapter(
    private val context: Context,
    private val items: ArrayList<MediaItem>,
    private val listener: OnItemClickListener,
) : RecyclerView.Adapter<MediaAdapter.Holder>() {

    interface OnItemClickListener {
        fun onItemClick(obj: MediaItem)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.mediaImage)
        val title: TextView = view.findViewById(R.id.mediaTitle)
        val playing: TextView = view.findViewById(R.id.mediaPlaying)
    }

    /**
     * Read once at construction, so a language change shows only in an adapter created afterwards.
     */
    private val langCode: String = ApplicationCalss.getInstance().tdb.getString("language")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_media, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.title.text = localized(item.mTitle, "value")
        // Visibility is set in both cases so that recycled rows drop a stale marker.
        holder.playing.visibility = if (item.isPlaying) View.VISIBLE else View.GONE
        Glide.with(context).load(localized(item.mImage, "url"))
            .apply(RequestOptions.placeholderOf(R.drawable.defaultimg).error(R.drawable.defaultimg))
            .into(holder.image)
        holder.itemView.setOnClickListener {
            listener.onItemClick(item)
            // Runs after the listener so the redraw sees the flags it changed.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = items.size

    /** The field of the entry for the chosen language, else of the last entry; "" if unreadable. */
    private fun localized(data: String, tag: String): String = try {
        val json = JSONObject(data)
        // Keys are walked in order, and the loop stops at the chosen language; otherwise key ends
        // as the last key. For example, {"en":[{"value":"A"}],"hi":[{"value":"B"}]} with langCode
        // "hi" gives "B". With no keys, key stays "", the lookup throws, and the result is "".
        var key = ""
        for (k in json.keys()) {
            key = k
            if (k == langCode) break
        }
        // Only the first object of the language's array is read.
        json.getJSONArray(key).getJSONObject(0).getString(tag)
    } catch (e: Exception) {
        ""
    }
}
