/*
 * RecyclerView adapter that shows a list of strings in the platform's one-line text layout. Each
 * holder looks up the layout's text view once, so binding only sets the text. The list is held by
 * reference, so the caller's later changes appear only after it notifies the adapter.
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
 * Vertical list of comment texts, one row each.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {

    private final AppCompatActivity activity;
    private final List<String> comments;

    public CommentAdapter(AppCompatActivity activity, List<String> comments) {
        this.activity = activity;
        this.comments = comments;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still gives the row its layout params.
        return new ViewHolder(LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position always lies below getItemCount(), which reads the same list, so the lookup
        // stays in range while list and notifications agree.
        holder.text.setText(comments.get(position));
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(View view) {
            super(view);
            // text1 is the single TextView inside simple_list_item_1.
            text = view.findViewById(android.R.id.text1);
        }
    }
}
