/*
 * Binds an int array of drawable resource ids to a row of thumbnails, one per id and in array
 * order. Each row reports a tap through the onClick callback given at construction.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import `in`.rennetia.mobile.R

/**
 * The row of status-card templates under the big card: one thumbnail per drawable; a tap hands
 * its position to onClick.
 */
class ShareImageAdapter(
    private val context: Context,
    private val images: IntArray,
    private val onClick: (Int) -> Unit
) : RecyclerView.Adapter<ShareImageAdapter.Holder>() {

    class Holder(v: View) : RecyclerView.ViewHolder(v) {
        val image: ImageView = v.findViewById<ImageView>(R.id.share_thumb)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.row_share_image, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.image.setImageResource(images[position])
        // The position is read when the tap happens rather than captured at bind time, so a row
        // that has moved reports its current index. While a row is being removed it can be
        // RecyclerView.NO_POSITION, and that value reaches onClick unchanged.
        holder.itemView.setOnClickListener { onClick(holder.adapterPosition) }
    }

    override fun getItemCount(): Int = images.size
}
