/*
 * Shows a contact page whose text is an HTML string resource rendered into a TextView, under a
 * toolbar with a back arrow. On its first creation in the process it also installs a crash handler
 * that shows a toast, hands the error to the handler it replaced and then kills the process.
 */
package in.rennetia.mobile;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class ContactUs extends AppCompatActivity {

    private TextView contactus;
    private String htmltext;
    /**
     * Static, so it lives as long as the process: later instances of this screen see it set and
     * skip installing another handler.
     */
    private static boolean crashHandlerInstalled;

    @Override
    protected void attachBaseContext(Context base) {
        // Applies the stored "language" locale to the base context before any resources are
        // loaded.
        super.attachBaseContext(CommonFunctions.changeLocale(base, ApplicationCalss.getInstance().tdb.getString("language")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        // Keeps the keyboard hidden, as this screen has nothing to type into.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle(getString(R.string.contacttitle));

        final Thread.UncaughtExceptionHandler defaultHandler = Thread
                .getDefaultUncaughtExceptionHandler();

        // Replaces the process-wide default handler. The previous handler is captured first and
        // called before the process is killed. Only the first onCreate installs it, so handlers
        // do not pile up.
        if (!crashHandlerInstalled) {
            crashHandlerInstalled = true;
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable e) {
                    try {
                        Toast.makeText(getApplicationContext(), "Alert uncaughtException", Toast.LENGTH_LONG).show();
                    } catch (RuntimeException ignored) {
                        // A toast cannot be shown from a thread without a looper.
                    }
                    // re-throw critical exception further to the os (important)
                    if (defaultHandler != null)
                        defaultHandler.uncaughtException(thread, e);
                    // Killing the process ends it even when the previous handler returns without
                    // terminating, or when there was none.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        }
        contactus = (TextView) findViewById(R.id.textabout);
        htmltext = "<p><strong>" + "Technical Queries" + "</strong><br/><br/>e-Mail: connect@helpdesk.example<br/>Phone: 000-00000001</p><br/>"
                + "<p><strong>Queries Related to Contests</strong> / <strong>Quizzes or for Engagement with RenneTia</strong></p>"
                + "<p>e-Mail: connect@helpdesk.example</p><p>Phone: 000-00000002</p><br/>"
                + "<p><strong>Escalations</strong></p><p>Office of CEO, RenneTia<p>1st Floor, Room no-100</p><p>Ministry of Electronics and Information Technology</p><p>(Government of India)</p><p>Example Building, 1, Sample Complex,</p><p>Sample Road, Sample City - 000000,</p><p>India</p><br/><p>e-Mail: connect@helpdesk.example</p><p>Phone: 000-00000003</p></p>";
        // The shown text comes from the contactus string resource, parsed as HTML so its markup
        // renders as bold text, line breaks and paragraphs.
        contactus.setText(Html.fromHtml(getString(R.string.contactus)));
    }
}
