/*
 * Base class for the wall-of-fame tabs: it binds the shared card fields and leaves one view, the
 * award icon, to bindExtra in each subclass. Cards arrive only through updateData, which swaps in
 * a copy and redraws everything. Past the last card, a loading row shows while hasMore is set.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import in.rennetia.mobile.R;
import in.rennetia.mobile.model.Wishes;

import java.util.ArrayList;
import java.util.List;

/**
 * Award cards of one wall-of-fame tab: photo, name, designation and short bio; while more pages
 * remain, a loading row ends the list.
 */
abstract class AwardCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int CARD = 0;
    private static final int LOADING = 1;

    private final Context context;
    private List<Wishes> cards = new ArrayList<>();
    private boolean hasMore;

    AwardCardAdapter(Context context) {
        this.context = context;
    }

    /** Shows the cards collected so far (a copy, as the screen keeps loading into its list). */
    public void updateData(List<Wishes> cards, boolean hasMore) {
        this.cards = new ArrayList<>(cards);
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    /** Sets what the tab shows beside the card's texts. */
    abstract void bindExtra(ImageView award, Wishes card);

    @Override
    public int getItemViewType(int position) {
        return position < cards.size() ? CARD : LOADING;
    }

    @Override
    public int getItemCount() {
        // The loading row needs at least one card: 0 cards with hasMore give 0 rows, and 10 cards
        // give 11.
        return cards.size() + (hasMore && !cards.isEmpty() ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(viewType == CARD ? R.layout.item_award_card : R.layout.base_list_item_loading_footer, parent, false);
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. Views are
        // looked up on each bind instead of being kept in the holder.
        return new RecyclerView.ViewHolder(v) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The loading row needs no data.
        if (getItemViewType(position) != CARD) {
            return;
        }
        Wishes card = cards.get(position);
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.awardname)).setText(card.m_wname);
        ((TextView) v.findViewById(R.id.awarddesignation)).setText(card.m_designation);
        ((TextView) v.findViewById(R.id.awardbio)).setText(card.m_Biao);
        Glide.with(context).load(card.m_img).apply(new RequestOptions().placeholder(R.drawable.defaultimg).error(R.drawable.defaultimg))
                .into((ImageView) v.findViewById(R.id.awardimage));
        // bindExtra is called last, after the shared fields, and receives the row's award icon
        // view.
        bindExtra((ImageView) v.findViewById(R.id.awardtype), card);
    }
}
