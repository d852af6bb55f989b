/*
 * Turns a material EditText into a date field. A tap on it, on the plain EditText inside it or on
 * an optional label opens a DatePickerDialog, and the chosen date is written back as
 * day/month/year. The dialog opens on the date already in the field when that date parses,
 * otherwise on today, and no date after today can be picked. onClick opens the dialog and
 * onDateSet receives its answer.
 */
package in.rennetia.mobile.indicator;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.rey.material.widget.EditText;

import java.util.Calendar;

/** Makes a date field fill itself from a DatePickerDialog, as "d/M/yyyy" (for example "15/8/1990"). */
public class MyEditTextDatePicker implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private final Activity activity;
    /**
     * The field read when the dialog opens and written when a date is set.
     */
    private final EditText editText;

    /**
     * Tapping editText, or labelView (its caption, may be null), opens the picker; the field
     * itself can no longer be typed into.
     */
    public MyEditTextDatePicker(Activity activity, EditText editText, TextView labelView) {
        this.activity = activity;
        this.editText = editText;
        // The outer view gets the listener as well, since a tap may land on it rather than on the
        // inner input.
        editText.setOnClickListener(this);
        android.widget.EditText input = findInput(editText);
        if (input != null) {
            // The material EditText wraps a plain one, which is what receives the taps.
            input.setFocusable(false);
            input.setFocusableInTouchMode(false);
            input.setCursorVisible(false);
            // With no key listener, keyboard input is ignored and a tap only opens the dialog.
            input.setKeyListener(null);
            input.setOnClickListener(this);
        }
        if (labelView != null) {
            labelView.setOnClickListener(this);
        }
    }

    /**
     * Searches depth first and returns the view itself when it is already a plain EditText,
     * otherwise the first one found among its children, or null when there is none.
     */
    private static android.widget.EditText findInput(View view) {
        if (view instanceof android.widget.EditText) {
            return (android.widget.EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.EditText found = findInput(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // No dialog is shown for an activity that is already finishing.
        if (activity.isFinishing()) {
            return;
        }
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH);
        int day = today.get(Calendar.DAY_OF_MONTH);
        // A date already in the field, "d/M/yyyy", is where the picker opens.
        String[] parts = editText.getText().toString().trim().split("/");
        if (parts.length == 3) {
            try {
                int d = Integer.parseInt(parts[0]);
                int m = Integer.parseInt(parts[1]);
                int y = Integer.parseInt(parts[2]);
                // Values out of range, such as month 13, keep today.
                if (d >= 1 && d <= 31 && m >= 1 && m <= 12 && y > 0) {
                    day = d;
                    month = m - 1;
                    year = y;
                }
            } catch (NumberFormatException ignored) {
                // Not a date written by this picker: open on today.
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(activity, this, year, month, day);
        // A date of birth cannot be in the future.
        dialog.getDatePicker().setMaxDate(today.getTimeInMillis());
        dialog.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The month index is 0-based, so one is added, and nothing is zero-padded: the 5th of
        // March 2001 becomes "5/3/2001".
        editText.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
        // A validation error shown on the field is removed once a date is chosen.
        editText.clearError();
    }
}
