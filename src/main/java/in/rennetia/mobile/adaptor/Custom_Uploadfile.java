package in.rennetia.mobile.adaptor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import in.rennetia.mobile.R;
import in.rennetia.mobile.model.SubmissionFile;

import java.util.List;

/**
 * List adapter for files picked for upload. Each row shows a file name and a cross that removes
 * that entry.
 */
public class Custom_Uploadfile extends ArrayAdapter<SubmissionFile> {

    private final AppCompatActivity context;
    private final List<SubmissionFile> list;

    public Custom_Uploadfile(AppCompatActivity context, List<SubmissionFile> submissionFiles) {
        super(context, R.layout.custom_uploadfile, submissionFiles);
        this.context = context;
        this.list = submissionFiles;
    }

    static class ViewHolder {
        TextView upload1;
        ImageView cross1;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        View rowView;

        if (view == null) {
            rowView = context.getLayoutInflater().inflate(R.layout.custom_uploadfile, parent, false);
            // The ViewHolder is created and the remove listener attached only when a row is first
            // inflated.
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.upload1 =  rowView.findViewById(R.id.upload1);
            viewHolder.cross1 =  rowView.findViewById(R.id.cross1);
            viewHolder.cross1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shared list is changed in place, then notifyDataSetChanged makes the
                    // list redraw with the new count. The row is found at tap time, because this
                    // listener stays with the row view when the list reuses it for another file.
                    list.remove(((android.widget.AdapterView<?>) parent).getPositionForView(v));
                    notifyDataSetChanged();
                }
            });
            rowView.setTag(viewHolder);
        }   else {
            rowView = view;
        }

        // Only the file name is rebound on each call.
        final ViewHolder holder = (ViewHolder) rowView.getTag();
        final String m_filename = list.get(position).m_filename;

        holder.upload1.setText(m_filename);

        return rowView;
    }
}
