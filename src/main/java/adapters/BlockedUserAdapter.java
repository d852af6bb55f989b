/*
 * Shows the name field of each BlockedUser. The list is held without copying, so the rows follow
 * whatever the caller puts in it once the list is refreshed.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import in.rennetia.mobile.R;
import models.BlockedUser;

/** Rows of the blocked-users sheet: one name per row, in the order given. */
public class BlockedUserAdapter extends RecyclerView.Adapter<BlockedUserAdapter.Holder> {

    private final Context context;
    private final List<BlockedUser> users;

    public BlockedUserAdapter(Context context, List<BlockedUser> users) {
        this.context = context;
        this.users = users;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View row) {
            super(row);
            // The layout's root view is itself the TextView. If text_item's root were any other
            // kind of view, this cast would throw ClassCastException when a row is created.
            name = (TextView) row;
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.text_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.name.setText(users.get(position).name);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }
}
