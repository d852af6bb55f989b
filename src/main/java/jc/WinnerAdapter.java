/*
 * Binds each Winner to a card with its picture, name, title and state. A tap starts
 * WinnerDetailsActivity with the winner's url under "url". The list is held by reference, so
 * changes to it show only after the owner notifies the adapter.
 */
package jc;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import in.rennetia.mobile.R;
import in.rennetia.mobile.WinnerDetailsActivity;
import nc.Winner;

/** The winners: picture, name, what they won and their state; a tap opens the winner's page. */
public class WinnerAdapter extends RecyclerView.Adapter<WinnerAdapter.Holder> {

    private final Context context;
    private final List<Winner> winners;

    public WinnerAdapter(Context context, List<Winner> winners) {
        this.context = context;
        this.winners = winners;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_winner, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final Winner winner = winners.get(position);
        holder.name.setText(winner.name);
        holder.title.setText(winner.title);
        holder.state.setText(winner.state);
        // An empty image becomes null because Picasso rejects an empty path; with null, only the
        // profiledefault placeholder is shown.
        Picasso.get().load(winner.image.isEmpty() ? null : winner.image).placeholder(R.drawable.profiledefault).into(holder.image);
        // The listener captures this winner and is replaced on each bind, so a recycled card opens
        // the winner it now shows.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, WinnerDetailsActivity.class);
            intent.putExtra("url", winner.url);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return winners.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView title;
        final TextView state;

        Holder(View v) {
            super(v);
            image = v.findViewById(R.id.winner_image);
            name = v.findViewById(R.id.winner_name);
            title = v.findViewById(R.id.winner_title);
            state = v.findViewById(R.id.winner_state);
        }
    }
}
