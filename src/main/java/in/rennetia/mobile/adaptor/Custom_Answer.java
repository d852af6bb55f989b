/*
 * Shows the choices of one poll question as rows with a radio button, a vote bar and a percentage.
 * Tapping a row makes that choice the only selected one, or clears it if it was already selected.
 * It does this by rewriting m_selected across the list and calling notifyDataSetChanged, so
 * getView redraws every row from those flags. The status and pollstatus passed to the constructor
 * decide whether rows offer the radio button or show the results.
 */
package in.rennetia.mobile.adaptor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import in.rennetia.mobile.R;
import in.rennetia.mobile.model.PollAsnswer;
import in.rennetia.mobile.model.PollQuestion;

import java.util.List;

class Custom_Answer extends ArrayAdapter<PollAsnswer> {
    private final AppCompatActivity context;
    private final List<PollAsnswer> list;
    /**
     * The tap handler walks this question's m_pollAnswerlist but writes to list at the same index,
     * so both must hold the same choices in the same order.
     */
    private final PollQuestion ss;
    private final String status;
    /**
     * Each choice's vote count is divided by this total to get its percentage.
     */
    private final int total;
    private final int pollstatus;

    public Custom_Answer(AppCompatActivity context, List<PollAsnswer> list, PollQuestion ss, String status, int total, int pollstatus) {
        super(context, R.layout.custom_answer, list);
        this.context = context;
        this.list = list;
        this.ss = ss;
        this.status = status;
        this.total = total;
        this.pollstatus = pollstatus;
    }

    static class ViewHolder {
        TextView pollq1, pecent1;
        RadioButton radio1;
        ProgressBar pb;
        RelativeLayout layout;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        View rowView = view;
        if (view == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.custom_answer, parent, false);
            holder = new ViewHolder();
            holder.layout = rowView.findViewById(R.id.layout);
            holder.pollq1 = rowView.findViewById(R.id.pollq1);
            holder.pb = rowView.findViewById(R.id.pb);
            holder.pecent1 = rowView.findViewById(R.id.pecent1);
            holder.radio1 = rowView.findViewById(R.id.radio1);
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the row position is stored on the layout each time the row is bound
                    int position = (Integer) v.getTag();
                    // The tapped choice's flag is read before the loop changes it. Example: with
                    // choices A, B, C and B selected, tapping B clears all three, and tapping A
                    // selects A and clears B and C.
                    boolean status = list.get(position).m_selected;
                    String srno = list.get(position).m_chid;
                    for (int i = 0; i < ss.m_pollAnswerlist.size(); i++) {
                        if (ss.m_pollAnswerlist.get(i).m_chid.equals(srno)) {
                            list.get(i).m_selected = status == false;
                        } else {
                            list.get(i).m_selected = false;
                        }
                    }
                    notifyDataSetChanged();
                }
            });
            holder.radio1.setTag(holder);
            rowView.setTag(holder);
        }
        holder = (ViewHolder) rowView.getTag();
        holder.layout.setTag(position);

        String pollquestion = list.get(position).m_chtext;
        holder.pollq1.setText(pollquestion);
        if (list.get(position).m_selected) {
            holder.radio1.setChecked(true);
        } else {
            holder.radio1.setChecked(false);
        }
        String polltotal = list.get(position).m_chvotes;
        // Example: 3 votes out of a total of 8 gives 37.5, which rounds to 38 and shows as "38%"
        // with the bar at 38; a non-numeric vote string makes parseDouble throw.
        double value = Double.parseDouble(polltotal);
        long percentage = Math.round((value / total) * 100);
        holder.pecent1.setText(percentage + "%");
        holder.pb.setProgress((int) percentage);
        holder.radio1.setVisibility(View.VISIBLE);
        // A closed poll always shows the results, while an open one shows them only when
        // pollstatus is 1 and otherwise shows just the radio button.
        if (status.equals("close")) {
            holder.radio1.setVisibility(View.GONE);
            holder.pb.setVisibility(View.VISIBLE);
            holder.pecent1.setVisibility(View.VISIBLE);
        } else {
            if (pollstatus == 1) {
                holder.radio1.setVisibility(View.GONE);
                holder.pb.setVisibility(View.VISIBLE);
                holder.pecent1.setVisibility(View.VISIBLE);
            } else {
                holder.radio1.setVisibility(View.VISIBLE);
                holder.pb.setVisibility(View.GONE);
                holder.pecent1.setVisibility(View.GONE);
            }
        }
        return rowView;
    }
}
