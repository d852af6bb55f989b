/*
 * Binds each FaqItem to a row_faq_vaccine view and fills faq_question and faq_answer from it. The
 * list is kept by reference and not copied, so what is shown follows the caller's list after a
 * notify call.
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

import in.rennetia.mobile.ApplicationCalss;
import in.rennetia.mobile.R;
import models.FaqItem;

/**
 * The questions of one vaccine FAQ category, each with its answer, in the stored language.
 */
public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.Holder> {

    private final Context context;
    private final List<FaqItem> items;

    public FaqAdapter(Context context, List<FaqItem> items) {
        this.context = context;
        this.items = items;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView question;
        final TextView answer;

        Holder(View v) {
            super(v);
            question = v.findViewById(R.id.faq_question);
            answer = v.findViewById(R.id.faq_answer);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_faq_vaccine, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        FaqItem item = items.get(position);
        // Here the test is for "hi": only that value shows the Hindi text, and any other value,
        // unset included, falls back to English. This is the reverse default of the adapters that
        // test for "en".
        boolean hindi = "hi".equals(ApplicationCalss.getInstance().tdb.getString("language"));
        // The question and the answer are picked by the same flag, so they never mix languages.
        holder.question.setText(hindi ? item.questionHi : item.question);
        holder.answer.setText(hindi ? item.answerHi : item.answer);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
