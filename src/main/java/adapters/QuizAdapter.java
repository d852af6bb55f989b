package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import in.rennetia.mobile.ApplicationCalss;
import in.rennetia.mobile.R;
import models.Quiz;

/**
 * Rows of the quiz list: title in the chosen language, picture and participants. The filter keeps
 * the quizzes whose title (English or Hindi) contains the typed text, ignoring case.
 */
public class QuizAdapter extends RecyclerView.Adapter<QuizAdapter.Holder> implements Filterable {

    private final Context context;
    private final List<Quiz> all;
    private List<Quiz> shown;

    public QuizAdapter(Context context, List<Quiz> quizzes) {
        this.context = context;
        this.all = quizzes;
        this.shown = quizzes;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title, count;
        final ImageView image;

        Holder(View v) {
            super(v);
            title = v.findViewById(R.id.pledgetitle);
            count = v.findViewById(R.id.pledgecount);
            image = v.findViewById(R.id.pledgeimage);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.custom_pledgelist, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Quiz quiz = shown.get(position);
        boolean hindi = "hi".equals(ApplicationCalss.getInstance().tdb.getString("language"));
        holder.title.setText(hindi && quiz.titleHi != null && !quiz.titleHi.isEmpty() ? quiz.titleHi : quiz.title);
        holder.count.setText(context.getString(R.string.quizparticipants, quiz.participants));
        if (quiz.imageUrl != null && !quiz.imageUrl.isEmpty()) {
            Picasso.get().load(quiz.imageUrl).placeholder(R.drawable.defaultimg).into(holder.image);
        } else {
            holder.image.setImageResource(R.drawable.defaultimg);
        }
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                String q = text == null ? "" : text.toString().trim().toLowerCase();
                List<Quiz> found = new ArrayList<>();
                for (Quiz quiz : all) {
                    if (q.isEmpty() || (quiz.title != null && quiz.title.toLowerCase().contains(q))
                            || (quiz.titleHi != null && quiz.titleHi.toLowerCase().contains(q))) {
                        found.add(quiz);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence text, FilterResults results) {
                shown = (List<Quiz>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
