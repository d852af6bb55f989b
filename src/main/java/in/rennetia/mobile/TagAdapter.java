/*
 * Shows each string of a list as one row of the platform's simple_list_item_1 layout, and reports
 * a tap on a row to the listener with that row's string. The adapter keeps the caller's list by
 * reference, so changes to that list appear only after the caller notifies the adapter.
 */
package in.rennetia.mobile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Horizontal list of hashtags; a tap hands the tag to the listener.
 */
public class TagAdapter extends RecyclerView.Adapter<TagAdapter.ViewHolder> {

    /** Told which tag was tapped. */
    public interface OnTagClickListener {
        void onTagClick(String item);
    }

    private final AppCompatActivity activity;
    private final List<String> tags;
    private final OnTagClickListener listener;

    public TagAdapter(AppCompatActivity activity, List<String> tags, OnTagClickListener listener) {
        this.activity = activity;
        this.tags = tags;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with the activity's inflater, and attachToRoot is false because the
        // RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The tag is final so the click listener holds this position's string. A recycled holder
        // gets a new listener each time it is bound, so a tap never reports an old tag.
        final String tag = tags.get(position);
        holder.text.setText(tag);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTagClick(tag);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(View view) {
            super(view);
            // text1 is the TextView inside simple_list_item_1.
            text = view.findViewById(android.R.id.text1);
        }
    }
}
