package in.rennetia.mobile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import in.rennetia.mobile.adaptor.Custom_taskSubmissionReply;
import in.rennetia.mobile.model.Submission;

/**
 * Shows the replies of one submission. setActivity must run before the dialog is shown, because
 * onCreateView reads both fields. They are plain fields, so a recreated instance starts with them
 * null and closes itself.
 */
public class CustomMessageDialog extends DialogFragment {

    private Submission submission;
    private AppCompatActivity context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (submission == null) {
            dismissAllowingStateLoss();
            return null;
        }

        // Remove the dialog title
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflate the layout to display from this fragment

        View v = inflater.inflate(R.layout.custom_listreply, container, false
        );
        // A transparent window background lets only the layout's own shape show.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // list the replies of the submission
        ListView listView = (ListView) v.findViewById(R.id.listreply);
        listView.setAdapter(new Custom_taskSubmissionReply(context, submission.m_submissionreply));
        return v;
    }

    public void setActivity(AppCompatActivity activity, Submission sub) {

        this.context = activity;
        this.submission = sub;

    }

}
