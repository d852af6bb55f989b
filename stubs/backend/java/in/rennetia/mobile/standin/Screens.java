package in.rennetia.mobile.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app under Robolectric the way Android runs it for a user: starts an activity from an
 * intent, lets the main looper, its delayed messages and the background work run, follows each
 * activity the app starts, and describes what a screen shows. Used by the start command and by
 * the tests.
 */
public final class Screens {

    private Screens() {
    }

    /** Starts the activity an intent names and brings it to the resumed state. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The launcher intent of the app. */
    public static Intent launcher() {
        Intent i = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return i != null ? i : new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), "in.rennetia.mobile.SplashActivity");
    }

    /**
     * Runs the app for up to the given time of the app's clock (delayed messages included), then
     * gives its background work a few seconds, until it starts another activity. Returns that
     * activity's intent, or null when the app waits for the user.
     */
    public static Intent next(Duration appTime) {
        Duration run = Duration.ZERO;
        long settle = 0;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            if (run.compareTo(appTime) < 0) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                run = run.plusMillis(250);
                sleep(10);
            } else if (settle == 0) {
                settle = System.currentTimeMillis() + 3000;
            } else if (System.currentTimeMillis() > settle) {
                return null;
            } else {
                sleep(50);
            }
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs until the app waits and, whenever it starts an activity of its own, goes on there. */
    public static Activity follow(Activity current, Duration appTime, List<String> out) {
        while (true) {
            Intent next = next(appTime);
            if (next == null) {
                return current;
            }
            if (next.getComponent() == null
                    || !next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                out.add("-> outside the app: " + next);
                return current;
            }
            current = start(next);
            out.add(describe(current));
        }
    }

    /** The activity, its title, the texts it shows and an open dialog's texts. */
    public static String describe(Activity a) {
        StringBuilder sb = new StringBuilder();
        sb.append("== ").append(a.getClass().getSimpleName());
        CharSequence title = a.getTitle();
        if (a instanceof AppCompatActivity && ((AppCompatActivity) a).getSupportActionBar() != null
                && ((AppCompatActivity) a).getSupportActionBar().getTitle() != null) {
            title = ((AppCompatActivity) a).getSupportActionBar().getTitle();
        }
        sb.append("  [").append(title).append("]\n");
        List<String> texts = new ArrayList<>();
        texts(a.getWindow().getDecorView(), texts);
        sb.append("   ").append(String.join(" | ", texts)).append('\n');
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            List<String> dt = new ArrayList<>();
            texts(d.getWindow().getDecorView(), dt);
            sb.append("   dialog: ").append(String.join(" | ", dt)).append('\n');
        }
        return sb.toString();
    }

    /** The texts of the views shown under a view, in layout order. */
    public static void texts(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            out.add("[" + (e.getText().length() > 0 ? e.getText() : e.getHint() == null ? "" : e.getHint()) + "]");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), out);
            }
        }
    }
}
