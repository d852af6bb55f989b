/*
 * Shows the user's referral code and how many users they have referred, and lets them share the
 * code through the system share sheet. onCreate sets up the toolbar and installs a process-wide
 * uncaught-exception handler, which onDestroy restores, then calls init. init binds the views,
 * wires the share button and starts GetReferCode. That task shows a progress dialog, then on a
 * worker thread reads the stored code, fetches and saves one if none exists, and fetches the
 * referral count. onPostExecute writes the results into the views and reveals the hidden layout.
 * The stored "code" value is shared by the task, which may write it, and the share button, which
 * reads it.
 */
package in.rennetia.mobile;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import in.rennetia.mobile.library.RippleView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RefereActivity extends AppCompatActivity {

    private TextView refertext;

    private TextView nototal;

    private TextView texttotal;

    private TextView totalcount;

    private RippleView referButton;

    private ImageView imagehappy;

    private RelativeLayout layoutref;

    private Thread.UncaughtExceptionHandler previousUncaughtExceptionHandler;

    private Thread.UncaughtExceptionHandler ownUncaughtExceptionHandler;

    @Override
    protected void attachBaseContext(Context context) {
        // The base context is wrapped with the locale from the stored "language" value before any
        // resources load, so every string in this screen follows the saved language.
        super.attachBaseContext(CommonFunctions.changeLocale(context, ApplicationCalss.getInstance().tdb.getString("language")));
    }

    /**
     * Needs setContentView to have run first, because every field here comes from findViewById.
     */
    public void init() {
        this.nototal = (TextView) findViewById(R.id.nototal);
        this.refertext = (TextView) findViewById(R.id.refertext);
        this.texttotal = (TextView) findViewById(R.id.texttotal);
        this.totalcount = (TextView) findViewById(R.id.totalcount);
        this.referButton = (RippleView) findViewById(R.id.referButton);
        this.imagehappy = (ImageView) findViewById(R.id.imagehappy);
        this.layoutref = (RelativeLayout) findViewById(R.id.layoutref);
        // The layout keeps its space but stays hidden until the referral task fills it in.
        this.layoutref.setVisibility(View.INVISIBLE);
        this.referButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            public void onComplete(RippleView rippleView) {
                // "code" is read from storage when the button is tapped, so a code the task
                // fetched and saved is used. For code AB12 the text is sharereferal1, a newline,
                // AB12, a newline, then sharereferal2 + " AB12 " + sharereferal3.
                String shareText = RefereActivity.this.getString(R.string.sharereferal1) + "\n" + ApplicationCalss.getInstance().tdb.getString("code") + "\n" + RefereActivity.this.getString(R.string.sharereferal2) + " " + ApplicationCalss.getInstance().tdb.getString("code") + " " + RefereActivity.this.getString(R.string.sharereferal3);
                // The store link is built from this app's package name.
                String shareTextWithLink = shareText + "\nhttp://play.google.com/store/apps/details?id=" + RefereActivity.this.getPackageName();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "CivicPortal");
                intent.putExtra(Intent.EXTRA_TEXT, shareTextWithLink);
                RefereActivity.this.startActivity(Intent.createChooser(intent, "Share via"));
            }
        });
        // Started last, so the views the task writes to are already bound.
        new GetReferCode().execute(new Void[0]);
    }

    @Override
    @SuppressLint({"PrivateResource"})
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_refere);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The back arrow comes from an appcompat private drawable, which is why the method carries
        // the PrivateResource suppression.
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                RefereActivity.this.finish();
            }
        });
        getSupportActionBar().setTitle(getString(R.string.refertitle));
        // The handler current at this moment is kept so the new handler can pass crashes on to it
        // and onDestroy can put it back.
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        final Context appContext = getApplicationContext();
        this.previousUncaughtExceptionHandler = defaultUncaughtExceptionHandler;
        // Showing a toast from a crashing thread can throw, so that failure is swallowed. The
        // crash then goes to the previous handler, and the process is killed in case that handler
        // returns.
        this.ownUncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable th) {
                try {
                    Toast.makeText(appContext, "Alert uncaughtException", Toast.LENGTH_LONG).show();
                } catch (RuntimeException ignored) {
                }
                if (defaultUncaughtExceptionHandler != null)
                    defaultUncaughtExceptionHandler.uncaughtException(thread, th);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(this.ownUncaughtExceptionHandler);
        init();
    }

    @Override
    protected void onDestroy() {
        // Restores the old handler only if ours is still installed, so a handler set later by
        // other code is not replaced.
        if (Thread.getDefaultUncaughtExceptionHandler() == this.ownUncaughtExceptionHandler) {
            Thread.setDefaultUncaughtExceptionHandler(this.previousUncaughtExceptionHandler);
        }
        super.onDestroy();
    }

    /**
     * Results travel through these fields: doInBackground writes them and onPostExecute reads them
     * on the UI thread.
     */
    private class GetReferCode extends AsyncTask<Void, Void, Void> {
        final Dialog myDialog;
        final OkHttpClient client1;
        String code;
        String count;
        int status;

        private GetReferCode() {
            this.code = "";
            // If both requests fail, these defaults leave an empty code and the "no referrals"
            // view.
            this.count = "0";
            this.status = 0;
            this.client1 = CommonFunctions.HtppcallforGet();
            // The dialog is built in the constructor, on the UI thread that creates the task.
            this.myDialog = CommonFunctions.showDialog(RefereActivity.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.myDialog.show();
            this.myDialog.setCancelable(true);
            this.myDialog.setCanceledOnTouchOutside(false);
            this.myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    // Key code 4 is the back key: it dismisses the dialog and closes the screen.
                    // Returning true for every key stops the dialog's own key handling.
                    if (i == 4) {
                        dialogInterface.dismiss();
                        RefereActivity.this.finish();
                    }
                    return true;
                }
            });
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                try {
                    Calendar calendar = Calendar.getInstance();
                    // The current time is sent as the timestamp parameter in 24-hour form, for
                    // example 09:05.
                    String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(calendar.getTime());
                    this.code = ApplicationCalss.getInstance().tdb.getString("code");
                    // Request a referral code from the server only when none is stored yet
                    if (this.code == null || this.code.equals("null") || this.code.equals("")) {
                        String url = "https://api.civicportal.example/get_referal_code/"
                                + ApplicationCalss.getInstance().m.userprofile.m_uuid
                                + "?api_key=YOUR_API_KEY&timestamp=" + time;
                        Request request = new Request.Builder().url(url).build();
                        Response response = this.client1.newCall(request).execute();
                        // An unsuccessful response ends the whole task here, so the count request
                        // is skipped and the count stays "0".
                        if (!response.isSuccessful()) {
                            return null;
                        }
                        try {
                            String body = response.body().string();
                            JSONObject object = new JSONObject(body);
                            // Only a "success" status replaces and saves the code, so later visits
                            // skip this request.
                            if (object.getString("status").equals("success")) {
                                this.code = object.getString("code");
                                ApplicationCalss.getInstance().tdb.putString("code", this.code);
                            }
                        } catch (JSONException ignored) {
                        }
                    }
                } catch (IOException ignored) {
                }
                // Still reached after an IOException in the code request, because that inner catch
                // ends before this block.
                try {
                    String url = "https://api.civicportal.example/count_referals/"
                            + ApplicationCalss.getInstance().m.userprofile.m_uuid
                            + "?api_key=YOUR_API_KEY";
                    Request request = new Request.Builder().url(url).build();
                    Response response = this.client1.newCall(request).execute();
                    // A non-success reply leaves status at 0 and count at "0", which still leads
                    // to the "no referrals" view.
                    if (!response.isSuccessful()) {
                        return null;
                    }
                    String body = response.body().string();
                    // A missing "referals" key throws JSONException, which only the outer catch
                    // takes, so status stays 0. Only an IOException sets status to 1.
                    this.count = new JSONObject(body).getString("referals");
                } catch (IOException e) {
                    // Network failure while counting referrals
                    this.status = 1;
                }
            } catch (Exception ignored) {
            }
            // The task always returns null, so onPostExecute depends only on the fields.
            return null;
        }

        @Override
        protected void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            try {
                RefereActivity.this.refertext.setText(this.code);
                // Count is compared as text. "0" or a network failure shows the sad face and the
                // no-total message. Otherwise, a count of "3" shows "3 Users" with the thank-you
                // image.
                if (this.count.equals("0") || this.status == 1) {
                    RefereActivity.this.imagehappy.setImageResource(R.drawable.sadface);
                    RefereActivity.this.totalcount.setVisibility(View.GONE);
                    RefereActivity.this.texttotal.setVisibility(View.GONE);
                    RefereActivity.this.nototal.setVisibility(View.VISIBLE);
                } else {
                    RefereActivity.this.totalcount.setText(this.count + " Users");
                    RefereActivity.this.texttotal.setVisibility(View.VISIBLE);
                    RefereActivity.this.nototal.setVisibility(View.GONE);
                    RefereActivity.this.imagehappy.setImageResource(R.drawable.thankyou);
                }
                // The layout hidden in init is shown only after the views hold their results.
                RefereActivity.this.layoutref.setVisibility(View.VISIBLE);
                this.myDialog.dismiss();
            } catch (Exception unused) {
            }
        }
    }
}
