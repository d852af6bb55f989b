/*
 * Works as a fluent builder. with() takes the activity, the set* calls store options and return
 * the builder, and show() does the counting and the display. The launch count and the rated flag
 * live in the app's TinyDB under fixed keys, so they persist across runs and are shared by every
 * builder. Rating sets the flag for good, while the later button resets the count to zero, so the
 * dialog returns after threshold more openings.
 */
package in.rennetia.mobile;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import in.rennetia.mobile.webapi.TinyDB;

/**
 * Asks the user to rate the app on the store once the screen has been opened `threshold` times:
 * after `delay` ms a dialog with the title, a rate button (opens the store page; the app does not
 * ask again) and a later button (counting starts over).
 */
public class RateDialogBuilder {

    /** Told about the dialog; the home screen gives one with nothing to do. */
    public interface Callback {
    }

    /**
     * TinyDB keys; changing them loses the stored count and rated flag of existing installs.
     */
    private static final String LAUNCHES = "rate_launches";
    private static final String RATED = "rate_done";

    private final Activity activity;
    /**
     * With the default of 1 the dialog is due on the very first counted opening.
     */
    private int threshold = 1;
    private String positiveText;
    private String laterText;
    /**
     * A colour resource id, resolved with ContextCompat.getColor when the dialog is shown, not
     * when it is set.
     */
    private int color;
    private String title;
    private Callback callback;
    private boolean cancelable = true;
    /**
     * Milliseconds to wait before the dialog appears; even 0 posts to the main looper, so the
     * dialog comes after the current main-thread work.
     */
    private long delay;

    private RateDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public static RateDialogBuilder with(Activity activity) {
        return new RateDialogBuilder(activity);
    }

    public RateDialogBuilder setThreshold(int threshold) {
        this.threshold = threshold;
        return this;
    }

    public RateDialogBuilder setPositiveText(String text) {
        positiveText = text;
        return this;
    }

    public RateDialogBuilder setLaterText(String text) {
        laterText = text;
        return this;
    }

    /** Colour resource of the buttons. */
    public RateDialogBuilder setColor(int colorRes) {
        color = colorRes;
        return this;
    }

    public RateDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public RateDialogBuilder setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public RateDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public RateDialogBuilder setDelay(long delay) {
        this.delay = delay;
        return this;
    }

    /** Counts this opening and, once the threshold is reached and the app is not rated yet, shows the dialog after the delay. */
    public void show() {
        final TinyDB tdb = ApplicationCalss.getInstance().tdb;
        // Once rated, nothing is counted or shown again.
        if (tdb.getBoolean(RATED)) {
            return;
        }
        // Example with threshold 3 from a stored count of 0: the first two openings store 1 and 2
        // and return, and the third stores 3 and shows the dialog. If the user neither rates nor
        // picks later, the count keeps rising and every later opening shows it again.
        int launches = tdb.getInt(LAUNCHES) + 1;
        tdb.putInt(LAUNCHES, launches);
        if (launches < threshold) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // The activity may have closed during the delay, and a dialog cannot be shown on a
            // finishing or destroyed activity, so the post then does nothing.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setCancelable(cancelable)
                    .setPositiveButton(positiveText, (d, w) -> {
                        tdb.putBoolean(RATED, true);
                        openStorePage(activity);
                    })
                    .setNegativeButton(laterText, (d, w) -> tdb.putInt(LAUNCHES, 0))
                    .show();
            // AlertDialog creates its buttons only when shown, so the colours are applied after
            // show().
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, color));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity, color));
        }, delay);
    }

    /** The app's page in the store app, or on the store's web site when no store app is there. */
    public static void openStorePage(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }
}
